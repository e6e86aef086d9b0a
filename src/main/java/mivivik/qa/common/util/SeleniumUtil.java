/*
 * Static helpers for driving a browser through Selenium WebDriver: mouse actions, frame switching,
 * select boxes, window sizing, element lookup and waiting, diagnostic dumps, and browser start and
 * shutdown. The lookup and wait methods build on one another. findElements collects matches,
 * isElementDisplayed and removeInvisibleElement filter them, and the chosen FIND_ELEMENT_METHOD
 * decides which single element findElement returns. The wait methods re-run these checks through
 * WaitUtil.waitUntil. The only shared state is the console logger that the dump methods write to.
 */
package mivivik.qa.common.util;

import mivivik.qa.common.logging.ITestLogger;
import mivivik.qa.common.logging.Logger;
import mivivik.qa.common.logging.LoggerFactory;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.Proxy;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxProfile;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.RemoteWebElement;
import org.openqa.selenium.support.ui.Select;

public abstract class SeleniumUtil {
	/**
	 * Shared by every dump method and by findElements, which logs stale-element failures here.
	 */
	protected static ITestLogger logger = LoggerFactory.getLogger(
			Logger.LoggerType.CONSOLE, SeleniumUtil.class);

	public static void moveMouseOver(WebDriver driver, WebElement we) {
		Actions userAction = new Actions(driver);
		userAction.moveToElement(we).perform();
	}

	public static void doubleClick(WebDriver driver, WebElement we) {
		Actions userAction = new Actions(driver);
		userAction.doubleClick(we).perform();
	}

	public static void doubleClick(RemoteWebElement we) {
		WebDriver driver = we.getWrappedDriver();
		Actions userAction = new Actions(driver);
		userAction.doubleClick(we).perform();
	}

	public static void moveMouseOver(RemoteWebElement we) {
		WebDriver driver = we.getWrappedDriver();
		Actions userAction = new Actions(driver);
		userAction.moveToElement(we).perform();
	}

	public static void moveMouseOver(WebDriver driver,
			WebElement fromWebElement, WebElement toWebElement) {
		// Both casts throw ClassCastException unless the driver and element are remote
		// implementations. The click on the source element's coordinates runs before the move, so
		// the move starts from that element.
		RemoteWebDriver remoteDriver = (RemoteWebDriver) driver;
		RemoteWebElement romteFromWebElement = (RemoteWebElement) fromWebElement;
		remoteDriver.getMouse().click(romteFromWebElement.getCoordinates());
		Actions userAction = new Actions(driver);
		userAction.moveToElement(toWebElement).perform();
	}

	public static WebDriver switchToFrame(WebDriver driver, String nameOrId) {
		// A NullPointerException is swallowed and the same driver is returned either way, which
		// lets callers chain the call.
		try {
			driver.switchTo().frame(nameOrId);
		} catch (NullPointerException e) {
		}
		return driver;
	}

	public static WebDriver switchToFrame(WebDriver driver, WebElement weFrame) {
		try {
			driver.switchTo().frame(weFrame);
		} catch (NullPointerException e) {
		}
		return driver;
	}

	public static WebDriver switchBackFromAnyFrame(WebDriver driver) {
		try {
			driver.switchTo().defaultContent();
		} catch (NullPointerException e) {
		}
		return driver;
	}

	public static void dump(WebElement e) {
		logger.log(elementDumpMessage(e));
	}

	public static void dump(Set<Cookie> cookies) {
		logger.log("There are " + cookies.size() + " cookies:");
		for (Cookie cookie : cookies) {
			logger.log(cookie.toString());
		}
	}

	/**
	 * Each line ends in a newline, and the first reads like "div[id='main']: ". Every property is
	 * a separate query to the browser, so a stale element makes this method throw.
	 */
	public static String elementDumpMessage(WebElement e) {
		String tag = e.getTagName();
		String id = e.getAttribute("id");
		StringBuffer msg = new StringBuffer();
		msg.append(tag + "[id='" + id + "']: " + "\n");
		msg.append("className:" + e.getAttribute("className") + "\n");
		msg.append("isDisplayed:" + e.isDisplayed() + "\n");
		msg.append("style:" + e.getAttribute("style") + "\n");
		msg.append("outerHTML:" + e.getAttribute("outerHTML") + "\n");
		msg.append("innerHTML:" + e.getAttribute("innerHTML") + "\n");
		msg.append("value:" + e.getAttribute("value") + "\n");
		msg.append("text():" + e.getText() + "\n");
		msg.append("size:" + e.getSize() + "\n");
		msg.append("location:" + e.getLocation() + "\n");
		msg.append("isEnabled:" + e.isEnabled() + "\n");
		msg.append("isSelected:" + e.isSelected() + "\n");
		msg.append("onClick:" + e.getAttribute("onClick") + "\n");
		return msg.toString();
	}

