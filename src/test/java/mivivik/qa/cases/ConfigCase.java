/*
 * Logs properties a to e, the test context's d and resource a, dumps every property to standard
 * output, and then asks for a resource key that is absent, so that a caller can inspect the
 * layered configuration in the output.
 */
package mivivik.qa.cases;

import mivivik.qa.common.annotation.TestCase;
import mivivik.qa.common.configuration.ConfigurationManager;
import mivivik.qa.common.configuration.TestContext;
import mivivik.qa.common.test.AbstractTestCase;

public class ConfigCase extends AbstractTestCase {
	private static final long serialVersionUID = 1L;

	/**
	 * Empty, so no setup runs before the suites for this class.
	 */
	@Override
	protected void setupBeforeAllSuites() {
	}

	@TestCase
	public void layers() {
		log("layers " + getProperty("a") + " " + getProperty("b") + " " + getProperty("c") + " " + getProperty("d")
				+ " " + getProperty("e"));
		log("context " + TestContext.testProperties().getProperty("d") + " resource " + resource("a"));
		ConfigurationManager.dumpProperties(System.out);
		// Asked for last, so whatever the lookup logs or throws comes after the dump.
		resource("no.such.key");
	}
}
