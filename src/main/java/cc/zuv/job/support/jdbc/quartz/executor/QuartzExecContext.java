package cc.zuv.job.support.jdbc.quartz.executor;

import cc.zuv.job.support.jdbc.IExecContext;
import cc.zuv.job.support.jdbc.data.domain.JobsFireEntity;
import cc.zuv.job.support.jdbc.data.domain.JobsTaskEntity;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;

/**
 * Holds a JobDetail that has no getter, so only this class reads it.
 */
public class QuartzExecContext implements IExecContext {

	private JobDetail jobdetail;

	private JobsTaskEntity taskEntity;

	private JobsFireEntity fireEntity;

	public QuartzExecContext(JobDetail detail) {
		super();
		this.jobdetail = detail;
	}

	public QuartzExecContext(JobDetail detail, JobsTaskEntity taskEntity) {
		this(detail);
		this.taskEntity = taskEntity;
	}

	public QuartzExecContext(JobDetail detail, JobsFireEntity fireEntity) {
		this(detail);
		this.fireEntity = fireEntity;
	}

	@Override
	public JobsTaskEntity getTaskEntity() {
		return taskEntity;
	}

	@Override
	public JobsFireEntity getFireEntity() {
		return fireEntity;
	}

	@Override
	public String getKey() {
		return jobdetail.getKey().getName() + " @ " + jobdetail.getKey().getGroup();
	}

	@Override
	public String getDescription() {
		return jobdetail.getDescription();
	}

	/**
	 * A name that is not in the job data gives null.
	 */
	@Override
	public Object getDataVal(String name) {
		return jobdetail.getJobDataMap().get(name);
	}

	@Override
	public String getDataValString(String name) {
		JobDataMap datamap = jobdetail.getJobDataMap();
		return datamap.containsKey(name) ? datamap.getString(name) : null;
	}

	@Override
	public Integer getDataValInteger(String name) {
		JobDataMap datamap = jobdetail.getJobDataMap();
		return datamap.containsKey(name) ? datamap.getInt(name) : null;
	}

	@Override
	public Boolean getDataValBoolean(String name) {
		JobDataMap datamap = jobdetail.getJobDataMap();
		return datamap.containsKey(name) ? datamap.getBoolean(name) : null;
	}

	@Override
	public Long getDataValLong(String name) {
		JobDataMap datamap = jobdetail.getJobDataMap();
		return datamap.containsKey(name) ? datamap.getLong(name) : null;
	}
}
