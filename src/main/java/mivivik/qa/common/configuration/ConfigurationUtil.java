/*
 * Loads Properties from disk for the configuration layer: name/value params from an XML file, a
 * single .properties file, or every .properties file in a folder merged in file-name order. A
 * missing file, an XML parse error or an I/O error while reading is logged and yields empty or
 * partial Properties instead of an exception, so callers can merge the results with putAll
 * unconditionally.
 */
package mivivik.qa.common.configuration;

import mivivik.qa.Util;
import mivivik.qa.common.logging.ILogger;
import mivivik.qa.common.logging.LoggerFactory;
import mivivik.qa.common.util.FileSystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigurationUtil {

	private static ILogger logger = LoggerFactory
			.getLogger(ConfigurationUtil.class);

	public static Properties loadInstanceInfo(String path) {
		if (!FileSystemUtil.existFile(path)) {
			logger.log("InstanceInfo xml file to load does not exist : " + path);
			return new Properties();
		}

		logger.log("Load Instance Info : " + path);

		Properties prop = new Properties();
		try {
			Document xml = Util.parseDoc(path);
			Element docElement = xml.getDocumentElement();
			// Only a root element named input, in any letter case, is read; any other root returns
			// empty Properties without a log entry.
			if (docElement.getNodeName().equalsIgnoreCase("input")) {
				NodeList childrenNodes = docElement.getChildNodes();
				for (int i = 0; i < childrenNodes.getLength(); i++) {
					Node node = childrenNodes.item(i);
					// Only direct children are checked; text nodes report names like #text and are
					// skipped along with other elements, and nested params are never visited.
					if (!node.getNodeName().equalsIgnoreCase("param"))
						continue;
					// A repeated name keeps the value from its last occurrence, since put replaces
					// earlier entries.
					String name = ((Element) node).getAttribute("name");
					String value = ((Element) node).getAttribute("value");
					prop.put(name, value);
				}
			
				return prop;
			}

		} catch (Exception e) {
			// Only the exception message is logged; the method then returns whatever was
			// collected.
			logger.log("Loading instance info error : " + e.getMessage());
		}

		return prop;
	}

	public static Properties loadPropertyFilesInFolder(String dir) {
		Properties prop = new Properties();

		File folder = new File(dir);
		File[] propertiesFiles = folder.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".properties");
			}
		});

		// listFiles returns null when dir does not exist or is not a directory, which is treated
		// the same as an empty folder.
		if (propertiesFiles == null || propertiesFiles.length == 0)
			return prop;

		// Files are sorted by path name, so for a.properties and b.properties, a key found in both
		// ends with the value from b.
		Arrays.sort(propertiesFiles);

        for (File fileProperties : propertiesFiles) {
            prop.putAll(loadPropertyFile(fileProperties.getAbsolutePath()));
        }
		return prop;
	}

	public static Properties loadPropertyFile(String path) {
		if (!FileSystemUtil.existFile(path)) {
			logger.log("Properties file to load does not exist : " + path);
			return new Properties();
		}

		logger.log("Load properties : " + path);
		Properties prop = new Properties();

		// The stream is closed by try-with-resources; on an IOException any entries read before
		// the failure stay in prop.
		try (FileInputStream in = new FileInputStream(new File(path))) {
			prop.load(in);
		} catch (IOException e) {
			logger.log("Loading property file error ! ", e);

		}

		return prop;
	}
}
