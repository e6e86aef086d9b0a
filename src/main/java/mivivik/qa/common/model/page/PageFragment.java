/*
 * Gives page classes static dump helpers that pass an element, an element list, a driver or the
 * current driver() to SeleniumUtil.dump.
 */
package mivivik.qa.common.model.page;

import mivivik.qa.common.util.SeleniumUtil;

import java.util.List;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public abstract class PageFragment extends PageFragmentBaseVerificationUtils {

	protected static void dump(WebElement e) {
		SeleniumUtil.dump(e);
	}

	protected static void dump(List<WebElement> es) {
		SeleniumUtil.dump(es);
	}

	protected static void dump(WebDriver driver) {
		SeleniumUtil.dump(driver);
	}

	/**
	 * Takes no argument and dumps whatever driver() currently returns.
	 */
	protected static void dumpDOM() {
		SeleniumUtil.dump(driver());
	}

}
