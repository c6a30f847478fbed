/*
 * Connects stored task and fire records to a Quartz scheduler: each record maps to a job keyed by
 * its name and team, whose data map carries the record id. Task calls check the cron text first
 * and then create, reschedule, fire, pause, resume or delete that job, while fire calls run a job
 * once, reusing the stored job when one exists under the same key. A listener on every job,
 * registered once after injection, is given the task repository. Every scheduler failure is logged
 * and rethrown as ZuvException, so callers see a single exception type.
 */
package cc.zuv.job.support.jdbc.quartz;

import cc.zuv.ZuvException;
import cc.zuv.job.support.IJobSup;
import cc.zuv.job.support.jdbc.IScheduleService;
import cc.zuv.job.support.jdbc.data.dao.JobsTaskEntityRepository;
import cc.zuv.job.support.jdbc.data.domain.JobsFireEntity;
import cc.zuv.job.support.jdbc.data.domain.JobsTaskEntity;
import cc.zuv.job.support.jdbc.quartz.demo.DemoNativeExecutor;

import javax.annotation.PostConstruct;

import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.EverythingMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Needed for the casts from a loaded Class to Class<? extends Job>, which cannot be checked at run
 * time.
 */
@SuppressWarnings("unchecked")
@Service
public class JdbcQuartzService implements IScheduleService, IJobSup {

	static private final Logger log = LoggerFactory.getLogger(JdbcQuartzService.class);

	@Autowired
	private Scheduler scheduler;

	/**
	 * Not used by the scheduling calls; init only passes it to the listener.
	 */
	@Autowired
	private JobsTaskEntityRepository jobsTaskEntityRepository;

	/**
	 * Registers the listener that keeps each task's run figures.
	 */
	@PostConstruct
	public void init() {
		JdbcQuartzJobListener listener = new JdbcQuartzJobListener();
		// The repository is set before registration, so the listener has it from the first job
		// event it receives.
		listener.setJobsTaskEntityRepository(jobsTaskEntityRepository);
		addJobListener(listener);
	}

	public String identityJobKey(JobKey jobKey) {
		// Used only in log lines and exception messages; name "report" in group "daily" gives
		// "report @ daily".
		return jobKey.getName() + " @ " + jobKey.getGroup();
	}

	public String identityTriggerKey(TriggerKey triggerKey) {
		return triggerKey.getName() + " @ " + triggerKey.getGroup();
	}

	private JobKey bldJobKey(JobsTaskEntity task) {
		// Name becomes the Quartz job name and team the group, so a task and a fire with the same
		// name and team share one job key.
		return JobKey.jobKey(task.getName(), task.getTeam());
	}

	private JobKey bldJobKey(JobsFireEntity fire) {
		return JobKey.jobKey(fire.getName(), fire.getTeam());
	}

	private JobDataMap bldJobDataMap(JobsTaskEntity task) {
		JobDataMap jobDataMap = new JobDataMap();
		// The map carries only the task id, under a key name from the implemented interfaces.
		jobDataMap.put(JOBS_MAPDATA_NAME_TASKID, task.getId());
		return jobDataMap;
	}

	private JobDataMap bldJobDataMap(JobsFireEntity fire) {
		JobDataMap jobDataMap = new JobDataMap();
		jobDataMap.put(JOBS_MAPDATA_NAME_FIREID, fire.getId());
		return jobDataMap;
	}

	private JobDetail bldJobDetail(JobsTaskEntity task) {
		try {
			String execclassname = task.getClsname();
			// The class must load and build through its no-argument constructor; any failure here
			// becomes a ZuvException that carries the cause.
			Class<? extends Job> execClass = (Class<? extends Job>) Class.forName(execclassname).newInstance()
					.getClass();
			JobKey jobKey = bldJobKey(task);
			JobDataMap jobDataMap = bldJobDataMap(task);
			String desc = task.getMemo();
			return bldJobDetail(execClass, jobKey, jobDataMap, desc);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			log.error("类{}实例化失败: {}", task.getClsname(), e.getMessage());
			throw new ZuvException(String.format("类%s实例化失败", task.getClsname()), e);
		}
	}

