/*
 * Runs one command on its own thread once started, through su -c when root is set, waits for it to
 * exit and logs a nonzero exit code or any exception under the given tag.
 */
package com.garneza.topconnect.manager;

import android.util.Log;

/** 在线程中执行一条命令，root 时经 su -c 执行 */
public class Shell extends Thread {
	private String tag;
	private String cmd;
	private boolean root;

	public Shell(String tag, String cmd, boolean root) {
		this.tag = tag;
		this.cmd = cmd;
		this.root = root;
	}

	@Override
	public void run() {
		try {
			Process process = root ? Runtime.getRuntime().exec(
					new String[] { "su", "-c", cmd }) : Runtime.getRuntime()
					.exec(cmd);
			int ret = process.waitFor();
			if (ret != 0) {
				Log.e(tag, String.format("Run Cmd %s exit: %d", cmd, ret));
			}
		} catch (Exception e) {
			Log.e(tag, String.format("Run Cmd %s error: %s", cmd, e));
		}
	}
}
