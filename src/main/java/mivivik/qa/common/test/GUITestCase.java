package mivivik.qa.common.test;

import mivivik.qa.common.dataobject.PairValue;
import mivivik.qa.common.util.StringUtil;
import mivivik.qa.common.util.WebDriverSessionManager;

import org.openqa.selenium.WebDriver;

/**
 * Test script container for GUI testing. A base class of test case.
 * <ul>
 * <li>
 * <p>
 * Suggest that, In a test case (class), <B>"before-all-suites" statements</B> should
 * be placed in the method <code>setupBeforeAllSuites</code>, such as message
 * broadcasting statements specifying which machine and injecting server a test
 * case (class) will distribute.
 * </p>
 * </li>
 * <li>
 * <p>
 * Suggest that, In a test case (class), <B>before-all-methods statements</B>
 * should be placed in the method <code>beforeAll</code>, such as launching a web driver.
 * </p>
 * </li>
 * </ul>
 * 
 * GUI test case base for automation test case which conduct testing based on WebDriver, mostly defined to isolate the
 * public functions
 * 
 * The test case is also designated with a default WebDriver session, put it in a few words, to have the WebDriver
 * session as test case level, here are some facts about it
 * 
 * Each new WebDriver session will have one default browser session, which lasts for the duration of the driver
 * instance.
 * 
 * From the Selenium perspectives
 * 
 * any cookies or data stored in the local storage on the last call to openUrl() will remain available for any
 * subsequent call to openUrl(), instructing the browser to navigate to the new url.
 * 
 * There should be no need to call switchToWindow() to return to the parent window when the popup window is closed.
 * Simply call the closeCurrentWindow() command
 * 
 * We will keep all these complexities shielded off from the automation test case development
 * 
 * 
 * we don't need to call 'quit()' explicitly and we have restricted it so to do, but just close the current browser
 * 
 */
public abstract class GUITestCase extends AbstractTestCase
{
	/**
	 * Only the session manager singleton holds browser sessions; every method below delegates to
	 * it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Switch to identified window (name or window handle)
	 * 
	 * @param nameOrHandleOfTargetWindow
	 */
	protected final void switchToWindow(String nameOrHandleOfTargetWindow)
	{
		WebDriverSessionManager.getInstance().switchToWindow(nameOrHandleOfTargetWindow);
	}

	/**
	 * Switch to any new browser window other than the main browser window, do nothing and return empty string there is
	 * only one browser window opened
	 * 
	 * @return If switched to another browser window, the window handle is returned, otherwise an empty string is
	 *         returned
	 */
	protected final String switchToAnotherWindow()
	{
		return WebDriverSessionManager.getInstance().switchToAnotherWindow();
	}

	/**
	 * Get the WebDriver instance
	 * 
	 * @return
	 */
	@Override
	public final WebDriver driver()
	{
		// The manager is asked on each call, so this returns whatever session is current there,
		// which need not be the one held in seleniumObj.
		return WebDriverSessionManager.getInstance().driver();
	}

	/**
	 * Select the first window as current: switch the last created web dirver session to the current in case some popup
	 * window opened during the session run
	 */
	public final void selectMainWindow()
	{
		WebDriverSessionManager.getInstance().selectMainWindow();
	}

	/**
	 * Close the current window
	 */
	protected final void closeCurrentWindow()
	{
		WebDriverSessionManager.getInstance().closeCurrentWindow();
	}

	/**
	 * Driver can be web driver, remote web driver, etc...
	 */
	protected transient Object seleniumObj;

	/**
	 * Set the driver object used by this test case
	 * 
	 * @param webdriver
	 */
	protected void setDriver(Object webdriver)
	{
		// Only openURL and makeSavedBrowserCurrent call this here, so openURLInCurrentBrowser
		// leaves the stored object unchanged.
		seleniumObj = webdriver;
	}

	@Override
	public Object getSelenium()
	{
		// Until setDriver or openURL stores an object, the parent's value is returned.
		if (seleniumObj != null)
		{
			return seleniumObj;
		}
		return super.getSelenium();
	}

