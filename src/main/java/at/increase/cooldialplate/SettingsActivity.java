/*
 * Builds the settings screen in code instead of loading it from XML: three categories (appearance,
 * effects and behaviour), each holding list or checkbox preferences. PreferenceActivity saves each
 * change under the preference's key in the default SharedPreferences, which is where Prefs reads
 * it, so the keys and value strings here form a contract with Prefs.
 */
package at.increase.cooldialplate;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class SettingsActivity extends PreferenceActivity {
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		
		 // The root screen comes from the activity's own PreferenceManager, so the preferences
		 // added to it save to the default SharedPreferences.
		 final PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		    
		   
		 
		 final PreferenceCategory appearanceCat = new PreferenceCategory(this);
		    appearanceCat.setTitle(R.string.conf_category_appearance);
		    root.addPreference(appearanceCat);
		    
		    final ListPreference skinPref = new ListPreference(this);
		    skinPref.setKey("appearance_skin");
		    skinPref.setTitle(R.string.conf_skin);
		    skinPref.setSummary(R.string.conf_skin_summary);
		    // Defaults here only seed what the screen shows before a value is saved; Prefs repeats
		    // each default in its own getter, so the two must be changed together.
		    skinPref.setDefaultValue("default");
		    // Entry values are what gets saved and what Prefs.getSkin compares; entries are the
		    // shown labels, paired by position, so both arrays need the same length and order.
		    skinPref.setEntryValues(new CharSequence[] {"default","brushedmetal","rusty"});
		    skinPref.setEntries(new CharSequence[] {getResources().getString(R.string.conf_skin_default), getResources().getString(R.string.conf_skin_bm), getResources().getString(R.string.conf_skin_rusty)});
		    appearanceCat.addPreference(skinPref);
		    
		    final ListPreference colorPref = new ListPreference(this);
		    colorPref.setKey("appearance_color");
		    colorPref.setTitle(R.string.conf_color);
		    colorPref.setSummary(R.string.conf_color_summary);
		    colorPref.setDefaultValue("blue");
		    // Six colour names, each with its own case in Prefs.getColor; a name added here
		    // without a case there gets its fallback colour.
		    colorPref.setEntryValues(new CharSequence[] {"blue","white","black","green","red","yellow"});
		    colorPref.setEntries(new CharSequence[] {getResources().getString(R.string.conf_color_blue), getResources().getString(R.string.conf_color_white),  getResources().getString(R.string.conf_color_black),  getResources().getString(R.string.conf_color_green),  getResources().getString(R.string.conf_color_red),  getResources().getString(R.string.conf_color_yellow)});
		    appearanceCat.addPreference(colorPref);
		    
		    final PreferenceCategory effectsCat = new PreferenceCategory(this);
		    effectsCat.setTitle(R.string.conf_category_effects);
		    root.addPreference(effectsCat);
		    
		    final CheckBoxPreference vibrationPref = new CheckBoxPreference(this);
		    // Keys must match the strings in Prefs exactly, because nothing ties them together at
		    // compile time.
		    vibrationPref.setKey("effect_vibrate");
		    vibrationPref.setDefaultValue(true);
		    vibrationPref.setTitle(R.string.conf_vibrate);
		    vibrationPref.setSummary(R.string.conf_vibrate_summary);
		    effectsCat.addPreference(vibrationPref);
		    
		    final CheckBoxPreference vibrationReturnPref = new CheckBoxPreference(this);
		    vibrationReturnPref.setKey("effect_vibrate_return");
		    // Return vibration is the only effect off by default, matching the false fallback in
		    // Prefs.isVibrateReturnEnabled.
		    vibrationReturnPref.setDefaultValue(false);
		    vibrationReturnPref.setTitle(R.string.conf_vibrate_return);
		    vibrationReturnPref.setSummary(R.string.conf_vibrate_return_summary);
		    effectsCat.addPreference(vibrationReturnPref);
		    
		    // Controls the tick vibration on every other sound step while the dial turns forward.
		    final CheckBoxPreference vibrationForwardPref = new CheckBoxPreference(this);
		    vibrationForwardPref.setKey("effect_vibrate_forward");
		    vibrationForwardPref.setDefaultValue(true);
		    vibrationForwardPref.setTitle(R.string.conf_vibrate_forward);
		    vibrationForwardPref.setSummary(R.string.conf_vibrate_forward_summary);
		    effectsCat.addPreference(vibrationForwardPref);
		    
		    final CheckBoxPreference soundPref = new CheckBoxPreference(this);
		    soundPref.setKey("effect_sound");
		    soundPref.setDefaultValue(true);
		    soundPref.setTitle(R.string.conf_sound);
		    soundPref.setSummary(R.string.conf_sound_summary);
		    effectsCat.addPreference(soundPref);
		    
		    final PreferenceCategory behaviorCat = new PreferenceCategory(this);
		    behaviorCat.setTitle(R.string.conf_category_behavior);
		    root.addPreference(behaviorCat);
		    
		    final ListPreference accuracyPref = new ListPreference(this);
		    accuracyPref.setKey("behavior_accuracy");
		    accuracyPref.setTitle(R.string.conf_accuracy);
		    accuracyPref.setDefaultValue("low");
		    // Prefs.getAccuracy tests only for "low", so "high" or any other stored value selects
		    // the high accuracy dimension.
		    accuracyPref.setEntryValues(new CharSequence[] {"low","high"});
		    accuracyPref.setEntries(new CharSequence[] {getResources().getString(R.string.conf_accuracy_low), getResources().getString(R.string.conf_accuracy_high)});
		    accuracyPref.setSummary(R.string.conf_accuracy_summary);
		    behaviorCat.addPreference(accuracyPref);
		    
		    final CheckBoxPreference phonebookPref = new CheckBoxPreference(this);
		    phonebookPref.setKey("behavior_phonebook");
		    phonebookPref.setDefaultValue(true);
		    phonebookPref.setTitle(R.string.conf_phonebook);
		    phonebookPref.setSummary(R.string.conf_phonebook_summary);
		    behaviorCat.addPreference(phonebookPref);
		    
		    setPreferenceScreen(root);
		 
		
	}
	
	

}
