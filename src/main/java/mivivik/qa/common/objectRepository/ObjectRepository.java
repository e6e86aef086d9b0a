/*
 * Loads named Selenium locators from CSV files in the test-data UIObjects folder into one map,
 * once, through a lazily created shared instance. Each CSV row gives a key, a locator type and an
 * identifier, and the identifier may hold {0}, {1} placeholders. Lookups turn a key into a By,
 * filling placeholders in order, then search with the calling thread's driver or a given
 * SearchContext. setDriver must run on a thread before getObj, getADFObj, getObjList or
 * isObjectExisted; otherwise the driver read there is null.
 */
package mivivik.qa.common.objectRepository;

import mivivik.qa.common.configuration.AutomationClientEnvironment;
import mivivik.qa.common.logging.ILogger;
import mivivik.qa.common.logging.LoggerFactory;
import mivivik.qa.common.objectRepository.UIObject.Type;
import mivivik.qa.common.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class ObjectRepository {
	// 存放不同线程的driver
	private ThreadLocal<WebDriver> tldriver = new ThreadLocal<>();
	// 所有UI对象的Map
	private HashMap<String, UIObject> objMap;
	private static ObjectRepository instance = null;
	// 获取logger
	private static ILogger logger = LoggerFactory
			.getLogger(ObjectRepository.class.getName());

	private ObjectRepository() {
		try {
			// The map exists before loading starts, so if loading throws, the entries read so far
			// stay usable.
			objMap = new HashMap<>();
			// 初始化所有UI对象
			initRepository();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 单例模式保证类只存在一份拷贝，避免重复读取csv文件重建对象
	public synchronized static ObjectRepository getInstance() {
		// The method is synchronized, so concurrent first calls build and load the repository only
		// once.
		if (instance == null) {
			instance = new ObjectRepository();
		}
		return instance;
	}

	// 设置driver的值
	public void setDriver(WebDriver driver) {
		this.tldriver.set(driver);
	}

	// 加载所有csv中的UI对象
	private void initRepository() throws Exception {
		// No path separator is added, so the folder name is joined directly onto the text returned
		// by testdata().
		String fileFolder = AutomationClientEnvironment.folders.testdata()
				+ "UIObjects";
		File folder = new File(fileFolder);

		// listFiles returns null for a missing folder, and the loop then throws into the
		// constructor's catch. Any name containing ".csv" matches, not only names ending in it,
		// and a key loaded later overwrites an earlier one.
		for (File csvFile : folder.listFiles()) {
			if (csvFile.getName().contains(".csv"))
				loadUIObjectFromAFile(csvFile, objMap);
		}
	}

	// 从一个csv文件加载所有的UI对象，遇到无法解析的行时停止读取该文件
	private static void loadUIObjectFromAFile(File csvFile,
			HashMap<String, UIObject> objMap) {
		String filePath = csvFile.getAbsolutePath();
		try {
			BufferedReader br = new BufferedReader(new FileReader(csvFile));
			String line = null;
			while (br.ready()) {
				line = br.readLine();
				try {
					UIObject uio = parseUIObjectFromLine(line);
					if (uio != null)
						objMap.put(uio.getKey(), uio);
				} catch (Exception e) {
					logger.log("Unexpected line '" + line + "' in file "
							+ filePath);
					// A row that throws ends this file only; rows already loaded are kept.
					break;
				}
			}
			br.close();
		} catch (Exception e) {
			logger.log("Unexpected expection parsing csv file " + filePath);
		}
	}

	// 从一行获取UI对象
	private static UIObject parseUIObjectFromLine(String line) {
		final int EXPECTED_FIELD_COUNT = 3;
		final int FIELD_KEY = 0;
		final int FIELD_TYPE = 1;

		if (StringUtil.isEmpty(line))
			return null;
		line = line.trim();

		boolean isCommentLine = line.startsWith("/") || line.startsWith("#");
		if (isCommentLine)
			return null;

		final String FIELD_SEPARATOR = ",";
		// split drops trailing empty fields, so "a,b," gives two tokens and is rejected below.
		String[] tokens = line.split(FIELD_SEPARATOR);
		if (tokens.length == 0)
			return null;

		// Short rows are skipped, with a warning only when the key field is non-empty.
		if (tokens.length > 0 && tokens.length < EXPECTED_FIELD_COUNT) {
			if (!StringUtil.isEmpty(tokens[0]))
				logger.log("ObjectReposity Warning  : an invalid line : "
						+ line);
			return null;
		}
		// Otherwise, expect to parse out 3 fields
		String key = tokens[FIELD_KEY].trim();
		String sType = tokens[FIELD_TYPE].trim();

		// The identifier is everything after the first ",type," so commas inside it survive. For
		// example, `btn,xpath,//a[@t='1,2']` gives //a[@t='1,2'].
		String portionType = FIELD_SEPARATOR + tokens[FIELD_TYPE]
				+ FIELD_SEPARATOR;
		int startIndentifier = line.indexOf(portionType) + portionType.length();
		String identifier = line.substring(startIndentifier).trim();

		if (key.equals("") || sType.equals("") || identifier.equals(""))
			return null;
		else {
			Type type = null;
			try {
				// The type text must match an enum constant name exactly, case included.
				type = Type.valueOf(sType);
			} catch (Exception e) {
				logger.log("Type of " + sType + " is invalid : " + line);
				return null;
			}
			final String DOUBLE_QUOTATION_MARK = "\"";
			// A leading and a trailing double quote are stripped independently, so "\"//div\""
			// becomes //div.
			if (identifier.startsWith(DOUBLE_QUOTATION_MARK))
				identifier = identifier.substring(1);
			if (identifier.endsWith(DOUBLE_QUOTATION_MARK))
				identifier = identifier.substring(0, identifier.length() - 1);

			UIObject uiObject = new UIObject();
			uiObject.setKey(key);
			uiObject.setType(type);
			uiObject.setIdentifier(identifier);
			return uiObject;
		}
	}

	public WebElement getObj(String key) {
		WebDriver driver = tldriver.get();
		return driver.findElement(getBy(key));
	}

	// 获取ADF的组件，在key对应的元素下查找子元素
	public WebElement getADFObj(String key, String elem) {
		WebDriver driver = tldriver.get();
		// The child is searched by XPath relative to the keyed element: elem "input" gives
		// ".//input".
		return driver.findElement(getBy(key)).findElement(By.xpath(".//" + elem));
	}

	public List<WebElement> getObjList(String key) {
		WebDriver driver = tldriver.get();
		return driver.findElements(getBy(key));
	}

	public boolean isObjectExisted(String key) {
		WebDriver driver = tldriver.get();
		// findElements returns an empty list instead of throwing, which makes this a non-failing
		// existence check.
		if (driver.findElements(getBy(key)).size() > 0)
			return true;
		else
			return false;
	}

	public WebElement findElement(SearchContext sc, String key,
			Object... replacements) {
		return sc.findElement(getBy(key, replacements));
	}

	public List<WebElement> findElements(SearchContext sc, String key,
			Object... replacements) {
		return sc.findElements(getBy(key, replacements));
	}

	public String rebuildIdentifier(String id, Object... replacements) {
		String ret = id;
		if (id == null || replacements == null)
			return ret;

		// Placeholders are filled by position: "//tr[{0}]/td[{1}]" with (3, 2) gives
		// "//tr[3]/td[2]". A null replacement is written as the text "null".
		int index = 0;
		for (Object rep : replacements)
			ret = ret.replace("{" + (index++) + "}",
					rep == null ? "null" : rep.toString());

		// Only the next unused index is checked: with just (3), {1} remains and this throws.
		if (ret.contains("{" + index + "}"))
			throw new RuntimeException(
					"Identifier has place holder not replaced. " + ret);
		return ret;
	}

	// 匹配不同的类型
	public By getBy(String key, Object... replacements) {
		By by = null;
		// An unknown key throws here with a clear message, before any map value is dereferenced.
		verifyKey(key);
		String identityPath = rebuildIdentifier(objMap.get(key).getIdentifier(),
				replacements);
		Type type = objMap.get(key).getType();
		try {
			switch (type) {
			case className:
				by = By.className(identityPath);
				break;
			case cssSelector:
				by = By.cssSelector(identityPath);
				break;
			case id:
				by = By.id(identityPath);
				break;
			case name:
				by = By.name(identityPath);
				break;
			case partialLinkText:
				by = By.partialLinkText(identityPath);
				break;
			case tagName:
				by = By.tagName(identityPath);
				break;
			case xpath:
				by = By.xpath(identityPath);
				break;
			case linkText:
				by = By.linkText(identityPath);
			default:
				break;
			}
		} catch (Exception e) {
			// A failing By factory is only printed, and null is returned.
			e.printStackTrace();
		}
		return by;
	}

	public UIObject getUIObjEntry(String key) {
		verifyKey(key);
		return objMap.get(key);
	}

	public String getIdentifier(String key, Object... replacements) {
		verifyKey(key);
		return rebuildIdentifier(getUIObjEntry(key).getIdentifier(),
				replacements);
	}

	public Type getType(String key) {
		verifyKey(key);
		return getUIObjEntry(key).getType();
	}

	public boolean verifyUIObjEntry(String key) {
		return objMap.containsKey(key);
	}

	private void verifyKey(String key) {
		if (!objMap.containsKey(key))
			throw new RuntimeException(key
					+ " cannot be found in the Object Repository");
	}

	/**
	 * Returns the stored identifier with its placeholders unfilled; an unknown key throws.
	 */
	public String getUIObjIdentifier(String key) {
		return getUIObjEntry(key).getIdentifier();
	}

	public static void main(String[] args) throws IOException {
		// Loading needs no driver, so this only reads the CSV files and prints one raw identifier.
		ObjectRepository or = ObjectRepository.getInstance();
		System.out.println(or
				.getUIObjIdentifier("mivivik.qa.auto.pageobject.CommonPage.basicTab"));
	}
}
