package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import mivivik.qa.cases.CommandCase;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job 9: a CommandTestCase run through the main, running commands.
 */
class CommandTest {

	@Test
	@Timeout(120)
	void commandTestRunsCommandsWithScreenshotsOff() throws Exception {
		ProjectHome home = home().runTests(CommandCase.class);
		String out = home.out;

		assertEquals(0, home.exit, out);
		assertTrue(out.contains("5 passed, 0 failed"), out);
		assertTrue(out.contains("screenshot while running: NONE"), out);
		assertTrue(out.contains("screenshot after destroy: ON"), out);
		assertTrue(out.contains("The command [sleep 5] timed out after 1 seconds"), out);
	}

	@Test
	void withoutAScreenshotSettingNoneIsRemovedAtDestroy() throws Exception {
		ProjectHome home = home();
		home.write("common/runner.conf", home.read("common/runner.conf").replace("screenshot=ON", ""));
		home.runTests(CommandCase.class);

		assertEquals(0, home.exit, home.out);
		assertTrue(home.out.contains("screenshot after destroy: null"), home.out);
	}

	/**
	 * A home with a script that writes more to stderr than its pipe holds before it writes stdout.
	 */
	private static ProjectHome home() throws IOException {
		return new ProjectHome().write("noisy.sh", "seq 20000 >&2\necho out\n");
	}
}
