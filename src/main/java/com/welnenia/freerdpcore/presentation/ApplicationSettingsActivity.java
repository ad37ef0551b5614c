/*
 * Shows the application preference screen from xml/application_settings; its preferences are
 * stored in the default SharedPreferences that GlobalSettings reads.
 */
package com.welnenia.freerdpcore.presentation;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.welnenia.freerdpcore.R;

public class ApplicationSettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.application_settings);
	}
}
