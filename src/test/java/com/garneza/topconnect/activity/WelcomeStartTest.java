/*
 * Checks the work Welcome does on start: the auth program is copied into the files directory and
 * made executable, the English flag is set, and a device code is computed and stored whose value
 * depends on whether an IMEI is available.
 */
package com.garneza.topconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.garneza.topconnect.application.GlobalApp;
import com.garneza.topconnect.manager.SVLoginParam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

public class WelcomeStartTest extends WelcomeTestCase {

	/**
	 * md5Scode has no getter, so the singleton's private field is read by reflection; the name
	 * must match the field declared in SVLoginParam.
	 */
	private static String md5Scode() throws Exception {
		Field f = SVLoginParam.class.getDeclaredField("md5Scode");
		f.setAccessible(true);
		return (String) f.get(SVLoginParam.getInstance());
	}

	@Test
	public void startCopiesTheAuthProgramAndComputesTheDeviceCode() throws Exception {
		Welcome welcome = startWelcome().get();
		assertTrue(new File(welcome.getFilesDir(), "svauthprog").canExecute());
		// no IMEI here: Base64 of MD5 of the Wi-Fi MAC and the salt
		assertEquals("4ahwhxg/5BZLzMFOJGHJxg==", md5Scode());
		assertTrue(GlobalApp.isEnglish);
	}

	@Test
	public void deviceCodeFromTheImeiEncodesEveryPlus() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Giving the telephony service a device ID makes Welcome use the IMEI path instead of the
		// Wi-Fi one.
		shadowOf(tm).setDeviceId("490000000000088");
		startWelcome();
		// Base64 "+QmakgPM+sZhdVElgTA19A==": the leading '+' is encoded too
		assertEquals("%2BQmakgPM%2BsZhdVElgTA19A==", md5Scode());
	}
}
