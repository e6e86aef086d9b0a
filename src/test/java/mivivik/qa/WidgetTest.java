/*
 * Serves one page holding several tables and a breadcrumb bar, runs WidgetCase on it in its own
 * JVM, and expects every check to pass, including a role looked up from a table row.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import mivivik.qa.cases.WidgetCase;

import org.junit.jupiter.api.Test;

/**
 * Job 7: an HTMLTable and a BreadcrumbsWidget on a page.
 */
class WidgetTest {

	@Test
	void tableAndBreadcrumbsFindAndClick() throws Exception {
		// grid has a header row and three data rows, with ann's name as a link. The crumbs spans
		// carry a title, and the last one's shortened text "Alpha..." differs from its title.
		// sections has a header row between data rows, hidden is not displayed, and appended gets
		// a th row and then a td row from the script after the page loads.
		String page = "<html><body><table id='grid'><tr><th>Name</th><th>Role</th><th>Pick</th></tr>"
				+ "<tr><td><a href='#' onclick=\"out.textContent='opened ann'\">ann</a></td><td>Dev lead</td><td><input type='checkbox' id='c1'></td></tr>"
				+ "<tr><td>bob</td><td>Tester</td><td><input type='checkbox' id='c2'></td></tr>"
				+ "<tr><td>cid</td><td>Dev</td><td><input type='checkbox' id='c3'></td></tr></table>"
				+ "<div id='crumbs'><span title='Home'><a href='#' onclick=\"out.textContent='home'\">Home</a></span> "
				+ "<span title='Projects'><a href='#' onclick=\"out.textContent='projects'\">Projects</a></span> "
				+ "<span title='Alpha release'><a href='#' onclick=\"out.textContent='alpha'\">Alpha...</a></span></div>"
				+ "<p id='out'></p>"
				+ "<table id='sections'><tr><td>north</td></tr><tr><th colspan='2'>South</th></tr><tr><td>south</td></tr></table>"
				+ "<table id='hidden' style='display:none'><tr><th>Name</th></tr><tr><td>x</td></tr><tr><td>y</td></tr></table>"
				+ "<table id='appended'></table><script>var t = document.getElementById('appended');"
				+ "for (var c of ['th', 'td']) t.appendChild(document.createElement('tr')).innerHTML = '<' + c + '>x</' + c + '>';</script>"
				+ "</body></html>";
		ProjectHome home = new ProjectHome().serve(Collections.singletonMap("/widgets", page)).runTests(WidgetCase.class);

		assertEquals(0, home.exit, home.out);
		// All 26 checks must pass, with exit status 0.
		assertTrue(home.out.contains("26 passed, 0 failed"), home.out);
		// bob's row has Tester in its Role column.
		assertTrue(home.out.contains("PASS: role of bob : Tester"), home.out);
	}
}
