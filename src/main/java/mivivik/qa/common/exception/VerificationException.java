/*
 * Unchecked exception that carries a message and, optionally, the underlying cause that triggered
 * it.
 */
package mivivik.qa.common.exception;

public class VerificationException extends RuntimeException{
	private static final long serialVersionUID = 33007388563244402L;

	public VerificationException(String msg) {
		super(msg);
	}

	public VerificationException(String msg, Throwable thrown) {
		super(msg, thrown);
	}
}
