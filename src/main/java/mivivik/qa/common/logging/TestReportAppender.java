/*
 * A log4j appender that sends each event's raw message text, without applying any layout, to the
 * TestCase returned as the current test container, followed by its throwable if there is one.
 * Nothing is written when no container is returned, and close has nothing to release.
 */
package mivivik.qa.common.logging;

import mivivik.qa.TestCase;
import mivivik.qa.common.configuration.TestContext;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

public class TestReportAppender extends AppenderSkeleton {

	protected void write(String log) {
		TestCase tc = (TestCase) TestContext.currentTestContainer(true);
		if (tc != null)
			tc.writeLog(log);
	}

	protected void write(Throwable t) {
		TestCase tc = (TestCase) TestContext.currentTestContainer(true);
		if (tc != null)
			tc.writeLog(t);
	}

	@Override
	protected void append(LoggingEvent event) {
		if( event == null )
			return;

		Object message = event.getMessage();
		if (message != null)
			write(message.toString());

		ThrowableInformation information = event.getThrowableInformation();
		if (information != null) {
			Throwable t = information.getThrowable();
			if (t != null)
				write(t);
		}
	}

	@Override
	public void close() {
	}

	@Override
	public boolean requiresLayout() {
		return true;
	}

}
