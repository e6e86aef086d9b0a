/*
 * Uses a DefaultTestContainer on its own: reads a property before and after Properties are set,
 * then reports a pass, a fail and a warning through the container instead of through the test.
 */
package mivivik.qa.cases;

import mivivik.qa.common.annotation.TestCase;
import mivivik.qa.common.test.AbstractTestCase;
import mivivik.qa.common.test.DefaultTestContainer;

import java.util.Properties;

public class ContainerCase extends AbstractTestCase {
	private static final long serialVersionUID = 1L;

	@Override
	protected void setupBeforeAllSuites() {
	}

	@TestCase
	public void console() {
		DefaultTestContainer container = new DefaultTestContainer();
		// Read before any Properties are given to the container.
		log("before properties: [" + container.getProperty("k") + "]");
		Properties properties = new Properties();
		properties.setProperty("k", "v");
		container.setPropeties(properties);
		log("k: " + container.getProperty("k") + ", missing: " + container.getProperty("missing"));
		// These reports go through the container, not through this test's reporting.
		container.reportPass("container pass");
		container.reportFail("container fail");
		container.reportWarning("container warning");
	}
}
