package mivivik.qa.common.model.page.widget;

import mivivik.qa.common.util.WaitUtil;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;

/**
 * A breadcrumb stack widget.
 * <p>
 * There should be a root breadcrumb which cannot be deleted.
 * <p>
 * DO NOT use {@code String s=webElement.getText()} to get the breadcrumb title,
 * because the title in breadcrumb is truncated when it is too long.
 */
public abstract class BreadcrumbsWidget extends Widget {

	/**
	 * A stack of this size holds just the root, which has no parent.
	 */
	private static final int STACK_SIZE_WHEN_ONLY_ROOT = 1;

	public BreadcrumbsWidget(WebElement container) {
		super(container);
	}

	/**
	 * Get the size of breadcrumb stack
	 * 
	 * @return the size of breadcrumb stack
	 */
	public int getSize() {
		List<WebElement> breadcrumbs = getBreadcrumbs();
		return breadcrumbs.size();
	}

	/**
	 * Get the titles of all the breadcrumbs.
	 * 
	 * @return the titles of all the breadcrumbs.
	 */
	public List<String> getBreadcrumbTitles() {
		List<WebElement> breadcrumbs = getBreadcrumbs();
		List<String> titles = new ArrayList<String>();
		for (WebElement breadcrumb : breadcrumbs) {
			String title = getBreadcrumbTitle(breadcrumb);
			titles.add(title);
		}
		return titles;
	}

	/**
	 * Click any one breadcrumb, by the breadcrumb title.
	 * 
	 * @param title
	 *            the title of the breadcrumb to be clicked
	 * @throws RuntimeException
	 *             if there is no breadcrumb with given title
	 */
	public void clickBreadcrumb(String title) {
		log("Click breadcrumb '" + title + "'");
		// The first breadcrumb whose title matches ignoring case wins. A null title always ends in
		// the exception below.
		WebElement breadcrumb = findBreadcrumb(title);
		if (breadcrumb == null) {
			// The titles are read again only to make the failure message show what the stack
			// currently holds.
			List<String> titles = getBreadcrumbTitles();
			throw new RuntimeException("There is no breadcrumb with title '"
					+ title + "', and current breadcrumbs are " + titles);
		}
		// Clicks the breadcrumb element itself, whereas the index overload clicks the inner link
		// found by locatorLinkInBreadcrumb.
		click(breadcrumb);
		// Gives the page time to update after navigation before the next step.
		WaitUtil.sleep(4L);
	}

	/**
	 * Click any one breadcrumb, by its 0-based index in the stack. 0 means root
	 * breadcrumb.
	 * 
	 * @param indexInStack
	 *            the index of breadcrumb to be clicked
	 * @throws RuntimeException
	 *             if there is no breadcrumb with given index
	 */
	public void clickBreadcrumb(int indexInStack) {
		log("Click breadcrumb with stack index '" + indexInStack + "'");
		List<WebElement> breadcrumbs = getBreadcrumbs();
		int stackSize = breadcrumbs.size();
		// Only the upper bound is checked. For a stack of 3, indexes 0 to 2 pass and 3 is rejected
		// here. A negative index reaches List.get and throws IndexOutOfBoundsException.
		if (stackSize <= indexInStack)
			throw new RuntimeException("There is no breadcrumb with index '"
					+ indexInStack + "', and total breadcrumbs count is "
					+ stackSize);
		WebElement breabcrumb = breadcrumbs.get(indexInStack);
		WebElement link = locatorLinkInBreadcrumb(breabcrumb);
		click(link);
		WaitUtil.sleep(4L);
	}

	/**
	 * Click the root breadcrumb of this breadcrumb stack.
	 * 
	 * @throws RuntimeException
	 *             if there is no root breadcrumb
	 */
	public void clickRootBreadcrumb() {
		final int INDEX_ROOT_BREADCRUMB = 0;
		clickBreadcrumb(INDEX_ROOT_BREADCRUMB);
	}

	/**
	 * Find the web element of the link in the breadcrumb, which contains the
	 * title text of this breadcrumb.
	 * 
	 * @param breadcrumbContainer
	 *            the element containing this breadcrumb
	 * @return the web element of the link in the breadcrumb
	 */
	protected WebElement locatorLinkInBreadcrumb(
			SearchContext breadcrumbContainer) {
		// Selects the first direct child element of any tag. findElement throws
		// NoSuchElementException when there is none, after the implicit wait.
		String xpath = "./*";
		return breadcrumbContainer.findElement(By.xpath(xpath));
	}

