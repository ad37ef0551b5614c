/*
 * Checks two settings paths Welcome depends on: the ask-on-exit checkbox edited through
 * ApplicationSettingsActivity decides whether the back key asks first or finishes at once, and a
 * missing network at startup brings up a dialog whose neutral button opens the wireless settings.
 */
package com.garneza.topconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.view.KeyEvent;

import com.garneza.topconnect.R;
import com.welnenia.freerdpcore.presentation.ApplicationSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class WelcomeSettingsTest extends WelcomeTestCase {

	/**
	 * Sends the back key straight to Welcome's onKeyDown as a single key-down event.
	 */
	private static void pressBack(Welcome welcome) {
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void askOnExitSettingDecidesTheBackKey() throws Exception {
		Welcome welcome = startWelcome().get();
		welcome.findViewById(R.id.btSetting).performClick();
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(ApplicationSettingsActivity.class.getName(),
				intent.getComponent().getClassName());
		ApplicationSettingsActivity settings = Robolectric
				.buildActivity(ApplicationSettingsActivity.class, intent).setup().get();
		// The preference key is the one GlobalSettings reads, so checking the box here changes
		// what Welcome sees.
		CheckBoxPreference askOnExit = (CheckBoxPreference) settings
				.findPreference("ask_on_exit");

		// With the box checked, back must show the if_exit confirmation and leave Welcome running
		// until the positive button is clicked.
		askOnExit.setChecked(true);
		pressBack(welcome);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(welcome.getString(R.string.if_exit), shadowOf(confirm).getMessage().toString());
		assertFalse(welcome.isFinishing());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dialog button clicks post their work to the main looper, so it is idled before
		// isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());

		askOnExit.setChecked(false);
		// Dialogs from the first half are cleared so the null check below can only see one from
		// the second Welcome.
		ShadowAlertDialog.reset();
		// A new Welcome with the box unchecked must finish at once on back and show no dialog.
		Welcome other = startWelcome().get();
		pressBack(other);
		assertTrue(other.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noNetworkOffersTheWirelessSettings() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the device look offline before Welcome starts, so the
		// no-network dialog appears during setup.
		shadowOf(cm).setActiveNetworkInfo(null);
		Welcome welcome = startWelcome().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(welcome.getString(R.string.rdp_res_nonetwork),
				shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The neutral button leads to the system wireless settings screen.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(welcome).getNextStartedActivity().getAction());
	}
}
