/*
 * Runs HelperCase and then its nested Later class in one JVM, so the shared data and overriding
 * properties set by the first class can be read by the second. The output lines check the test
 * link id, the loopRun polling results, a warning shown as a pass, asserts and a check that stops
 * its test.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mivivik.qa.cases.HelperCase;

import org.junit.jupiter.api.Test;

/**
 * Job 8: AbstractTestCase's shared data, overriding properties, loopRun polling, test link ids,
 * asserts and VP reporting.
 */
class TestCaseHelperTest {

	@Test
	void helpersShareDataPollAndReport() throws Exception {
		// The order matters: Later reads what HelperCase.a_helpers stored, so it must run second.
		ProjectHome home = new ProjectHome().runTests(HelperCase.class, HelperCase.Later.class);
		String out = home.out;

		// Exit status 1 because b_failingAssert and c_failingCheckThatStops fail.
		assertEquals(1, home.exit, out);
		assertTrue(out.contains("test link TL-7"), out);
		assertTrue(out.contains("PASS: polled until not empty") && out.contains("PASS: stopped on a break status"), out);
		assertTrue(out.contains("PASS: no call for no loops"), out);
		// A failing reportVPResultWarning is counted as a pass whose text starts with WARN.
		assertTrue(out.contains("PASS: WARN: only a warning"), out);
		assertTrue(out.contains("Assert PASS : an assert that holds"), out);
		assertTrue(out.contains("FAIL: b_failingAssert : mivivik.qa.common.exception.AssertException: an assert that fails"), out);
		assertTrue(out.contains("FAIL: c_failingCheckThatStops : mivivik.qa.common.exception.VerificationException"), out);
		// The stopping check ends c_failingCheckThatStops before its log line.
		assertFalse(out.contains("not reached"), out);
		assertTrue(out.contains("PASS: overriding property of a later test case"), out);
		assertTrue(out.contains("Get shared data [shared.key] : from the first"), out);
		assertTrue(out.contains("6 passed, 3 failed"), out);
	}
}
