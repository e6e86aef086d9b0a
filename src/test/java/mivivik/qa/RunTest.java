/*
 * Runs RunCase twice in one JVM through the harness's main, then checks the combined output and
 * the class's log file. Running the same class twice shows that the class's beforeAll runs on each
 * run while the before-all-suites setup runs once per JVM. It also shows that disabled, discarded
 * and plain methods are never run, and that a known bug is reported with its test.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mivivik.qa.cases.RunCase;

import org.junit.jupiter.api.Test;

/**
 * Job 1: test classes run through the harness's main.
 */
class RunTest {

	@Test
	void runsEachEnabledTestOfEachClassAndSummarizes() throws Exception {
		ProjectHome home = new ProjectHome().runTests(RunCase.class, RunCase.class);
		String out = home.out;

		// Exit status 1 because some tests fail.
		assertEquals(1, home.exit, out);
		assertTrue(out.contains("2 passed, 4 failed"), out);
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of matches even when the text ends the output; two runs give 2.
		assertEquals(2, out.split("beforeAll of RunCase", -1).length - 1, out);
		assertEquals(1, out.split("setup before all suites", -1).length - 1, out);
		assertTrue(out.contains("PASS: a check that holds"), out);
		assertTrue(out.contains("FAIL: a check that fails"), out);
		assertTrue(out.contains("Bug id=\"BUG-7\", description=\"known to fail\""), out);
		assertTrue(out.contains("FAIL: c_throws : java.lang.IllegalStateException: boom"), out);
		// a_passes must start before b_fails.
		assertTrue(out.indexOf("Test Start : a_passes") < out.indexOf("Test Start : b_fails"), out);
		assertTrue(out.contains("***** Description : holds *****"), out);
		assertFalse(out.contains("disabled ran") || out.contains("discarded ran") || out.contains("plain method ran"), out);
		assertTrue(out.contains("afterAll end"), out);
		// The per-class log under results must hold the same report lines as the console.
		assertTrue(home.log(RunCase.class).contains("FAIL: a check that fails"));
		assertTrue(home.log(RunCase.class).contains("afterAll end"), home.log(RunCase.class));
	}
}
