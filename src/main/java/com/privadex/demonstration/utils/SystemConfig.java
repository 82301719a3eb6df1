/*
 * Lazily creates one shared instance that loads key-value settings from the system.properties
 * asset on the classpath; getValue returns null for absent keys, including after a failed load.
 */
package com.privadex.demonstration.utils;

import java.io.IOException;
import java.util.Properties;

public class SystemConfig {
	private static SystemConfig instance;
	private Properties properties = new Properties();
	
	private SystemConfig() {
		java.io.InputStream is = SystemConfig.class.getResourceAsStream("/assets/system.properties");
		try {
			properties.load(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public static SystemConfig instance() {
		if(instance == null) {
			instance = new SystemConfig();
		}
		return instance;
	}
	
	public String getValue(String key) {
		return properties.getProperty(key);
	}
}
