package mivivik.qa.common.test;

import mivivik.qa.common.logging.ITestLogger;

import java.util.Properties;

/**
 * Contract a test case gives shared helpers: a logger, a property set, pass/fail/warning reporting
 * and screen capture.
 */
public interface ITestContainer {

	public abstract ITestLogger logger();

	public abstract void setPropeties(Properties testProps);

	/**
	 * getProperty reads single names from this same test property set.
	 */
	public abstract Properties getProperties();

	/**
	 * Report pass
	 * 
	 * @param message
	 */
	public abstract void reportPass(String message);

	/**
	 * Report fail
	 * 
	 * @param message
	 */
	public abstract void reportFail(String message);

	/**
	 * Report warning
	 * 
	 * @param message
	 */
	public abstract void reportWarning(String message);

	/**
	 * Get the property from the test's property set
	 * 
	 * @param name
	 * @return
	 */
	public abstract String getProperty(String name);

	/**
	 * 抓屏
	 */
	public abstract void captureScreen();

}
