/*
 * Tests an HTMLTable and a breadcrumbs widget against elements of one widgets page, reading the
 * clicked-link result from the out element. Only a_table opens the page. b_tablesWithoutHeadRow
 * and c_breadcrumbs look up elements by id without loading a page themselves. Crumbs supplies the
 * breadcrumb list that the inherited BreadcrumbsWidget methods use.
 */
package mivivik.qa.cases;

import mivivik.qa.common.annotation.TestCase;
import mivivik.qa.common.model.page.widget.BreadcrumbsWidget;
import mivivik.qa.common.model.page.widget.HTMLTable;

import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class WidgetCase extends GuiCase {
	private static final long serialVersionUID = 1L;

	/**
	 * The crumbs are the span elements directly under the container, because the ./span xpath
	 * skips nested spans.
	 */
	public static class Crumbs extends BreadcrumbsWidget {
		public Crumbs(WebElement container) {
			super(container);
		}

		@Override
		protected List<WebElement> getBreadcrumbs() {
			return locatorContainer().findElements(By.xpath("./span"));
		}
	}

	/**
	 * Returns the page text that each click check compares against, such as opened ann or
	 * projects.
	 */
	private String out() {
		return driver().findElement(By.id("out")).getText();
	}

	@TestCase
	public void a_table() {
		openURL(resource("site") + "/widgets");
		HTMLTable table = new HTMLTable(driver().findElement(By.id("grid")));
		check(table.id(), "grid", "widget id");
		check(table.getHeadRowCellText(), Arrays.asList("Name", "Role", "Pick"), "head cells");
		check(table.getColumnCount(), 3, "column count");
		check(table.getDataRowCount(), 3, "data row count");
		// Title lookup is expected to ignore case: role finds Role at index 1, and an unknown
		// title gives -1 instead of an error.
		check(table.findColumnWithTitle("role"), 1, "column of Role");
		check(table.findColumnWithTitle("nope"), -1, "column of an unknown title");
		// The row found by bob in column 0 feeds getDataCellText, so column 1 of that row yields
		// Tester.
		check(table.getDataCellText(table.findFirstDataRowWithCellText(0, "bob"), 1), "Tester", "role of bob");
		// Data rows are zero-based: rows 0 and 2 contain Dev in column 1.
		check(table.findAllDataRowsWithCellTextLike(1, "Dev"), Arrays.asList(0, 2), "rows with Dev roles");
		check(table.getDataColumnCellText("Name"), Arrays.asList("ann", "bob", "cid"), "names");
		// Row indices come back in the order of the requested texts, cid then ann, giving 2 and 0
		// rather than table order.
		check(Arrays.asList(table.findRowListWithCellTextList("Name", new String[] { "cid", "ann" })), Arrays.asList(2, 0),
				"rows of cid and ann");
		check(table.getLastRowColumnCellText(0), "cid", "last row name");
		expectError(() -> table.getDataColumnCellText("nope"), "Column with title 'nope' not found");
		// The three data rows run 0 to 2, so index 3 is one past the end and must raise the row
		// count error.
		expectError(() -> table.getDataCellText(3, 0), "row index 3 beyond total row count 3");
		table.clickDataCellFirstLink(0, "ann");
		check(out(), "opened ann", "link in the cell of ann");
		// Column comes first, then row: column 2 is Pick and data row 1 is bob, whose checkbox c2
		// the next line expects selected.
		table.clickDataCellFirstCheckbox(2, 1);
		check(driver().findElement(By.id("c2")).isSelected(), true, "checkbox of bob");
	}

	private HTMLTable table(String id) {
		return new HTMLTable(driver().findElement(By.id(id)));
	}

	@TestCase
	public void b_tablesWithoutHeadRow() {
		// The first data cell is expected to be north, so the section row above it is not counted
		// as data.
		check(table("sections").getDataCellText(0, 0), "north", "first data cell under a section row");
		check(table("hidden").getDataRowCount(), 2, "data rows of a hidden table");
		// Rows outside a tbody are expected not to count, giving zero data rows.
		check(table("appended").getDataRowCount(), 0, "tbody rows of a table without tbody");
	}

	@TestCase
	public void c_breadcrumbs() {
		Crumbs crumbs = new Crumbs(driver().findElement(By.id("crumbs")));
		check(crumbs.getBreadcrumbTitles(), Arrays.asList("Home", "Projects", "Alpha release"), "titles");
		check(crumbs.getCurrentBreadcrumb(), "Alpha release", "current");
		check(crumbs.existBreadcrumb("projects"), true, "Projects exists");
		crumbs.clickBreadcrumb("Projects");
		check(out(), "projects", "click by title");
		crumbs.clickRootBreadcrumb();
		check(out(), "home", "click root");
		// The parent of the current crumb Alpha release is Projects, so out reads projects again.
		crumbs.clickParentBreadcrumb();
		check(out(), "projects", "click parent");
		expectError(() -> crumbs.clickBreadcrumb("Nope"), "There is no breadcrumb with title 'Nope', and current breadcrumbs are [Home, Projects, Alpha release]");
		// Crumb indices are zero-based, so with three crumbs index 3 is past the end.
		expectError(() -> crumbs.clickBreadcrumb(3), "There is no breadcrumb with index '3', and total breadcrumbs count is 3");
	}
}
