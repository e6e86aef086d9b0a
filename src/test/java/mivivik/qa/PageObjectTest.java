/*
 * Serves a form page on localhost, writes a form.csv of UI objects, runs PageCase in its own JVM
 * and then reads its printed report. The page has a text field, a select, buttons whose onclick
 * writes into #out, a hover target, an alert and an iframe, one for each FormPage action. The
 * expected totals and report lines fix which checks pass and which fail, and show that a stopping
 * check ends its test.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;

import mivivik.qa.cases.PageCase;

import org.junit.jupiter.api.Test;

/**
 * Job 5: a PageFragment used from a GUI test; its checks report to the running test.
 */
class PageObjectTest {

	@Test
	void pageInteractsAndReportsItsChecks() throws Exception {
		// Each handler writes into p#out, which vpContainsText then finds; for example 'saved
		// '+who.value+' '+colour.value gives "saved Ann green" after fill("Ann", "green").
		String form = "<html><head><title>Form</title></head><body><h1>Form</h1><input id='who'>"
				+ "<select id='colour'><option>red</option><option>green</option></select>"
				+ "<button id='save' onclick=\"out.textContent='saved '+who.value+' '+colour.value\">Save</button>"
				+ "<div id='hover' onmouseover=\"out.textContent='hovered'\">hover</div>"
				+ "<span id='js' onclick=\"out.textContent='js clicked'\">js</span>"
				+ "<button onclick=\"alert('hello alert')\">Alert</button>"
				+ "<iframe name='inner' srcdoc=\"<p id='deep'>inside the frame</p>\"></iframe><p id='out'></p></body></html>";
		// form.missing points at an id the page does not have, for the short-wait check; the
		// quoted xpath exercises quoted identifiers.
		ProjectHome home = new ProjectHome().serve(Collections.singletonMap("/form", form))
				.write("testdata/UIObjects/form.csv", "# the form page\nform.name,id,who\n"
						+ "form.save,xpath,\"//button[@id='save']\"\nform.missing,id,missing\n")
				.runTests(PageCase.class);
		String out = home.out;

		// Exit status 1 because b_failingChecks and c_failingAssert fail.
		assertEquals(1, home.exit, out);
		assertTrue(out.contains("10 passed, 4 failed"), out);
		for (String pass : new String[] { "PASS: the form is present", "PASS: Check if text 'saved Ann green' contained",
				"PASS: a filled field retyped", "PASS: Check if text 'hovered'", "PASS: Check if text 'js clicked'", "PASS: alert text read and accepted",
				"PASS: read inside the frame", "PASS: a missing element is not waited for long",
				"ASSERT PASS : In 1m,the form is shown", "Assert PASS : the form is still present" })
			assertTrue(out.contains(pass), pass + "\n" + out);
		assertTrue(out.contains("FAIL: Check if text 'absent text' contained by current page."), out);
		assertTrue(out.contains("FAIL: b_failingChecks : mivivik.qa.common.exception.VerificationException: "
				+ "Check if text 'absent again'"), out);
		// The second check in b_failingChecks stops its test, so the log line after it must never
		// be printed.
		assertFalse(out.contains("not reached"), out);
		assertTrue(out.contains("FAIL: c_failingAssert : mivivik.qa.common.exception.AssertException: the form is gone"), out);
		// Only names ending in .png are counted, so other files in results, such as logs, do not
		// change the number.
		assertEquals(3, new File(home.dir.toFile(), "results").list((dir, name) -> name.endsWith(".png")).length);
	}
}
