package cc.zuv.job.support.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 执行器基类
 */
public abstract class CoreExecutor {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Logs the message after the given number of blank lines.
	 */
	protected void newline(int lines, String message) {
		for (int i = 0; i < lines; i++) {
			log.info("");
		}
		log.info(message);
	}
}
