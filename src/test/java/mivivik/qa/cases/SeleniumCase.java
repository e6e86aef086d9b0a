/*
 * Opens the selenium page and runs SeleniumUtil helpers against it, checking each result: element
 * lookup by find method, visibility and z-index, style and dump text, select options, waits and
 * script execution. All steps share one driver. The forced shutdown comes last because every
 * earlier step needs the live session.
 */
package mivivik.qa.cases;

import mivivik.qa.common.annotation.TestCase;
import mivivik.qa.common.util.SeleniumUtil;
import mivivik.qa.common.util.SeleniumUtil.FIND_ELEMENT_METHOD;

import java.util.Arrays;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;

public class SeleniumCase extends GuiCase {
	private static final long serialVersionUID = 1L;

	/**
	 * Looks the element up through SeleniumUtil with the given find method and returns its id, so
	 * each lookup below compares as a plain string.
	 */
	private String idOf(By by, FIND_ELEMENT_METHOD method) {
		return SeleniumUtil.findElement(driver(), by, method).getAttribute("id");
	}

	@TestCase
	public void helpers() {
		openURL(resource("site") + "/selenium");
		WebDriver driver = driver();
		By pick = By.className("pick");
		// With a null method the check expects the element with id hidden. The visible-only
		// methods below skip it, which fits the count of two visible elements asserted after them.
		check(idOf(pick, null), "hidden", "the only one");
		check(idOf(pick, FIND_ELEMENT_METHOD.FIRST_VISIBLE), "five", "first visible");
		check(idOf(pick, FIND_ELEMENT_METHOD.VISIBLE_AND_MAXIMUM_ZINDEX), "thirty", "visible with the highest z-index");
		check(SeleniumUtil.findElements(driver, pick, true).size(), 2, "visible elements");
		// The hidden element sets no z-index, and the test expects -2 for it.
		check(SeleniumUtil.getElementZIndex(driver.findElement(By.id("hidden"))), -2, "z-index of an element without one");
		try {
			// This lookup must throw NoSuchElementException, so reaching reportFail means it
			// returned an element; the catch checks that the message names the By locator.
			SeleniumUtil.findElement(driver, By.id("nope"), FIND_ELEMENT_METHOD.FIRST_VISIBLE);
			reportFail("found a missing element");
		} catch (NoSuchElementException e) {
			reportVPResult(e.getMessage().contains("Find no web element by :By.id: nope"), "missing element");
		}

		WebElement styled = driver.findElement(By.id("styled"));
		SeleniumUtil.highlightElement(driver, styled);
		check(SeleniumUtil.getElementStyle(styled), "top: 1px; font-family: \"O'Neil\";", "style with a quote after highlighting");
		reportVPResult(SeleniumUtil.elementDumpMessage(styled).startsWith("p[id='styled']: \nclassName:"), "element dump");

		WebElement select = driver.findElement(By.id("select"));
		check(SeleniumUtil.getOptions(select), Arrays.asList("one", "two"), "options");
		SeleniumUtil.selectOption(select, "two");
		check(SeleniumUtil.getFirstSelectedOption(select), "two", "selected option");

		driver.findElement(By.id("add")).click();
		check(SeleniumUtil.waitUntilWebElementPresent(driver, By.id("late"), 10000), true, "waited for a late element");
		check(SeleniumUtil.waitUntilTextExist(driver, "late text", 10000), true, "waited for a late text");
		// The hidden element stays in the page but is expected to count as gone, so this wait
		// treats invisibility as disappearance.
		check(SeleniumUtil.waitUntilWebElementDisappear(driver, By.id("hidden"), 1000), true, "a hidden element counts as gone");
		check(SeleniumUtil.waitUntilWebElementPresent(driver, By.id("never"), 1000), false, "a missing element times out");
		check(SeleniumUtil.executeJavascript(driver, "return document.title"), "Selenium", "script result");

		// This must stay last: after the forced shutdown the session id is expected to be null,
		// and later driver calls could not work.
		SeleniumUtil.forceDownWebDriver(driver);
		check(((RemoteWebDriver) driver).getSessionId() == null, true, "the browser is down");
	}
}
