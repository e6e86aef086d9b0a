package mivivik.qa;

import mivivik.qa.common.configuration.AutomationClientEnvironment;
import mivivik.qa.common.logging.ITestLogger;
import mivivik.qa.common.logging.LoggerFactory;
import mivivik.qa.common.test.GUITestCase;
import mivivik.qa.common.util.FileSystemUtil;
import mivivik.qa.common.util.StringUtil;
import mivivik.qa.common.util.TimeUtil;
import mivivik.qa.configuration.RuntimeSharing;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;

/**
 * The harness's test case: binds itself to the running thread, counts the reported results, keeps
 * the report log and screenshots under results/, and its main runs test classes.
 */
public abstract class TestCase implements Serializable {
	private static final long serialVersionUID = 4398271583047659721L;

	protected Properties prop = new Properties();

	private int passed = 0;
	private int failed = 0;

	public void beforeAll() throws Exception {
		RuntimeSharing.setSharedDataForCurrentThread("_Current_TestCase", this);
	}

	public void destroy() throws Exception {
	}

	public void reportPass(String message) {
		passed++;
	}

	public void reportFail(String message) {
		failed++;
	}

	/**
	 * A warning is neither a pass nor a failure.
	 */
	public void reportWarning(String message) {
	}

	public String getProperty(String name) {
		return prop.getProperty(name);
	}

	/**
	 * The open browser, or null.
	 */
	public Object getSelenium() {
		return driver();
	}

	/**
	 * A plain test case has no browser.
	 */
	public WebDriver driver() {
		return null;
	}

	/**
	 * Saves a PNG of the browser under results/, unless the property screenshot is NONE.
	 */
	public void captureScreen() {
		WebDriver driver = driver();
		if ("NONE".equalsIgnoreCase(getProperty("screenshot")) || !(driver instanceof TakesScreenshot))
			return;
		String png = AutomationClientEnvironment.folders.results() + getClass().getName() + "_"
				+ TimeUtil.currentDateTime("yyyyMMdd-HHmmss-SSS") + ".png";
		try {
			FileSystemUtil.ensureDirectory(AutomationClientEnvironment.folders.results());
			Files.write(Paths.get(png), ((TakesScreenshot) driver).getScreenshotAs(OutputType.BYTES));
			LoggerFactory.getLogger(this).log("Screen captured : " + png);
		} catch (Exception e) {
			LoggerFactory.getLogger(this).log("Screen capture failed : " + e);
		}
	}

	/**
	 * Appends a line to this test case's report log, results/class name.log.
	 */
	public void writeLog(String log) {
		String folder = AutomationClientEnvironment.folders.results();
		FileSystemUtil.ensureDirectory(folder);
		try {
			Files.write(Paths.get(folder + getClass().getName() + ".log"), (log + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeLog(Throwable t) {
		writeLog(StringUtil.fromException(t));
	}

	/**
	 * Runs the test classes named on the command line, prints "N passed, N failed" and exits 1
	 * when a check failed.
	 */
	public static void main(String[] args) throws Exception {
		int passed = 0, failed = 0;
		for (String className : args) {
			TestCase tc = (TestCase) Class.forName(className).getDeclaredConstructor().newInstance();
			run(tc);
			passed += tc.passed;
			failed += tc.failed;
		}
		System.out.println(passed + " passed, " + failed + " failed");
		System.exit(failed > 0 ? 1 : 0);
	}

	private static void run(TestCase tc) throws Exception {
		ITestLogger logger = LoggerFactory.getLogger(tc);
		try {
			logger.beforeAllStart();
			tc.beforeAll();
			logger.beforeAllEnd();
			for (Method m : testMethods(tc.getClass())) {
				String name = m.getName();
				String purpose = m.getAnnotation(mivivik.qa.common.annotation.TestCase.class).purpose();
				RuntimeSharing.setSharedDataForCurrentThread("_Current_Test", name);
				logger.testStart(name, StringUtil.isEmpty(purpose) ? null : purpose);
				try {
					m.invoke(tc);
				} catch (InvocationTargetException e) {
					onError(tc, logger, name, e.getCause());
				}
				logger.testEnd(name);
			}
		} catch (Exception e) {
			onError(tc, logger, "beforeAll", e);
		} finally {
			logger.afterAllStart();
			tc.destroy();
			if (tc instanceof GUITestCase)
				((GUITestCase) tc).cleanup();
			logger.afterAllEnd();
			RuntimeSharing.setSharedDataForCurrentThread("_Current_TestCase", null);
		}
	}

	private static void onError(TestCase tc, ITestLogger logger, String name, Throwable t) {
		logger.onErrorStart();
		logger.log(name + " stopped on an exception", t);
		tc.reportFail(name + " : " + t);
		tc.captureScreen();
		logger.onErrorEnd();
	}

	/**
	 * The enabled, not discarded @TestCase methods, by name.
	 */
	private static List<Method> testMethods(Class<?> testClass) {
		List<Method> methods = new ArrayList<Method>();
		for (Method m : testClass.getMethods()) {
			mivivik.qa.common.annotation.TestCase a = m.getAnnotation(mivivik.qa.common.annotation.TestCase.class);
			if (a != null && a.enabled() && !a.discarded())
				methods.add(m);
		}
		methods.sort(Comparator.comparing(Method::getName));
		return methods;
	}
}
