package mivivik.qa.common.model.page;

import mivivik.qa.common.util.WaitUtil;
import mivivik.qa.common.util.WebDriverSessionManager;

import java.util.concurrent.TimeUnit;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * All Pages or PageFragments should extend this abstract class and invoke
 * protected methods in this class for active users interaction or asking for
 * properties for web driver.
 * <p>
 * <b>Never</b> let user create WebElement object and pass it to invoke some
 * API's in this class. Never expose WebElement object to outside from this
 * class.
 * <p>
 * This class defines operation of web page, <b>NOT</b> operation of any
 * concrete page.
 * <p>
 * For all the sub-classes of PageFragment:
 * <ol>
 * <li>Use CSS locator as much as possible;
 * <li>Use XPath locator if could not use CSS locator;
 * <li>Define constant in related class for simple, common, basic data type,
 * such as String, number etc.
 * </ol>
 * 
 */
public abstract class PageFragmentBaseWebDriverUtils extends TestContextWrapper {

	/**
	 * Also used by handleBrowserSaveFileDialog, so changing it changes that wait as well.
	 */
	protected final int SLEEP_SECONDS_FOR_TABLE_READY = 4;

	/** The time to sleep after page ajax update some areas. */
	protected final int SLEEP_SECONDS_FOR_PAGE_PARTIAL_UPDATE = 4;

	/**
	 * The number of seconds to sleep after selecting a tab, to wait components
	 * in this tab ready.
	 */
	protected final int SLEEP_SECONDS_ON_TAB_SWITCH = 4;

	/**
	 * The number of seconds to sleep after clicking a menu item, to wait the
	 * ajax components on the page ready.
	 */
	protected final int SLEEP_SECONDS_ON_MENU_ITEM_CLICK = 2;

	/**
	 * The number of seconds to sleep after switching to another sub frame.
	 */
	protected final int SLEEP_SECONDS_ON_FRAME_CHANGE = 2;

	/**
	 * The number of seconds to sleep after switching to another full page.
	 */
	protected final int SLEEP_SECONDS_ON_PAGE_CHANGE = 2;

	/**
	 * The number of seconds to sleep after refreshing a full page.
	 */
	protected final int SLEEP_SECONDS_ON_PAGE_REFRESH = 2;

	/**
	 * The number of seconds to sleep after clicking to pop up new window.
	 */
	protected final int SLEEP_SECONDS_ON_POPUP = 2;

	/**
	 * The time out for checking web element present. Default is {@value} .
	 * <p>
	 * When a web element is not present, selenium will wait for the default
	 * time out value ({@value} s), find the element, and throw exception when
	 * times out.
	 * <p>
	 * Such waiting does not force the test to wait {@value} s, because
	 * everytime selenium find element and thinks it's present, it will return
	 * immediately.
	 */
	protected final int TIMEOUT_SECONDS_CHECK_WEB_ELEMENT_PRESENCE = 10;

	/**
	 * The sleep time required after Web page finishes updating after moving the
	 * cursor over some web element to popup some hint element or dialog.
	 */
	protected final int SLEEP_MILISECONDS_ON_MOUSE_OVER = 400;

	/**
	 * All sub-classes of PageFragment should implement WebDriver-related
	 * actions through this protected method so that all the WebDriver-related
	 * actions could be done in a controlled way.
	 * 
	 * @return the WebDriver object related to current thread
	 */
	protected final static WebDriver driver() {
		// Looked up through the session manager on every call rather than cached in a field, so
		// pages always act on the driver the manager currently holds.
		return WebDriverSessionManager.getInstance().driver();
	}

	/***
	 * When the <code>element</code> is on a section of web page, which suppose
	 * to be outside the screen view, this method could move the section to the
	 * view.
	 * 
	 * @param element
	 *            The web element which is on the section suppose to be outside
	 *            the screen
	 */
	protected static void scrollToViewPort(WebElement element) {
		((JavascriptExecutor) driver()).executeScript(
				"arguments[0].scrollIntoView(true);", element);
	}

	protected final void openURLInCurrentBrowser(String url) {
		WebDriverSessionManager.getInstance().openURLInCurrentBrowser(url);
	}

	/**
	 * Wait a fixed time for the browser to finish saving a file.
	 */
	public final void handleBrowserSaveFileDialog() {
		// A fixed wait of the table-ready value (4). It returns after the sleep regardless of
		// browser state.
		WaitUtil.sleep(SLEEP_SECONDS_FOR_TABLE_READY);
	}

	/**
	 * Navigate the window back, just like clicking back button on your Firefox
	 * or internet explorer
	 */
	protected final void navigateBack() {
		WebDriverSessionManager.getInstance().navigateBack();
	}

	public void refresh() {
		WebDriverSessionManager.getInstance().refreshPage();
	}

	public final String getCurrentURL() {
		return WebDriverSessionManager.getInstance().getCurrentUrl();
	}

	/**
	 * Public counterpart of driverSwitchToWindow(); both call the same session-manager method and
	 * return the target window's name or handle.
	 */
	public final String driverSwitchToAnotherWindow() {
		return WebDriverSessionManager.getInstance().switchToAnotherWindow();
	}

	protected void setOperationTimeout(long timeout, TimeUnit unit) {
		// Selenium's implicit wait applies to every later element lookup on this driver until it
		// is set again. A shortened timeout should be restored with setOperationTimeoutAsDefault,
		// or later lookups keep using it.
		driver().manage().timeouts().implicitlyWait(timeout, unit);
	}

	/**
	 * Set implicitly wait time out to
	 * {@link #TIMEOUT_SECONDS_CHECK_WEB_ELEMENT_PRESENCE} seconds.
	 */
	protected void setOperationTimeoutAsDefault() {
		// Sets the implicit wait to 10 seconds. A missing element then delays a lookup by up to
		// that long, while a present one returns at once.
		setOperationTimeout(TIMEOUT_SECONDS_CHECK_WEB_ELEMENT_PRESENCE,
				TimeUnit.SECONDS);
	}

	/**
	 * Wait until the current URL of the page is changed from given value. This
	 * method is used for the web page which is meant to redirect to another
	 * web page.
	 * 
	 * @param oldURL
	 *            the old url
	 * @return whether the URL has been changed to another web page
	 */
	protected final boolean waitUntilCurrentURLChanged(String oldURL) {
		// Returns a boolean instead of throwing, so the caller decides whether an unchanged URL is
		// a failure.
		return WebDriverSessionManager.getInstance().waitUntilCurrentURLChanged(
				oldURL);
	}

	protected final void focusCurrentWindow() {
		WebDriverSessionManager.getInstance().focusCurrentWindow();
	}

	protected final void maximizeWindow() {
		WebDriverSessionManager.getInstance().maximizeWindow();
	}

	/**
	 * Close current window. A tab of browser is also a window.
	 */
	protected final void closeCurrentWindow() {
		WebDriverSessionManager.getInstance().closeCurrentWindow();
	}

	/**
	 * Switch to another window, which could be a browser tab or a pop-up window.
	 * 
	 * @return the target window's name or handle
	 */
	protected final String driverSwitchToWindow() {
		return WebDriverSessionManager.getInstance().switchToAnotherWindow();
	}

	/**
	 * Switch to a window by the unique identifier name.
	 * 
	 * @param nameOrHandleOfTargetWindow
	 *            the name or handle of the target window
	 */
	protected final void driverSwitchToWindow(String nameOrHandleOfTargetWindow) {
		WebDriverSessionManager.getInstance().switchToWindow(
				nameOrHandleOfTargetWindow);
	}

}
