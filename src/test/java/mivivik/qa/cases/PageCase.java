/*
 * Runs a page object, FormPage, against the served form page: typing, selecting, clicking, hover,
 * script clicks, an alert, a frame and short waits, each reported as a check. b_failingChecks and
 * c_failingAssert end in a stopping check failure and an assert failure.
 */
package mivivik.qa.cases;

import mivivik.qa.common.annotation.TestCase;
import mivivik.qa.common.model.page.PageFragment;
import mivivik.qa.common.util.SeleniumUtil;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class PageCase extends GuiCase {
	private static final long serialVersionUID = 1L;

	/**
	 * The form page; form.* keys come from testdata/UIObjects.
	 */
	public static class FormPage extends PageFragment {

		/**
		 * Types into the element keyed form.name, picks the colour by visible text, and clicks
		 * form.save, which runs the page script that writes the saved text.
		 */
		public void fill(String name, String colour) {
			input("form.name", name, null);
			selectByVisibleText(locatorWebElementWithXpath("//select[@id='colour']"), colour);
			click("form.save", 0, "Save");
		}

		/**
		 * Retypes into the field and returns what it now holds, so the caller can check that the
		 * new text replaced the old.
		 */
		public String retypeName(String name) {
			WebElement who = locatorWebElement(By.id("who"));
			tryInput(who, name, 10);
			return who.getAttribute("value");
		}

		public void hoverAndClickByScript() {
			moveMouseOver(locatorWebElementWithXpath("//div[@id='hover']"));
			vpContainsText("hovered");
			clickWebElementWithIDByJavaScript("js");
		}

		/**
		 * Clicks the button labelled Alert and returns the alert's text from switchToAlert.
		 */
		public String alertText() {
			clickButton("Alert");
			return switchToAlert();
		}

		public String frameText() {
			SeleniumUtil.switchToFrame(driver(), "inner");
			String text = locatorWebElement(By.id("deep")).getText();
			// Without switching back, later finds would still search inside the frame.
			switchBackToTopContent();
			return text;
		}

		/**
		 * tryClick is used because the element does not exist; the wait is allowed only 1 second.
		 */
		public boolean missingAppearsWithinASecond() {
			tryClick("form.missing", 0, "a missing element");
			return waitUntilWebElementPresent(driver(), "form.missing", 1);
		}

		/**
		 * The form counts as present while its h1 reads Form; the present checks, asserts and
		 * waits all rely on this.
		 */
		@Override
		public boolean isPresent() {
			return containsWebElement(By.xpath("//h1[text()='Form']"));
		}
	}

	@TestCase
	public void a_form() {
		openURL(resource("site") + "/form");
		FormPage page = new FormPage();
		// Waits for isPresent before the checks that follow.
		page.waitUntilPresent(1, "the form is shown");
		page.vpIsPresent("the form is present");
		page.vpPageTitle("form");
		page.fill("Ann", "green");
		page.vpContainsText("saved Ann green");
		reportVPResult("Bob".equals(page.retypeName("Bob")), "a filled field retyped");
		page.hoverAndClickByScript();
		page.vpContainsText("js clicked");
		reportVPResult("hello alert".equals(page.alertText()), "alert text read and accepted");
		reportVPResult("inside the frame".equals(page.frameText()), "read inside the frame");
		page.vpContainsNoText("no such text");
		reportVPResult(!page.missingAppearsWithinASecond(), "a missing element is not waited for long");
		page.assertIsPresent("the form is still present");
		page.captureScreen();
	}

	@TestCase
	public void b_failingChecks() {
		FormPage page = new FormPage();
		page.vpContainsText("absent text");
		// The true argument makes this failing check stop the test, so the log line is not
		// reached.
		page.vpContainsText("absent again", true);
		log("not reached");
	}

	@TestCase
	public void c_failingAssert() {
		// Fails the test with an AssertException carrying this text while the form is shown.
		new FormPage().assertIsNotPresent("the form is gone");
	}
}
