package mivivik.qa.common.logging;

/**
 * The log API. 
 *
 */
public interface ILogger {
	/**
	 * Logs an object either through default {@code toString()} method or through a overloaded {@code toString()}method.
	 * @param obj
	 */
	void log(Object obj);
	
	/**
	 * Flush word as the message associated with this logging event. 
	 * 
	 * {@code throwable} can be null.
	 * @param word
	 */
	void log(String word, Throwable throwable);
}