	/**
	 * Open a URL/link in a new WebDriver session
	 * 
	 * @param url
	 * @return
	 */
	public Object openURL(String url)
	{
		// This local hides the field of the same name; the field changes only through setDriver
		// below.
		Object seleniumObj = WebDriverSessionManager.getInstance().openURL(url);
		// Stores the new session so later getSelenium calls return it.
		setDriver(seleniumObj);
		return seleniumObj;
	}

	/**
	 * Open a URL/link in the current browser session (current WebDriver session)
	 * 
	 * @param url
	 */
	protected final void openURLInCurrentBrowser(String url)
	{
		WebDriverSessionManager.getInstance().openURLInCurrentBrowser(url);
	}

	/**
	 * Save the driver/session of the current browser with a given alias, use this alias to make it the current
	 * browser again
	 * 
	 * @param sessionName
	 *        Alias name of the current driver/session
	 */
	protected final void saveCurrentBrowser(String sessionName)
	{
		WebDriverSessionManager.getInstance().saveCurrentBrowser(sessionName);
	}

	/**
	 * Make a saved browser/session current, when more than one browser are opened, we'd like to interact with a particular one
	 * 
	 * @param sessionName
	 *        The driver/session alias name set by the method saveCurrentBrowser(sessionName)
	 */
	protected final void makeSavedBrowserCurrent(String sessionName)
	{
		WebDriverSessionManager.getInstance().makeSavedBrowserCurrent(sessionName);
		setDriver(driver());
	}

	protected final void navigateBack()
	{
		WebDriverSessionManager.getInstance().navigateBack();
	}

	/**
	 * Quit driver, default till no exception if browser closed during the performance
	 */
	public void closeBrowser()
	{
		// Passes false, unlike closeAllBrowsers() with no argument, which passes true.
		boolean silentInLog = false;
		WebDriverSessionManager.getInstance().closeCurrentBrowser(silentInLog);
	}

	/**
	 * Quit all the driver, until no exception if the browser closed during the performance
	 * 
	 * @param silentInLog
	 */
	protected final void closeAllBrowsers(boolean silentInLog)
	{
		WebDriverSessionManager.getInstance().closeAllBrowsers(silentInLog);
	}

	/**
	 * Quit all the driver, default till no exception if browser closed during the performance
	 */
	protected final void closeAllBrowsers()
	{
		boolean silentInLog = true;
		WebDriverSessionManager.getInstance().closeAllBrowsers(silentInLog);
	}

	/**
	 * Refresh the current page
	 */
	protected final void refreshPage()
	{
		WebDriverSessionManager.getInstance().refreshPage();
	}

	protected final void deleteAllCookies()
	{
		WebDriverSessionManager.getInstance().deleteAllCookies();
	}

	// /////////////////////////////// URL verification
	// ///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Get the current URL or URL for brief
	 * 
	 * @return
	 */
	protected final String getCurrentURL()
	{
		return WebDriverSessionManager.getInstance().getCurrentUrl();
	}

	public void vpCurrentURL(String expectedUrl)
	{
		logger.log("Verify the current URL");
		String actualUrl = getCurrentURL();
		// The pass flag and message from StringUtil.equals go to reportVPResult unchanged.
		PairValue<Boolean, String> result = StringUtil.equals(actualUrl, expectedUrl);
		reportVPResult(result.first, result.second);
	}

	/**
	 * Wait until the current URL changed
	 * 
	 * @param from
	 * @return
	 */
	protected final boolean waitUntilCurrentURLChanged(String from)
	{
		// Take from with getCurrentURL() before the step that navigates, or the result may compare
		// against the page already reached.
		return WebDriverSessionManager.getInstance().waitUntilCurrentURLChanged(from);
	}

	protected final void maximizeWindow()
	{
		WebDriverSessionManager.getInstance().maximizeWindow();
	}

	/**
	 * Clean up method for cleaning up resources after the test class
	 * 
	 * @throws Exception
	 */
	public void cleanup() throws Exception
	{
		// Passes false, the same choice as closeBrowser and the opposite of closeAllBrowsers()
		// with no argument.
		boolean silentInLog = false;
		closeAllBrowsers(silentInLog);
	}

}
