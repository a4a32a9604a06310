/*
 * Reads and writes boolean settings by key in one private SharedPreferences file, which is looked
 * up again from the given context on each call.
 */
package com.melnozo.tooncam.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one private SharedPreferences file.
 */
public class Preference {

	private static final String PREFERENCE_NAME = "tooncam_preference";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit saves to storage on the calling thread before it returns.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
