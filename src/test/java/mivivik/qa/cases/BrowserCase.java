/*
 * Drives a browser against the served site's /a and /b pages to test cookies, back navigation,
 * refreshing, window switching, waiting for a URL change and saving and restoring browser
 * sessions. Each test starts from the base URL that ProjectHome.serve writes under the site
 * property.
 */
package mivivik.qa.cases;

import mivivik.qa.common.annotation.TestCase;
import mivivik.qa.common.util.WebDriverSessionManager;

import java.util.Collections;

import org.openqa.selenium.By;

public class BrowserCase extends GuiCase {
	private static final long serialVersionUID = 1L;

	/**
	 * The base URL that ProjectHome.serve writes to site.properties.
	 */
	private String site() {
		return resource("site");
	}

	@TestCase
	public void a_cookies() {
		// The server puts the request's Cookie header into the page, so the cookie given here
		// shows up in the page source.
		WebDriverSessionManager.getInstance().openURL(site() + "/a", Collections.singletonMap("flavour", "mint"));
		reportVPResult(driver().getPageSource().contains("cookies: flavour=mint"), "the cookie reached the server");
		openURLInCurrentBrowser(site() + "/b");
		vpCurrentURL(site() + "/b");
		navigateBack();
		vpCurrentURL(site() + "/a");
		deleteAllCookies();
		refreshPage();
		// With no Cookie header, String.valueOf in the server turns the missing value into "null",
		// so the page shows "cookies: null".
		reportVPResult(driver().getPageSource().contains("cookies: null"), "no cookie after deleting them");
	}

	@TestCase
	public void b_windows() {
		openURL(site() + "/a");
		String main = driver().getWindowHandle();
		driver().findElement(By.id("popup")).click();
		// switchToAnotherWindow returns the handle it left, which should be the main window.
		String old = switchToAnotherWindow();
		reportVPResult(old.equals(main) && driver().getTitle().equals("B"), "switched to the popup");
		closeCurrentWindow();
		switchToWindow(main);
		reportVPResult(driver().getTitle().equals("A"), "back in the main window");
		// The URL is taken before the click so that the wait has something to compare against.
		String from = getCurrentURL();
		driver().findElement(By.id("later")).click();
		reportVPResult(waitUntilCurrentURLChanged(from), "the URL changed from " + from);
		maximizeWindow();
		reportPass("maximized to " + driver().manage().window().getSize());
	}

	@TestCase
	public void c_saveAndRestore() {
		openURL(site() + "/a");
		saveCurrentBrowser("first");
		openURL(site() + "/b");
		// The name first is already in use, so saving under it again must fail.
		expectError(() -> saveCurrentBrowser("first"), "There is already an open browser saved with internal name:'first'");
		// The /b browser is still current, so restoring another one is refused.
		expectError(() -> makeSavedBrowserCurrent("first"), "Current working browser webdriver is not null");
		// Saving under a new name succeeds, and afterwards a saved browser can be made current.
		saveCurrentBrowser("second");
		expectError(() -> makeSavedBrowserCurrent("third"), "There is no open browser session with internal name : 'third'");
		makeSavedBrowserCurrent("first");
		vpCurrentURL(site() + "/a");
		closeBrowser();
		makeSavedBrowserCurrent("second");
		vpCurrentURL(site() + "/b");
		// Saving second again after making it current is expected to work, since it runs outside
		// expectError.
		saveCurrentBrowser("second");
	}
}
