/*
 * Walks the example inventory page. It opens testdata/example.html through a file URL and checks
 * that the page is shown. It then searches for pears, finds the pears row through the Item column
 * and checks that its Stock cell reads 12.
 */
package mivivik.qa.example;

import mivivik.qa.common.annotation.TestCase;
import mivivik.qa.common.configuration.AutomationClientEnvironment;
import mivivik.qa.common.model.page.widget.HTMLTable;
import mivivik.qa.common.test.GUITestCase;

/**
 * An example GUI test: run it with `mvn -q compile exec:exec`.
 */
public class ExampleTest extends GUITestCase {
	private static final long serialVersionUID = 1L;

	@TestCase(purpose = "Search the inventory and read the stock table")
	public void searchInventory() {
		logStep("Open the inventory page");
		openURL("file://" + AutomationClientEnvironment.folders.testdata() + "example.html");
		ExamplePage page = new ExamplePage();
		page.vpIsPresent("The inventory page is shown");

		logStep("Search for pears");
		page.search("pears");
		page.vpContainsText("Found: pears");

		logStep("Read the stock of pears");
		HTMLTable table = page.stockTable();
		// Columns are looked up by their header titles, so a change in the order of the table's
		// columns does not break these lookups.
		int row = table.findFirstDataRowWithCellText(table.findColumnWithTitle("Item"), "pears");
		String stock = table.getDataCellText(row, table.findColumnWithTitle("Stock"));
		// Comparing "12".equals(stock) turns a null cell into a failed check instead of an
		// exception.
		reportVPResult("12".equals(stock), "Pears have 12 in stock, the table says " + stock);
	}

	@Override
	protected void setupBeforeAllSuites() {
	}
}