	public static String outerHTML(WebElement we) {
		// A null element gives "" instead of an exception, which lets findElement build its error
		// message from it.
		if (we == null) {
			return "";
		}
		return we.getAttribute("outerHTML");
	}

	public static String innerHTML(WebElement we) {
		if (we == null) {
			return "";
		}
		return we.getAttribute("innerHTML");

	}
	public static String elementsDumpMessage(List<WebElement> es) {
		StringBuffer msg = new StringBuffer();
		msg.append("To dump WebElement list :" + es.size() + "\n");
		for (WebElement e : es) {
			String one = elementDumpMessage(e);
			msg.append(one);
		}
		return msg.toString();
	}

	/**
	 * Only a WebDriver (whole page source) or a WebElement (element summary) is logged; any other
	 * SearchContext logs nothing.
	 */
	public static void dump(SearchContext sc) {
		if (sc instanceof WebDriver) {
			WebDriver driver = (WebDriver) sc;
			dump(driver);
			return;
		}

		if (sc instanceof WebElement) {
			WebElement we = (WebElement) sc;
			dump(we);
			return;
		}
	}

	public static void dump(WebDriver driver) {
		logger.log("Page source : \n" + driver.getPageSource());
	}

	public static void dump(List<WebElement> es) {
		logger.log(elementsDumpMessage(es));
	}
	
	/**
	 * Texts come back in the order of the options, and duplicates are kept.
	 */
	public static List<String> getOptions(Select select) {
		List<WebElement> options = select.getOptions();
		List<String> optionNames = new ArrayList<String>();
		
		for (WebElement option : options) {
			String strOptionString = option.getText();
			optionNames.add(strOptionString);
		}

		return optionNames;
	}

	public static List<String> getOptions(WebElement we) {
		Select select = new Select(we);
		return getOptions(select);
	}
	
	public static void selectOption(WebElement we, String visibleText) {
		Select select = new Select(we);
		select.selectByVisibleText(visibleText);
	}
	
	public static String getFirstSelectedOption(WebElement we) {
		Select select = new Select(we);
		return select.getFirstSelectedOption().getText();
	}

	public static void maximizeWindow(WebDriver driver) {
		// The local screen's usable bounds drive the window's position and size, so the result
		// depends on the machine running the test, not on any remote browser host.
		GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment
				.getLocalGraphicsEnvironment();

		// Maximum bounds of this GraphicsEnvironment
		Rectangle maximumWindowBounds = graphicsEnvironment
				.getMaximumWindowBounds();

		// Top left corner x
		int topLeftX = (int) maximumWindowBounds.getMinX();

		// Top left corner y
		int topLeftY = (int) maximumWindowBounds.getMinY();

		driver.manage().window().setPosition(new Point(topLeftX, topLeftY));
		Dimension dim = new Dimension((int) maximumWindowBounds.getWidth(),
				(int) maximumWindowBounds.getHeight());
		driver.manage().window().setSize(dim);
	}

	public static void minimizeWindow(WebDriver driver) {
		GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment
				.getLocalGraphicsEnvironment();

		// Maximum bounds of this GraphicsEnvironment
		Rectangle maximumWindowBounds = graphicsEnvironment
				.getMaximumWindowBounds();

		// Bottom right corner x
		int topLeftX = (int) maximumWindowBounds.getMaxX();

		// Bottom right corner y
		int topLeftY = (int) maximumWindowBounds.getMaxY();

		driver.manage().window().setPosition(new Point(topLeftX, topLeftY));
		Dimension dim = new Dimension(0, 0);
		driver.manage().window().setSize(dim);

	}

	public static boolean isElementDisplayed(WebElement we) {
		// Any failure, including a stale reference, counts as not displayed. This is why
		// removeInvisibleElement also drops elements that went stale.
		try {
			boolean isDisplayed = we.isDisplayed();
			return isDisplayed;
		} catch (Exception e) {
			return false;
		}
	}

	public static Object executeJavascript(WebDriver driver, String javascript) {
		return ((JavascriptExecutor) driver).executeScript(javascript);
	}