	/**
	 * Find the web element of breadcrumb with given name text.
	 * 
	 * @param title
	 *            the title text of the breadcrumb
	 * @return the web element of breadcrumb with given name text, null if there
	 *         is no breadcrumb with given title
	 */
	protected WebElement findBreadcrumb(String title) {
		if (title == null)
			return null;
		List<WebElement> breadcrumbs = getBreadcrumbs();
		for (WebElement breadcrumb : breadcrumbs) {
			String aTitle = getBreadcrumbTitle(breadcrumb);
			// A breadcrumb without a title attribute yields null here and never matches.
			if (title.equalsIgnoreCase(aTitle)) {
				return breadcrumb;
			}
		}
		return null;
	}

	/**
	 * Get all the web elements of breadcrumbs.
	 * 
	 * @return all the web elements of all the breadcrumbs
	 */
	protected abstract List<WebElement> getBreadcrumbs();

	/**
	 * Get the title text of a breadcrumb.
	 * <p>
	 * Subclasses can override this method to implement different method to find
	 * breadcrumb title according to the HTML design of breadcrumb.
	 * 
	 * @param breadcrumb
	 *            the breadcrumb
	 * @return the title text of a breadcrumb
	 */
	protected String getBreadcrumbTitle(WebElement breadcrumb) {
		// Reads the title attribute rather than the visible text, because the displayed text is
		// truncated when long.
		return breadcrumb.getAttribute("title");
	}

	/**
	 * Check whether a breadcrumb exists
	 * 
	 * @param title
	 *            the title of the breadcrumb to be checked
	 * @return whether the breadcrumb exists
	 */
	public boolean existBreadcrumb(String title) {
		if (title == null)
			return false;
		List<String> titles = getBreadcrumbTitles();
		for (String actualTitle : titles) {
			if (title.equalsIgnoreCase(actualTitle))
				return true;
		}
		return false;
	}

	/**
	 * Click the parent breadcrumb of current breadcrumb. If current breadcrumb
	 * is the root breadcrumb, this method ignore this method call and write a
	 * warning to test log.
	 */
	public void clickParentBreadcrumb() {
		WebElement parent = findParentBreadcrumb();
		if (parent == null) {
			log("WARNING : You are trying to click the parent breadcrumb of root breadcrumb");
			return;
		}
		String title = getBreadcrumbTitle(parent);
		log("Click parent breadcrumb '" + title + "' of current breadcrumb");
		// Clicks the breadcrumb element directly, not the link inside it.
		click(parent);
		WaitUtil.sleep(4L);
	}

	/**
	 * Find the web element of the parent breadcrumb of current page. If current
	 * breadcrumb is the root breadcrumb, return null.
	 * 
	 * @return the web element of the parent breadcrumb of current page
	 */
	protected WebElement findParentBreadcrumb() {
		List<WebElement> breadcrumbs = getBreadcrumbs();
		// An empty stack also returns null, so clickParentBreadcrumb only logs its warning. For a
		// stack of 4, the current breadcrumb is at index 3 and its parent at index 2.
		if (breadcrumbs.size() <= STACK_SIZE_WHEN_ONLY_ROOT)
			return null;
		final int INDEX_CURRENT_BREADCRUMB = breadcrumbs.size() - 1;
		final int INDEX_PARENT_OF_CURRENT_BREADCRUMB = INDEX_CURRENT_BREADCRUMB - 1;
		return breadcrumbs.get(INDEX_PARENT_OF_CURRENT_BREADCRUMB);
	}

	/**
	 * Get the name of current breadcrumb.
	 * 
	 * @return the name of current breadcrumb
	 */
	public String getCurrentBreadcrumb() {
		List<String> titles = getBreadcrumbTitles();
		// The last title is the current breadcrumb; for [Home, A, B] this returns "B". An empty
		// stack cannot answer this, so it throws.
		if (titles.isEmpty()) {
			throw new RuntimeException(
					"Something goes wrong when reading the breadcrumbs, please contact automation developer.");
		}
		final int INDEX_CURRENT_BREADCRUMB = titles.size() - 1;
		return titles.get(INDEX_CURRENT_BREADCRUMB);
	}

}
