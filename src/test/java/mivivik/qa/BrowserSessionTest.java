/*
 * Serves two pages from a local server, runs BrowserCase through the harness and checks its
 * output. Page A shows the cookies it received, links to B in a new window and moves to B after
 * half a second. The test passes when the run exits with 0, every expected PASS line and message
 * is printed, and no FAIL appears.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import mivivik.qa.cases.BrowserCase;

import org.junit.jupiter.api.Test;

/**
 * Job 4: browser sessions of a GUITestCase, in headless Chromium.
 */
class BrowserSessionTest {

	@Test
	void opensSwitchesSavesRestoresAndClosesBrowsers() throws Exception {
		Map<String, String> pages = new HashMap<String, String>();
		// Page A offers a popup link for switching windows and a delayed navigation for waiting on
		// a change of URL.
		pages.put("/a", "<html><head><title>A</title></head><body><p>cookies: {cookies}</p>"
				+ "<a id='popup' href='/b' target='_blank'>popup</a>"
				+ "<button id='later' onclick=\"setTimeout(function(){location.href='/b'},500)\">later</button></body></html>");
		pages.put("/b", "<html><head><title>B</title></head><body>page b</body></html>");
		ProjectHome home = new ProjectHome().serve(pages).runTests(BrowserCase.class);
		String out = home.out;

		assertEquals(0, home.exit, out);
		assertTrue(out.contains("PASS: the cookie reached the server"), out);
		assertTrue(out.contains("PASS: no cookie after deleting them"), out);
		assertTrue(out.contains("PASS: switched to the popup") && out.contains("PASS: back in the main window"), out);
		assertTrue(out.contains("PASS: the URL changed"), out);
		// This is the text StringUtil.equals builds, "Expected '…/b' and actual is '…'", where the
		// actual URL starts with the local server's address.
		assertTrue(out.contains("/b' and actual is 'http://localhost:"), out);
		assertTrue(out.contains("PASS: error: There is no open browser session with internal name : 'third'"), out);
		assertTrue(out.contains("Forcing down saved browser session : second"), out);
		assertFalse(out.contains("FAIL"), out);
	}
}