	public static Object executeJavascript(WebDriver driver, String javascript,
			Object[] obj) {
		return ((JavascriptExecutor) driver).executeScript(javascript, obj);
	}

	public static List<WebElement> removeInvisibleElement(List<WebElement> wes) {
		List<WebElement> visibleElements = new ArrayList<WebElement>();
		for (WebElement we : wes) {
			if (isElementDisplayed(we)) {
				visibleElements.add(we);
			}
		}
		return visibleElements;
	}

	public static WebElement pickUpElementWithMaximumZIndex(List<WebElement> wes) {
		if (wes == null || wes.isEmpty()) {
			return null;
		}

		// Starting at -1 means elements whose z-index is -1 (parse error) or -2 (none) never
		// replace the default. The strict comparison keeps the first of tied elements. For
		// example, z-indexes [-2, 5, 5, 3] pick index 1, and all -2 picks index 0.
		int indexTargetElement = 0;
		int previousZIndex = -1;
		for (int wi = 0; wi < wes.size(); wi++) {
			WebElement we = wes.get(wi);
			int thisZIndex = getElementZIndex(we);
			if (thisZIndex > previousZIndex) {
				indexTargetElement = wi;
				previousZIndex = thisZIndex;
			}
		}

		return wes.get(indexTargetElement);
	}

	/**
	 * @param we
	 * @return: -1: error parsing the z-index; -2: there is no z-index.
	 */
	public static int getElementZIndex(WebElement we) {
		// The inline style attribute is split on ';' and scanned for a declaration that starts
		// with "z-index" after lowercasing and trimming. Computed styles and stylesheet rules are
		// not consulted.
		String style = getElementStyle(we);
		String[] tokens = style.split(";");
		// height:1px; width:1px;position:fixed;border-style:none;
		// top:100px;left: 9px;z-index: 30000;
		for (String token : tokens) {
			// z-index: 30000;
			String nv = token.toLowerCase().trim();
			if (nv.startsWith("z-index")) {
				// z-index
				// 30000
				String[] nvs = nv.split(":");
				// A value that contains another ':' gives more than two parts and returns -1.
				if (nvs.length != 2) {
					// "error parsing the z-index.";
					return -1;
				}
				// 30000
				String sZIndex = nvs[1].trim();
				int zIndex = StringUtil.toInt(sZIndex);
				return zIndex;
			}
		}
		
		// no z-index
		return -2;
	}

	public static String getElementStyle(WebElement we) {
		return getElementAttribute(we, "style");
	}

	public static String getElementId(WebElement we) {
		return getElementAttribute(we, "id");
	}

	public static String getElementValue(WebElement we) {
		return getElementAttribute(we, "value");
	}

	public static String getElementClass(WebElement we) {
		return getElementAttribute(we, "class");
	}

	public static String getElementAttribute(WebElement we, String attributeName) {
		// Any failure reading the attribute becomes "".
		try {
			String s = we.getAttribute(attributeName);
			return s;
		} catch (Exception e) {
			return "";
		}
	}
	
	public static String getElementText(WebElement we) {
		try {
			String s = we.getText();
			return s;
		} catch (Exception e) {
			return "";
		}
	}

	public static void setElementAttribute(WebDriver driver, WebElement we,
			String attributeName, String attributeValue) {
		// Name and value are passed as script arguments, so quotes in them need no escaping.
		String js = "arguments[0].setAttribute(arguments[1], arguments[2])";
		executeJavascript(driver, js, new Object[] { we, attributeName, attributeValue });
	}

	public static WebElement findElement(SearchContext sc, By by) {
		return findElement(sc, by, null);
	}

	public static boolean isElementDisplayedIn10s(final SearchContext sc,
			final By by) {

		// This polls for a visible match, not for mere presence.
		int timeout_ms = 10 * 1000;

		return waitUntilWebElementPresent(sc, by, timeout_ms);
	}

	public static boolean waitUntilWebElementPresent(final SearchContext sc,
			final By by, int timeout_ms) {

		int check_interval_ms = 1000;

		// The condition runs every 1000 ms. It counts only visible matches, so elements that exist
		// in the DOM but are hidden do not satisfy it.
		return WaitUtil.waitUntil(new WaitUtil.Condition() {

			public boolean check() {
				List<WebElement> wes = findElements(sc, by);
				wes = removeInvisibleElement(wes);
				if (wes.size() > 0) {
					return true;
				}
				return false;
			}

		}, timeout_ms, check_interval_ms);

	}

