package mivivik.qa.common.model.page;

import mivivik.qa.common.exception.AssertException;
import mivivik.qa.common.objectRepository.ObjectRepository;
import mivivik.qa.common.util.SeleniumUtil;
import mivivik.qa.common.util.StringUtil;
import mivivik.qa.common.util.TimeUtil;
import mivivik.qa.common.util.WaitUtil;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.UnreachableBrowserException;
import org.openqa.selenium.support.ui.Select;

/**
 * 
 * Provide UI interface related apis to be called by pages.
 *
 */
public abstract class PageFragmentBaseUIInteractionUtils extends PageFragmentBaseUILocatorUtils {

	///////////////////////////////////////////////////////////////////////
	//
	// APIs manipulates the driver
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Revert the active web page to the main page.
	 * 
	 * Get the browser back to normal status, eg, switching back to default content from frame, etc.
	 */
	protected void switchBackToTopContent() {
		SeleniumUtil.switchBackFromAnyFrame(driver());
		WaitUtil.sleep(SLEEP_SECONDS_ON_FRAME_CHANGE);
	}

	///////////////////////////////////////////////////////////////////////
	//
	// element highlighting, can be turned on or off dynamically
	//
	///////////////////////////////////////////////////////////////////////
	protected boolean toHighlightElement() {
		return toHighlightElement;
	}

	/**
	 * Reflect if we wish to highlight the input element when entering or clicking at the element.
	 * 
	 * When this option is on, a colorful border will appear around the element.
	 */
	private static boolean toHighlightElement = true;

	/**
	 * Reflect if we wish to highlight the input element when entering or clicking at the element.
	 * 
	 * When this setting is on, a colorful border will appear around the element.
	 */
	public void toHighlightElement(boolean highlightIt) {
		toHighlightElement = highlightIt;
	}

