/*
 * Checks the address history across Welcome instances: addresses from successful connects are
 * saved by one Welcome, reloaded by the next, and offered in a dialog by the history button, where
 * picking one fills the address field. With nothing saved, that button shows a toast instead.
 */
package com.garneza.topconnect.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.widget.EditText;

import com.garneza.topconnect.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WelcomeHistoryTest extends WelcomeTestCase {

	@Test
	public void historyIsSavedReloadedAndPicked() throws Exception {
		int port = startGateway(0, "1");
		String first = "127.0.0.1:" + port;
		String second = "localhost:" + port;
		ActivityController<Welcome> controller = startWelcome();
		// Connecting to first, second, then first again checks that a repeated address is not
		// listed twice.
		for (String address : new String[] { first, second, first }) {
			connect(controller.get(), address);
			waitForLogin(controller.get());
		}
		// platforms from N on refuse world-readable files to apps that target them
		controller.get().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		controller.pause().stop();

		// a new Welcome reads address.txt: the most recent address fills the field
		Welcome welcome = startWelcome().get();
		EditText field = welcome.findViewById(R.id.login_edit_account);
		assertEquals(first, field.getText().toString());

		welcome.findViewById(R.id.ImageButton02).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Three connects give two entries, in the order second then first, while the field holds
		// first; picking index 0 therefore puts second into the field.
		assertArrayEquals(new CharSequence[] { second, first }, shadowOf(list).getItems());
		shadowOf(list).clickOnItem(0);
		assertEquals(second, field.getText().toString());
	}

	@Test
	public void emptyHistoryShowsIsNull() throws Exception {
		// With no history saved, the history button only shows the isNull toast.
		Welcome welcome = startWelcome().get();
		welcome.findViewById(R.id.ImageButton02).performClick();
		assertEquals(welcome.getString(R.string.isNull), ShadowToast.getTextOfLatestToast());
	}
}
