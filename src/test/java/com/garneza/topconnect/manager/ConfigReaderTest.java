/*
 * Tests ConfigReader against temporary files: values are found only within their own section, and
 * bad, missing or unreadable values fall back to -1, null or false.
 */
package com.garneza.topconnect.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class ConfigReaderTest {

	@Test
	public void readsKeysOfTheirOwnSection() throws Exception {
		File file = File.createTempFile("svauthretfile", "");
		// The [other] section sets CallFuncRet=5 first, so reading 0 from ret proves sections are
		// kept apart; the spaces in " CallFuncRet = 0" are trimmed.
		Files.write(file.toPath(), ("[other]\nCallFuncRet=5\nServerGid=9\n[ret]\n"
				+ " CallFuncRet = 0\nGidType=abc\nAuth_Cert_Enable=true\nTwoFactor_Hide=0\n")
				.getBytes());
		ConfigReader reader = new ConfigReader(file.getPath());
		assertEquals(0, reader.getIntValue("ret", "CallFuncRet"));
		// Non-numeric text and an absent key both read as -1.
		assertEquals(-1, reader.getIntValue("ret", "GidType"));
		assertEquals(-1, reader.getIntValue("ret", "GidLen"));
		// ServerGid exists only under [other], so it is absent from ret.
		assertNull(reader.getStringValue("ret", "ServerGid"));
		assertTrue(reader.getBoolValue("ret", "Auth_Cert_Enable"));
		assertFalse(reader.getBoolValue("ret", "TwoFactor_Hide"));
	}

	@Test
	public void missingFileReadsAsFailure() {
		// A missing file fails inside the constructor, leaving every key absent.
		ConfigReader reader = new ConfigReader("/nonexistent/svauthretfile");
		assertEquals(-1, reader.getIntValue("ret", "CallFuncRet"));
	}
}
