/*
 * Welcome screen of a VPN client: it asks for a server address, queries the server's login options
 * through a bundled helper program and opens the Login screen. On creation it copies the helper
 * programs and key files from the app assets into the private files directory, and it derives a
 * device code that it stores in the SVLoginParam singleton. Pressing login splits the address into
 * host and port and starts GetLoginParamThread. That thread runs the helper, reads its result file
 * into TopSVParam and posts a message to MyHandler on the UI thread, which may start
 * GetServerGidThread before moving to Login. A most-recent-last address history is loaded in
 * onStart and written to address.txt in onStop.
 */
package com.garneza.topconnect.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welnenia.freerdpcore.application.GlobalSettings;
import com.welnenia.freerdpcore.presentation.ApplicationSettingsActivity;
import com.garneza.topconnect.R;
import com.garneza.topconnect.application.Common;
import com.garneza.topconnect.application.GlobalApp;
import com.garneza.topconnect.manager.ConfigReader;
import com.garneza.topconnect.manager.SVLoginParam;
import com.garneza.topconnect.manager.Shell;
import com.garneza.topconnect.manager.TopSVParam;
import com.garneza.topconnect.manager.VpnProfile;
import com.garneza.topconnect.manager.VpnType;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class Welcome extends Activity {
	private static final String TAG = "Topnnect";
	private Button login;
	private ImageButton setting;
	private ImageButton selectBt;
	private EditText etVPN;
	/**
	 * Holds the login button's label text, which onCreate compares with "Enter" to set
	 * GlobalApp.isEnglish.
	 */
	private String loginstr;
	private String m_strClientPath;
	/**
	 * Replaced on every login click; it carries only the server name and port parsed from the
	 * address field.
	 */
	public static VpnProfile mActiveProfile;
	/**
	 * Written by the login click handler on the UI thread and read later by GetLoginParamThread,
	 * so a second click before the thread reads them can change what it sends.
	 */
	private String Ip;
	private String port;
	/**
	 * The exact text typed in the address field; the handler moves this string to the end of li
	 * once the server answers successfully.
	 */
	private String VPNaddress;
	/**
	 * Address history with the most recently used entry last; init() shows the last element, and
	 * saveVPNaddress serialises the whole list.
	 */
	private ArrayList<String> li;
	/**
	 * Each of these names is both an asset name and the file name PutClientProg writes under
	 * getFilesDir(); m_AuthProgName is the program both worker threads execute.
	 */
	private static String m_ClientProgName = "svclient";
	private static String m_AuthProgName = "svauthprog";
	private static String m_QuitProgName = "svclientquit";
	private static String m_TmpRSAPemKeyFile = "tmprsapem.key";
	private static String m_TmpRSADerKeyFile = "tmprsader.key";
	private static String m_TmpSM2PEMKeyFile = "tmpsm2pem.key";
	private static String m_XDJASOFILE = "libtf.so";
	/**
	 * Message codes for MyHandler; only ERR, LOGINPARAM_DONE and GETSERVERGID_DONE have cases
	 * here, and ERR does nothing.
	 */
	public static final int VPN_AUTHLIB_MSG_ERR = -1;
	public static final int VPN_AUTHLIB_MSG_LOGINPARAM_DONE = 1;
	public static final int VPN_AUTHLIB_MSG_GETSERVERGID_DONE = 2;
	public static final int VPN_AUTHLIB_MSG_GETSIDBYUSERPWD_DONE = 3;
	public static final int VPN_AUTHLIB_MSG_SENDSMS_DONE = 4;
	public static final int VPN_AUTHLIB_MSG_GETSIDBYCERT_DONE = 5;
	public static final int VPN_AUTHLIB_MSG_GETSIDBYTOWFACTOR_DONE = 6;
	public static final int VPN_AUTHLIB_MSG_POSTLOGOUT_DONE = 7;
	public static final int VPN_AUTHLIB_MSG_GET_RESOURCELIST = 8;
	public static final int VPN_AUTHLIB_MSG_POSTSMSVerify = 9;
	/**
	 * The single progress dialog shared by both steps; showwaitdlg replaces it, so the handler
	 * always dismisses the most recently shown one.
	 */
	ProgressDialog waitdialog;

	/**
	 * Created with the no-argument Handler constructor while the activity is built on the main
	 * thread, so handleMessage runs on the UI thread and may touch views and start activities.
	 */
	Handler MyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case VPN_AUTHLIB_MSG_ERR:

				break;

			case VPN_AUTHLIB_MSG_GETSERVERGID_DONE:

				waitdialog.dismiss();
				// 把当前地址移到列表末尾（最近使用）
				for (int i = 0; i < li.size(); i++) {
					if (li.get(i).equals(VPNaddress)) {
						li.remove(i);
					}
				}
				li.add(VPNaddress);

				Intent login = new Intent();
				login.setClass(Welcome.this, Login.class);
				startActivity(login);
				// Clears the flag that would otherwise make initAddress and saveVPNaddress empty
				// the history.
				GlobalApp.isNULL = false;
				Log.i("nnnnnn","获取Gid成功");

				break;

			// 点击连接的时候第一次回调
			case VPN_AUTHLIB_MSG_LOGINPARAM_DONE:
				// Sleeps on the UI thread for 300 ms before closing the dialog, so the screen is
				// blocked for that long.
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				waitdialog.dismiss();

				SVLoginParam loginparam = SVLoginParam.getInstance();
				TopSVParam mActiveParam = loginparam.getTopSVParam();
				// CallFuncRet and GidType were just filled from the helper's result file by
				// GetLoginParamThread, and 0 is the success value tested here.
				if (mActiveParam.CallFuncRet == 0x0) {

					// A GidType of 0 means no server GID is needed, so the app goes straight to
					// Login; any other value first runs GetServerGidThread, which posts
					// GETSERVERGID_DONE.
					if (mActiveParam.GidType == 0x00) {

						// 把当前地址移到列表末尾（最近使用）
						for (int i = 0; i < li.size(); i++) {
							if (li.get(i).equals(VPNaddress)) {
								li.remove(i);
							}
						}
						li.add(VPNaddress);
						Intent intent = new Intent();
						intent.setClass(Welcome.this, Login.class);
						startActivity(intent);

					} else {
						String stitle = getString(R.string.warn);
						String smsg = getString(R.string.loading_Captcha);
						showwaitdlg(stitle, smsg);

						new GetServerGidThread().start();
					}

				} else {
					// A non-zero CallFuncRet shows an error asking for the address again; the OK
					// button only closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Welcome.this)
							.setTitle(R.string.error)
							// 标题
							.setMessage(R.string.input_address_again)
							// 提示语句
							.setPositiveButton(R.string._0k,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// 什么都不用做
										}
									});

					// 创建弹窗
					builder.show();

				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Starts with an empty history; onStart later replaces it through initAddress.
		li = new ArrayList<String>();
		initImageButton();
		SVLoginParam loginparam = SVLoginParam.getInstance();
		// The context and files directory are stored before any helper runs, because both worker
		// threads build the helper and result-file paths from getAppFilesDir().
		loginparam.setAppContext(getApplicationContext());
		loginparam.setAppFilesDir(getApplicationContext().getFilesDir()
				.getPath());

		Context ctx = getApplicationContext();
		m_strClientPath = ctx.getFilesDir().getPath() + "/" + m_ClientProgName;

		login = findViewById(R.id.login);
		loginstr = login.getText().toString();
		if (loginstr.equalsIgnoreCase("Enter"))// Enter 标志为英文版
		{
			GlobalApp.isEnglish = true;
		}

		// Copies every bundled program, temporary key file and native library into the files
		// directory on each launch, overwriting earlier copies.
		PutClientProg(m_ClientProgName);
		PutClientProg(m_AuthProgName);
		PutClientProg(m_QuitProgName);
		PutClientProg(m_TmpRSAPemKeyFile);
		PutClientProg(m_TmpRSADerKeyFile);
		PutClientProg(m_TmpSM2PEMKeyFile);
		PutClientProg(m_XDJASOFILE);

		// GetSCode returns a 32-character lowercase hex MD5; the raw hex goes to setScode, and a
		// Base64 form of the 16 digest bytes goes to setMd5Scode.
		String scode = GetSCode();
		Log.i("nnnnnn", "scode===" + scode);
		loginparam.setScode(scode);
		String scodeb64 = "";
		try {
			// Sixteen digest bytes become 24 Base64 characters ending in "==", without line
			// breaks; if decoding fails, the empty string is kept.
			scodeb64 = Base64.encodeToString(hexStr2ByteArr(scode), Base64.NO_WRAP);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String sleft = "";
		String sright = "";
		// Replaces every '+' with "%2B" one at a time until none remain, e.g. "ab+c+d" becomes
		// "ab%2Bc%2Bd".
		while (true) {
			int index = scodeb64.indexOf("+");
			if (index >= 0) {
				sleft = scodeb64.substring(0, index);
				sright = scodeb64.substring(index + 1, scodeb64.length());
				scodeb64 = sleft + "%2B" + sright;
			} else {
				break;
			}
		}
		loginparam.setMd5Scode(scodeb64);

		// Reads the stored username and password from the preferences file named after the current
		// server address; each is "" when the key is absent.
		String sspusername = readSharedPreferences(loginparam.getVOneAddr(), "pusername");
		String sspassword = readSharedPreferences(loginparam.getVOneAddr(), "ppassword");
		Log.i("nnnnnn","sssssspusername===" + sspusername);
		// Logs only a mask for a non-empty password, never its value.
		Log.i("nnnnnn","sssssppassword===" + ("".equals(sspassword) ? "" : "******"));
	}

	private void initImageButton() {
		setting = findViewById(R.id.btSetting);
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Welcome.this,
						ApplicationSettingsActivity.class);
				startActivity(intent);
			}

		});

	}

	/**
	 * Streams the named asset in 8 KB chunks into the files directory, then launches chmod 755 on
	 * it. It returns false if opening, reading or writing throws.
	 */
	private boolean PutClientProg(String sfilename) {
		boolean bSuccess = false;

		Context ctx = getApplicationContext();

		try {
			AssetManager assetsFile = super.getAssets();
			InputStream in = assetsFile.open(sfilename);

			String filepath = ctx.getFilesDir().getPath() + "/" + sfilename;
			FileOutputStream fot = new FileOutputStream(filepath);

			byte[] buf = new byte[8192];
			int nBufSize = 8192;
			int nSizeRead = 0;

			// A read of zero or less (-1 at end of stream) ends the copy.
			do {
				nSizeRead = in.read(buf, 0, nBufSize);

				if (nSizeRead <= 0)
					break;

				fot.write(buf, 0, nSizeRead);

			} while (true);

			fot.close();
			in.close();

			// 执行chmod 755，使释放出的文件可执行
			Shell mRunCmd = new Shell("SAM_TEST", "chmod 755 " + filepath,
					false);
			mRunCmd.start();
			bSuccess = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every call site in onCreate ignores this result.
		return bSuccess;
	}

	/**
	 * Called from onStart on each start, so listeners are set again each time on the views that
	 * init() just looked up.
	 */
	private void setClickListener() {
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				VPNaddress = etVPN.getText().toString();
				if ("".equals(VPNaddress)) {
					Toast.makeText(Welcome.this, R.string.NotNull,
							Toast.LENGTH_LONG).show();
				} else {

					// Splits on the last colon, e.g. "vpn.example.org:8443" gives host
					// "vpn.example.org" and port "8443"; an address without a colon gets port
					// "443".
					if (!VPNaddress.contains(":")) {
						Ip = VPNaddress;
						port = "443";

					} else {
						int position = VPNaddress.lastIndexOf(":");
						Ip = VPNaddress.substring(0, position);
						port = VPNaddress.substring(position + 1);
					}

					// The anonymous profile returns a null type; only its server name and port are
					// used here.
					mActiveProfile = new VpnProfile() {
						@Override
						public VpnType getType() {
							return null;
						}
					};
					mActiveProfile.setServerName(Ip);
					mActiveProfile.setServerPort(port);

					connect(mActiveProfile);

				}
			}
		});

		selectBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final View itemView = LayoutInflater.from(Welcome.this)
						.inflate(android.R.layout.simple_spinner_item, null);
				// An empty history shows a toast instead of the picker.
				int size = li.size();
				if (size == 0) {

					Toast.makeText(getApplicationContext(), R.string.isNull,
							Toast.LENGTH_LONG).show();
				} else {
					// 将地址列表转为数组
					final String[] addresses = new String[size];
					for (int i = 0; i < li.size(); i++) {
						addresses[i] = li.get(i);
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(
							Welcome.this);
					builder.setTitle(R.string.selectAddress);
					builder.setItems(addresses, new DialogInterface.OnClickListener() {
						// 设置按钮数组及事件侦听
						public void onClick(DialogInterface dialog, int which) {

							// Picking an entry only fills the address field; the user still has to
							// press login.
							etVPN.setText(addresses[which]);
						}
					});
					builder.setView(itemView);
					builder.create(); // 创建对象
					builder.show(); // 显示
				}
			}
		});
	}

	/**
	 * Sizes the buffer from available() and fills it with one read, then returns the whole buffer.
	 */
	private static byte[] readBytesFromFile(String fileName) throws IOException {
		FileInputStream fileInputStream = new FileInputStream(fileName);
		int size = fileInputStream.available();
		byte[] buffer = new byte[size];
		fileInputStream.read(buffer);
		fileInputStream.close();
		return buffer;
	}

	/**
	 * Stores the host and port in SVLoginParam; a port that is not an integer, e.g. "host:abc",
	 * shows a toast and stops before any helper runs.
	 */
	private void connect(VpnProfile p) {

		SVLoginParam loginparam = SVLoginParam.getInstance();
		loginparam.setVOneAddr(p.getServerName());
		try {
			loginparam.setVOnePort(Integer.parseInt(p.getServerPort()));
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.input_address_again,
					Toast.LENGTH_LONG).show();
			return;
		}

		// Only reached with a numeric port, so GetLoginParamThread's own Integer.parseInt of the
		// same text succeeds.
		doGetLoginParam();

	}

	/** 获取登录参数 */
	private void doGetLoginParam() {

		String sTitle = getString(R.string.loading);
		String sInfo = getString(R.string.getLoginParam);
		showwaitdlg(sTitle, sInfo);
		new GetLoginParamThread().start();

	}

	/**
	 * Assigns a new ProgressDialog to waitdialog each time; the handler later dismisses whatever
	 * this field holds.
	 */
	private void showwaitdlg(String strTitle, String strInfo) {

		waitdialog = new ProgressDialog(this);
		waitdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置成旋转的圆圈进度条

		waitdialog.setTitle(strTitle);// 设置标题
		waitdialog.setMessage(strInfo);
		waitdialog.setIcon(android.R.drawable.ic_dialog_map);// 设置图标

		waitdialog.setIndeterminate(false);
		// The user can cancel the dialog with Back; the worker thread keeps running and still
		// posts its message.
		waitdialog.setCancelable(true);

		waitdialog.show();
	}

	/**
	 * Pre-fills the address field with the newest history entry, e.g. ["a","b"] shows "b", or an
	 * empty field when the list is empty.
	 */
	private void init() {

		selectBt = findViewById(R.id.ImageButton02);
		etVPN = findViewById(R.id.login_edit_account);
		int length = li.size();
		if (length >= 1) {

			etVPN.setText(li.get(length - 1));
		} else {
			etVPN.setText("");
		}

		login = findViewById(R.id.login);

	}

	/**
	 * Loads the address history. GlobalApp.isNULL empties it, and GlobalApp.isDelete takes the
	 * list held by GlobalApp and clears the flag. Otherwise the serialised list in address.txt is
	 * used; any failure, such as a missing file, leaves li unchanged.
	 */
	private void initAddress() {
		ObjectInputStream in = null;
		try {
			InputStream is = openFileInput("address.txt");
			in = new ObjectInputStream(is);
			if (GlobalApp.isNULL) {

				li = new ArrayList<String>();
				etVPN.setText("");
			} else if (GlobalApp.isDelete) {

				li = GlobalApp.getReturnAlist();
				GlobalApp.isDelete = false;

			} else {

				if (in != null) {

					// The stored object must be the ArrayList<String> written by saveVPNaddress.
					li = (ArrayList<String>) in.readObject();
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * initAddress must run before init so the address field shows the freshly loaded history, and
	 * init must run before setClickListener because the listeners need the views it finds.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initAddress();
		init();
		setClickListener();
		// Without a connection, a dialog offers to open the system wireless settings; the screen
		// still stays usable.
		boolean flag = Common.isConnect(Welcome.this);
		if (!flag) {
			AlertDialog.Builder Dialog_Error = new AlertDialog.Builder(this);
			Dialog_Error
					.setTitle(R.string.rdp_res_nonetwork)
					.setMessage(R.string.rdp_res_checknet)
					.setIcon(R.drawable.warning)
					.setNeutralButton(R.string.rdp_res_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(
											android.provider.Settings.ACTION_WIRELESS_SETTINGS);
									startActivity(intent);
								}
							}).create().show();
		}
	}

	/**
	 * Saves the history whenever the activity leaves the foreground, including when it opens
	 * Login.
	 */
	public void onStop() {
		super.onStop();
		saveVPNaddress();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Only Back is handled here. With ask-on-exit set, a confirmation dialog appears and the key
	 * is consumed; otherwise the activity finishes and the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean disp_back;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (GlobalSettings.getAskOnExit()) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.prompt)
						.setMessage(R.string.if_exit)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Welcome.this.finish();
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create().show();
				// Returning true stops the default Back handling, so the activity closes only
				// through the dialog's OK button.
				disp_back = true;
			} else {
				finish();
				disp_back = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			disp_back = super.onKeyDown(keyCode, event);
			break;
		}
		return disp_back;
	}

	// 获取MacSCode
	private String GetSCode() {

		// Uses the telephony device id first, then the Wi-Fi MAC address, then a fixed constant
		// when both are null.
		String Scode = GetIMEICode();

		Log.i("nnnnnn","IMIE scode is : " + Scode);

		if (null == Scode) {
			Scode = GetMacAddr();
			Log.i("nnnnnn","MacAdd scode is : " + Scode);
		}

		if (null == Scode) {
			Scode = "0000000000000000";

		}

		// A fixed suffix is appended before hashing, so the result is an MD5 of the device
		// identifier plus that suffix.
		String sTmp = Scode + "hEcHaO" + "lUoYuAn" + "DeNgHuI";

		// md5摘要
		String cStrTmp = Md5Sum(sTmp.getBytes());

		String sNull = "0000000000000000" + "hEcHaO" + "lUoYuAn" + "DeNgHuI";
		sNull = Md5Sum(sNull.getBytes());
		Log.i(TAG, "null scode is : " + sNull);
		return cStrTmp;
	}

	/**
	 * Returns whatever TelephonyManager.getDeviceId() gives, which can be null; GetSCode handles
	 * null.
	 */
	private String GetIMEICode() {
		TelephonyManager telephonyM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyM.getDeviceId();
	}

	/**
	 * Returns the MAC address reported for the current Wi-Fi connection; GetSCode treats null as
	 * unavailable.
	 */
	private String GetMacAddr() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Turns each pair of hex characters into one byte, e.g. "0aff" becomes {0x0a, (byte) 0xff};
	 * the input is expected to have an even length.
	 */
	private static byte[] hexStr2ByteArr(String strIn) throws Exception {
		byte[] arrB = strIn.getBytes();
		int iLen = arrB.length;
		byte[] arrOut = new byte[iLen / 2];
		for (int i = 0; i < iLen; i = i + 2) {
			String strTmp = new String(arrB, i, 2);
			arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
		}

		return arrOut;
	}

	/**
	 * Hashes the bytes with MD5 and returns the 16-byte digest as 32 lowercase hex characters; a
	 * missing MD5 provider becomes a RuntimeException.
	 */
	private static String Md5Sum(byte[] sPlainText) {

		MessageDigest messageDigest = null;

		try {

			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(sPlainText);

		}

		catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("NoSuchAlgorithmException");
		}

		byte[] byteArray = messageDigest.digest();

		return toHexString(byteArray, "");
	}

	/**
	 * Masks each byte to 0..255 and pads single digits, e.g. 0x0a gives "a", then "0a", and (byte)
	 * -1 gives "ff"; the separator follows every byte, including the last.
	 */
	private static String toHexString(byte[] b, String separator) {

		StringBuilder hexString = new StringBuilder();

		for (int i = 0; i < b.length; i++) {

			String plainText = Integer.toHexString(0xff & b[i]);

			if (plainText.length() == 1)
				plainText = "0" + plainText;

			hexString.append(plainText).append(separator);

		}

		return hexString.toString();
	}

	// 保存VPN地址列表到本地
	private void saveVPNaddress() {
		ObjectOutputStream out = null;
		// Hands the list to GlobalApp before writing, so other screens share the same list object.
		GlobalApp.setAlist(li);
		try {

			FileOutputStream os = openFileOutput("address.txt", MODE_PRIVATE);
			out = new ObjectOutputStream(os);
			// When GlobalApp.isNULL is set, an empty list is written and also replaces li in
			// memory.
			if (GlobalApp.isNULL) {

				li = new ArrayList<String>();
				out.writeObject(li);

			} else {

				out.writeObject(li);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {

				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns "" when the key is missing from the named private preferences file.
	 */
	public String readSharedPreferences(String cFilename, String key) {
		SharedPreferences preferences = getSharedPreferences(cFilename,
				Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	/** 获取服务器的GID线程 */
	private class GetServerGidThread extends Thread {

		@Override
		public void run() {
			// Runs the auth helper with cmdtype=2 for the server set in SVLoginParam. It then
			// reads the GID fields from the helper's result file into TopSVParam and posts
			// GETSERVERGID_DONE to MyHandler.
			try {
				Message message = Message.obtain(MyHandler);
				message.what = VPN_AUTHLIB_MSG_GETSERVERGID_DONE;
				int bTop1 = 0x00;
				SVLoginParam LoginParam = SVLoginParam.getInstance();
				String mProgName = LoginParam.getAppFilesDir() + "/"
						+ m_AuthProgName;
				boolean isUseTop1 = LoginParam.getIsUseTop1();
				if (isUseTop1) {
					bTop1 = 0x01;
				} else {
					bTop1 = 0x00;
				}
				// This formatted string is only used in the error log; the helper is started from
				// the argument array below.
				String mCmd = String
						.format("%s  cmdtype=%d voneaddr=%s voneport=%d bTop1=%d",
								mProgName, 0x02, LoginParam.getVOneAddr(),
								LoginParam.getVOnePort(), bTop1);
				// Passing separate arguments to exec runs the program directly, so the address is
				// given as one argument with no shell parsing.
				String[] mArgs = new String[] { mProgName,
						"cmdtype=" + 0x02,
						"voneaddr=" + LoginParam.getVOneAddr(),
						"voneport=" + LoginParam.getVOnePort(),
						"bTop1=" + bTop1 };

				Process mProcess = null;
				Runtime runtime = Runtime.getRuntime();
				try {
					mProcess = runtime.exec(mArgs);
					mProcess.getOutputStream().close();
					mProcess.getErrorStream().close();
					InputStream is = mProcess.getInputStream();
					InputStreamReader isreader = new InputStreamReader(is);
					BufferedReader reader = new BufferedReader(isreader, 8192);
					// Reads and discards all standard output until end of stream, so the helper
					// cannot block on a full output pipe.
					if (reader != null) {
						while (reader.readLine() != null) {
						}
					}

					is.close();
					isreader.close();
					reader.close();

					// Waits for the helper to exit before reading svauthretfile, so the result
					// file has been written by the time it is parsed.
					try {
						mProcess.waitFor();
					} catch (InterruptedException e) {
					}
				} catch (IOException e) {
					Log.e(TAG, String.format("Run Cmd %s error: %s", mCmd, e));
				}

				// 获取GID结果

				TopSVParam param = LoginParam.getTopSVParam();
				String svauthretfile = LoginParam.getAppFilesDir();
				svauthretfile = svauthretfile + "/" + "svauthretfile";

				// All values come from the "ret" section of the result file written by the helper.
				ConfigReader reader = new ConfigReader(svauthretfile);
				param.CallFuncRet = reader.getIntValue("ret", "CallFuncRet");
				param.GidDatLen = reader.getIntValue("ret", "GidLen");
				param.ServerGid = reader.getStringValue("ret", "ServerGid");
				String gidFile = reader.getStringValue("ret", "GidFile");
				try {
					// GidData stays at its previous value if the file named by GidFile cannot be
					// read; the message is still sent.
					param.GidData = readBytesFromFile(gidFile);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Any exception before sendToTarget skips the message, so the handler never
				// dismisses the wait dialog.
				LoginParam.setGetGidRet(param);
				message.sendToTarget();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/** 获取登录参数线程 */
	private class GetLoginParamThread extends Thread {

		/**
		 * Same run-and-parse sequence as GetServerGidThread, but with cmdtype=1. It reads which
		 * login methods are enabled, CallFuncRet and GidType, then posts LOGINPARAM_DONE.
		 */
		@Override
		public void run() {
			try {
				Message message = Message.obtain(MyHandler);
				message.what = VPN_AUTHLIB_MSG_LOGINPARAM_DONE;
				int bTop1 = 0x00;

				SVLoginParam LoginParam = SVLoginParam.getInstance();
				String mProgName = LoginParam.getAppFilesDir() + "/"
						+ m_AuthProgName;
				// Takes host and port from the activity fields set by the login click; a null port
				// falls back to 443.
				LoginParam.setVOneAddr(Ip);
				if (port != null) {
					LoginParam.setVOnePort(Integer.parseInt(port));
				} else {
					LoginParam.setVOnePort(443);
				}
				boolean isUseTop1 = LoginParam.getIsUseTop1();
				if (isUseTop1) {
					bTop1 = 0x01;
				} else {
					bTop1 = 0x00;
				}
				String mCmd = String
						.format("%s  cmdtype=%d voneaddr=%s voneport=%d bTop1=%d",
								mProgName, 0x01, LoginParam.getVOneAddr(),
								LoginParam.getVOnePort(), bTop1);
				Log.i("nnnnnn","mCmd===" + mCmd);
				String[] mArgs = new String[] { mProgName,
						"cmdtype=" + 0x01,
						"voneaddr=" + LoginParam.getVOneAddr(),
						"voneport=" + LoginParam.getVOnePort(),
						"bTop1=" + bTop1 };

				Process mProcess = null;
				Runtime runtime = Runtime.getRuntime();
				try {
					mProcess = runtime.exec(mArgs);
					mProcess.getOutputStream().close();
					mProcess.getErrorStream().close();
					InputStream is = mProcess.getInputStream();
					InputStreamReader isreader = new InputStreamReader(is);
					BufferedReader reader = new BufferedReader(isreader, 8192);
					if (reader != null) {
						while (reader.readLine() != null) {
						}
					}

					is.close();
					isreader.close();
					reader.close();

					try {
						mProcess.waitFor();
					} catch (InterruptedException e) {
						Log.e(TAG, String.format("Run  error: %s", e));
					}
				} catch (IOException e) {
					Log.e(TAG, String.format("Run Cmd %s error: %s", mCmd, e));
				}

				// 获取LoginParam

				TopSVParam param = LoginParam.getTopSVParam();
				// The null check only skips adding the file name; ConfigReader still receives the
				// directory value.
				String svauthretfile = LoginParam.getAppFilesDir();
				if (svauthretfile != null) {
					svauthretfile = svauthretfile + "/" + "svauthretfile";
				}

				ConfigReader reader = new ConfigReader(svauthretfile);
				// Fills the enabled login methods and the TwoFactor_Hide flag that Login can read
				// through SVLoginParam.
				param.Auth_Passwd_Enable = reader.getBoolValue("ret",
						"Auth_Passwd_Enable");
				param.Auth_Cert_Enable = reader.getBoolValue("ret",
						"Auth_Cert_Enable");
				param.Auth_TwoFactor_Enable = reader.getBoolValue("ret",
						"Auth_TwoFactor_Enable");
				param.CallFuncRet = reader.getIntValue("ret", "CallFuncRet");
				param.GidType = reader.getIntValue("ret", "GidType");
				param.TwoFactor_Hide = reader.getBoolValue("ret",
						"TwoFactor_Hide");

				// The result is stored before the message is posted, so the handler reads the
				// updated TopSVParam.
				LoginParam.setGetLoginParamRet(param);
				message.sendToTarget();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
