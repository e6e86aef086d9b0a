/*
 * A background thread that drains an InputStream as UTF-8 lines into a buffer until end of stream.
 * getContent waits on this object until run finishes and then returns the trimmed text, so the
 * thread must be started before getContent is called.
 */
package mivivik.qa.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringPrinter extends Thread {
	private InputStream inputStream;
	private StringBuilder buf;
	private volatile boolean isStopped = false;

	public StringPrinter(InputStream inputStream) {
		this.inputStream = inputStream;
		buf = new StringBuilder();
		isStopped = false;
	}

	public void run() {
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream, "utf-8");
			BufferedReader bufferReader = new BufferedReader(inputStreamReader);
			String line = null;
			while ((line = bufferReader.readLine()) != null) {
				buf.append(line + "\n");
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// The flag is set in finally, so an IOException still releases waiting callers.
			isStopped = true;
			synchronized (this) {
				notify();
			}
		}
	}

	// Blocks until the stream has been read completely.
	public String getContent() {
		if (!isStopped) {
			synchronized (this) {
				try {
					while (!isStopped) {
						wait();
					}
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
		}

		return buf.toString().trim();
	}
}
