/*
 * Drives Welcome's connect flow against a local HTTP gateway: each test types an address, taps
 * login and checks where control lands. A reachable gateway leads to a Login intent with the
 * result stored in the SVLoginParam singleton, and a nonzero GidType adds the GID text and image.
 * Empty, portless or unreachable addresses end in a toast or dialog without starting Login.
 */
package com.garneza.topconnect.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.garneza.topconnect.R;
import com.garneza.topconnect.application.GlobalApp;
import com.garneza.topconnect.manager.SVLoginParam;
import com.garneza.topconnect.manager.TopSVParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class WelcomeConnectTest extends WelcomeTestCase {

	@Test
	public void loginParamsOpenLogin() throws Exception {
		// GidType 0 tells Welcome no GID is needed, so Login must keep the GID row hidden.
		int port = startGateway(0, "1");
		ActivityController<Welcome> controller = startWelcome();
		connect(controller.get(), "127.0.0.1:" + port);
		Intent intent = waitForLogin(controller.get());

		TopSVParam param = SVLoginParam.getInstance().getTopSVParam();
		assertEquals(0, param.CallFuncRet);
		assertEquals(0, param.GidType);
		assertTrue(param.Auth_Passwd_Enable);
		assertFalse(param.Auth_Cert_Enable);
		assertTrue(param.Auth_TwoFactor_Enable);
		// The port typed after the colon is the one stored for later calls.
		assertEquals(port, SVLoginParam.getInstance().getVOnePort());
		// Welcome is paused and stopped before the shared address list is read; it then holds
		// exactly the one address typed.
		controller.pause().stop();
		assertEquals(Arrays.asList("127.0.0.1:" + port), GlobalApp.getReturnAlist());

		// Login is built from the intent Welcome sent and reads the same singleton state.
		Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
		assertEquals(View.GONE, login.findViewById(R.id.pGID).getVisibility());
	}

	@Test
	public void captchaIsFetchedAndShown() throws Exception {
		// GidType 1 requires a GID, so Welcome also fetches gid and gid.png; ServerGid and the
		// image bytes are checked below.
		int port = startGateway(1, "8342");
		ActivityController<Welcome> controller = startWelcome();
		connect(controller.get(), "127.0.0.1:" + port);
		Intent intent = waitForLogin(controller.get());

		TopSVParam param = SVLoginParam.getInstance().getTopSVParam();
		byte[] png = Files.readAllBytes(Paths.get("stubs/gateway/gid.png"));
		assertEquals("8342", param.ServerGid);
		// GidDatLen must equal the byte count of the served image file.
		assertEquals(png.length, param.GidDatLen);
		assertArrayEquals(png, param.GidData);

		Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.pGID).getVisibility());
		Bitmap shown = ((BitmapDrawable) ((ImageView) login.findViewById(R.id.pImgGID))
				.getDrawable()).getBitmap();
		// The image decoded to 80 by 30 pixels, the size of the served file, which proves the
		// bytes were decoded and not just stored.
		assertEquals(80, shown.getWidth());
		assertEquals(30, shown.getHeight());
	}

	@Test
	public void unreachableServerShowsTheErrorDialog() throws Exception {
		ActivityController<Welcome> controller = startWelcome();
		Welcome welcome = controller.get();
		// freePort returns a port whose socket was just closed, so nothing listens there and the
		// connection fails.
		connect(welcome, "127.0.0.1:" + freePort());
		// A progress dialog is shown while connecting; waiting until the latest dialog is no
		// longer a ProgressDialog catches the switch to the error dialog.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(welcome.getString(R.string.input_address_again),
				shadowOf(dialog).getMessage().toString());
		// No activity was started, so Login never opened.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void emptyAddressAsksForOne() throws Exception {
		Welcome welcome = startWelcome().get();
		// An empty address is rejected before any connection attempt: only a toast, and no
		// progress or error dialog.
		connect(welcome, "");
		assertEquals(welcome.getString(R.string.NotNull), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void addressWithoutPortNumberIsRefused() throws Exception {
		Welcome welcome = startWelcome().get();
		// A colon with nothing after it has no port number, so it is refused at once with a toast
		// rather than the connection-error dialog.
		connect(welcome, "127.0.0.1:");
		assertEquals(welcome.getString(R.string.input_address_again),
				ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
