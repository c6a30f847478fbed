/*
 * Base for Quartz jobs driven by a task row: the Quartz entry reads the task id from the job data
 * map, loads the JobsTaskEntity and passes a QuartzExecContext to the subclass's
 * execute(IExecContext). A thrown exception unschedules the firing trigger. Runs of the same job
 * detail never overlap, and job data is persisted after each run. Subclasses record results with
 * saveTaskEntity, which updates the task's last-run fields, and saveWorkEntity, which adds a work
 * row.
 */
package cc.zuv.job.support.jdbc.quartz.executor;

import cc.zuv.job.support.IJobSup;
import cc.zuv.job.support.jdbc.IExecContext;
import cc.zuv.job.support.jdbc.IExecutor;
import cc.zuv.job.support.jdbc.data.dao.JobsTaskEntityRepository;
import cc.zuv.job.support.jdbc.data.dao.JobsWorkEntityRepository;
import cc.zuv.job.support.jdbc.data.domain.JobsTaskEntity;
import cc.zuv.job.support.jdbc.data.domain.JobsWorkEntity;
import cc.zuv.job.support.jdbc.data.enums.TaskStatus;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public abstract class QuartzScanExecutor implements IExecutor, IJobSup, Job {

	private static final Logger log = LoggerFactory.getLogger(QuartzScanExecutor.class);

	@Autowired
	protected JobsTaskEntityRepository jobTaskEntityRepository;

	@Autowired
	protected JobsWorkEntityRepository jobsWorkEntityRepository;

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {

		JobDetail detail = context.getJobDetail();
		// Details without a task id, or whose task row is missing, return without running the
		// subclass.
		if (detail.getJobDataMap() == null || !detail.getJobDataMap().containsKey(JOBS_MAPDATA_NAME_TASKID)) {
			return;
		}

		String key = detail.getKey().getName() + " @ " + detail.getKey().getGroup();
		String desc = detail.getDescription();
		Long taskid = detail.getJobDataMap().getLong(JOBS_MAPDATA_NAME_TASKID);

		log.debug("{} ({}) : {}", key, desc, taskid);
		JobsTaskEntity taskEntity = jobTaskEntityRepository.findOne(taskid);

		if (taskEntity == null) {
			log.error("JobsFireEntity(id={}) not found.", taskid);
			return;
		}

		// No status is written here on success or failure; any outcome record comes from the
		// subclass through the helpers below.
		try {
			execute(new QuartzExecContext(detail, taskEntity));
		} catch (Exception e) {
			log.error("execute error {}", e.getMessage());

			JobExecutionException e2 = new JobExecutionException(e);
			// 设置这个JobDetail不要再被调度和执行
			e2.setUnscheduleFiringTrigger(true);
			throw e2;
		}
	}

	@Override
	public abstract void execute(IExecContext context);

	/**
	 * Overwrites every last-run field in one save, so a null argument clears that field rather
	 * than keeping its old value.
	 */
	protected void saveTaskEntity(JobsTaskEntity entity, TaskStatus status, Long beginTime, Long endTime, Long beginid,
			Long endid, String snapshot, String message) {
		entity.setStatus(status);
		entity.setLastBeginTime(beginTime);
		entity.setLastEndTime(endTime);
		entity.setLastBeginId(beginid);
		entity.setLastEndId(endid);
		entity.setLastSnapshot(snapshot);
		entity.setLastMessage(message);
		jobTaskEntityRepository.save(entity);
	}

	/**
	 * Builds a fresh JobsWorkEntity on each call, so every call adds a new history row instead of
	 * updating one.
	 */
	protected void saveWorkEntity(TaskStatus status, long taskid, String taskdata, Long beginTime, Long endTime,
			Long beginid, Long endid, Long effectnum, String snapshot, String message) {

		JobsWorkEntity workEntity = new JobsWorkEntity();
		workEntity.setTaskid(taskid);
		workEntity.setData(taskdata);
		workEntity.setBeginTime(beginTime);
		workEntity.setEndTime(endTime);
		workEntity.setBeginId(beginid);
		workEntity.setEndId(endid);
		workEntity.setEffectNum(effectnum);
		workEntity.setSnapshot(snapshot);
		workEntity.setMessage(message);
		workEntity.setStatus(status);
		jobsWorkEntityRepository.save(workEntity);
	}

	protected void begin() {
		log.info("\n");
		log.info("-----------------------------------");
		log.info("BEGIN");
	}

	protected void end() {
		log.info("END");
		log.info("-----------------------------------");
	}
}