	public static boolean waitUntilWebElementDisappear(final SearchContext sc,
			final By by, int timeout_ms) {

		int check_interval_ms = 1000;

		// This succeeds once no visible match remains. Matches that are still present but hidden
		// count as gone, and so does a stale lookup, because findElements returns an empty list in
		// that case.
		return WaitUtil.waitUntil(new WaitUtil.Condition() {

			public boolean check() {
				List<WebElement> wes = findElements(sc, by);
				wes = removeInvisibleElement(wes);
				if (wes.size() == 0) {
					return true;
				}
				return false;
			}

		}, timeout_ms, check_interval_ms);

	}

	/**
	 * Wait until the text is found in the page source
	 * 
	 * @param driver
	 * @param text
	 * @param timeout_ms
	 * @return
	 */
	public static boolean waitUntilTextExist(final WebDriver driver,
			final String text, int timeout_ms) {

		int check_interval_ms = 1000 * 4;

		// Each check fetches the whole page source, so this waits 4000 ms between checks instead
		// of 1000.
		return WaitUtil.waitUntil(new WaitUtil.Condition() {

			public boolean check() {
				boolean exist = existText(driver, text);
				return exist;
			}

		}, timeout_ms, check_interval_ms);

	}

	public static boolean existText(WebDriver driver, String text) {
		String pageSource = driver.getPageSource();
		// This is a plain case-sensitive substring test on the raw HTML, so text split by markup
		// is not found.
		return pageSource.contains(text);
	}

	public static List<WebElement> findElements(SearchContext sc, By by) {
		return findElements(sc, by, false);
	}

	/**
	 * The original inline style is saved before the change and written back afterwards. For
	 * example, "top:1px" becomes "top:1px;color: blue; border: 1px solid blue;" for 200 units of
	 * WaitUtil.Sleep and is then restored. An empty original gets only the highlight style.
	 */
	public static void highlightElement(WebDriver driver, WebElement element) {

		// backup the original style
		String originalStyle = getElementStyle(element);

		final String highlightStyle = "color: blue; border: 1px solid blue;";

		// highlight the element
		String tmpStyle = highlightStyle;
		if (StringUtil.isNotEmpty(originalStyle)) {
			tmpStyle = originalStyle + ";" + highlightStyle;
		}
		setElementAttribute(driver, element, "style", tmpStyle);

		int HIGHLIGHT_DURATION_MS = 200;
		WaitUtil.Sleep(HIGHLIGHT_DURATION_MS);

		// change style back
		setElementAttribute(driver, element, "style", originalStyle);

	}

	public static List<WebElement> findElements(SearchContext sc, By by,
			boolean onlyReturnVisibleElements) {
		try {
			List<WebElement> wes = sc.findElements(by);
			if (onlyReturnVisibleElements) {
				wes = removeInvisibleElement(wes);
			}
			return wes;
		} catch (StaleElementReferenceException e) {
			logger.log(e);
			return new ArrayList<WebElement>();
		}
	}

	public static enum FIND_ELEMENT_METHOD {
		THE_ONLY_ONE, FIRST_VISIBLE, VISIBLE_AND_MAXIMUM_ZINDEX
	}

	public static WebElement findElement(SearchContext sc, By by,
			FIND_ELEMENT_METHOD method) {
		// A null method falls back to THE_ONLY_ONE, while a null context or null By throws.
		if (sc == null) {
			throw new RuntimeException(
					"Cannot to find an web element in a null SearchContext object.");
		}
		if (method == null) {
			method = FIND_ELEMENT_METHOD.THE_ONLY_ONE;
		}

		if (by == null) {
			throw new RuntimeException(
					"The By object is mandatory to find an web element.");
		}

		WebElement targetWebElement = null;
		List<WebElement> wes = null;
		switch (method) {
		case THE_ONLY_ONE:
			try {
				// sc.findElement returns the first match when several exist. On failure the new
				// exception carries the context's outerHTML, or the full page source when the
				// context is not a WebElement.
				return sc.findElement(by);
			} catch (NoSuchElementException e) {
				String msg = sc instanceof WebElement ? outerHTML((WebElement) sc)
						: ((WebDriver) sc).getPageSource();
				throw new NoSuchElementException("SearchContext : " + msg, e);
			}
		case FIRST_VISIBLE:
			// The result here is the first visible match in document order. Unlike THE_ONLY_ONE,
			// this branch does not catch stale-reference errors.
			wes = sc.findElements(by);
			wes = removeInvisibleElement(wes);
			if (wes.isEmpty()) {
				throw new NoSuchElementException(
						"Find no web element by :" + by.toString());
			}
			targetWebElement = wes.get(0);
			return targetWebElement;
		case VISIBLE_AND_MAXIMUM_ZINDEX:
			wes = sc.findElements(by);

			wes = removeInvisibleElement(wes);
			if (wes.size() < 1) {
				throw new NoSuchElementException(
						"Find no web element by :" + by.toString());
			}

			// After filtering, the list holds at least one element, so
			// pickUpElementWithMaximumZIndex never returns null here.
			targetWebElement = pickUpElementWithMaximumZIndex(wes);
			return targetWebElement;
		default:
			throw new RuntimeException(
					"Unepxected Element find method : " + method);
		}
	}

