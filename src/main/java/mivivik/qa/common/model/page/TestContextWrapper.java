package mivivik.qa.common.model.page;

import mivivik.qa.common.configuration.TestContext;
import mivivik.qa.common.exception.AssertException;
import mivivik.qa.common.exception.VerificationException;
import mivivik.qa.common.logging.ITestLogger;
import mivivik.qa.common.logging.LoggerFactory;
import mivivik.qa.common.test.ITestContainer;

import java.util.Properties;

/**
 * This class provides utility methods for test logging, property reading and
 * result reporting to test container or log.
 */
public abstract class TestContextWrapper {

	/**
	 * Return the test container of current thread
	 * 
	 * @return the test container of current thread
	 */
	private final static ITestContainer currentTestContainer() {
		// Resolved on every call, so each static helper below acts on whichever container belongs
		// to the calling thread.
		return TestContext.currentTestContainer();
	}

	/**
	 * Return the {@link Properties} implementation of current thread
	 * 
	 * @return the {@link Properties} implementation of current thread
	 */
	protected final static Properties prop() {
		return currentTestContainer().getProperties();
	}

	/**
	 * Write a log to log file.
	 * 
	 * @param msg
	 *            the message to be logged
	 */
	protected final static void log(Object msg) {
		logger().log(msg);
	}

	/**
	 * Write a log to log file.
	 * 
	 * @param e
	 *            the exception to be logged
	 */
	protected final static void log(Exception e) {
		logger().log(e);
	}

	/**
	 * Return the logger of the current test container, or a class logger if
	 * the container is unavailable.
	 */
	protected final static ITestLogger logger() {
		// Any failure to reach the container falls back to a class logger, so log() still works
		// outside a running test. The report* methods have no such fallback.
		try {
			return currentTestContainer().logger();
		} catch (Exception e) {
			return LoggerFactory.getLogger(TestContextWrapper.class);
		}
	}

	/**
	 * Report a verification point passes.
	 * 
	 * @param msg
	 *            the verification message
	 */
	protected final static void reportPass(String msg) {
		currentTestContainer().reportPass(msg);
	}

	/**
	 * Report a verification point fails.
	 * 
	 * @param msg
	 *            the verification message
	 */
	protected final static void reportFail(String msg) {
		currentTestContainer().reportFail(msg);
	}

	/**
	 * Report a warning.
	 * 
	 * @param msg
	 *            the warning message
	 */
	protected final static void reportWarning(String msg) {
		currentTestContainer().reportWarning(msg);
	}

	/**
	 * Report the result of verification point. Whether or not to throw
	 * exception when verification point failed is given by user.
	 * 
	 * @param verificationResult
	 *            whether the verification point passes or not
	 * @param vpMessage
	 *            the VP message
	 * @param throwExceptionWhenVerificationResultFalse
	 *            whether or not to throw exception when verification point
	 *            failed, true means throw exception
	 */
	protected final static void reportVPResult(boolean verificationResult,
			String vpMessage, boolean throwExceptionWhenVerificationResultFalse) {
		if (verificationResult) {
			// The result goes to the container first in both branches, so a failure is recorded
			// even when the exception then ends the test.
			reportPass(vpMessage);
		} else {
			reportFail(vpMessage);
			if (throwExceptionWhenVerificationResultFalse)
				throw new VerificationException(vpMessage);
		}
	}

	/**
	 * Assert whether the actual result of a boolean verification is true, or
	 * throw {@link AssertException} with the given verification message.
	 * 
	 * @param result
	 *            the boolean to be verified
	 * @param message
	 *            the verification message
	 */
	protected final static void assertPoint(boolean result, String message) {
		// The outcome is logged before throwing, so the log shows both passes and failures.
		log((result ? "ASSERT PASS" : "ASSERT FAIL") + " : " + message);
		if (!result)
			throw new AssertException(message);
	}

	/**
	 * Report the result of verification point, but do not throw exception
	 * once it failed.
	 * 
	 * @param verificationResult
	 *            whether the verification point passes or not
	 * @param vpMessage
	 *            the VP message
	 */
	protected final static void reportVPResult(boolean verificationResult,
			String vpMessage) {
		boolean throwExceptionWhenVerificationResultFalse = false;
		reportVPResult(verificationResult, vpMessage,
				throwExceptionWhenVerificationResultFalse);
	}

	/**
	 * Get the value of given key from resource repository.
	 * 
	 * @param key
	 *            the value of the key
	 * @return the non-null value of the key
	 * @throws RuntimeException
	 *             if the value of the key is not found in resource repository
	 */
	protected final static String resource(String key) {
		String v = currentTestContainer().getProperty(key);
		// Only a missing key (null) is rejected; an empty value is returned as is.
		if (v == null) {
			throw new RuntimeException("The value for key '" + key
					+ "' does not exist in the resource repository");
		}
		return v;
	}

}
