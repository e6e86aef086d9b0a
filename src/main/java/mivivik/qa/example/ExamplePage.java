package mivivik.qa.example;

import mivivik.qa.common.model.page.PageFragment;
import mivivik.qa.common.model.page.widget.HTMLTable;

/**
 * The page of testdata/example.html; its search box and table are found by object repository keys
 * (testdata/UIObjects/example.csv), its button and heading by xpath.
 */
public class ExamplePage extends PageFragment {

	public void search(String text) {
		input("mivivik.qa.example.ExamplePage.searchBox", text, "search box");
		clickWithXpath("//button[@id='go']", 0, "Go");
	}

	public HTMLTable stockTable() {
		return new HTMLTable(locatorWebElement("mivivik.qa.example.ExamplePage.stockTable"));
	}

	@Override
	public boolean isPresent() {
		return containsWebElementWithXpath("//h1[text()='Inventory']");
	}
}