	public static void navigateBack(WebDriver driver) {
		driver.navigate().back();

		// give the previous page time to load
		final int BUFFER_SECONDS = 2;
		// A fixed pause follows the back navigation because nothing here checks whether the
		// previous page has loaded.
		WaitUtil.sleep(BUFFER_SECONDS);
	}

	public static boolean waitUntilDisplayed(WebElement we,
			int timeout_seconds) {
		// The number of checks equals timeout_seconds, with a one-unit sleep after each miss. For
		// example, 3 allows up to three checks, while 0 or a negative value returns false without
		// checking.
		while (timeout_seconds-- > 0) {
			if (we.isDisplayed()) {
				return true;
			}
			WaitUtil.sleep(1);
		}
		return false;
	}

	public static void selectRadio(WebElement we) {
		// The click happens only when the radio is unselected, so repeated calls never toggle it
		// off.
		if (!we.isSelected()) {
			we.click();
		}
	}

	public static void selectCheckbox(WebElement we, boolean targetStatus) {
		// The click happens only when the state differs from the target, so a selected box with
		// target false gets exactly one click.
		if (we.isSelected() != targetStatus) {
			we.click();
		}
	}

	public static WebDriver openFirefox() {
		return new FirefoxDriver();
	}

	public static WebDriver openChrome() {
		return new ChromeDriver();
	}

	public static WebDriver openInternetExplorer() {
		return new InternetExplorerDriver();
	}

	public static WebDriver openFirefoxWithAutoProxy(String autoProxy,
			boolean maximizeIt) {
		// create a proxy
		Proxy proxy = new Proxy();
		// Setting the autoconfig URL also sets the proxy's type, and the type's ordinal is what
		// the Firefox preference receives next.
		proxy.setProxyAutoconfigUrl(autoProxy);

		// then create a profile
		FirefoxProfile profile = new FirefoxProfile();
		// set the proxy auto config url
		profile.setPreference("network.proxy.type",
				proxy.getProxyType().ordinal());
		profile.setPreference("network.proxy.autoconfig_url",
				proxy.getProxyAutoconfigUrl());

		WebDriver driver = new FirefoxDriver(profile);

		if (maximizeIt) {
			// maximize the browser; a browser that cannot be maximized is not left running
			try {
				// If maximizing fails, the browser is shut down before the exception propagates,
				// so no window is left running.
				maximizeWindow(driver);
			} catch (RuntimeException e) {
				forceDownWebDriver(driver);
				throw e;
			}
		}

		return driver;
	}

	public static void quitWebDriver(WebDriver driver) {
		if (driver == null) {
			return;
		}
		// A null driver is a no-op, and any failure from quit is rethrown wrapped in a
		// RuntimeException.
		try {
			driver.quit();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void killWebDriver(WebDriver driver) {
		if (driver == null) {
			return;
		}
		try {
			// Firefox gets close and Chrome gets quit; any other driver type is left untouched.
			if (driver instanceof FirefoxDriver) {
				driver.close();
			} else if (driver instanceof ChromeDriver) {
				driver.quit();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void forceDownWebDriver(WebDriver driver) {
		boolean firstTrySucceeds = false;
		// quit is tried first. Only if it throws does killWebDriver run, and that method's own
		// failure propagates to the caller.
		try {
			quitWebDriver(driver);
			firstTrySucceeds = true;
		} catch (Exception e) {
			firstTrySucceeds = false;
		}
		if (firstTrySucceeds) {
			return;
		}

		killWebDriver(driver);
	}
}
