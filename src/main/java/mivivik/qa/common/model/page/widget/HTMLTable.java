package mivivik.qa.common.model.page.widget;

import mivivik.qa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;

/**
 * HTMLTable 控件
 * 
 * 务必注意，HTMLTable 控件的 container 控件（<table>）必须包含表头和表格的所有项目。
 * 如果表头项目在 <table> 的外面，请参考 GridWidget 的说明。
 */
public class HTMLTable extends GridWidget {

	public HTMLTable(final WebElement container) {
		super(container);
	}

	//
	// WebElement locators for grid
	//

	/*
	 * xpath for locating HTML grid TH is very tricky
	 * 
	 * html element TBODY is automatically inserted by browser if it is not found on the HTML page
	 * so if the table is complex, the xpath is likely to break.
	 * So we should do our best to find out if certain element exists and then build the correct xpath
	 */
	// the TH cells of the first row in the table body
	@Override
	protected List<WebElement> locatorTHHeadCells() {
		// Only rows under tbody are searched, whether written or inserted by the browser; head
		// cells are the TH children of the first such row.
		String xpath = "./tbody/tr";
		SearchContext sc = locatorContainer();
		List<WebElement> rows = sc.findElements(By.xpath(xpath));
		List<WebElement> headCells = new ArrayList<WebElement>();
		// With no rows there are no head cells, and getColumnCount then reports 0.
		if (rows.size() < 1) {
			return headCells;
		}

		SearchContext candidateHeadRow = rows.get(0);
		xpath = "./th";

		// If the first row holds only TD, the list is empty and getColumnCount falls back to data
		// cells.
		headCells = candidateHeadRow.findElements(By.xpath(xpath));

		return headCells;
	}

	@Override
	protected WebElement locatorContainerForTextInGridHeadCell(WebElement thGridHeadCell) {
		return thGridHeadCell;
	}

	// index of the head row among the table rows
	final int HEAD_ROW_TR_INDEX = 0;

	@Override
	protected List<WebElement> locatorTRDataRows() {
		SearchContext sc = locatorContainer();
		// The head row of TH cells is left out, so row index 0 is the first row of data.
		List<WebElement> wes = locatorWebElements(sc, By.xpath("./tbody/tr"));
		if (!locatorTHHeadCells().isEmpty())
			wes = wes.subList(HEAD_ROW_TR_INDEX + 1, wes.size());
		return wes;
	}

	@Override
	protected List<WebElement> locatorTDDataRowCells(WebElement tr) {
		String xpath = "./td";
		SearchContext sc = tr;
		// Only direct TD children are returned; TH cells in a row are not counted.
		List<WebElement> wes = sc.findElements(By.xpath(xpath));
		return wes;
	}

	@Override
	protected List<WebElement> locatorTRDataRowsWithCellTextLike(int column, String regularExpressionToMatchCellText) {
		List<WebElement> targetRows = new ArrayList<WebElement>();
		if (column < 0) {
			return targetRows;
		}

		List<WebElement> rows = locatorTRDataRows();

		for (WebElement row : rows) {
			List<WebElement> tds = locatorTDDataRowCells(row);
			if (column >= tds.size()) {
				continue;
			}

			WebElement td = tds.get(column);
			String actualText = td.getText();
			actualText = (actualText == null) ? "" : actualText.trim();
			boolean caseInsensitive = true;
			boolean hit = StringUtil.matches(actualText, regularExpressionToMatchCellText, caseInsensitive).first;
			if (hit) {
				targetRows.add(row);
			}
		}
		return targetRows;
	}

	protected boolean hasTBODY() {
		String xpath = "./tbody";
		SearchContext sc = locatorContainer();

		try {
			WebElement we = sc.findElement(By.xpath(xpath));

			// A tbody that is present but not displayed counts as absent, and any lookup failure
			// gives false.
			return we.isDisplayed();
		} catch (Exception e) {
			return false;
		}
	}

	protected boolean hasHeadRow() {
		String xpath = xpathHeadRowCell();
		SearchContext sc = locatorContainer();

		try {
			WebElement we = sc.findElement(By.xpath(xpath));

			return we.isDisplayed();
		} catch (Exception e) {
			return false;
		}
	}

	private String xpathHeadRowCell() {
		boolean tbody = hasTBODY();
		if (tbody) {
			// The path depends on whether a displayed tbody exists.
			return "./tbody/tr/th";
		} else {
			return "./tr/th";
		}
	}

	protected boolean hasTD(WebElement tr) {
		String xpath = "./td";
		SearchContext sc = tr;

		try {
			WebElement we = sc.findElement(By.xpath(xpath));

			return we.isDisplayed();
		} catch (Exception e) {
			return false;
		}
	}

	protected boolean hasTR() {
		String xpath = "./tr";
		SearchContext sc = locatorContainer();

		try {
			WebElement we = sc.findElement(By.xpath(xpath));

			return we.isDisplayed();
		} catch (Exception e) {
			return false;
		}
	}

}