	private JobDetail bldJobDetail(JobsFireEntity fire) {
		try {
			String execclassname = fire.getClsname();
			Class<? extends Job> execClass = (Class<? extends Job>) Class.forName(execclassname).newInstance()
					.getClass();
			JobKey jobKey = bldJobKey(fire);
			JobDataMap jobDataMap = bldJobDataMap(fire);
			String desc = fire.getMemo();
			return bldJobDetail(execClass, jobKey, jobDataMap, desc);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			log.error("类{}实例化失败: {}", fire.getClsname(), e.getMessage());
			throw new ZuvException(String.format("类%s实例化失败", fire.getClsname()), e);
		}
	}

	public JobDetail bldJobDetail(Class<? extends Job> execClass, JobKey jobKey, JobDataMap jobDataMap, String desc) {
		// storeDurably keeps the job stored with no trigger, which createTask(JobDetail) needs
		// because addJob rejects a non-durable job.
		return JobBuilder.newJob(execClass).withIdentity(jobKey).withDescription(desc).setJobData(jobDataMap)
				.storeDurably().build();
	}

	/**
	 * 增加任务监听器
	 * 
	 * @param listener
	 */
	public void addJobListener(JobListener listener) {
		try {
			// The listener matches every job in the scheduler, including ones this class did not
			// create.
			scheduler.getListenerManager().addJobListener(listener, EverythingMatcher.allJobs());
		} catch (SchedulerException e) {
			log.info("add listener {} failure: {}", listener.getName(), e.getMessage());
			throw new ZuvException(String.format("add listener %s failure", listener.getName()), e);
		}
	}

	// JobDetail
	public JobDetail getJobDetail(JobKey jobKey) {
		try {
			// Quartz returns null for an unknown key, and the contain methods rely on that.
			return scheduler.getJobDetail(jobKey);
		} catch (SchedulerException e) {
			log.error("获取JobDetail失败: {}", e.getMessage());
			throw new ZuvException("获取JobDetail失败", e);
		}
	}

	public boolean containJobDetail(JobsTaskEntity task) {
		JobKey jobKey = bldJobKey(task);
		return getJobDetail(jobKey) != null;
	}

	public boolean containJobDetail(JobsFireEntity fire) {
		JobKey jobKey = bldJobKey(fire);
		return getJobDetail(jobKey) != null;
	}

	public Trigger getTrigger(TriggerKey triggerKey) {
		try {
			return scheduler.getTrigger(triggerKey);
		} catch (SchedulerException e) {
			log.error("获取Trigger失败: {}", e.getMessage());
			throw new ZuvException("获取Trigger失败", e);
		}
	}

	public boolean containTrigger(JobsTaskEntity task) {
		TriggerKey triggerKey = JdbcQuartzTrigger.bldTriggerKey(task);
		return getTrigger(triggerKey) != null;
	}

	public boolean containTrigger(JobsFireEntity fire) {
		TriggerKey triggerKey = JdbcQuartzTrigger.bldTriggerKey(fire);
		return getTrigger(triggerKey) != null;
	}

	public static void validateCronExpression(JobsTaskEntity task) {
		String cron = task.getCron();
		// An invalid cron rejects every task call before the scheduler is touched, including
		// delete, pause and resume, which never use the cron.
		if (!CronExpression.isValidExpression(cron)) {
			String message = String.format("Task %s expression %s is not correct", task.getClsname(), cron);
			throw new ZuvException(message);
		}
	}

