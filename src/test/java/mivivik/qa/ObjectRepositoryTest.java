/*
 * Checks that the object repository reads CSV rows under testdata/UIObjects of a temporary project
 * home and turns each key into the Selenium By named by the row's type. One static repository is
 * loaded once in load() before any test, so every test reads the same parsed rows. The project
 * home is set before getInstance is called, because the repository reads from that home's folders.
 * The tests cover each locator type, quoted identifiers, rows that are skipped, placeholder
 * filling, and the class's main run as its own JVM.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mivivik.qa.common.configuration.AutomationClientEnvironment;
import mivivik.qa.common.objectRepository.ObjectRepository;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;

/**
 * Job 6: testdata/UIObjects/*.csv parsed into keys, each giving the By of its type.
 */
class ObjectRepositoryTest {
	/**
	 * Set once in load() and shared by every test, so no test should change what it holds.
	 */
	static ObjectRepository or;

	@BeforeAll
	static void load() throws Exception {
		// The rows mix two comment styles, a quoted xpath holding a comma, a type padded with
		// spaces, a row with only two fields, a type in the wrong case and an all-empty row;
		// k.after comes last so a later check can show that parsing goes on past the bad rows.
		ProjectHome home = new ProjectHome().write("testdata/UIObjects/pages.csv", String.join("\n",
				"# key,type,identifier", "// a comment too", "k.id,id,who", "k.class,className,big", "k.css,cssSelector,div > p",
				"k.name,name,q", "k.partial,partialLinkText,More", "k.tag,tagName,h1", "k.link,linkText,Read more",
				"k.xpath, xpath ,\"//a[@title='a, b']\"", "k.row,xpath,//tr[{0}]/td[{1}]", "k.short,xpath",
				"k.badtype,XPath,//a", ",,,", "k.after,id,after"));
		// Must come before getInstance, or the repository would look for its CSV files under
		// another home.
		AutomationClientEnvironment.folders.setProjectHome(home.dir.toString());
		or = ObjectRepository.getInstance();
	}

	@Test
	void eachTypeGivesItsBy() {
		assertEquals(By.id("who"), or.getBy("k.id"));
		assertEquals(By.className("big"), or.getBy("k.class"));
		assertEquals(By.cssSelector("div > p"), or.getBy("k.css"));
		assertEquals(By.name("q"), or.getBy("k.name"));
		assertEquals(By.partialLinkText("More"), or.getBy("k.partial"));
		assertEquals(By.tagName("h1"), or.getBy("k.tag"));
		assertEquals(By.linkText("Read more"), or.getBy("k.link"));
	}

	@Test
	void quotedIdentifiersKeepTheirCommasAndBadLinesAreSkipped() {
		assertEquals(By.xpath("//a[@title='a, b']"), or.getBy("k.xpath"));
		// k.short has no identifier, k.badtype spells its type XPath rather than xpath, and "#
		// key" is the comment line's first field; none of them may become an entry.
		assertFalse(or.verifyUIObjEntry("k.short") || or.verifyUIObjEntry("k.badtype") || or.verifyUIObjEntry("# key"));
		assertTrue(or.verifyUIObjEntry("k.after"));
		assertTrue(assertThrows(RuntimeException.class, () -> or.getBy("k.missing")).getMessage()
				.contains("k.missing cannot be found in the Object Repository"));
	}

	@Test
	void placeholdersAreFilledInOrder() {
		// Arguments fill placeholders by index: {0} takes 2 and {1} takes 5, giving //tr[2]/td[5].
		assertEquals(By.xpath("//tr[2]/td[5]"), or.getBy("k.row", 2, 5));
		// A null argument is written into the identifier as the text null.
		assertEquals("//tr[2]/td[null]", or.getIdentifier("k.row", 2, null));
		// Two placeholders but one argument leaves {1} in place, and getBy is expected to reject
		// that identifier.
		assertTrue(assertThrows(RuntimeException.class, () -> or.getBy("k.row", 2)).getMessage()
				.contains("Identifier has place holder not replaced. //tr[2]/td[{1}]"));
	}

	@Test
	void mainPrintsTheIdentifierOfItsKey() throws Exception {
		// A fresh home whose only CSV holds the key that main looks up; main should exit 0 and
		// print just that identifier.
		ProjectHome home = new ProjectHome().write("testdata/UIObjects/common.csv",
				"mivivik.qa.auto.pageobject.CommonPage.basicTab,linkText,Basic\n").run(ObjectRepository.class.getName());
		assertEquals(0, home.exit, home.out);
		assertEquals("Basic\n", home.out);

		// A second fresh home with no CSV at all, so main should exit 1 and name the missing key.
		home = new ProjectHome().run(ObjectRepository.class.getName());
		assertEquals(1, home.exit, home.out);
		assertTrue(home.out.contains("mivivik.qa.auto.pageobject.CommonPage.basicTab cannot be found in the Object Repository"));
	}
}
