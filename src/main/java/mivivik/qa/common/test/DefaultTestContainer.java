/*
 * Provides a minimal container that only writes results to a console logger and holds a
 * caller-supplied Properties object; captureScreen does nothing.
 */
package mivivik.qa.common.test;

import mivivik.qa.common.logging.ITestLogger;
import mivivik.qa.common.logging.Logger;
import mivivik.qa.common.logging.LoggerFactory;

import java.util.Properties;

public class DefaultTestContainer implements ITestContainer {

	private ITestLogger logger = LoggerFactory.getLogger(Logger.LoggerType.CONSOLE, this);
	private Properties prop;

	@Override
	public ITestLogger logger() {
		return logger;
	}

	@Override
	public Properties getProperties() {
		return prop;
	}

	@Override
	public void reportPass(String message) {
		logger().log("PASS : " + message);
	}

	@Override
	public void reportFail(String message) {
		logger().log("FAIL : " + message);
	}

	@Override
	public void reportWarning(String message) {
		logger().log("WARNING : " + message);
	}

	@Override
	public String getProperty(String propertyName) {
		// Before setPropeties is called, every lookup returns ""; afterwards a missing key returns
		// null from Properties.getProperty.
		if (prop == null) {
			return "";
		}
		return prop.getProperty(propertyName);
	}
	

	@Override
	public void captureScreen() {
		
	}

	@Override
	public void setPropeties(Properties properties) {
		// Keeps the caller's object itself and replaces any earlier one.
		this.prop = properties;
	}

}
