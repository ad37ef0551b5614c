/*
 * Abstract base storing a server name and port, both as strings; each subclass reports its kind
 * through getType.
 */
package com.garneza.topconnect.manager;

public abstract class VpnProfile {
	private String serverName;
	private String serverPort;

	public abstract VpnType getType();

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String name) {
		serverName = name;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String port) {
		serverPort = port;
	}
}
