package cc.zuv.ios.exception;

/**
 * Stand-in for the maker's library (not available): thrown when an HTTP request fails (refused,
 * unknown host, time-out).
 */
public class HttpClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
