package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mivivik.qa.cases.CommandCase;

import org.junit.jupiter.api.Test;

/**
 * Job 9: a CommandTestCase run through the main, running commands.
 */
class CommandTest {

	@Test
	void commandTestRunsCommandsWithScreenshotsOff() throws Exception {
		ProjectHome home = new ProjectHome().runTests(CommandCase.class);
		String out = home.out;

		assertEquals(0, home.exit, out);
		assertTrue(out.contains("4 passed, 0 failed"), out);
		assertTrue(out.contains("screenshot while running: NONE"), out);
		assertTrue(out.contains("screenshot after destroy: ON"), out);
		assertTrue(out.contains("The command [sleep 5] timed out after 1 seconds"), out);
	}
}
