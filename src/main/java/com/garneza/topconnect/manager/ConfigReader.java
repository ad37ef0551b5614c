/*
 * Loads an INI-style file once, in the constructor, into one map keyed by section and key joined
 * with a newline, then answers typed lookups from it. Keys before any header fall under the empty
 * section, and a repeated key keeps its last value. If the file can't be opened, the map stays
 * empty and every lookup reads as missing.
 */
package com.garneza.topconnect.manager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/** 读取INI格式的文件：[section] 与 key=value */
public class ConfigReader {
	private HashMap<String, String> values = new HashMap<String, String>();

	public ConfigReader(String path) {
		String section = "";
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int index = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]")) {
					section = line.substring(1, line.length() - 1).trim();
				} else if (index > 0) {
					values.put(section + "\n" + line.substring(0, index).trim(),
							line.substring(index + 1).trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getStringValue(String section, String key) {
		return values.get(section + "\n" + key);
	}

	public int getIntValue(String section, String key) {
		try {
			return Integer.parseInt(getStringValue(section, key));
		} catch (NumberFormatException e) {
			// A missing key passes null to parseInt, which also throws here, so both it and text
			// like "abc" give -1.
			return -1;
		}
	}

	public boolean getBoolValue(String section, String key) {
		String value = getStringValue(section, key);
		// Any other value, including a missing key, reads as false.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}
}
