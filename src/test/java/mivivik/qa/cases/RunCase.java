/*
 * Test methods that each produce one kind of outcome: a passing check, a failing check linked to a
 * BUG annotation, an uncaught exception, a disabled test, a discarded test, and a method without
 * @TestCase.
 */
package mivivik.qa.cases;

import mivivik.qa.common.annotation.BUG;
import mivivik.qa.common.annotation.TestCase;
import mivivik.qa.common.test.AbstractTestCase;

public class RunCase extends AbstractTestCase {
	private static final long serialVersionUID = 1L;

	@Override
	public void beforeAll() {
		// The inherited setup runs first, so this log line comes after whatever the base class
		// prepares.
		super.beforeAll();
		log("beforeAll of " + getClass().getSimpleName());
	}

	@Override
	protected void setupBeforeAllSuites() {
		log("setup before all suites");
	}

	@TestCase(purpose = "holds")
	public void a_passes() {
		reportVPResult(true, "a check that holds");
	}

	@TestCase(BUGs = @BUG(id = "BUG-7", description = "known to fail"))
	public void b_fails() {
		reportVPResult(false, "a check that fails");
	}

	@TestCase
	public void c_throws() {
		throw new IllegalStateException("boom");
	}

	@TestCase(enabled = false)
	public void d_disabled() {
		log("disabled ran");
	}

	@TestCase(discarded = true)
	public void e_discarded() {
		log("discarded ran");
	}

	public void f_not_a_test() {
		log("plain method ran");
	}
}
