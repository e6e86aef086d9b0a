package mivivik.qa.common.util;

import java.util.Properties;

public abstract class PropertyUtil {

	/**
	 * The default when the key is absent, else whether the value is "true" in any case.
	 */
	public static boolean getBoolean(Properties prop, String key, boolean defaultValue) {
		String value = prop.getProperty(key);
		if (value == null)
			return defaultValue;
		return Boolean.parseBoolean(value.trim());
	}
}