	/**
	 * A null from the locator and NoSuchElementException both mean false. Any other failure is
	 * wrapped and rethrown, not treated as absence.
	 */
	protected boolean containsWebElement(String key) {
		try {
			WebElement we = locatorWebElement(key);
			if (we != null)
				return true;
			else
				return false;
		} catch (NoSuchElementException e) {
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected final boolean containsWebElement(By by) {
		// A null By gives false rather than an error.
		if (by == null)
			return false;
		try {
			driver().findElement(by);
			return true;
		} catch (NoSuchElementException e) {
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected final boolean containsWebElementWithXpath(String xpath) {
		if (xpath == null)
			return false;
		try {
			driver().findElement(By.xpath(xpath));
			return true;
		} catch (NoSuchElementException e) {
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Locate the web element using the input xpath, and click it.
	 * 
	 * @param xpath
	 */
	protected final void clickWebElementWithXpath(String xpath) {
		WebElement we = locatorWebElementWithXpath(xpath);
		click(we);
	}

	/**
	 * Locate the web element using the input xpath, clear it and type the input content.
	 */
	protected final void setInputField(String content, String xpath) {
		WebElement we = locatorWebElementWithXpath(xpath);
		inputAfterClear(we, content);
	}

	protected final void input(WebElement we, String text) {
		// No clear first, so the text is appended to whatever the field already holds.
		boolean doClearBeforeInput = false;
		input(we, text, doClearBeforeInput);
		waitAfterEachAction();
	}

	private void highlightElement(WebElement we) {
		if (!toHighlightElement())
			return;

		try {
			SeleniumUtil.highlightElement(driver(), we);
		} catch (Throwable e) {
			// highlighting is cosmetic only, failures are ignored
		}
	}

	/**
	 * Order: highlight, optional clear, page check, type, page check. A null text goes through
	 * StringUtil.nonNull before reaching sendKeys.
	 */
	private final void input(WebElement we, String text, boolean doClearBeforeInput) {
		highlightElement(we);
		if (doClearBeforeInput) {
			we.clear();
			ADFPageCheck();
		}
		we.sendKeys(StringUtil.nonNull(text));
		ADFPageCheck();
	}

	/**
	 * Clicks only the first displayed match, then pauses a fixed 5 seconds. Returns null if
	 * nothing matches or no match is displayed.
	 */
	protected WebElement clickDisplayedElement(String xpath) {
		List<WebElement> wes = driver().findElements(By.xpath(xpath));
		for (WebElement we : wes) {
			if (we.isDisplayed()) {
				log("Click " + xpath);
				we.click();
				log("Sleep seconds: 5");
				WaitUtil.sleep(5L);
				return we;
			}
		}
		return null;
	}

	/**
	 * Check item with xpath existing at present
	 * @param xpath
	 * @param expected
	 * @param throwException
	 * @param mustBeDisplayed
	 * @return
	 */
	protected boolean isWebElementExistWithXPath(String xpath, String expected, boolean throwException, boolean mustBeDisplayed) {
		boolean isExisting = false;
		boolean displayed = false;
		String msg = xpath;
		if (StringUtil.isNotEmpty(expected)) {
			msg += " with value: " + expected;
		}
		try {
			WebElement we = driver().findElement(By.xpath(xpath));
			displayed = we.isDisplayed();
			if (StringUtil.isNotEmpty(expected)) {
				/* not sure where the value of the web element is located -- may be in the Text or Attribute 'value'
				 * so here we checked both
				 */
				isExisting = we.getText().equalsIgnoreCase(expected) || we.getAttribute("value").equalsIgnoreCase(expected);
			}
			else {
				isExisting = true;
			}
		} catch (RuntimeException e) {
			log("Failed to find web element for xpath: " + msg);
		}

		if ((mustBeDisplayed) ? (isExisting && displayed) : isExisting) {
			log("Found web element for xpath: " + msg);
		}
		else if (throwException) {
			throw new RuntimeException("Failed to find web element for xpath: " + msg);
		}

		if (mustBeDisplayed)
			return (isExisting && displayed) ? true : false;
		else
			return isExisting;
	}

	/**
	 * Check item with xpath existing at present
	 * @param xpath
	 * @param expected
	 * @param isBreak
	 * @return
	 */
	protected boolean isWebElementExistWithXPath(String xpath, String expected, boolean isBreak) {
		boolean isExist = false;
		String msg = xpath;
		if (StringUtil.isNotEmpty(expected)) {
			msg += " with value: " + expected;
		}
		try {
			WebElement we = driver().findElement(By.xpath(xpath));
			if (StringUtil.isNotEmpty(expected)) {
				log("DEBUG actual value: text() " + we.getText() + " or @value " + we.getAttribute("value"));
				/* not sure where the value of the web element is located -- may be in the Text or Attribute 'value'
				 * so here we checked both
				 */
				isExist = we.getText().equalsIgnoreCase(expected) || we.getAttribute("value").equalsIgnoreCase(expected);
			}
			else {
				isExist = true;
			}
		} catch (RuntimeException e) {
			log("Failed to find web element for xpath: " + msg);
		}

		if (isExist) {
			log("Found web element for xpath: " + msg);
		}
		else if (isBreak) {
			throw new RuntimeException("Failed to find web element for xpath: " + msg);
		}

		return isExist;
	}

	/**
	 * Check item with key existing at present
	 * @param key
	 * @param expected
	 * @param isBreak
	 * @return
	 */
	protected boolean isWebElementExist(String key, String expected, boolean isBreak) {
		boolean isExist = false;
		String msg = key;
		if (StringUtil.isNotEmpty(expected)) {
			msg += " with value: " + expected;
		}
		try {
			WebElement we = getElement(key);
			if (StringUtil.isNotEmpty(expected)) {
				isExist = we.getText().equalsIgnoreCase(expected);
			}
			else {
				isExist = true;
			}
		} catch (RuntimeException e) {
			log("Failed to find web element for xpath: " + msg);
		}

		if (isExist) {
			log("Found web element for xpath: " + msg);
		}
		else if (isBreak) {
			throw new RuntimeException("Failed to find web element for xpath: " + msg);
		}

		return isExist;
	}

	/**
	 * Get element 
	 * @param key
	 * @return
	 */
	protected WebElement getElement(String key) {
		ObjectRepository or = ObjectRepository.getInstance();
		return driver().findElement(or.getBy(key));
	}

	/**
	 * Get element with xpath
	 * @param xpath
	 * @return
	 */
	protected WebElement getElementWithXpath(String xpath) {
		return driver().findElement(By.xpath(xpath));
	}

	/**
	 * Input action for item with key, then wait for the given interval
	 * @param key
	 * @param value
	 * @param logMessage
	 * @param waitInterval
	 */

	protected void input(String key, String value, String logMessage, int waitInterval) {
		// The total pause is the fixed 2 seconds inside input plus waitInterval. For example,
		// waitInterval 3 gives at least 5 seconds, plus any waitAfterEachAction time.
		input(key, value, logMessage);
		WaitUtil.sleep(waitInterval);
	}

	/**
	 * Try to input item
	 * @param key
	 * @param value
	 * @param logMessage
	 */
	protected void tryInput(String key, String value, String logMessage) {
		// Every exception is swallowed silently, including a missing element.
		try {
			input(key, value, logMessage);
		} catch (Exception e) {

		}
	}

	/**
	 * Input action for item with key
	 * @param key
	 * @param value
	 * @param logMessage
	 */

	protected void input(String key, String value, String logMessage) {
		// A null or empty log message falls back to the key.
		if (!StringUtil.isNotEmpty(logMessage)) {
			logMessage = key;
		}
		log("Input: " + logMessage + " with value: " + value);
		WebElement we = getElement(key);
		inputAfterClear(we, value);
		WaitUtil.sleep(2L);
	}

	/**
	 * Try to input item
	 * @param xpath
	 * @param value
	 * @param logMessage
	 * @param waitInterval
	 */
	protected void tryInputWithXpath(String xpath, String value, String logMessage, int waitInterval) {
		// Failures are only logged, never rethrown.
		try {
			inputWithXpath(xpath, value, logMessage, waitInterval);
		} catch (Exception e) {
			log("Try input failed since: " + e.getMessage());
		}
	}

	/**
	 * Input action for item with xpath
	 * @param xpath
	 * @param value
	 * @param logMessage
	 * @param waitInterval
	 */

	protected void inputWithXpath(String xpath, String value, String logMessage, int waitInterval) {
		// The total pause is the fixed 2 seconds inside inputWithXpath plus waitInterval. For
		// example, 3 gives at least 5 seconds.
		inputWithXpath(xpath, value, logMessage);
		WaitUtil.sleep(waitInterval);
	}

	protected void inputWithXpath(String xpath, String value, String logMessage) {
		if (!StringUtil.isNotEmpty(logMessage)) {
			logMessage = xpath;
		}
		log("Input: " + logMessage + " with value: " + value);
		WebElement we = getElementWithXpath(xpath);
		inputAfterClear(we, value);
		WaitUtil.sleep(2L);
	}

	/**
	 * For clicking operation, in some cases it maybe throw a web element not found exception, let ignore it
	 * @param xpath
	 * @param waitInterval
	 * @param logMessage
	 * @param throwException
	 */

	protected void tryClickWithXpath(String xpath, int waitInterval, String logMessage, boolean throwException) {
		// throwException only decides whether the failure is logged. Nothing is rethrown either
		// way.
		try {
			clickWithXpath(xpath, waitInterval, logMessage);
		} catch (Exception e) {
			if (throwException) {
				log(e.toString());
			}
		}

	}

	/**
	 * Every exception is swallowed silently.
	 */
	protected void tryClickWithXpath(String xpath, int waitInterval, String logMessage) {
		try {
			clickWithXpath(xpath, waitInterval, logMessage);
		} catch (Exception e) {

		}
	}

	protected void clickWithXpath(String xpath, int waitInterval, String logMessage) {
		if (!StringUtil.isNotEmpty(logMessage)) {
			logMessage = xpath;
		}
		log("Click: " + logMessage);
		getElementWithXpath(xpath).click();
		WaitUtil.sleep(waitInterval);
	}

	/**
	 * Every exception is swallowed silently.
	 */
	protected void tryClick(String key, int waitInterval, String logMessage) {
		try {
			click(key, waitInterval, logMessage);
		} catch (Exception e) {

		}
	}

	/**
	 * Goes through click(WebElement), so highlighting, the unreachable-browser refresh and
	 * waitAfterEachAction all run before the waitInterval pause.
	 */
	protected void click(String key, int waitInterval, String logMessage) {
		if (!StringUtil.isNotEmpty(logMessage)) {
			logMessage = key;
		}
		log("Click: " + logMessage);
		WebElement we = getElement(key);
		click(we);
		WaitUtil.sleep(waitInterval);
	}

	protected final void inputAfterClear(WebElement we, String text) {
		boolean doClearBeforeInput = true;
		input(we, text, doClearBeforeInput);
		waitAfterEachAction();
	}

	/**
	 * The first attempt types v without clearing first; each retry clears the field before typing,
	 * so the value is not appended again. Success means the value attribute equals v. A null
	 * element or a non-positive timeout returns at once without typing. The timeout is in seconds,
	 * so 60 becomes 60000 ms.
	 */
	protected final void tryInput(final WebElement we, final String v, long timeout_s) {
		if (we == null)
			return;

		if (timeout_s <= 0)
			return;

		boolean suc = WaitUtil.waitUntil(new WaitUtil.Condition() {
			private boolean retry = false;

			@Override
			public boolean check() {
				try {
					if (retry)
						we.clear();
					retry = true;
					input(we, v);
					String actualText = we.getAttribute("value");
					return StringUtil.equals(actualText, v).first;
				} catch (Exception e) {
					log("tryInput : " + e);
					return false;
				}
			}
		}, timeout_s * 1000);

		if (!suc) {
			String weInfo = SeleniumUtil.elementDumpMessage(we);
			throw new AssertException("Error setting value '" + v + "' in " + TimeUtil.toStringSpan(timeout_s) + " to below input element : " + weInfo);
		}
	}

	/**
	 * Default timeout of 60 seconds.
	 */
	protected final void tryInputAfterClear(final WebElement we, final String v) {
		final long timeout_s = 60;
		tryInputAfterClear(we, v, timeout_s);
	}

	/**
	 * Clears before every attempt. Success is judged on the value attribute, not getText. A null
	 * element or a non-positive timeout returns silently.
	 */
	protected final void tryInputAfterClear(final WebElement we, final String v, long timeout_s) {
		if (we == null)
			return;

		if (timeout_s <= 0)
			return;

		boolean suc = WaitUtil.waitUntil(new WaitUtil.Condition() {

			@Override
			public boolean check() {
				try {
					inputAfterClear(we, v);

					// getText is not working on input element text
					// Still use the getAttribute("value").
					String actualText = we.getAttribute("value");
					return StringUtil.equals(actualText, v).first;
				} catch (Exception e) {
					log("tryInputAfterClear : " + e);
					return false;
				}
			}
		}, timeout_s * 1000);

		if (!suc) {
			String weInfo = SeleniumUtil.elementDumpMessage(we);
			throw new AssertException("Error setting value '" + v + "' in " + TimeUtil.toStringSpan(timeout_s) + " to below input element : " + weInfo);
		}

	}

	/**
	 * An unreachable browser is logged and the page refreshed instead of rethrowing. Any other
	 * exception propagates and skips the after-action wait.
	 */
	protected final void click(WebElement we) {
		highlightElement(we);
		try {
			we.click();
			ADFPageCheck();
		} catch (UnreachableBrowserException e) {
			log("DEBUG : org.openqa.selenium.remote.UnreachableBrowserException" + e);
			refresh();
		}
		waitAfterEachAction();
	}

	protected final void doubleClick(WebElement we) {
		highlightElement(we);
		try {
			SeleniumUtil.doubleClick(driver(), we);
			ADFPageCheck();
		} catch (UnreachableBrowserException e) {
			log("DEBUG : org.openqa.selenium.remote.UnreachableBrowserException" + e);
			refresh();
		}
		waitAfterEachAction();
	}

	/**
	 * After mouse over, there may be some buttons pop up, which the program
	 * need to interact with.
	 */
	protected final void clickAfterMouseOver(WebElement we) {
		highlightElement(we);
		try {
			SeleniumUtil.moveMouseOver(driver(), we);
			// The pause between hovering and clicking gives the hover-triggered content time to
			// appear before the click.
			WaitUtil.Sleep(SLEEP_MILISECONDS_ON_MOUSE_OVER);
			we.click();
			ADFPageCheck();
		} catch (UnreachableBrowserException e) {
			log("DEBUG : org.openqa.selenium.remote.UnreachableBrowserException" + e);
			refresh();
		}
		waitAfterEachAction();
	}

	/**
	 * After mouse over, there may be some label or some, which the program need to interact with.
	 */
	protected void moveMouseOver(WebElement we) {
		highlightElement(we);
		try {
			SeleniumUtil.moveMouseOver(driver(), we);
			WaitUtil.Sleep(SLEEP_MILISECONDS_ON_MOUSE_OVER);
		} catch (UnreachableBrowserException e) {
			log("DEBUG : org.openqa.selenium.remote.UnreachableBrowserException" + e);
			refresh();
		}
	}

	protected String getElementText(WebElement we) {
		highlightElement(we);
		return SeleniumUtil.getElementText(we);
	}

	//////////////////////////////////////////////////////////////////////
	//
	//  hook for custom checks after each UI interaction, eg, the ADF page readiness; currently does nothing.
	//
	//////////////////////////////////////////////////////////////////////
	protected final void checkADFPageReadiness() {
	}

	protected final void ADFPageCheck() {
		checkADFPageReadiness();
	}

	protected final void selectByVisibleText(WebElement we, String option) {
		highlightElement(we);
		// Select only accepts a select element, and the option must match its visible text
		// exactly.
		Select select = new Select(we);
		select.selectByVisibleText(option);
		ADFPageCheck();
		waitAfterEachAction();
	}

	protected final void trySelectByVisibleText(final WebElement we, final String v) {
		final long timeout_s = 60;
		trySelectByVisibleText(we, v, timeout_s);
	}

	/**
	 * Success is judged by the text of the first selected option equalling v. A null element or a
	 * non-positive timeout returns silently.
	 */
	protected final void trySelectByVisibleText(final WebElement we, final String v, long timeout_s) {
		if (we == null)
			return;

		if (timeout_s <= 0)
			return;

		boolean suc = WaitUtil.waitUntil(new WaitUtil.Condition() {
			@Override
			public boolean check() {
				try {
					selectByVisibleText(we, v);

					String actualText = SeleniumUtil.getFirstSelectedOption(we);

					return StringUtil.equals(actualText, v).first;
				} catch (Exception e) {
					log("tryInput : " + e);
					return false;
				}
			}
		}, timeout_s * 1000);

		if (!suc) {
			String weInfo = SeleniumUtil.elementDumpMessage(we);
			throw new AssertException("Error setting value '" + v + "' in " + TimeUtil.toStringSpan(timeout_s) + " to below input element : " + weInfo);
		}
	}

	private void waitAfterEachAction() {
		int seconds = waitSecondsAfterEachAction();
		// Zero or negative means no pause at all.
		if (seconds <= 0) {
			return;
		}

		WaitUtil.sleep(seconds);
	}

	/**
	 * Return the time to wait after each action.
	 * 
	 * By default no waiting is done. This can be overridden by child classes. Set to zero to disable.
	 * 
	 * @return Second.
	 */
	protected int waitSecondsAfterEachAction() {
		// The default is no wait. Subclasses override this to slow every action down.
		int WAIT_SECONDS_AFTER_ACTION = 0;
		return WAIT_SECONDS_AFTER_ACTION;
	}

	protected final void clickWithLog(WebElement we, String logMsg) {
		log(logMsg);
		click(we);
	}

	public final boolean existText(String text) {
		// Searches the raw page source, markup included, and is case-sensitive.
		String pageSource = driver().getPageSource();
		return pageSource.contains(text);
	}

	public final String getPageText() {
		String pageSource = driver().getPageSource();
		return pageSource;
	}

	public boolean containsText(String text) {
		return existText(text);
	}

	public String switchToAlert() {
		// Reads the alert text before accepting it. Selenium throws if no alert is open.
		String text = driver().switchTo().alert().getText();
		driver().switchTo().alert().accept();
		return text;
	}

	/**
	 * Searches the full page source after a fixed 2-second pause. Only "\n" is stripped, so "\r"
	 * stays. A partial match is enough because find is used.
	 */
	public boolean patternMatchedInBodyText(String pattern) {
		WaitUtil.sleep(2L);

		String bodyText = driver().getPageSource();
		bodyText = bodyText.replace("\n", "");
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(bodyText);
		boolean find = m.find();
		return find;
	}

	/**
	 * Checks if the text exits in the page source.
	 * 
	 * @param text
	 *            the text to check
	 * @param timeout_ms
	 *            time out in <strong>ms</strong> before return.
	 * @return true if found before timeout
	 */
	public boolean waitUntilTextExist(String text, int timeout_ms) {
		// The timeout here is in milliseconds, unlike the other wait helpers, which take seconds.
		return SeleniumUtil.waitUntilTextExist(driver(), text, timeout_ms);
	}

	/**
	 * Forwarder to SeleniumUtil
	 */
	protected final boolean waitUntilWebElementPresent(String key, int timeoutSeconds) {
		By by = or().getBy(key);
		return waitUntilWebElementPresent(by, timeoutSeconds);
	}

	/**
	 * Forwarder to SeleniumUtil
	 */
	protected final boolean waitUntilWebElementPresent(String key) {
		By by = or().getBy(key);
		return waitUntilWebElementPresent(by, TIMEOUT_SECONDS_CHECK_WEB_ELEMENT_PRESENCE);
	}

	/**
	 * Forwarder to SeleniumUtil
	 */
	protected final boolean waitUntilWebElementPresent(By by, int timeoutSeconds) {
		SearchContext sc = driver();
		// Seconds are converted to milliseconds, so 10 becomes 10000.
		return SeleniumUtil.waitUntilWebElementPresent(sc, by, timeoutSeconds * 1000);
	}

	/**
	 * Forwarder to SeleniumUtil
	 */
	protected final boolean waitUntilWebElementPresent(SearchContext sc, String key, int timeoutSeconds) {
		By by = or().getBy(key);
		return waitUntilWebElementPresent(sc, by, timeoutSeconds);
	}

	/**
	 * Forwarder to SeleniumUtil
	 */
	protected final boolean waitUntilWebElementPresent(SearchContext sc, By by, int timeoutSeconds) {
		return SeleniumUtil.waitUntilWebElementPresent(sc, by, timeoutSeconds * 1000);
	}

	/**
	 * Click the web element with the given ID through JavaScript.
	 * 
	 * @param elementID
	 *            the web element's ID string value, eg, in html, the attribute of that web element is like <input id="a_unique_value" value="..." />;
	 *            elementID is the "a_unique_value" in above snippet.
	 */
	protected final void clickWebElementWithIDByJavaScript(String elementID) {
		// elementID is placed inside single quotes, so it must not contain one. The script fails
		// in the browser if no element has that ID.
		String script = "document.getElementById('" + elementID + "').click()";
		SeleniumUtil.executeJavascript(driver(), script);
	}

	/**
	 * Matches a button whose text node equals text exactly, using the first visible match.
	 */
	public void clickButton(String text) {
		log("Click button '" + text + "'");
		WebElement we = locatorButton(text);
		click(we);
	}

}
