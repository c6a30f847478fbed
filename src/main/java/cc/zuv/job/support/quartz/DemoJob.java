/*
 * Quartz job that, each time a trigger fires it, reads its own JobDetail and logs the current
 * stamp with the job key, description and "type" data entry.
 */
package cc.zuv.job.support.quartz;

import cc.zuv.utility.DateUtils;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时任务.
 */
public class DemoJob implements Job {

	private static final Logger log = LoggerFactory.getLogger(DemoJob.class);

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobDetail jobdetail = context.getJobDetail();
		JobKey key = jobdetail.getKey();
		String description = jobdetail.getDescription();
		// Null when the data map holds no "type" entry; the tests store the integer 1 here.
		Object type = jobdetail.getJobDataMap().get("type");
		log.info("{} - {} {} {}", DateUtils.curstamp(), key, description, type);
	}
}
