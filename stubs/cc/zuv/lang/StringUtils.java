package cc.zuv.lang;

/**
 * Stand-in for the maker's library (not available): string helpers the project calls.
 */
public class StringUtils {

	public static boolean NotEmpty(String value) {
		return value != null && !value.isEmpty();
	}
}
