package mivivik.qa.configuration;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Data shared at run time: per thread (the running test case, test name, adaptor and step), and
 * across the whole automation session.
 */
public abstract class RuntimeSharing {

	private static final ThreadLocal<Map<String, Object>> threadData = ThreadLocal.withInitial(HashMap::new);

	private static final Map<String, Object> sharedData = Collections.synchronizedMap(new HashMap<String, Object>());

	private static final Properties systemProperties = new Properties();

	public static Object getSharedDataForCurrentThread(String key) {
		return threadData.get().get(key);
	}

	/**
	 * A null value removes the key.
	 */
	public static void setSharedDataForCurrentThread(String key, Object value) {
		if (value == null)
			threadData.get().remove(key);
		else
			threadData.get().put(key, value);
	}

	public static void setSharedData(String key, Object value) {
		sharedData.put(key, value);
	}

	public static Object getSharedData(String key) {
		return sharedData.get(key);
	}

	public static boolean isSharedDataDefined(String key) {
		return sharedData.containsKey(key);
	}

	public static void removeSharedData(String key) {
		sharedData.remove(key);
	}

	/**
	 * False when the key is absent; a String value counts when it reads "true".
	 */
	public static boolean getSharedBoolean(String key) {
		return Boolean.parseBoolean(String.valueOf(sharedData.get(key)));
	}

	public static void putSharedString(String key, String value) {
		sharedData.put(key, value);
	}

	/**
	 * The one session-scope property set of this run.
	 */
	public static Properties systemProperties() {
		return systemProperties;
	}
}
