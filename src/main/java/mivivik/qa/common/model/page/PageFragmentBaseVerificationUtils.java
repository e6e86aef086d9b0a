package mivivik.qa.common.model.page;

import mivivik.qa.common.configuration.TestContext;
import mivivik.qa.common.exception.AssertException;
import mivivik.qa.common.util.StringUtil;
import mivivik.qa.common.util.TimeUtil;
import mivivik.qa.common.util.WaitUtil;

public abstract class PageFragmentBaseVerificationUtils extends
		PageFragmentBaseUIInteractionUtils {

	public void vpContainsText(String text) {
		// The one-argument overloads default to reporting only: a failure is recorded on the test
		// container and the test continues.
		boolean throwExceptionOnFail = false;
		vpContainsText(text, throwExceptionOnFail);
	}

	public void vpContainsText(String text, boolean throwExceptionOnFail) {
		String vpMessage = new StringBuilder("Check if text '").append(text)
				.append("' contained by current page.").toString();
		boolean exist = containsText(text);
		reportVPResult(exist, vpMessage, throwExceptionOnFail);
	}

	public void vpContainsNoText(String text, boolean throwExceptionOnFail) {
		String vpMessage = new StringBuilder("Check if text '").append(text)
				.append("' not contained by current page.").toString();
		boolean exist = containsText(text);
		reportVPResult(!exist, vpMessage, throwExceptionOnFail);
	}

	public void vpContainsNoText(String text) {
		boolean throwExceptionOnFail = false;
		vpContainsNoText(text, throwExceptionOnFail);
	}

	/**
	 * Check whether the title of current page equals the string provided by
	 * user, ignoring case.
	 * <p>
	 * When failed, this method will never throw exception.
	 * 
	 * @param expectedPageTitle
	 *            the expected title of the page
	 */
	public void vpPageTitle(String expectedPageTitle) {
		// Comparison ignores case, and a mismatch is only reported, never thrown. A null expected
		// title throws NullPointerException here.
		String actualPageTitle = driver().getTitle();
		String vpMessage = new StringBuilder("Expected page title is '")
				.append(expectedPageTitle).append("' and actual is '")
				.append(actualPageTitle).append("'.").toString();
		boolean equals = expectedPageTitle.equalsIgnoreCase(actualPageTitle);
		reportVPResult(equals, vpMessage);
	}

	/**
	 * This VP method checks whether the current page title contains the given
	 * string.
	 * <p>
	 * When failed, this method will never throw exception.
	 * 
	 * @param expectedToBeContainedByPageTitle
	 *            the string to be contained by current page title
	 */
	public void vpPageTitleContains(String expectedToBeContainedByPageTitle) {
		String actualPageTitle = driver().getTitle();
		String vpMessage = new StringBuilder("Page title '")
				.append(actualPageTitle).append("' is expected to contain '")
				.append(expectedToBeContainedByPageTitle).append("'")
				.toString();
		// Unlike vpPageTitle, this match is case-sensitive. A null argument makes String.contains
		// throw NullPointerException.
		boolean contained = actualPageTitle
				.contains(expectedToBeContainedByPageTitle);
		reportVPResult(contained, vpMessage);
	}

	public void captureScreen() {
		// Delegates to the test container bound to the current thread.
		TestContext.currentTestContainer().captureScreen();
	}

	/**
	 * Wait for a maximum time until {@link #isPresent()} returns true, or throw
	 * {@link AssertException} when timed out.
	 * 
	 * @param timeout_min
	 *            the maximum waiting time in minutes
	 * @param message
	 *            the assertion message if timed out. Default assertion message
	 *            will be used if it's empty.
	 */
	public void waitUntilPresent(long timeout_min, String message) {
		// Minutes are converted to milliseconds for WaitUtil; for example, 2 minutes gives 2 * 60
		// * 1000 = 120000 ms.
		final long timeout_ms = timeout_min * 60L * 1000L;
		boolean ok = WaitUtil.waitUntil(new WaitUtil.Condition() {
			public boolean check() {
				return isPresent();
			}
		}, timeout_ms);
		// The message is built before the outcome is known, so the same text is used for the pass
		// log and for the exception.
		String assertMessage = new StringBuilder("In ")
				.append(TimeUtil.toStringSpanMS(timeout_ms))
				.append(",")
				.append(StringUtil.isEmpty(message) ? "current Page/Window is expected to be present"
						: message).toString();
		if (!ok)
			throw new AssertException(assertMessage);
		log("ASSERT PASS : " + assertMessage);
	}

	/**
	 * Check whether current page/window is present. This method should be
	 * overridden by subclass of {@link PageFragment} because we cannot make
	 * any assumption on how each page or popup window react to user actions.
	 * 
	 * @return whether current page/window is present
	 */
	public boolean isPresent() {
		// Subclasses must override this. Every present/not-present assert, VP and waitUntilPresent
		// in this class calls it and would hit this exception otherwise.
		throw new RuntimeException(
				"This method should be overridden by your concrete page");
	}

	/**
	 * Assert that this page fragment is present, or throw AssertException with
	 * the given message.
	 * 
	 * @param purpose
	 *            the message to be written to test log and exception message if
	 *            assertion fails.
	 */
	public void assertIsPresent(String purpose) {
		boolean present = isPresent();
		assertTrue(present, purpose);
	}

	/**
	 * Assert that the actualResult is true.
	 * 
	 * @param actualResult
	 *            the boolean value to be checked
	 * @param purpose
	 *            the purpose of this assert point
	 */
	public static void assertTrue(boolean actualResult, String purpose) {
		boolean expectedResult = true;
		assertPoint(actualResult, expectedResult, purpose);
	}

	/**
	 * Assert that the actualResult is false.
	 * 
	 * @param actualResult
	 *            the boolean value to be checked
	 * @param purpose
	 *            the purpose of this assert point
	 */
	public static void assertFalse(boolean actualResult, String purpose) {
		boolean expectedResult = false;
		assertPoint(actualResult, expectedResult, purpose);
	}

	public static void assertPoint(boolean actualResult,
			boolean expectedResult, String purpose) {
		// On failure the exception message is the purpose itself. Only a pass is logged here,
		// unlike the two-argument assertPoint, which logs both outcomes.
		boolean pass = (actualResult == expectedResult);
		if (!pass)
			throw new AssertException(purpose);
		log("Assert PASS : " + purpose);
	}

	/**
	 * Assert that this page fragment is NOT present, or throw AssertException
	 * with the given message.
	 * 
	 * @param verificationPurpose
	 *            the message to be written to test log and exception message if
	 *            assertion fails.
	 */
	public void assertIsNotPresent(String verificationPurpose) {
		boolean isPresent = isPresent();
		// Like assertPoint above, only the passing outcome is written to the log; a failure
		// surfaces only as the exception.
		if (isPresent)
			throw new AssertException(verificationPurpose);
		log("ASSERT PASS : " + verificationPurpose);
	}

	/**
	 * Do verification point to determine whether this page fragment is NOT
	 * present.
	 * <p>
	 * When failed, this method will not throw exception unless the
	 * {@code throwExceptionWhenVerificationResultFalse=true}.
	 * 
	 * @param verificationPurpose
	 *            the message describing the verification purpose
	 * @param throwExceptionWhenVerificationResultFalse
	 *            whether to throw exception when verification result is false
	 */
	public void vpIsNotPresent(String verificationPurpose,
			boolean throwExceptionWhenVerificationResultFalse) {
		boolean actualPresence = isPresent();
		// Absence counts as the passing result, so the presence value is negated before reporting.
		reportVPResult(!actualPresence, verificationPurpose,
				throwExceptionWhenVerificationResultFalse);
	}

	/**
	 * Do verification point to determine whether this page fragment is NOT
	 * present.
	 * 
	 * @param verificationPurpose
	 *            the message describing the verification purpose
	 */
	public void vpIsNotPresent(String verificationPurpose) {
		boolean throwExceptionWhenVerificationResultFalse = false;
		vpIsNotPresent(verificationPurpose,
				throwExceptionWhenVerificationResultFalse);
	}

	/**
	 * Do verification point to determine whether this page fragment is present.
	 * <p>
	 * When failed, this method will not throw exception unless the
	 * {@code throwExceptionWhenVerificationResultFalse=true}.
	 * 
	 * @param verificationPurpose
	 *            the message describing the verification purpose
	 * @param throwExceptionWhenVerificationResultFalse
	 *            whether to throw exception when verification result is false
	 */
	public void vpIsPresent(String verificationPurpose,
			boolean throwExceptionWhenVerificationResultFalse) {
		boolean actualPresence = isPresent();
		reportVPResult(actualPresence, verificationPurpose,
				throwExceptionWhenVerificationResultFalse);
	}

	/**
	 * Do verification point to determine whether this page fragment is present.
	 * 
	 * @param verificationPurpose
	 *            the message describing the verification purpose
	 */
	public void vpIsPresent(String verificationPurpose) {
		boolean throwExceptionWhenVerificationResultFalse = false;
		vpIsPresent(verificationPurpose,
				throwExceptionWhenVerificationResultFalse);
	}

}
