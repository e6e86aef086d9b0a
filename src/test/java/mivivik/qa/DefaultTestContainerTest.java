/*
 * Runs ContainerCase and checks that its container prints reports as PASS, FAIL and WARNING lines
 * while the harness counts stay at zero and the report log does not receive them. It also checks
 * that the container's properties start empty and give null for a missing key.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mivivik.qa.cases.ContainerCase;

import org.junit.jupiter.api.Test;

/**
 * Job 15: DefaultTestContainer reports on the console only and serves its properties.
 */
class DefaultTestContainerTest {

	@Test
	void reportsOnTheConsole() throws Exception {
		ProjectHome home = new ProjectHome().runTests(ContainerCase.class);
		String out = home.out;

		assertEquals(0, home.exit, out);
		assertTrue(out.contains("PASS : container pass") && out.contains("FAIL : container fail")
				&& out.contains("WARNING : container warning"), out);
		assertTrue(out.contains("before properties: []") && out.contains("k: v, missing: null"), out);
		assertTrue(out.contains("0 passed, 0 failed"), out);
		assertFalse(home.log(ContainerCase.class).contains("container pass"));
	}
}
