/*
 * Logs before and inside steps, logs through a console-only logger and java.util.logging, then
 * reconfigures log4j and checks that logging and standard output still work.
 */
package mivivik.qa.cases;

import mivivik.qa.common.annotation.TestCase;
import mivivik.qa.common.logging.Logger;
import mivivik.qa.common.logging.LoggerFactory;
import mivivik.qa.common.test.AbstractTestCase;

import org.apache.log4j.PropertyConfigurator;

public class LogCase extends AbstractTestCase {
	private static final long serialVersionUID = 1L;

	@Override
	protected void setupBeforeAllSuites() {
	}

	@TestCase
	public void first() {
		log("before any step");
		logStep("open");
		log("inside open");
		logStep("close");
		LoggerFactory.getLogger(Logger.LoggerType.CONSOLE, this).log("console only");
		java.util.logging.Logger.getLogger("jul").info("through java.util.logging");
	}

	@TestCase
	public void second() {
		logStep("again");
		// The relative path resolves against the project home, where ProjectHome copies
		// common/log4j.properties.
		PropertyConfigurator.configure("common/log4j.properties");
		log("after reconfiguring");
		System.out.println("standard output still open");
	}
}
