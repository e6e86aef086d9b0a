package mivivik.qa.common.model.page.widget;

import mivivik.qa.common.util.StringUtil;
import mivivik.qa.common.util.WaitUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Grid 控件。<br>
 * Grid 控件包含表头和表格，表头被包含在  theContainerWebElement 中，而除表头以外的部分被包含在 theContainerWebElement 之内。<br>
 * 有的 Grid 控件（如 HTML table）表格和表头被包含在同一个 <table> 标签中，<br>
 * 而另一些 Grid 控件（如 EXTJS grid）表格和表头不在同一个 <table> 标签中。<br>
 * 这时，我们应该把这个 <div> 标签作为 theContainerWebElement。然后再通过 xpath 查找到 headWE，然后再在 table 查找表头项目。 <br>
 */
public abstract class GridWidget extends Widget {

	/**
	 * Returned by findColumnWithTitle and the other index lookups when nothing matches.
	 */
	public static final int ERROR_NOT_FOUND = -1;

	public GridWidget(WebElement container) {
		super(container);
	}

	/**
	 * Get web element for locating the head of Grid
	 * 
	 * In many cases, the head of Grid is located under the theContainerWebElement. <br>
	 * So by default It points to the top level container web element.
	 * 
	 * and how we locating the whole table data section is determined by child class
	 * 
	 * Note: In some special cases, if the head of the grid is located without the scope of container,<br>
	 * any instance of GridWidget class should create a sub-class by extending this class.
	 * 
	 */
	protected WebElement locatorGridHeadContainer() {
		// By default head cells are searched under the widget container; override this when the
		// head lies outside it.
		WebElement tableHeadContainerWE = locatorContainer();
		return tableHeadContainerWE;
	}

	/**
	 * Get web element for locating the data section of Grid
	 * 
	 * In many cases, the data section of Grid is located under the theContainerWebElement. <br>
	 * So by default It points to the top level container web element.
	 * 
	 * and how we locating the whole table data section is determined by child class
	 * 
	 * Note: In some special cases, if the data section of the grid is located without the scope of container,<br>
	 * any instance of GridWidget class should create a sub-class by extending this class.
	 * 
	 */
	protected WebElement locatorGridDataContainer() {
		// Same default as the head container; override this when the data rows lie outside the
		// container.
		WebElement tableDataContainerWE = locatorContainer();
		return tableDataContainerWE;
	}

	public void clickDataCell(int columnIndex, String cellText) {
		WebElement cell = locatorDataCell(columnIndex, cellText);
		click(cell);
	}

	public void clickDataCellFirstLink(int columnIndex, String cellText) {
		WebElement cell = locatorDataCell(columnIndex, cellText);
		WebElement link = locatorFirstLink(cell);
		click(link);
	}

	/**
	 * Arguments are column first and then row, while getDataCell takes row first.
	 */
	public void clickDataCell(int columnIndex, int rowIndex) {
		WebElement cell = getDataCell(rowIndex, columnIndex);
		click(cell);
	}

	public void clickDataCellFirstLink(int columnIndex, int rowIndex) {
		WebElement cell = getDataCell(rowIndex, columnIndex);
		WebElement link = locatorFirstLink(cell);
		click(link);
	}

	public void clickDataCellFirstCheckbox(int columnIndex, int rowIndex) {
		WebElement cell = getDataCell(rowIndex, columnIndex);
		WebElement checkbox = locatorFirstCheckbox(cell);
		click(checkbox);
	}

	//
	// WebElement locators for data rows
	//

