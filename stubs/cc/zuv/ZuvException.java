package cc.zuv;

/**
 * Stand-in for the maker's library (not available): the unchecked exception the project throws.
 */
public class ZuvException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ZuvException(String message) {
		super(message);
	}

	public ZuvException(String message, Throwable cause) {
		super(message, cause);
	}
}
