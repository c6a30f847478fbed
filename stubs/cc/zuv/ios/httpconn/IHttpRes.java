package cc.zuv.ios.httpconn;

/**
 * Stand-in for the maker's library (not available): an HTTP response as the project reads it.
 */
public interface IHttpRes {

	boolean success();

	String string();

	int status();

	String message();
}
