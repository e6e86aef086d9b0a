/*
 * Finds web elements for page classes in one of two ways. Lookups by repository key go through
 * or(), which binds the shared ObjectRepository to driver(). Lookups by By or xpath go straight to
 * SeleniumUtil.findElement or findElements. Overloads without a SearchContext search the whole
 * page from driver(), and list lookups keep invisible matches unless told otherwise.
 */
package mivivik.qa.common.model.page;

import mivivik.qa.common.objectRepository.ObjectRepository;
import mivivik.qa.common.util.SeleniumUtil;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public abstract class PageFragmentBaseUILocatorUtils extends PageFragmentBaseWebDriverUtils {

	/**
	 * 
	 * Query for a web element by its object repository key. <br>
	 * User should be aware that the locating strategy can be changed in {@link ObjectRepository#findElement(SearchContext, String)}.
	 * 
	 */
	protected final WebElement locatorWebElement(String key) {
		// Searches from the whole page; the SearchContext overload lets callers search inside an
		// element.
		SearchContext sc = driver();
		WebElement webElement = locatorWebElement(sc, key);
		return webElement;
	}

	protected final List<WebElement> locatorWebElements(String key) {
		SearchContext sc = driver();
		List<WebElement> webElement = locatorWebElements(sc, key);
		return webElement;
	}

	protected final WebElement locatorWebElement(SearchContext sc, String key) {
		// ObjectRepository.findElement decides the locating strategy; or() first binds the
		// repository to driver() and throws if there is none.
		WebElement webElement = or().findElement(sc, key);
		return webElement;
	}

	protected static final WebElement locatorWebElement(SearchContext sc, String key, SeleniumUtil.FIND_ELEMENT_METHOD method) {
		// Only turns the key into a By, so the FIND_ELEMENT_METHOD given here is used instead of
		// the repository's own strategy.
		By by = or().getBy(key);
		return locatorWebElement(sc, by, method);
	}

	protected static final WebElement locatorWebElement(SearchContext sc, By by, SeleniumUtil.FIND_ELEMENT_METHOD method) {
		WebElement we = SeleniumUtil.findElement(sc, by, method);
		return we;
	}

	protected static final WebElement locatorWebElement(SearchContext sc, By by) {
		// Passes a null method, so SeleniumUtil.findElement picks the match its own way.
		WebElement we = SeleniumUtil.findElement(sc, by, null);
		return we;
	}

	protected static final WebElement locatorWebElement(By by) {
		SearchContext sc = driver();
		WebElement we = SeleniumUtil.findElement(sc, by, null);
		return we;
	}

	protected static final List<WebElement> locatorWebElements(SearchContext sc, String key) {
		// Invisible matches are kept by default; the three-argument overload can drop them.
		boolean removeInvisible = false;
		List<WebElement> wes = locatorWebElements(sc, key, removeInvisible);
		return wes;
	}

	protected static final List<WebElement> locatorWebElements(SearchContext sc, String key, boolean removeInvisible) {
		List<WebElement> wes = or().findElements(sc, key);
		// Filters the repository's result after the search has run.
		if (removeInvisible)
			wes = SeleniumUtil.removeInvisibleElement(wes);
		return wes;
	}

	protected static final List<WebElement> locatorWebElements(By by) {
		SearchContext sc = driver();
		boolean removeInvisible = false;
		List<WebElement> wes = SeleniumUtil.findElements(sc, by, removeInvisible);
		return wes;
	}

	protected static final List<WebElement> locatorWebElements(SearchContext sc, By by) {
		boolean removeInvisible = false;
		List<WebElement> wes = SeleniumUtil.findElements(sc, by, removeInvisible);
		return wes;
	}

	protected static final List<WebElement> locatorWebElements(SearchContext sc, By by, boolean removeInvisible) {
		List<WebElement> wes = SeleniumUtil.findElements(sc, by, removeInvisible);
		return wes;
	}

	protected static final WebElement locatorWebElementWithXpath(String xpath) {
		// Passes FIRST_VISIBLE, where the By overloads pass null.
		WebElement we = SeleniumUtil.findElement(driver(), By.xpath(xpath), SeleniumUtil.FIND_ELEMENT_METHOD.FIRST_VISIBLE);
		return we;
	}

	protected static final WebElement locatorWebElementWithXpath(SearchContext sc, String xpath) {
		WebElement we = SeleniumUtil.findElement(sc, By.xpath(xpath), SeleniumUtil.FIND_ELEMENT_METHOD.FIRST_VISIBLE);
		return we;
	}

	protected static ObjectRepository or() {
		WebDriver driver = driver();
		// Fails with a clear message before a null driver could be bound to the repository.
		if (driver == null)
			throw new RuntimeException("Warning : The page user is not providing a WebDriver to the page system.");

		ObjectRepository theUniqueObjectRepository = ObjectRepository.getInstance();
		// Rebinds the instance to driver() on every call, so key lookups follow whichever driver
		// is current.
		theUniqueObjectRepository.setDriver(driver());
		return theUniqueObjectRepository;
	}

	protected WebElement locatorButton(String text) {
		// Matches a button whose text node equals text exactly; for example, Save gives
		// //button[text()='Save'].
		String xpath = "//button[text()='" + text + "']";
		WebElement we = locatorWebElementWithXpath(xpath);
		return we;
	}

}
