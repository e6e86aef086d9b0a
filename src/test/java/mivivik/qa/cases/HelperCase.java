/*
 * Exercises AbstractTestCase helpers: shared data and overriding properties set here for Later to
 * read, the test link id, loopRun polling with a not-empty result or a break status, warnings and
 * asserts. poll and status are public because loopRun calls them by their names.
 */
package mivivik.qa.cases;

import mivivik.qa.common.annotation.TestCase;
import mivivik.qa.common.test.AbstractTestCase;

import java.util.Properties;

public class HelperCase extends AbstractTestCase {
	private static final long serialVersionUID = 1L;

	/**
	 * Counts poll calls; a_helpers checks that it stopped at 2.
	 */
	private int polls = 0;

	@Override
	protected void setupBeforeAllSuites() {
	}

	/**
	 * Returns "" on the first call and a+b from the second, so polling "x","y" gives "xy" after
	 * two of the three allowed calls.
	 */
	public String poll(String a, String b) {
		return ++polls < 2 ? "" : a + b;
	}

	/**
	 * Returns its argument, so loopRun sees whatever status it is given.
	 */
	public String status(String s) {
		return s;
	}

	@TestCase(TESTLINK_IDs = "TL-7")
	public void a_helpers() {
		setSharedData("shared.key", "from the first");
		Properties overriding = new Properties();
		overriding.setProperty("over.key", "overridden");
		addTestCaseOverridingProperties(overriding);
		log("test link " + getTestLinkID());
		reportVPResult("xy".equals(loopRunUntilResultNotEmpty("poll", "x", "y", 3)) && polls == 2, "polled until not empty");
		// FAILED is a break status, so it is returned at once even though DONE is expected.
		reportVPResult("FAILED".equals(loopRun("status", "FAILED", 3, "DONE", new String[] { "FAILED" })), "stopped on a break status");
		// With zero loops, nothing is called and "" is returned.
		reportVPResult("".equals(loopRun("status", "DONE", 0, "DONE")), "no call for no loops");
		reportVPResultWarning(false, "only a warning");
		assertTrue(true, "an assert that holds");
	}

	@TestCase
	public void b_failingAssert() {
		assertFalse(true, "an assert that fails");
	}

	@TestCase
	public void c_failingCheckThatStops() {
		// The third argument true stops the test on failure, so the log line below is never
		// printed.
		reportVPResult(false, "a failing check that stops", true);
		log("not reached");
	}

	/**
	 * A test case run after HelperCase.
	 */
	public static class Later extends AbstractTestCase {
		private static final long serialVersionUID = 1L;

		@Override
		protected void setupBeforeAllSuites() {
		}

		@TestCase
		public void readsShared() {
			// Passes only if a_helpers ran first in this JVM.
			reportVPResult("overridden".equals(getProperty("over.key")), "overriding property of a later test case");
			reportVPResult("from the first".equals(getSharedData("shared.key")), "shared data from the first test case");
		}
	}
}