	@Override
	public void createTask(final JobsTaskEntity task) {
		validateCronExpression(task);
		// Built on every path, so a class that fails to load stops the call even when the built
		// detail is not used.
		JobDetail jobDetail = bldJobDetail(task);
		if (!task.isRestart()) {
			// Without restart the job is stored with replace on but gets no trigger, so it never
			// fires on its own.
			createTask(jobDetail);
		} else if (containTrigger(task)) {
			// An existing trigger is left as it is; the job is just fired once now, and its detail
			// and trigger are not replaced.
			startTask(task);
		} else {
			CronTrigger cronTrigger = JdbcQuartzTrigger.bldCronTrigger(task);
			createTask(jobDetail, cronTrigger);
		}
	}

	@Override
	public void updateTask(final JobsTaskEntity task) {
		validateCronExpression(task);
		TriggerKey triggerKey = JdbcQuartzTrigger.bldTriggerKey(task);
		CronTrigger cronTrigger = JdbcQuartzTrigger.bldCronTrigger(triggerKey, task.getCron(), task.getMemo())
				.getTriggerBuilder().forJob(bldJobKey(task)).build();
		updateTask(cronTrigger);
		// Pausing comes after rescheduling so that the new trigger is paused as well.
		if (!task.isRestart()) {
			JobKey jobKey = bldJobKey(task);
			pauseTask(jobKey);
		}
	}

	@Override
	public void deleteTask(final JobsTaskEntity task) {
		validateCronExpression(task);
		JobKey jobKey = bldJobKey(task);
		deleteTask(jobKey);
	}

	@Override
	public void startTask(final JobsTaskEntity task) {
		validateCronExpression(task);
		JobKey jobKey = bldJobKey(task);
		startTask(jobKey);
	}

	@Override
	public void pauseTask(final JobsTaskEntity task) {
		validateCronExpression(task);
		JobKey jobKey = bldJobKey(task);
		pauseTask(jobKey);
	}

	@Override
	public void resumeTask(final JobsTaskEntity task) {
		validateCronExpression(task);
		JobKey jobKey = bldJobKey(task);
		resumeTask(jobKey);
	}

	@Override
	public void createTask(final JobsFireEntity fire) {
		JobKey jobKey = bldJobKey(fire);
		// A task with the same name and team has already stored a job under this key.
		JobDetail jobDetail = getJobDetail(jobKey);
		if (jobDetail != null) {
			// Only the fire id entry is overwritten; other entries, such as a task id, stay in the
			// map.
			jobDetail.getJobDataMap().putAll(bldJobDataMap(fire)); // 覆盖内容
			// Re-adding with replace stores the changed map before the job is fired once by
			// startTask.
			createTask(jobDetail);
			startTask(fire);
		} else { // 不存在
			jobDetail = bldJobDetail(fire);
			// The fire gets a simple trigger from JdbcQuartzTrigger rather than a cron trigger.
			SimpleTrigger simpleTrigger = JdbcQuartzTrigger.bldSecondTrigger(fire, 1, 0);
			createTask(jobDetail, simpleTrigger);
		}
	}

	@Override
	public void deleteTask(final JobsFireEntity fire) {
		JobKey jobKey = bldJobKey(fire);
		deleteTask(jobKey);
	}

	@Override
	public void startTask(final JobsFireEntity fire) {
		JobKey jobKey = bldJobKey(fire);
		startTask(jobKey);
	}

	@Override
	public void pauseTask(final JobsFireEntity fire) {
		JobKey jobKey = bldJobKey(fire);
		pauseTask(jobKey);
	}

	@Override
	public void resumeTask(final JobsFireEntity fire) {
		JobKey jobKey = bldJobKey(fire);
		resumeTask(jobKey);
	}

	/**
	 * 创建任务-jobDetail
	 * 
	 * @param jobDetail
	 */
	public void createTask(JobDetail jobDetail) {
		String identity = identityJobKey(jobDetail.getKey());
		try {
			// Replace is on, so an existing job under the same key is overwritten instead of
			// raising an error.
			scheduler.addJob(jobDetail, true);
			log.info("create task jobkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("create task jobkey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("create task jobkey(%s) failure", identity), e);
		}
	}

