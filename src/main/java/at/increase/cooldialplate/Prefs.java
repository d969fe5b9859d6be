/*
 * Typed read access to the app's default SharedPreferences, using the same keys and defaults that
 * SettingsActivity sets. The preferences object is looked up on the first call and cached in a
 * static field, so later calls only use the context for resources.
 */
package at.increase.cooldialplate;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public final class Prefs {
    private static SharedPreferences prefs;

    public static boolean isVibrateEnabled(final Context context) {
        return getPreferences(context).getBoolean("effect_vibrate", true);
    }

    public static boolean isVibrateReturnEnabled(final Context context) {
        return getPreferences(context).getBoolean("effect_vibrate_return",
				false);
    }

    public static boolean isSoundEnabled(final Context context) {
        return getPreferences(context).getBoolean("effect_sound", true);
    }

    /**
     * Only the stored value "low" picks accuracy_low; "high" or anything else picks accuracy_high.
     * The int cast drops the fraction of the dimension's pixel size.
     */
    public static int getAccuracy(final Context context) {
        return getPreferences(context).getString("behavior_accuracy", "low")
				.equals("low") ? (int) context.getResources().getDimension(
				R.dimen.accuracy_low) : (int) context.getResources()
				.getDimension(R.dimen.accuracy_high);
    }

    public static boolean isPhonebookEnabled(final Context context) {
        return getPreferences(context).getBoolean("behavior_phonebook", true);
    }

    public static boolean isVibrateForwardEnabled(final Context context) {
        return getPreferences(context).getBoolean("effect_vibrate_forward",
				true);
    }

    public static int getColor(final Context context) {
        final SharedPreferences preferences = getPreferences(context);
        final String color = preferences.getString("appearance_color", "blue");
        final String skin = preferences.getString("appearance_skin",
				"default");

        // The rusty skin forces white whatever colour is chosen; otherwise each name maps to its
        // own ARGB string, and an unknown name falls through to the last one, whose colour digits
        // match blue with a lower alpha.
        return skin.equals("rusty") ? Color.parseColor("#FFFFFFFF")
				: color.equals("blue") ? Color.parseColor("#FF3e97bf")
						: color.equals("white") ? Color
								.parseColor("#FFFFFFFF") : color
								.equals("black") ? Color
								.parseColor("#20555555") : color
								.equals("green") ? Color
								.parseColor("#A084ff00") : color
								.equals("red") ? Color
								.parseColor("#8cff1f09") : color
								.equals("yellow") ? Color
								.parseColor("#A0fff000") : Color
								.parseColor("#7F3e97bf");

    }

    public static String getSkin(final Context context) {
        final String skin = getPreferences(context).getString(
				"appearance_skin", "default");
        // Maps the stored skin to a short name: brushedmetal becomes "bm" and any unknown value
        // becomes "default".
        return skin.equals("default") ? "default" : skin
				.equals("brushedmetal") ? "bm" : skin.equals("rusty") ? "rusty"
				: "default";
    }

    private static SharedPreferences getPreferences(final Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }
}
