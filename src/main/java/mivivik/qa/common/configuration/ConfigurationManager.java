/*
 * Holds one process-wide Properties object that init() fills once from InstanceInfo.xml,
 * runner.conf and the .properties files in testdata and the project home. Later sources overwrite
 * earlier keys with the same name. pushToTestContainer passes that shared object to a test
 * container, and setProperty edits it directly. Setting isTestRuntime to false makes init() a
 * no-op.
 */
package mivivik.qa.common.configuration;

import mivivik.qa.common.test.ITestContainer;
import mivivik.qa.common.util.OrderedProperties;

import java.io.PrintStream;
import java.util.Properties;

public class ConfigurationManager {

    /**
     * Public and mutable; when false, init() returns without loading, leaving prop holding only
     * values given through setProperty.
     */
    public static boolean isTestRuntime = true;

    private static Properties prop = new OrderedProperties();

    /**
     * Set only after __init returns, so later init() calls skip loading; if __init throws, the
     * flag stays false and the next call tries again.
     */
    private static boolean initialized = false;

    public static void init() {
        if (!isTestRuntime) return;
        if (initialized) return;
        __init();
        initialized = true;
    }

    /**
     * 初始化。加载项目配置信息。
     * 依次载入InstanceInfo.xml文件、runner.conf文件、
     * testdata和project目录下的配置文件，后载入的同名配置覆盖先载入的
     */
    private static void __init() {
        // Load order decides precedence, e.g. a key present in both runner.conf and
        // testdata/a.properties ends with the value from a.properties.
        prop.putAll(loadInstanceInfo());
        prop.putAll(loadRunnerConf());
        prop.putAll(loadPropertyFiles());

    }

    public static void pushToTestContainer(ITestContainer testContainer) {
        if (testContainer == null) return;
        // Hands over the shared static object itself rather than building a new Properties.
        testContainer.setPropeties(prop);
    }

    /**
     * A relative path, unlike the other sources, which are built from the project folders.
     */
    private static String pathInstanceInfoXML = "InstanceInfo.xml";

    /**
     * Computed once when this class initialises, so a setProjectHome call made afterwards does not
     * move it, while the .properties folders are resolved on each load.
     */
    private static String pathRunnerConf = AutomationClientEnvironment.folders
            .common() + "runner.conf";

    public static Properties loadInstanceInfo() {
        return ConfigurationUtil.loadInstanceInfo(pathInstanceInfoXML);
    }

    /**
     * 1. testdata/*.properties 2. projectHome/*.properties
     *
     * @return
     */
    public static Properties loadPropertyFiles() {
        // Project-home files are merged after testdata files, so on a duplicate key the
        // project-home value wins.
        Properties prop = new Properties();
        prop.putAll(loadPropertyFilesInTestData());
        prop.putAll(loadPropertyFilesInProjectHome());
        return prop;
    }

    private static Properties loadPropertyFilesInTestData() {
        String dir = AutomationClientEnvironment.folders.testdata();
        return ConfigurationUtil.loadPropertyFilesInFolder(dir);
    }

    private static Properties loadPropertyFilesInProjectHome() {
        String dir = AutomationClientEnvironment.folders.projectHome();
        return ConfigurationUtil.loadPropertyFilesInFolder(dir);
    }

    public static Properties loadRunnerConf() {
        return ConfigurationUtil.loadPropertyFile(pathRunnerConf);
    }

    public static void setProperty(String name, String value) {
        prop.setProperty(name, value);
    }

    public static String dumpProperties() {
        StringBuilder sb = new StringBuilder();
        for (Object key : prop.keySet()) {
            // Each entry becomes "key= value" followed by CRLF, in the order the Properties
            // implementation yields keys.
            String line = key + "= " + prop.get(key) + "\r\n";
            sb.append(line);
        }
        return sb.toString();
    }

    public static void dumpProperties(PrintStream out) {
        String dump = dumpProperties();
        out.print(dump);
    }
}
