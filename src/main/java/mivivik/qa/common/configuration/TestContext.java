/*
 * Finds the test container and test name for the calling thread by reading per-thread entries from
 * RuntimeSharing under fixed keys, and derives properties and a logger from that container. The
 * no-argument lookup and testProperties throw RuntimeException when the thread has no container
 * registered. currentTestName and logger() instead fall back to an empty name or a LoggerFactory
 * logger.
 */
package mivivik.qa.common.configuration;

import mivivik.qa.common.logging.ITestLogger;
import mivivik.qa.common.logging.LoggerFactory;
import mivivik.qa.common.test.ITestContainer;
import mivivik.qa.common.util.StringUtil;
import mivivik.qa.configuration.RuntimeSharing;

import java.util.Properties;

/**
 * 特定线程的运行时环境信息，例如：当前测试
 * 
 */
public class TestContext {
	
	private final static String EXCEPTION_NULL_CURRENT_TEST_CONTAINER = "Current Test Container object not found";

	/**
	 * 获取当前线程运行的Test
	 * 
	 * 在当前线程无法找到测试时，抛出运行时异常
	 * 
	 * Use with caution!!! 会影响所有的测试类型（自动化测试和非自动化测试）
	 * 
	 * @return
	 */
	public final static ITestContainer currentTestContainer() {
		boolean silent = false;
		return currentTestContainer(silent);
	}


	/**
	 * 获取当前线程运行的Test
	 *
	 * @return
	 */
	public final static ITestContainer currentTestContainer(boolean silentWhenCurrentTestCaseNotFound) {
		ITestContainer tc = detectCurrentTestContainer();

		// With the flag true, a missing container comes back as null, so those callers must check
		// for null themselves.
		if (!silentWhenCurrentTestCaseNotFound && tc == null)
			throw new RuntimeException(EXCEPTION_NULL_CURRENT_TEST_CONTAINER);

		return tc;
	}
	
	protected final static ITestContainer detectCurrentTestContainer() {
		// The cast throws ClassCastException if the key holds an object of another type, which the
		// silent flag does not suppress.
		return (ITestContainer) RuntimeSharing
				.getSharedDataForCurrentThread("_Current_TestCase");
	}

	/**
	 * 获取当前测试的配置属性
	 * 
	 * 在当前线程无法找到测试时，抛出运行时异常
	 * 
	 * Use with caution!!! 会影响所有的测试类型（自动化测试和非自动化测试）
	 * 
	 * @return
	 */
	public final static Properties testProperties() {
		return currentTestContainer().getProperties();
	}

	public final static String currentTestName() {
		try {
			String test = (String) RuntimeSharing.getSharedDataForCurrentThread("_Current_Test");
			return StringUtil.nonNull(test);
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * The only instance method; the catch covers both a missing container and errors from the
	 * container's own logger(), falling back to a logger for this TestContext.
	 */
	public ITestLogger logger() {
		try {
			ITestLogger logger = currentTestContainer().logger();
			return logger;
		} catch (Exception e) {
			return LoggerFactory.getLogger(this);
		}
	}
	
}
