package at.increase.theme;

import android.content.Context;
import android.util.Log;

/**
 * One instance per process. The context passed on the first call is kept for good.
 */
public final class ThemeManager {

	private Context context;
	private Theme theme;
	private static ThemeManager instance = null;
	/**
	 * Returns the Instance, which is created with the given context on the first call
	 * 
	 * @param context caller context of the ThemeManager
	 * @return ThemeManager instance
	 */
	public static ThemeManager getInstance(Context context) {
		// A later call with another context only logs. The first context stays in use.
		if(instance == null) {
			instance = new ThemeManager(context);
		}else if(instance.context != context) {
			Log.e("CoolDialPlate", "ThemeManager of different Context already exists");
		}
		return instance;
	}
	
	private ThemeManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Stays null until setTheme is called.
	 */
	public final Theme getTheme() {
		return this.theme;
	}
	
	/**
	 * Unknown names fall back to DefaultTheme. Each call builds a new theme, so loadBitmaps must
	 * run again afterwards.
	 */
	public final void setTheme(String themeName) {
		if(themeName.equals("bm"))
			theme = new BmTheme(context);
		else if(themeName.equals("rusty"))
			theme = new RustyTheme(context);
		else
			theme = new DefaultTheme(context);
	}
	
	public final String getThemeName() {
		return (theme != null) ? theme.getName() : "none";
	}
}
