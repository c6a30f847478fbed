/*
 * A Quartz job that never runs concurrently for the same job detail and only logs whether a jOOQ
 * DSLContext was injected into it.
 */
package cc.zuv.job.support.jdbc.quartz.demo;

import org.jooq.DSLContext;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@DisallowConcurrentExecution
public class DemoNativeExecutor implements Job {

	private static final Logger log = LoggerFactory.getLogger(DemoNativeExecutor.class);

	@Autowired
	private DSLContext dsl;

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// Logs a boolean instead of the context, showing only whether the field was wired.
		log.info("Autowired {}", dsl != null);
	}
}
