/*
 * Runs LogCase and reads both its console output and its report log under results/. The first test
 * checks step numbering and indentation and the test start and end markers in both outputs. It
 * also checks that console-only lines stay out of the report, and it checks the console format of
 * time stamps and of java.util.logging records. The second test runs the java command through sh
 * with standard output sent to /dev/full.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import mivivik.qa.cases.LogCase;

import org.junit.jupiter.api.Test;

/**
 * Job 3: console and report log, numbered and indented steps, phase markers, CONSOLE-only loggers,
 * the java.util.logging format.
 */
class LoggingTest {

	@Test
	void stepsAreNumberedAndIndentedOnConsoleAndInReport() throws Exception {
		ProjectHome home = new ProjectHome().runTests(LogCase.class);
		String out = home.out;
		String report = home.log(LogCase.class);

		for (String text : new String[] { out, report }) {
			assertTrue(text.contains("Step 1 : open\n"), text);
			assertTrue(text.contains("         inside open\n"), text);
			assertTrue(text.contains("Step 2 : close\n"), text);
			assertTrue(text.contains("_____Test End : first_____"), text);
			assertTrue(text.contains("_____Test Start : second ____"), text);
		}
		assertTrue(report.contains("\nbefore any step\n") && report.contains("\nStep 1 : again"), report);
		assertTrue(report.contains("\n_____Test End : first"), report);
		// On the console, a step's inner line follows a time stamp, so its indentation starts
		// after the seconds.
		assertTrue(out.matches("(?s).*\\d\\d:\\d\\d:\\d\\d          inside open\n.*"), out);
		assertTrue(out.contains("console only"), out);
		assertTrue(out.contains(" after reconfiguring\n") && out.contains("\nstandard output still open\n"), out);
		assertFalse(report.contains("console only"), report);
		assertTrue(out.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\S+ - "
				+ "mivivik.qa.cases.LogCase.first : through java.util.logging\r\n.*"), out);
	}

	@Test
	void aConsoleThatCannotBeWrittenIsReportedOnceAndTheRunGoesOn() throws Exception {
		ProjectHome home = new ProjectHome();
		home.wrapper.addAll(Arrays.asList("sh", "-c", "exec \"$@\" >/dev/full", "sh"));
		home.runTests(LogCase.class);

		assertEquals(0, home.exit, home.out);
		// The write failure is printed once, at the start of the output, and the report log still
		// receives lines written after it.
		assertTrue(home.out.startsWith("log4j:ERROR Write log failed\n"), home.out);
		assertTrue(home.log(LogCase.class).contains(" after reconfiguring\n"), home.out);
	}
}