	// the first data cell in column columnIndex whose text equals cellText (ignoring case)
	protected WebElement locatorDataCell(int columnIndex, String cellText) {
		// Rows are located again on every call, so the scan sees the grid as it is rendered now.
		List<WebElement> rows = locatorTRDataRows();

		for (int i = 0; i < rows.size(); i++) {
			WebElement weRow = rows.get(i);
			List<WebElement> cells = locatorTDDataRowCells(weRow);

			// A row with fewer than columnIndex+1 cells is skipped rather than treated as an
			// error.
			if (columnIndex < cells.size()) // this row does have enough columns as specified
			{
				// okay, me make sure if this row has the data we want to lookup
				WebElement cell = cells.get(columnIndex);
				String text = cell.getText();
				// The text is not trimmed here, unlike locatorTRDataRowsWithCellText, so
				// surrounding whitespace prevents a match.
				text = (text == null) ? "" : text;
				if (text.equalsIgnoreCase(cellText)) {
					return cell;
				}
			}
		}
		// Reached when no row matches, including when the grid has no data rows.
		throw new RuntimeException("This grid does not contains a cell with text '" + cellText + "' in column "
				+ columnIndex);
	}

	/**
	 * @param rowIndex
	 *            0-based index into the rows returned by locatorTRDataRows()
	 * @param columnIndex
	 *            0-based
	 * */
	protected WebElement locatorDataCell(int rowIndex, int columnIndex) {
		List<WebElement> rows = locatorTRDataRows();

		// Only the upper bound is checked; a negative index reaches rows.get, which throws
		// IndexOutOfBoundsException.
		if (rowIndex >= rows.size()) {
			throw new RuntimeException("This grid does not contains a row with index '" + rowIndex + ", row count is "
					+ rows.size());
		} else {
			WebElement tr = rows.get(rowIndex);
			List<WebElement> tds = locatorTDDataRowCells(tr);
			if (columnIndex < tds.size()) {
				return tds.get(columnIndex);
			} else {
				throw new RuntimeException("This row(" + rowIndex + ") does not contains a column with index '"
						+ columnIndex + ", column count is " + tds.size());
			}
		}
	}

	/**
	 * ".//" searches all descendants and returns the first in document order; findElement throws
	 * NoSuchElementException when there is none.
	 */
	static protected WebElement locatorFirstLink(WebElement sc) {
		String xpath = ".//a";
		WebElement we = sc.findElement(By.xpath(xpath));
		return we;
	}

	static protected WebElement locatorFirstInput(WebElement sc) {
		String xpath = ".//input";
		WebElement we = sc.findElement(By.xpath(xpath));
		return we;
	}

	static protected WebElement locatorFirstCheckbox(WebElement sc) {
		String xpath = ".//input[@type='checkbox']";
		WebElement we = sc.findElement(By.xpath(xpath));
		return we;
	}

	//
	// WebElement locators for grid
	//

	abstract protected List<WebElement> locatorTHHeadCells();

	/**
	 * Returns null by default, so findColumnWithTitle_EM13C works only where a subclass overrides
	 * this.
	 */
	protected List<WebElement> locatorTHHeadCells_EM13C() {
		return null;
	}

	/*
	 * this is very tricky in HTML table, since the text each TD/TH contains might not be direct child nodes's text value
	 * e.g it could be taken sub direct text value nodes
	 * 
	 * e.g <table> <tr> <td> <a>aa</a> <a>bb</a> <div>cc <b>dd</b> </div>ee</td> </tr> </table>
	 * 
	 * what the text of the td cell covers?
	 * 
	 * The answer could be all the possible ones: aa bb ddee (or ddeeawwbb ...)
	 * 
	 * So the responsibility of returning the below container falls on the caller(the developer or the test writer) usually him of the target html table.
	 */
	abstract protected WebElement locatorContainerForTextInGridHeadCell(WebElement gridHeadCell);

	// 0-based table index, not counting the head row,
	abstract protected List<WebElement> locatorTRDataRows();

	/**
	 * Cells must come back in column order; positions in this list are the 0-based column indexes
	 * used throughout.
	 */
	abstract protected List<WebElement> locatorTDDataRowCells(WebElement row);

