package mivivik.qa.common.model.page.widget;

import mivivik.qa.common.model.page.PageFragment;
import mivivik.qa.common.util.SeleniumUtil;
import mivivik.qa.common.util.StringUtil;

import org.openqa.selenium.WebElement;

/**
 * A Widget aka instance of this class, is a such panel of web elements.
 * This panel usually has a container web element.
 * When more than one web element fall into such panel, <p>
 * And we can just operate the panel by telling its parent to. There are two cases for such panel,<p>
 * such as Drop-down menu, only when the user's operation on it, such as mouse move on the menu or
 * mouse left click on the menu's name, the second level menu will be popped up;
 * when the second level menu is displayed on the page, you can operate the second level menus.
 * For this kind of panel(Drop-down), its web elements is fixed when the location of the
 * container is fixed; and in the other case, it is not. <p>
 * such as Grid,it just fall into a fixed container element(such as <table>);<p>
 * when the user operate this, it will add or delete some web elements.
 * To simplify the operation, we can just add one layer upon PageFragment, and assume its container
 * is fixed. When locating one or some specific web element, get the container element before.
 */
public abstract class Widget extends PageFragment {

	/**
	 * Set once in the constructor and never null afterwards; every locator starts from it.
	 */
	private WebElement theContainerWebElement = null;

	/**
	 * @return WebElement locator for this Widget
	 */
	protected WebElement locatorContainer() {
		return theContainerWebElement;
	}

	/**
	 * 
	 * @param container
	 *            The outside container DIV (or any other html tag like TABLE etc) for the widget
	 */
	public Widget(final WebElement container) {
		theContainerWebElement = container;
		// Construction fails at once, so later locators never start from a null container.
		if (theContainerWebElement == null) {
			throw new RuntimeException("You are filling an null container object when initializing a Widget object");
		}
	}

	public final String id() {
		try {
			// Any driver failure gives "" instead of an exception; an element with no id attribute
			// yields null from getAttribute.
			return theContainerWebElement.getAttribute("id");
		} catch (Exception e) {
			return "";
		}
	}

	public String text() {
		return StringUtil.nonNull(locatorContainer().getText());
	}

	@Override
	public String toString() {
		// This reads the page each time, so it can throw when the container is no longer attached.
		return text();
	}

	public String outerHTML() {
		return SeleniumUtil.outerHTML(locatorContainer());
	}

	// Not including the container itself
	public String innerHTML() {
		return SeleniumUtil.innerHTML(locatorContainer());
	}

	public boolean isDisplayed() {
		try {
			// A stale or missing container is reported as not displayed rather than throwing.
			return locatorContainer().isDisplayed();
		} catch (Exception ex) {
			return false;
		}
	}

}
