/*
 * Plain public-field holder for one authentication result; Login treats a nonzero GidType as
 * requiring a GID.
 */
package com.garneza.topconnect.manager;

/** 认证程序返回的参数 */
public class TopSVParam {
	public int CallFuncRet;
	public int GidType;
	public int GidDatLen;
	public String ServerGid;
	public byte[] GidData;
	public boolean Auth_Passwd_Enable;
	public boolean Auth_Cert_Enable;
	public boolean Auth_TwoFactor_Enable;
	public boolean TwoFactor_Hide;
}
