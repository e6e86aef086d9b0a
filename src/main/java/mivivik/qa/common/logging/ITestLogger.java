/*
 * Contract for logging a test's lifecycle: start and end markers for before-all, common and local
 * setup and teardown, each test, error handling and after-all. It also covers numbered steps and
 * action-set titles, on top of plain ILogger logging.
 */
package mivivik.qa.common.logging;

public interface ITestLogger extends ILogger {
	void localSetupStart();

	void localSetupEnd();

	void localSetupStart(String name);
	void localSetupEnd(String name);
	
	void logStep(String msg);
	void logActionSetTitle(String msg);
	void testStart(String caseName);
	void testStart(String testCaseId, String description);
	void testEnd(String testCaseId);
	void commonSetupStart(String suiteName);
	void commonSetupEnd(String suiteName);
	void commonTeardownStart(String suiteName);
	void commonTeardownEnd(String suiteName);

	void localTeardownStart();

	void localTeardownStart(String name);
	void localTeardownEnd(String name);
	
	void localTeardownEnd();
	void testEnd();

	void afterAllStart();
	void afterAllEnd();
	void beforeAllStart();
	void beforeAllEnd();
	
	void onErrorStart();
	void onErrorEnd();
}