	/**
	 * @param column
	 *            is 0-based
	 * */
	protected List<WebElement> locatorTRDataRowsWithCellText(int column, String text) {
		List<WebElement> targetRows = new ArrayList<WebElement>();
		// A negative column, such as -1 from findColumnWithTitle, gives an empty list instead of
		// an exception.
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
			// Cell text is trimmed before the case-insensitive comparison, but the expected text
			// is not.
			actualText = (actualText == null) ? "" : actualText.trim();
			boolean hit = actualText.equalsIgnoreCase(text);
			if (hit) {
				targetRows.add(row);
			}
		}
		return targetRows;
	}

	// us the regular expression to match the text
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
			// The match flag is read from the first field of the result, with case ignored.
			boolean hit = StringUtil.matches(actualText, regularExpressionToMatchCellText, caseInsensitive).first;
			if (hit) {
				targetRows.add(row);
			}
		}
		return targetRows;
	}

	protected List<WebElement> locatorTRDataRowsWithCellText(String colTitle, String text) {
		// An unknown title gives -1, which the int overload turns into an empty list.
		int column = findColumnWithTitle(colTitle);
		return locatorTRDataRowsWithCellText(column, text);
	}

	//
	// operations for grid
	//
	public List<String> getHeadRowCellText() // get all head cell text list
	{
		List<String> heads = new ArrayList<String>();

		// Head text is taken through locatorContainerForTextInGridHeadCell, so each subclass
		// decides which element's text counts.
		List<WebElement> ths = locatorTHHeadCells();

		for (WebElement th : ths) {
			// 关于 div 和 a 的问题， 见详细注释： locatorContainerForTextInGridHeadCell 函数
			WebElement weText = locatorContainerForTextInGridHeadCell(th);
			String text = weText.getText();
			// Null becomes "" so that findColumnIndex can call equalsIgnoreCase on every entry.
			text = (text == null) ? "" : text;

			heads.add(text);
		}

		return heads;
	}

	/**
	 * @return , -1 is returned if the column is not found
	 * */
	protected int findColumnIndex(String columnName) {
		// Head texts are compared untrimmed here, while findColumnWithTitle trims them, so the two
		// can disagree on padded titles.
		List<String> cols = getHeadRowCellText();

		int colIndex = 0;
		for (String col : cols) {
			if (col.equalsIgnoreCase(columnName)) {
				return colIndex;
			}
			colIndex++;
		}
		return ERROR_NOT_FOUND;
	}

	public int getColumnCount() {
		List<WebElement> ths = locatorTHHeadCells();
		int countTHs = ths.size();
		// With no head cells, the count falls back to the first data row; for example, no TH and a
		// first row of 5 TD gives 5.
		if (countTHs != 0) {
			return countTHs;
		}

		List<WebElement> rows = locatorTRDataRows();
		if (rows.size() == 0) {
			// A grid with neither head cells nor data rows reports 0 columns.
			return 0;
		}

		WebElement row0 = rows.get(0);
		List<WebElement> tds = locatorTDDataRowCells(row0);
		int tdCountOfFirstDataRow = tds.size();
		return tdCountOfFirstDataRow;
	}

	protected WebElement locatorTRDataRow(int row) {

		List<WebElement> rows = locatorTRDataRows();
		if (row >= 0 && row < rows.size()) {
			return rows.get(row);
		} else {
			throw new RuntimeException("Input row index " + row + " is beyond expected scope [0," + rows.size() + ")");
		}
	}

	// 数据行有多少行
	public int getDataRowCount()
	{
		List<WebElement> trs = locatorTRDataRows();
		int count = trs.size();
		return count;
	}

	protected WebElement getDataCell(int row, int col) {
		List<WebElement> rows = locatorTRDataRows();
		// Upper bounds are checked for row and column; negative indexes reach List.get.
		if (rows.size() <= row) {
			throw new RuntimeException("User specifies a row index " + row + " beyond total row count " + rows.size());
		}
		WebElement weRow = rows.get(row);
		List<WebElement> cells = locatorTDDataRowCells(weRow);
		if (cells.size() <= col) {
			throw new RuntimeException("User specifies a column index " + col + " beyond total column count "
					+ cells.size());
		}
		WebElement weCell = cells.get(col);
		return weCell;
	}

	public String getDataCellText(int row, int col) {
		WebElement we = getDataCell(row, col);
		String text = we.getText();
		return text;
	}

	public List<String> getDataRowCellText(int row) {
		List<WebElement> rows = locatorTRDataRows();
		if (row >= 0 && row < rows.size()) {
			WebElement weRow = rows.get(row);
			List<WebElement> cells = locatorTDDataRowCells(weRow);
			List<String> texts = new ArrayList<String>();
			for (WebElement cell : cells) {
				String text = cell.getText();
				// Null texts become "" here, unlike getDataRowCellText() and getLastRowCellText.
				text = StringUtil.nonNull(text);
				texts.add(text);
			}
			return texts;
		} else {
			throw new RuntimeException("Invalid row index " + row + " for this table of " + rows.size() + " rows");
		}
	}

	protected WebElement getDataRow(int row) {
		List<WebElement> rows = locatorTRDataRows();
		// No bounds check: an out-of-range row throws IndexOutOfBoundsException from List.get.
		return rows.get(row);
	}

	// the last data row
	public String getLastRowColumnCellText(int column) {
		List<String> cellTexts = getLastRowCellText();
		int cellCount = cellTexts.size();
		// An out-of-range column or an empty grid gives "" rather than an exception.
		if ((cellCount >= 1) && (column < cellCount)) {
			return cellTexts.get(column);
		} else {
			return "";
		} // column out of bound
	}

	public List<String> getLastRowCellText() {
		// grab table DOM
		List<WebElement> trs = locatorTRDataRows();
		int rowSize = trs.size();

		// An empty grid gives an empty list; cell texts are added as returned, without null
		// handling.
		List<String> cellText = new ArrayList<String>();
		if (rowSize > 0) {
			WebElement row = trs.get(rowSize - 1);
			List<WebElement> cells = locatorTDDataRowCells(row);

			for (WebElement cell : cells) {
				String text = cell.getText();
				cellText.add(text);
			}

			return cellText;
		} else {
			return cellText;
		}
	}

	/**
	 * @param column
	 *            0-based; an empty list is returned for a negative index
	 * */
	public List<String> getDataColumnCellText(int column) {
		// The whole table is read once, and the column is then taken from that snapshot.
		List<List<String>> rows = getDataRowCellText();

		List<String> texts = new ArrayList<String>();

		if (column > -1) {
			for (List<String> row : rows) {
				int cellCount = row.size();

				// Rows too short to reach the column add an empty entry, so positions stay row indexes.
				String cell = (column < cellCount) ? row.get(column) : "";
				cell = (cell == null) ? "" : cell;
				texts.add(cell);
			}
		} else {
			return texts;
		}

		return texts;
	}

	public List<String> getDataColumnCellText(String columnTitle) {
		int columnIdx = findColumnWithTitle(columnTitle);
		if (columnIdx == ERROR_NOT_FOUND) {
			throw new RuntimeException("Column with title '" + columnTitle + "' not found");
		}
		return getDataColumnCellText(columnIdx);
	}

	/**
	 * @param column
	 *            0-based; an empty list is returned for a negative index
	 * */
	static protected List<String> getGridDataColumnCellText(int column, List<List<String>> rows) {

		List<String> texts = new ArrayList<String>();
		if (column < 0) {
			return texts;
		}

		for (List<String> row : rows) {
			int cellCount = row.size();

			if ((cellCount >= 1) && (column < cellCount)) {
				String cell = row.get(column);
				cell = (cell == null) ? "" : cell;
				texts.add(cell);
			}
		}
		return texts;
	}

	/**
	 * 获取数据行的一列
	 * 
	 * @param rows
	 *            要获取的行
	 * 
	 * @param columnTitle
	 * **/
	public List<String> getDataColumnText(Integer[] rows, String columnTitle) {
		int col = findColumnWithTitle(columnTitle);
		if (col == ERROR_NOT_FOUND) {
			throw new RuntimeException("No column with title '" + columnTitle + "' found");
		}

		List<String> texts = new ArrayList<String>();
		// Each entry reads the grid again; results follow the order of the rows array, and
		// repeated indexes give repeated texts.
		for (int row : rows) {
			// get cell text by row(int)/col(int) position
			String cell = getDataCellText(row, col);
			texts.add(cell);
		}

		return texts;
	}

	/**
	 * @param column
	 *            index of column,starting from 0
	 * */
	public List<Integer> findAllDataRowsWithCellText(int column, String text) {
		// The returned indexes are positions in the column's text list.
		List<String> cells = getDataColumnCellText(column);
		return findAllRowsWithColumnCellText(cells, text);
	}

	/**
	 * "Like" here means case-sensitive substring containment, not a regular expression.
	 */
	public List<Integer> findAllDataRowsWithCellTextLike(int column, String text) {
		List<String> cells = getDataColumnCellText(column);
		return findAllRowsWithColumnCellTextLike(cells, text);
	}

	public int findFirstDataRowWithCellText(int columnIndex, String expectedCellText) {
		List<String> cells = getDataColumnCellText(columnIndex);
		return findFirstRowWithColumnCellText(cells, expectedCellText);
	}

	public int findFirstDataRowWithCellTextLike(int columnIndex, String expectedCellText) {
		List<String> cells = getDataColumnCellText(columnIndex);
		return findFirstRowWithColumnCellTextLike(cells, expectedCellText);
	}

	/**
	 * Each key is a column index into cells; a key beyond cells.size() throws from List.get.
	 */
	protected boolean findDataRowWithCellText(List<String> cells, Hashtable<Integer, String> columnPair) {
		Set<Integer> colIdxList = columnPair.keySet();
		for (int ci : colIdxList) {
			String cellText = cells.get(ci);
			String expectedText = columnPair.get(ci);
			if (!cellText.equalsIgnoreCase(expectedText)) {
				return false;
			}
		}
		// True only when every given column matched; an empty map counts as no match.
		return (colIdxList.size() != 0);
	}

	/*
	 * return the index of the first row matched , if not found, -1 return
	 */
	static protected int findFirstRowWithColumnCellText(List<String> columnCells, String text) {
		for (int ri = 0; ri < columnCells.size(); ri++) {
			String cellText = columnCells.get(ri);
			// Every cell text must be non-null, since equalsIgnoreCase is called on it.
			if (cellText.equalsIgnoreCase(text)) {
				return ri;
			}
		}
		return ERROR_NOT_FOUND;
	}

	/*
	 * return the index of the first row matched whose cell text contains the string , if not found, -1 return
	 */
	static protected int findFirstRowWithColumnCellTextLike(List<String> columnCells, String text) {
		for (int ri = 0; ri < columnCells.size(); ri++) {
			String cellText = columnCells.get(ri);
			// Case-sensitive substring test; an empty text matches the first row.
			if (cellText.contains(text)) {
				return ri;
			}
		}
		return ERROR_NOT_FOUND;
	}

	/**
	 * @return an array list of column rows each matches the filter
	 */
	static protected List<Integer> findAllRowsWithColumnCellText(List<String> columnCellText, String filter) {
		List<Integer> result = new ArrayList<Integer>();

		/*
		 * the row index of the first row is 0
		 */
		for (int ri = 0; ri < columnCellText.size(); ri++) {
			String cellText = columnCellText.get(ri);
			if (cellText.equalsIgnoreCase(filter)) {
				result.add(ri);
			}
		}

		return result;
	}

	static protected List<Integer> findAllRowsWithColumnCellTextLike(List<String> columnCellText, String filter) {
		List<Integer> result = new ArrayList<Integer>();

		/*
		 * the row index of the first row is 0
		 */
		for (int ri = 0; ri < columnCellText.size(); ri++) {
			String cellText = columnCellText.get(ri);
			// contains is case-sensitive, unlike the equality variant above.
			if (cellText.contains(filter)) {
				result.add(ri);
			}
		}

		return result;
	}

	/*
	 * return the index of the column whose title match the parameter columnTitle
	 */
	public int findColumnWithTitle(String columnTitle) {
		List<WebElement> titles = locatorTHHeadCells();
		int columnIdx = ERROR_NOT_FOUND;

		for (int ci = 0; ci < titles.size(); ci++) {
			WebElement weTitle = titles.get(ci);
			// The head text is trimmed but columnTitle is not; the first matching column wins.
			String title = weTitle.getText().trim();

			if (title.equalsIgnoreCase(columnTitle)) {
				columnIdx = ci;
				break;
			}
		}

		return columnIdx;
	}

	public int findColumnWithTitle_EM13C(String columnTitle) {
		List<WebElement> titles = locatorTHHeadCells_EM13C();
		int columnIdx = ERROR_NOT_FOUND;

		for (int ci = 0; ci < titles.size(); ci++) {
			WebElement weTitle = titles.get(ci);
			String title = weTitle.getText().trim();

			if (title.equalsIgnoreCase(columnTitle)) {
				columnIdx = ci;
				break;
			}
		}

		return columnIdx;
	}

	/**
	 * @return an array list of rows index that correspond to each cell string of cellValueList
	 */
	public Integer[] findRowListWithCellTextList(String columnTitle, String[] cellValueList) {
		int len = cellValueList.length;

		List<Integer> rowIdxList = new ArrayList<Integer>();
		// An unknown title gives -1, which yields no rows and so raises the exception below.
		int columnIdx = findColumnWithTitle(columnTitle);

		for (int i = 0; i < len; i++) {
			String cellText = cellValueList[i];
			List<Integer> currentRowList = findAllDataRowsWithCellText(columnIdx, cellText);
			if (currentRowList.size() == 0) {
				throw new RuntimeException("Column Title '" + columnTitle + "' or Cell Text '" + cellText
						+ "' couldn't be found in the table");
			}

			// All matching rows for each value are appended in input order, and duplicates are
			// kept when values repeat.
			rowIdxList.addAll(currentRowList);
		}

		return rowIdxList.toArray(new Integer[rowIdxList.size()]);
	}

	// You can call the function if you want to directly operate via the table data
	public List<List<String>> getDataRowCellText() {
		List<WebElement> rows = locatorTRDataRows();

		List<List<String>> tableTexts = new ArrayList<List<String>>();
		for (WebElement row : rows) {
			List<WebElement> cells = locatorTDDataRowCells(row);

			List<String> rowTexts = new ArrayList<String>();
			for (WebElement cell : cells) {
				String cellText = cell.getText();
				// Raw text is added without null handling.
				rowTexts.add(cellText);
			}
			tableTexts.add(rowTexts);
		}
		return tableTexts;
	}

	// only return the row text , not including the row head, not including row's cells
	public List<String> getDataRowText() {
		List<WebElement> rows = locatorTRDataRows();

		List<String> tableTexts = new ArrayList<String>();
		for (WebElement row : rows) {
			tableTexts.add(row.getText());
		}
		return tableTexts;
	}

	/**
	 * @param atLeastDataRowCount
	 *            the expected data row count, set to greater than zero
	 */
	public boolean waitUntilHavingDataRows(final int atLeastDataRowCount) {
		// 10 * 60 * 1000 = 600000 ms.
		final int timeout_ms = 10 * 60 * 1000; // 10 minutes in milliseconds

		boolean suc = WaitUtil.waitUntil(new WaitUtil.Condition() {
			@Override
			public boolean check() {
				// Rows are located again on each check, so rows that appear after the call are
				// counted.
				if (getDataRowCount() >= atLeastDataRowCount) {
					return true;
				}
				return false;
			}
		}, timeout_ms);

		return suc;
	}

	public boolean waitUntilHavingDataRows() {
		// Waits for at least one data row.
		return waitUntilHavingDataRows(1);
	}
}
