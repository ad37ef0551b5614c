/*
 * Reads application preferences from the default SharedPreferences; init must run first, as
 * GlobalApp does at startup, or the getters meet a null field. Ask-on-exit is false until set.
 */
package com.welnenia.freerdpcore.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GlobalSettings {
	// written by the CheckBoxPreference of xml/application_settings
	private static final String PREF_UI_ASKONEXIT = "ask_on_exit";
	private static SharedPreferences settings;

	public static void init(Context context) {
		settings = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getAskOnExit() {
		return settings.getBoolean(PREF_UI_ASKONEXIT, false);
	}
}
