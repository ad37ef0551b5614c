/*
 * Application subclass that initialises GlobalSettings with itself at startup, so preference reads
 * work from anywhere, and holds static flags and a shared address list.
 */
package com.garneza.topconnect.application;

import android.app.Application;

import com.welnenia.freerdpcore.application.GlobalSettings;

import java.util.ArrayList;

public class GlobalApp extends Application {
	public static boolean isNULL = false;
	public static boolean isEnglish = false;
	public static boolean isDelete = false;
	private static ArrayList<String> alist = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		GlobalSettings.init(this);
	}

	public static void setAlist(ArrayList<String> list) {
		// Keeps the caller's list object itself, so later changes to it show through
		// getReturnAlist.
		alist = list;
	}

	public static ArrayList<String> getReturnAlist() {
		return alist;
	}
}
