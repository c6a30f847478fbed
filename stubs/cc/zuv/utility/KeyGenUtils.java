package cc.zuv.utility;

import java.util.UUID;

/**
 * Stand-in for the maker's library (not available): key generation the project calls.
 */
public class KeyGenUtils {

	/**
	 * A new unique key.
	 */
	public static String uuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
