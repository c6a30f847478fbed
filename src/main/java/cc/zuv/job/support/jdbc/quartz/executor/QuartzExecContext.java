/*
 * Adapts a Quartz JobDetail to IExecContext. The key and description come from the detail,
 * job-data reads go through its JobDataMap, and a task or fire entity can be carried along. Each
 * constructor sets at most one of the two entities, so the other getter returns null.
 */
package cc.zuv.job.support.jdbc.quartz.executor;

import cc.zuv.job.support.jdbc.IExecContext;
import cc.zuv.job.support.jdbc.data.domain.JobsFireEntity;
import cc.zuv.job.support.jdbc.data.domain.JobsTaskEntity;

import java.util.function.Function;

import org.quartz.JobDetail;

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
		// A job named "job1" in group "grp" gives "job1 @ grp".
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

	/**
	 * Reads the name through the typed reader; a name that is not in the job data gives null.
	 */
	private <T> T getDataVal(String name, Function<String, T> reader) {
		// The containsKey check comes first because getInt, getBoolean and getLong return
		// primitives and cannot report a missing key as null. A present key whose value has the
		// wrong type still fails inside the reader.
		return jobdetail.getJobDataMap().containsKey(name) ? reader.apply(name) : null;
	}

	@Override
	public String getDataValString(String name) {
		return getDataVal(name, jobdetail.getJobDataMap()::getString);
	}

	@Override
	public Integer getDataValInteger(String name) {
		return getDataVal(name, jobdetail.getJobDataMap()::getInt);
	}

	@Override
	public Boolean getDataValBoolean(String name) {
		return getDataVal(name, jobdetail.getJobDataMap()::getBoolean);
	}

	@Override
	public Long getDataValLong(String name) {
		return getDataVal(name, jobdetail.getJobDataMap()::getLong);
	}
}
