package mivivik.qa.common.exception;

/**
 * Thrown by a failed assert; unchecked, like VerificationException.
 */
public class AssertException extends RuntimeException {
	private static final long serialVersionUID = -4120733934734406713L;

	public AssertException(String msg) {
		super(msg);
	}
}
