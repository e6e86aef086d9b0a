/*
 * A log4j appender that writes each formatted event directly to the process's standard output
 * descriptor and flushes after every write. If the layout does not render throwables itself, each
 * stack trace line follows the message, with a line separator after each one. Write failures go to
 * the appender's error handler.
 */
package mivivik.qa.common.logging;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.log4j.Layout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

public class ConsoleAppender extends WriterAppender {

	private Writer writer = new OutputStreamWriter(new FileOutputStream(
			FileDescriptor.out));

	
	protected void write(String log) {
		try {
			writer.write(log);
			writer.flush();
		} catch (Exception e) {
			errorHandler.error("Write log failed", e, ErrorCode.WRITE_FAILURE);
		}
	}

	@Override
	public void append(LoggingEvent event) {
		write(layout.format(event));
		
		if (layout.ignoresThrowable()) {
			String[] s = event.getThrowableStrRep();
			if (s != null) {
				for (String line : s) {
					write(line);
					write(Layout.LINE_SEP);
				}
			}
		}
	}

	@Override
	public void close() {
		// Only flushed: closing would close the process's standard output descriptor itself.
		try {
			writer.flush();
		} catch (Exception e) {
			write("Close writer failed");
		}
	}

	@Override
	public boolean requiresLayout() {
		return true;
	}

}
