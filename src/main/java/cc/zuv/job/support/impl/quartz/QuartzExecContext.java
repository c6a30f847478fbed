package cc.zuv.job.support.impl.quartz;

import org.quartz.JobDetail;

/**
 * Holds a JobDetail that has no getter, so only this class reads it.
 */
public class QuartzExecContext {

	private JobDetail jobdetail;

	public QuartzExecContext(JobDetail detail) {
		super();
		this.jobdetail = detail;
	}
}
