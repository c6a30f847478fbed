package cc.zuv.utility;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the maker's library (not available): date helpers the project calls.
 */
public class DateUtils {

	/**
	 * The current time as a readable stamp, e.g. "2026-12-17 23:40:01.123".
	 */
	public static String curstamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}
}
