/*
 * Serves one page built for SeleniumUtil's finds, picks, styles, select and waits, runs
 * SeleniumCase on it in its own JVM, and expects every check to pass.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import mivivik.qa.cases.SeleniumCase;

import org.junit.jupiter.api.Test;

/**
 * Job 14: SeleniumUtil's finds, picks, highlight, dumps, options, waits and force down.
 */
class SeleniumUtilTest {

	@Test
	void findsPicksWaitsAndQuits() throws Exception {
		// Three .pick divs: one hidden and two positioned with z-index 5 and 30. A p whose style
		// holds quotes and an apostrophe, a select, and a button that adds #late 1500 ms after a
		// click, so any wait for it must poll.
		String page = "<html><head><title>Selenium</title></head><body>"
				+ "<div class='pick' id='hidden' style='display: none'>hidden</div>"
				+ "<div class='pick' id='five' style='position: absolute; z-index: 5'>five</div>"
				+ "<div class='pick' id='thirty' style='position: absolute; z-index: 30'>thirty</div>"
				+ "<p id='styled' style=\"top: 1px; font-family: &quot;O'Neil&quot;;\">styled</p><select id='select'><option>one</option><option>two</option></select>"
				+ "<button id='add' onclick=\"setTimeout(function(){document.body.insertAdjacentHTML('beforeend',"
				+ "'<p id=late>late text</p>')},1500)\">add</button></body></html>";
		ProjectHome home = new ProjectHome().serve(Collections.singletonMap("/selenium", page)).runTests(SeleniumCase.class);

		assertEquals(0, home.exit, home.out);
		// All 16 checks must pass and none fail, with exit status 0.
		assertTrue(home.out.contains("16 passed, 0 failed"), home.out);
	}
}
