/*
 * Holds process-wide login state as a lazily created singleton: device codes, gateway address and
 * port, the files directory and the last TopSVParam from authentication. getInstance is
 * synchronized so concurrent first calls share one instance; the fields themselves are plain state
 * without locking.
 */
package com.garneza.topconnect.manager;

import android.content.Context;

public class SVLoginParam {
	private static SVLoginParam instance;
	private Context appContext;
	private String appFilesDir;
	private String scode;
	private String md5Scode;
	private String vOneAddr;
	private int vOnePort;
	private boolean isUseTop1 = false;
	/**
	 * Starts as a blank TopSVParam, so getTopSVParam returns an object with zero and false fields
	 * before any result is stored.
	 */
	private TopSVParam topSVParam = new TopSVParam();

	public static synchronized SVLoginParam getInstance() {
		if (instance == null) {
			instance = new SVLoginParam();
		}
		return instance;
	}

	public void setAppContext(Context context) {
		appContext = context;
	}

	public void setAppFilesDir(String dir) {
		appFilesDir = dir;
	}

	public String getAppFilesDir() {
		return appFilesDir;
	}

	public void setScode(String code) {
		scode = code;
	}

	public void setMd5Scode(String code) {
		md5Scode = code;
	}

	public void setVOneAddr(String addr) {
		vOneAddr = addr;
	}

	public String getVOneAddr() {
		return vOneAddr;
	}

	public void setVOnePort(int port) {
		vOnePort = port;
	}

	public int getVOnePort() {
		return vOnePort;
	}

	public boolean getIsUseTop1() {
		return isUseTop1;
	}

	public TopSVParam getTopSVParam() {
		return topSVParam;
	}

	/**
	 * Both result setters replace the same field wholesale, so the later call's object is the one
	 * getTopSVParam returns.
	 */
	public void setGetLoginParamRet(TopSVParam param) {
		topSVParam = param;
	}

	public void setGetGidRet(TopSVParam param) {
		topSVParam = param;
	}
}
