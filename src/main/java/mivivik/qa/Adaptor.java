package mivivik.qa;

import mivivik.qa.common.util.SeleniumUtil;
import mivivik.qa.common.util.StringUtil;
import mivivik.qa.configuration.RuntimeSharing;

import java.util.Map;
import java.util.Properties;

import org.openqa.selenium.Cookie;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * Opens and closes the browser of a test: the property browser chooses it (chrome, firefox or
 * ie; chrome by default) and browser.arguments gives Chrome its command line arguments.
 */
public class Adaptor {

	private Properties prop = new Properties();

	private WebDriver driver = null;

	public static Adaptor getInstance() {
		return new Adaptor();
	}

	public void init(Properties prop) {
		this.prop = prop;
	}

	/**
	 * Makes this the adaptor of the current thread.
	 */
	public void start() {
		RuntimeSharing.setSharedDataForCurrentThread("_Current_Adaptor", this);
	}

	/**
	 * Opens the URL in a new browser.
	 */
	public Object openURL(String url, Map<String, String> cookies) {
		return openURL(url, cookies, true, false);
	}

	/**
	 * Loads the URL, adds the cookies and loads it again, in a new browser or in the one this
	 * adaptor opened last.
	 */
	public Object openURL(String url, Map<String, String> cookies, boolean newBrowser, boolean closePreviousBrowser) {
		if (closePreviousBrowser)
			closeBrowser();
		if (newBrowser || driver == null)
			driver = openBrowser();
		driver.get(url);
		if (cookies != null && !cookies.isEmpty()) {
			for (Map.Entry<String, String> cookie : cookies.entrySet())
				driver.manage().addCookie(new Cookie(cookie.getKey(), cookie.getValue()));
			driver.get(url);
		}
		return driver;
	}

	private WebDriver openBrowser() {
		String browser = prop.getProperty("browser", "chrome");
		if (browser.equalsIgnoreCase("firefox"))
			return SeleniumUtil.openFirefox();
		if (browser.equalsIgnoreCase("ie"))
			return SeleniumUtil.openInternetExplorer();

		ChromeOptions options = new ChromeOptions();
		String arguments = StringUtil.nonNull(prop.getProperty("browser.arguments")).trim();
		if (StringUtil.isNotEmpty(arguments))
			options.addArguments(arguments.split("\\s+"));
		// chromedriver in W3C mode reads the options only under this name
		DesiredCapabilities capabilities = DesiredCapabilities.chrome();
		capabilities.setCapability("goog:chromeOptions", options);
		return new ChromeDriver(capabilities);
	}

	public Object getSelenium() {
		return driver;
	}

	public void closeBrowser() {
		WebDriver toClose = driver;
		driver = null;
		SeleniumUtil.quitWebDriver(toClose);
	}
}
