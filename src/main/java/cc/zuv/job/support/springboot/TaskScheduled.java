/*
 * Component with three @Scheduled methods that each log a timestamp under a different timing rule.
 */
package cc.zuv.job.support.springboot;

import cc.zuv.utility.DateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 任务调度
 */
@Component
public class TaskScheduled {

	private static final Logger log = LoggerFactory.getLogger(TaskScheduled.class);

	/**
	 * Each run starts 6000 ms after the previous run started.
	 */
	@Scheduled(fixedRate = 6000)
	public void process1() {
		log.debug("fixedRate The time is now {}", DateUtils.curstamp());
	}

	/**
	 * Each run starts 6000 ms after the previous run has finished.
	 */
	@Scheduled(fixedDelay = 6000)
	public void process2() {
		log.debug("fixedDelay The time is now {}", DateUtils.curstamp());
	}

	/**
	 * The first run comes 1000 ms after startup, and later runs start 6000 ms apart as in
	 * process1.
	 */
	@Scheduled(initialDelay = 1000, fixedRate = 6000)
	public void process3() {
		log.debug("fixedRate The time is now {}", DateUtils.curstamp());
	}

}
