package mivivik.qa.common.util;

import mivivik.qa.Adaptor;
import mivivik.qa.common.configuration.TestContext;
import mivivik.qa.common.logging.ITestLogger;
import mivivik.qa.common.logging.LoggerFactory;
import mivivik.qa.common.test.ITestContainer;
import mivivik.qa.configuration.RuntimeSharing;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.openqa.selenium.Cookie;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * 
 * Utility for managing web driver session for testing purpose. 
 * <br>
 * @see WebDriver
 * 
 *
 */
public class WebDriverSessionManager
{
    //////////// static WebDriverSessionManager management //////////////
    
    /** Current WebDriverSessionManager objects identified by Thread.id*/
    private static Map<String,WebDriverSessionManager> webDriverSessionManagers = new ConcurrentHashMap<String,WebDriverSessionManager>();
    
    /** Singleton constructor */
    private WebDriverSessionManager() 
    {
        
    }
    
    /** Get current thread Id*/
    private static long currentThreadId()
    {
        return Thread.currentThread().getId();
    }
    
    /** Get instance key for the specified thread*/
    private static String instanceKeyForThread(long threadId)
    {
        String key = "Thread_" + threadId;
        
        return key;
    }
    
    /** 
     * Get current thread's WebDriverSessionManager instance
     * @return current thread's WebDriverSessionManager instance
     */
    public synchronized static WebDriverSessionManager getInstance()
    {
        // There is one manager per thread, keyed by thread id. The method is synchronized, so two
        // getInstance calls cannot both miss and put. Thread ids can be reused once a thread ends,
        // so a later thread with the same id gets the old instance and its drivers.
        String key = instanceKeyForThread(currentThreadId());
        WebDriverSessionManager driverManager = webDriverSessionManagers.get(key);
        if (driverManager == null)
        {
            driverManager = new WebDriverSessionManager();
            // Nothing in this class removes entries, so a manager stays in the map after its
            // thread finishes.
            webDriverSessionManagers.put(key, driverManager);
        }
        
        return driverManager;
    }
    
    /** LOG*/
    private ITestLogger logger()
    {
        try
        {
            // Outside a running test container, this falls back to a logger for this object.
            return TestContext.currentTestContainer().logger();
        }
        catch(Exception e)
        {
            return LoggerFactory.getLogger(this);
        }
    }
    /** Obtain current running test container*/
    private ITestContainer currentTestContainer()
    {
        return TestContext.currentTestContainer();
    }
    
    /** Obtain current running test container's properties*/
    private Properties testContainerProperties()
    {
        return currentTestContainer().getProperties();
    }
    
    /**
     * Close all browsers of the current test's WebDriverSessionManager. As the session information is always thread based
     * , no need to keep the reference of current test for this method to work.
     * 
     * @param runningTestThread The test thread
     * @param silentInLog Whether to make closing simlently without any log
     */
    public static void closeAllBrowsers(Thread runningTestThread, boolean silentInLog)
    {
        String key = instanceKeyForThread(runningTestThread.getId());
        // This looks up another thread's manager. It does nothing if that thread never called
        // getInstance.
        WebDriverSessionManager driverManager = webDriverSessionManagers.get(key);
        if (driverManager == null) return;
        
        driverManager.closeAllBrowsers(silentInLog);
    }
    
