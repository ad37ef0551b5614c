/*
 * Kind of VPN that each VpnProfile reports through getType.
 */
package com.garneza.topconnect.manager;

public enum VpnType {
}