	/**
	 * 创建任务-jobDetail-trigger.
	 * 
	 * @param jobDetail
	 * @param trigger
	 */
	public void createTask(JobDetail jobDetail, Trigger trigger) {
		String identity = identityJobKey(jobDetail.getKey());
		try {
			// Quartz refuses a job or trigger whose key already exists, which arrives here as a
			// SchedulerException and leaves as ZuvException.
			scheduler.scheduleJob(jobDetail, trigger);
			log.info("create task jobkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("create task jobkey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("create task jobkey(%s) failure", identity), e);
		}
	}

	/**
	 * 修改触发器
	 * 
	 * @param trigger
	 */
	public void updateTask(Trigger trigger) {
		TriggerKey triggerKey = trigger.getKey();
		String identity = identityTriggerKey(triggerKey);
		try {
			// Replaces the trigger stored under the same key. If no such trigger exists, Quartz
			// returns null, and the trigger is then scheduled for the job it names.
			if (scheduler.rescheduleJob(triggerKey, trigger) == null) {
				// Here the trigger must name its job, as the task updateTask does with forJob.
				scheduler.scheduleJob(trigger);
			}
			log.info("update task triggerkey ({}) success", identity);
		} catch (SchedulerException e) {
			log.info("update task triggerkey ({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("update task triggerkey(%s) failure", identity), e);
		}
	}

	/**
	 * 删除任务-jobKey
	 * 
	 * @param jobKey
	 */
	public void deleteTask(JobKey jobKey) {
		String identity = identityJobKey(jobKey);
		try {
			// Quartz also removes all the job's triggers; the boolean result is not read, so an
			// unknown key still logs success.
			scheduler.deleteJob(jobKey);
			log.info("delete task jobkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("delete task jobkey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("delete task jobkey(%s) failure", identity), e);
		}
	}

	/**
	 * 启动任务-jobKey
	 * 
	 * @param jobKey
	 */
	public void startTask(JobKey jobKey) {
		String identity = identityJobKey(jobKey);
		try {
			// Fires the job once right away, outside its schedule; the job must already be stored,
			// else Quartz raises an error that is wrapped like the others.
			scheduler.triggerJob(jobKey);
			log.info("start task jobkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("start task jobkey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("start task jobkey(%s) failure", identity), e);
		}
	}

	/**
	 * 暂停任务-jobKey
	 * 
	 * @param jobKey
	 */
	public void pauseTask(JobKey jobKey) {
		String identity = identityJobKey(jobKey);
		try {
			// Pauses every trigger of the job, so none of them fires until resumeTask.
			scheduler.pauseJob(jobKey);
			log.info("pause task jobkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("pause task jobkey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("pause task jobkey(%s) failure", identity), e);
		}
	}

	/**
	 * 恢复任务-jobKey
	 * 
	 * @param jobKey
	 */
	public void resumeTask(JobKey jobKey) {
		String identity = identityJobKey(jobKey);
		try {
			// Resumes every trigger of the job, undoing pauseTask.
			scheduler.resumeJob(jobKey);
			log.info("resume task jobkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("resume task jobkey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("resume task jobkey(%s) failure", identity), e);
		}
	}

	// native测试方法
	public Boolean native_test() {
		// A fixed key and a five-second interval repeating until removed, starting now.
		Trigger trigger = TriggerBuilder.newTrigger().withIdentity("trigger-native-test", "trigger-group-default")
				.startNow().withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(5).repeatForever())
				.build();
		JobDetail jobDetail = JobBuilder.newJob(DemoNativeExecutor.class).withIdentity("job-native-test", "group-default")
				.withDescription("原生测试任务").usingJobData("data", "{ type: 1}").build();
		try {
			// A second call finds "job-native-test" already stored, so scheduleJob throws and the
			// method returns false instead of raising.
			scheduler.scheduleJob(jobDetail, trigger);
			return true;
		} catch (SchedulerException e) {
			log.info("native test failure: {}", e.getMessage());
			return false;
		}
	}

}
