package com.garneza.topconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garneza.topconnect.R;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** Starts Welcome as the app does, and serves a gateway folder like stubs/gateway. */
@RunWith(RobolectricTestRunner.class)
public abstract class WelcomeTestCase {
	/**
	 * One gateway process per test; stopGateway destroys it after each test.
	 */
	private Process gateway;

	@After
	public void stopGateway() {
		// Tests that never start a gateway leave this null.
		if (gateway != null) {
			gateway.destroy();
		}
	}

	/** Serves loginparam (with this GidType), gid and gid.png; returns the port. */
	protected int startGateway(int gidType, String serverGid) throws Exception {
		// Each call gets a fresh temp directory, so tests never see each other's files.
		Path dir = Files.createTempDirectory("gateway");
		Files.write(dir.resolve("loginparam"), ("Auth_Passwd_Enable=1\nAuth_Cert_Enable=0\n"
				+ "Auth_TwoFactor_Enable=1\nGidType=" + gidType + "\nTwoFactor_Hide=0\n").getBytes());
		Files.write(dir.resolve("gid"), ("ServerGid=" + serverGid + "\n").getBytes());
		Files.copy(Paths.get("stubs/gateway/gid.png"), dir.resolve("gid.png"));
		int port = freePort();
		gateway = new ProcessBuilder("python3", "-m", "http.server", "" + port, "--bind",
				"127.0.0.1", "--directory", dir.toString()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Starting the process returns before the server listens; it counts as ready only once a
		// socket connects.
		waitFor(() -> {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		return port;
	}

	protected static int freePort() throws Exception {
		// Port 0 lets the OS choose a port. The socket is closed before returning, so the port is
		// left free for the caller.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Welcome set up as the app starts it, its auth program copied and made executable. */
	protected ActivityController<Welcome> startWelcome() throws Exception {
		ActivityController<Welcome> controller = Robolectric.buildActivity(Welcome.class).setup();
		// The copy can finish after setup returns, so wait until the file is executable.
		File prog = new File(controller.get().getFilesDir(), "svauthprog");
		waitFor(() -> prog.canExecute());
		return controller;
	}

	/** Types the address and taps login. */
	protected void connect(Activity welcome, String address) {
		((EditText) welcome.findViewById(R.id.login_edit_account)).setText(address);
		welcome.findViewById(R.id.login).performClick();
	}

	/** Waits for Welcome to start Login and hands on its intent. */
	protected static Intent waitForLogin(Activity welcome) throws Exception {
		// Peek leaves the intent queued for the get on the next line.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Login.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Runs the main looper until the condition holds (the auth threads post to it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up with an AssertionError after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling runs the work the auth threads posted, and it is done only from the main
			// thread.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Checks again every 20 ms.
			Thread.sleep(20);
		}
	}
}
