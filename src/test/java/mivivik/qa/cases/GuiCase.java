/*
 * Base class of the GUI test cases: an empty before-all-suites setup, a value check and an error
 * check, both reported as checks.
 */
package mivivik.qa.cases;

import mivivik.qa.common.test.GUITestCase;

/**
 * The GUI test classes' base: checks reported as VPs.
 */
public abstract class GuiCase extends GUITestCase {
	private static final long serialVersionUID = 1L;

	@Override
	protected void setupBeforeAllSuites() {
	}

	/**
	 * Calls equals on expected, so expected must not be null; actual may be.
	 */
	protected void check(Object actual, Object expected, String what) {
		reportVPResult(expected.equals(actual), what + " : " + actual);
	}

	protected void expectError(Runnable action, String message) {
		try {
			action.run();
			// Reached only if the action throws nothing, and then the test fails.
			reportFail("no error, expected: " + message);
		} catch (RuntimeException e) {
			// The check passes when the message contains the expected text, so callers may give
			// just part of it.
			reportVPResult(e.getMessage().contains(message), "error: " + e.getMessage());
		}
	}
}
