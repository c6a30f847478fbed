/*
 * Component whose one cron-driven method logs a running counter on every firing.
 */
package cc.zuv.job.support.springboot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * cron 表达式 / 定时任务
 */
@Component
public class TaskCrontab {

	private static final Logger log = LoggerFactory.getLogger(TaskCrontab.class);

	private int count = 0;

	/**
	 * Six-field Spring cron that starts with seconds: it fires at seconds 0, 6, 12 … 54 of every
	 * minute, which is every six seconds.
	 */
	@Scheduled(cron = "*/6 * * * * ?")
	private void process() {
		// count++ logs the old value before incrementing, so the first run prints 0.
		log.debug("this is scheduler task runing  " + (count++));
	}

}