    /**Obtain adaptor with properties for current test.*/
    private Adaptor adaptorOfCurrentTestContainer()
    {
        Adaptor adaptorSameAsTheOneOfCurrentTestContainer = null;
        try
        {
            // Every call initializes and starts the adaptor with the current container's
            // properties. Checked failures come back wrapped in RuntimeException.
            adaptorSameAsTheOneOfCurrentTestContainer = Adaptor.getInstance();
            Properties prop = testContainerProperties();
            adaptorSameAsTheOneOfCurrentTestContainer.init(prop);
            adaptorSameAsTheOneOfCurrentTestContainer.start();
            
            return adaptorSameAsTheOneOfCurrentTestContainer;
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    
    //////////// instance //////////////
    
    // Wait time after opening url and before getting current page title or url : in seconds
    public final int WAIT_SECONDS_OPEN_URL_IN_CURRENT_BROWSER = 4;   
    
    // Wait time after creating new browser window session: in seconds
    public final int WAIT_SECONDS_OPEN_NEW_BROWSER = 4;
    
    // Wait time after switching tab: in seconds
    public final int WAIT_SECONDS_TAB_SWITCH = 4;
    
    // Wait time after refreshing page: in seconds
    public final int WAIT_SECONDS_PAGE_REFRESH = 4;
    
    /**Current browser web driver*/
    private WebDriver currentWebDriver = null;
    
    /**Saved web driver sessions*/
    private Map<String,WebDriver> savedBrowserSessions = new ConcurrentHashMap<String,WebDriver>();
    
    /**
     * Force down all browsers
     */
    public synchronized void closeAllBrowsers(boolean silentInLog)
    {
        // The current browser is closed before the saved ones. Each close swallows its own
        // failures, so the saved sessions are still attempted.
        closeCurrentBrowser(silentInLog);
        closeAllSaveBrowsers(silentInLog);
    }
    
    /**
     * Force down all browsers
     */
    public void closeAllBrowsers()
    {
        closeAllBrowsers(false);
    }
    
    /**
     * Force down all saved browsers
     */
    private synchronized void closeAllSaveBrowsers(boolean silentInLog)
    {
        if (!silentInLog)
            logger().log("Close all saved browser sessions if any");
        
        // The keys are copied into a sorted set, so the loop can remove entries from the map while
        // it iterates, and sessions close in name order.
        Set<String> sessions = new TreeSet<String>(savedBrowserSessions.keySet());
        for (String sessionName : sessions)
        {
            // The session is removed before it is forced down. If force-down fails, it is put back
            // so a later close can try again, and the loop moves on to the next session.
            WebDriver driver = savedBrowserSessions.remove(sessionName);
            if (driver == null) continue;
            
            try
            {
                if (!silentInLog)
                    logger().log("Forcing down saved browser session : " + sessionName);
                
                SeleniumUtil.forceDownWebDriver(driver);
            }
            catch(Exception e)
            {
                logger().log("Exception forcing down saved browser session : " + sessionName + "," +e);
                e.printStackTrace();
                
                // Abort removing driver
                savedBrowserSessions.put(sessionName, driver);
            }
        }
    }
    
    /**
     * Force to refresh current browser content
     */
    public synchronized void refreshPage()
    {
        if (currentWebDriver == null)
        {
           logger().log("Warning : you are trying to refresh current browser but current browser is null !!! ");
           return;
        }
        
        // The title and URL are read before and after the refresh so the log shows whether the
        // page changed.
        String pageTitle = currentWebDriver.getTitle();
        String url = currentWebDriver.getCurrentUrl();
        logger().log("To refresh page with title '" + pageTitle + "' and URL '" + url + "'");
        
        currentWebDriver.navigate().refresh();
        
        //Wait for the page to be fully loaded
        WaitUtil.sleep(WAIT_SECONDS_PAGE_REFRESH);
        
        pageTitle = currentWebDriver.getTitle();
        url = currentWebDriver.getCurrentUrl();
        logger().log("After page refreshed, title is '" + pageTitle + "' and URL is '" + url + "'");
    }
    
    /**
     * Attach an external WebDriver
     */
    public synchronized void attachExternalWebDriver(WebDriver driver)
    {
        // Replaces the current driver without closing it. A driver that was current before is no
        // longer tracked unless it was saved.
        currentWebDriver = driver;
    }
    
    /**
     * get current WebDriver driver 
     */
    public synchronized WebDriver driver()
    {
        return currentWebDriver;
    }
    
    /**
     * Handle the browser Save File dialog. For more details, refers to BrowserDialogUtil.handleBrowserSaveFileDialog.
     * <br>
     * The assumption is that when this function is called, a browser save-file dialog has been opened.
     *      
     * @see mivivik.qa.common.util.BrowserDialogUtil#handleBrowserSaveFileDialog()
     */
    public void handleBrowserSaveFileDialog() 
    {
        logger().log("To handle the browser Save File dialog");
        
        // focus the current window first as that's the most likely window to 
        // throw a Save Dialog
        focusCurrentWindow();
        
        // Use built-in routine
        BrowserDialogUtil.handleBrowserSaveFileDialog();
        
        // Later possible control might been lost         
        focusCurrentWindow();
    }
    
    /**
     * Focus on the current browser window.
     */
    public void focusCurrentWindow()
    {
        logger().log("Focus on current window");
        
        // Do nothing right now to see whether it's necessary

    }
    
    /** 
     * Navigate backward
     */
    public void navigateBack()
    {
        if (driver() == null)
           return;  
        
        logger().log("Navigate backward.");
        driver().navigate().back();
    }
    
    /**
     * Close current browser and set current WebDriver to be null
     * @see closeCurrentBrowser(boolean)
     */
    public void closeBrowser()
    {
        boolean silentInLog = false;
        
        closeCurrentBrowser(silentInLog);
    }
    
    private Adaptor adaptor()
    {
        // A shared adaptor for this thread is preferred, which avoids the init and start done by
        // adaptorOfCurrentTestContainer.
        Adaptor adaptorThreadLocal = adaptorThreadLocal();
        if (adaptorThreadLocal != null)
           return adaptorThreadLocal;
        
        return adaptorOfCurrentTestContainer();
    }
    
    /**
     * Obtain current thread's local Adaptor for performance consideration.
     * 
     * @return <b>null</b> if no thread local adaptor available.
     */
    private Adaptor adaptorThreadLocal()
    {
        Adaptor adaptor = (Adaptor)RuntimeSharing.getSharedDataForCurrentThread("_Current_Adaptor");
        
        return adaptor;
    }
    
    /**
     * Open a URL in a new browser
     * @param url The URL to open 
     */
    public synchronized WebDriver openURL(String url, Map<String, String> cookies)
    {
        // Any existing current browser is closed first, because the assignment below would
        // otherwise drop the only reference to it.
        closeCurrentBrowser(true);

        logger().log("Open URL within new browser = " + url);
        // This may be null when no adaptor is available. In that case currentWebDriver becomes
        // null and the sleep still happens.
        WebDriver driver = _openURL(url, cookies);
        
        //Very important : assign new instance as current browser
        currentWebDriver = driver;
        
        // Wait for the page to be fully loaded
        WaitUtil.sleep(WAIT_SECONDS_OPEN_URL_IN_CURRENT_BROWSER);
        
        return currentWebDriver;
    }
    
    /**
     * Utility to launch a URL and return a WebDriver instance
     * 
     * @param url The URL to load with an HTTP GET
     * @return A web-driver instance if the URL is successfully loaded, otherwise null
     */
    private WebDriver _openURL(String url, Map<String, String> cookies)
    {
        Adaptor adaptor = adaptor();
        if (adaptor == null) return null;
        return (WebDriver)adaptor.openURL(url, cookies);
    }
    
    
    /**
     * Utility to launch a URL and return a WebDriver instance
     * 
     * @param url The URL to load with an HTTP GET
     * @return A web-driver instance if the URL is successfully loaded, otherwise null
     */
    private WebDriver _openURL(String url)
    {
        Adaptor adaptor = adaptor();
        if (adaptor == null) return null;
        
        final boolean new_profile = true;   // Open URL in a new browser
        // Closing the previous browser is left to closeCurrentBrowser, which has already run in
        // openURL.
        final boolean clode_previous_browser = false; // Do not let the adaptor close the previous browser
        
        return (WebDriver)adaptor.openURL(url, null, new_profile, clode_previous_browser);
    }
    
    private void _adaptorCloseCurrentBrowser()
    {
        Adaptor adaptor = adaptor();
        if (adaptor == null) return;
        
        // The adaptor close is skipped unless the adaptor holds the current Selenium session.
        if (adaptor.getSelenium() != currentWebDriver)  return;
        
        adaptor.closeBrowser();
    }
    
    /**
     * Force to close current browser. This method permits to call it within finally clause when things are totally out of control.
     * @param silentInLog Specify whether to suppress log or not
     */
    public synchronized void closeCurrentBrowser(boolean silentInLog)
    {
        if (currentWebDriver == null)
           return;  
        
        if (!silentInLog)
            logger().log("Close current browser");
        
        // Adaptor close failures are ignored so the force-down below always runs.
        try
        {
            // using Adaptor's close browser logic as well
            _adaptorCloseCurrentBrowser();
        }
        catch(Exception e)
        {
            
        }
        
        try
        {
            SeleniumUtil.forceDownWebDriver(currentWebDriver);
            // This is cleared only when force-down succeeds. After a failure the driver stays
            // current, so a later close retries it.
            currentWebDriver = null;
        }
        catch(Exception e)
        {
            logger().log("Exception forcing down current WebDriver");
            e.printStackTrace();
        }
        
    }
    
    /**
     * close current window
     */
    public void closeCurrentWindow()
    {
        // This closes only the active window, not the session, so currentWebDriver stays set. With
        // no driver, the NullPointerException is caught and printed.
        try
        {
            driver().close();
        }
        catch(Exception e)
        {
            System.out.println("Exception closing current window : " + e);
            e.printStackTrace();
        }   
    }
    /**
     * Delete all cookies
     */
    public void deleteAllCookies()
    {
        if (driver() == null)
            return;  
        
        logger().log("Clean up all cookies.");
        
        // Cookies are dumped before and after deletion so the log shows what was removed.
        dumpCookies();
        
        // Clean up all cookies
        driver().manage().deleteAllCookies();
        
        dumpCookies();
    }
    
    
    /**
     * No null check is made here, so with no driver this throws, unlike deleteAllCookies.
     */
    public void dumpCookies()
    {
        // Dump existing cookies;
        Set<Cookie> cookies = driver().manage().getCookies();
        SeleniumUtil.dump(cookies);
    }
    
    /**
     * Switch to another window
     * 
     * @param nameOrHandleOfTargetWindow Either target window's handle or window's name
     */
    public void switchToWindow(String nameOrHandleOfTargetWindow)
    {
        if (nameOrHandleOfTargetWindow== null)
           return;
        
        driver().switchTo().window(nameOrHandleOfTargetWindow);   // after which , title is for this new window
    }
    
    /** 
     * Switch to another window other than current window.
     */
    public String switchToAnotherWindow()
    {
        // keep current handle
        final String INVALID_WINDOW_HANDLE = "___CURRENT_WINDOW_ALREADY_CLOSED__";
        // When the current window is gone, a handle that matches no real window is used, so every
        // open window counts as another window.
        String currentWindow = isCurrentWindowClosed()?INVALID_WINDOW_HANDLE : driver().getWindowHandle();  
        
        // Switch to another window if any
        Set<String> windows = driver().getWindowHandles();
        // This switches to each other window in turn and ends on the last one in the set's
        // iteration order. The returned value is the old handle or the placeholder.
        for (String window: windows)
        {
            if (!window.equalsIgnoreCase(currentWindow))
                driver().switchTo().window(window);   // Very tricky step : after which , title is for this new window
        }
        
        // return the old window
        return currentWindow;
    }
    
    /**
     * Check whether current window of the testing browser is already closed.
     * @return TRUE Current window is closed. FALSE another window available.
     */
    public boolean isCurrentWindowClosed()
    {
        try
        {
            // Only a missing window counts as closed. With no driver, the NullPointerException
            // propagates.
            driver().getWindowHandle();
        }
        catch(NoSuchWindowException e)
        {
            return true;
        }
        
        return false;
    }
    
    
    /**
     * Save current WebDriver with the specified session name. Current WebDriver
     * is set to null afterwards.
     * 
     * @param sessionName The internal name of the session to save
     */
    public synchronized void saveCurrentBrowser(String sessionName)
    {
        if (driver() == null)
            return;
        
        // Duplicate names are rejected so that an open saved driver is never overwritten and lost.
        if (savedBrowserSessions.containsKey(sessionName))
            throw new RuntimeException("There is already an open browser saved with internal name:'" + sessionName + "'");
        
        logger().log("Save current browser session with name : " + sessionName);
        
        savedBrowserSessions.put(sessionName, driver());
        
        // Very important
        currentWebDriver = null;
    }
    
    
    /**
     * Make the Saved browser session to be the current one
     * @param sessionName The internal name of the session to switch to
     */
    public synchronized void makeSavedBrowserCurrent(String sessionName)
    {
        // A current driver must be saved or closed first, because the assignment below would
        // otherwise drop it.
        if (driver() != null)
        {
            throw new RuntimeException("Current working browser webdriver is not null, please save or close it first.");
        }
        
        // Removal means that one saved session can be made current only once, until it is saved
        // again.
        WebDriver driver = savedBrowserSessions.remove(sessionName);
        if (driver == null)
            throw new RuntimeException("There is no open browser session with internal name : '" + sessionName + "'");
        
        logger().log("Make saved browser session with name to be current : " + sessionName);
        currentWebDriver = driver;
        
        WaitUtil.sleep(WAIT_SECONDS_OPEN_NEW_BROWSER);
    }
    
    /**
     * Open a URL in a new browser
     * @param url The URL to open 
     */
    public synchronized WebDriver openURL(String url)
    {
        closeCurrentBrowser(true);
        
        logger().log("Open URL within new browser = " + url);
        WebDriver driver = _openURL(url);
        
        //Very important : assign new instance as current browser
        currentWebDriver = driver;
        
        // Wait for the page to be fully loaded
        WaitUtil.sleep(WAIT_SECONDS_OPEN_URL_IN_CURRENT_BROWSER);
        
        return currentWebDriver;
    }


    /**
     * Select the main window as the active window by setting the target locator to the default content
     */ 
    public void selectMainWindow()
    {
        driver().switchTo().defaultContent();
    }
    
    /**
     * get current url address 
     */ 
    public String getCurrentUrl()
    {
        if (driver() == null)
           return "";  
        
        return driver().getCurrentUrl();
    }
    
    /**
     * get current page title
     */
    public String getCurrentTitle()
    {
        if (driver() == null)
           return "";  
        
        return driver().getTitle();
    }
    
    /**
     * get current page source
     */
    public String getCurrentPageSource()
    {
        if (driver() == null)
           return "";   
        
        return driver().getPageSource();
    }
    
    /**
     * Open a URL in current browser
     * @param url The URL to open 
     */
    public synchronized void openURLInCurrentBrowser(String url)
    {
        // Unlike openURL, this needs an existing browser and does not start a new one.
        if (currentWebDriver == null)
           throw new RuntimeException("There is no current browser when required to open a url in it :" + url);
        
        logger().log("Launching URL in current browser = " + url);
        driver().get(url);
        
        WaitUtil.sleep(WAIT_SECONDS_OPEN_URL_IN_CURRENT_BROWSER);
    }
    
    /**
     * Wait until current url changed to another WebPage by clicking some operation.
     * @param from The previous URL which the current one should be different from.
     * @return <b>true</b> if new url is different from current one, <b>false</b> if timeout and always being the old url.
     */
    public boolean  waitUntilCurrentURLChanged(final String from)
    {
        // Ten minutes, or 600000 ms, at the default 5 s interval is about 121 checks.
        final int timeout_ms = 10 * 60 * 1000;
        
        return WaitUtil.waitUntil(new WaitUtil.Condition(){ public boolean check(){

            String currentUrl = getCurrentUrl();
            // The URL comparison ignores case, so a change in letter case alone does not count as
            // a change.
            boolean same = currentUrl.equalsIgnoreCase(from);
            return !same;
        }}, timeout_ms);
        
    }
    
    /**
     * Maximizes the current window
     */
    public void maximizeWindow()
    {
        logger().log("Maximize the browser window");
        SeleniumUtil.maximizeWindow(driver());
    }

    /**
     * Minimizes the current window
     */
    public void minimizeWindow()
    {
        logger().log("Minimize the browser window");
        SeleniumUtil.minimizeWindow(driver());
    }

    /**
     * Switch current web driver to a frame's base.
     * 
     * @param weFrame The frame to switch
     */
    public WebDriver switchToFrame(WebElement weFrame)
    {
        try
        {
            // A missing driver raises a NullPointerException that is ignored, and null is then
            // returned.
            driver().switchTo().frame(weFrame);
        }
        catch(NullPointerException e)
        {
            // ignored
        }
        
        return driver();
    }
    
    /**
     * Switch back from any frame
     */
    public WebDriver switchBackFromAnyFrame()
    {
        try
        {
            driver().switchTo().defaultContent();
        }
        catch(NullPointerException e)
        {
            // ignored
        }
        
        return driver();
    }
    
}
