/*
 * Wraps the Spring-injected Quartz Scheduler to store, schedule, reschedule, fire, pause, resume,
 * interrupt, unschedule and delete jobs whose Quartz name and group are an executor's key and
 * group. Jobs built by bldJobDetail are durable, so they can stay stored without any trigger.
 * Every SchedulerException is logged and rethrown as ZuvException, with text from identityJobKey
 * or identityTriggerKey. The executor-based operations first call checkJobDetail and throw when no
 * job is stored under that key and group. crtuptTask chooses between createTask and updateTask by
 * whether the job already exists.
 */
package cc.zuv.job.support.impl.quartz;

import cc.zuv.ZuvException;
import cc.zuv.job.support.IJobSup;
import cc.zuv.job.support.rpcaller.JobserExecutor;

import org.quartz.CronExpression;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.EverythingMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QuartzService implements IJobSup {

	private static final Logger log = LoggerFactory.getLogger(QuartzService.class);

	@Autowired
	private Scheduler scheduler;

	/**
	 * Builds text for logs and exceptions, e.g. name "a" and group "g" give "JOBKEY a @ g".
	 */
	private String identityJobKey(JobKey jobKey) {
		return "JOBKEY " + jobKey.getName() + " @ " + jobKey.getGroup();
	}

	private String identityTriggerKey(TriggerKey triggerKey) {
		return "TRIGGERKEY " + triggerKey.getName() + " @ " + triggerKey.getGroup();
	}

	/**
	 * The executor key becomes the job name and its group the job group, so the executor-based
	 * methods below rebuild the same JobKey. storeDurably lets the job stay stored with no
	 * trigger, which Quartz requires for the addJob calls in createTask(JobDetail) and updateTask.
	 */
	public JobDetail bldJobDetail(JobserExecutor executor, Class<? extends Job> execClass, JobDataMap jobDataMap) {
		return JobBuilder.newJob(execClass).withIdentity(JobKey.jobKey(executor.key(), executor.group())) // jobkey
				.withDescription(executor.memo()) // jobDescription
				.setJobData(jobDataMap).storeDurably().build();
	}

	/**
	 * EverythingMatcher registers the listener for every job, including jobs added later.
	 */
	public void addJobListener(JobListener listener) {
		try {
			scheduler.getListenerManager().addJobListener(listener, EverythingMatcher.allJobs());
		} catch (SchedulerException e) {
			log.info("add listener {} failure: {}", listener.getName(), e.getMessage());
			throw new ZuvException(String.format("add listener %s failure", listener.getName()), e);
		}
	}

	/**
	 * Returns null when nothing is stored under the key; only a scheduler failure throws.
	 */
	public JobDetail getJobDetail(JobKey jobKey) {
		try {
			return scheduler.getJobDetail(jobKey);
		} catch (SchedulerException e) {
			log.error("locate jobdetail failure: {}", e.getMessage());
			throw new ZuvException("locate jobdetail failure", e);
		}
	}

	/**
	 * The team is used as the Quartz job group.
	 */
	public boolean containJobDetail(String name, String team) {
		JobKey jobKey = JobKey.jobKey(name, team);
		return getJobDetail(jobKey) != null;
	}

	/**
	 * Precondition used by each executor-based operation, so each of them fails before touching
	 * the scheduler when the job is absent.
	 */
	public void checkJobDetail(String name, String team) {
		if (!containJobDetail(name, team)) {
			throw new ZuvException("jobdetail not exists");
		}
	}

	public Trigger getTrigger(TriggerKey triggerKey) {
		try {
			return scheduler.getTrigger(triggerKey);
		} catch (SchedulerException e) {
			log.error("locate trigger failure: {}", e.getMessage());
			throw new ZuvException("locate trigger failure", e);
		}
	}

	/**
	 * The key comes from QuartzTrigger built from the same name and team; the result is true only
	 * if such a trigger is stored.
	 */
	public boolean containTrigger(String name, String team) {
		TriggerKey triggerKey = QuartzTrigger.bldTriggerKey(name, team);
		return getTrigger(triggerKey) != null;
	}

	/**
	 * Static and independent of the scheduler; an invalid expression throws ZuvException naming
	 * the expression.
	 */
	public static void validateCronExpression(String cron) {
		if (!CronExpression.isValidExpression(cron)) {
			String message = String.format("Task expression %s is not correct", cron);
			throw new ZuvException(message);
		}
	}

	/**
	 * An existing job goes through updateTask, because scheduleJob with a job key that is already
	 * stored is rejected by Quartz.
	 */
	public void crtuptTask(JobDetail jobDetail, Trigger trigger) {
		if (getJobDetail(jobDetail.getKey()) != null) {
			updateTask(jobDetail, trigger);
		} else {
			createTask(jobDetail, trigger);
		}
	}

	/**
	 * replace=true overwrites any job with the same key; with no trigger the job is only stored
	 * and does not fire.
	 */
	public void createTask(JobDetail jobDetail) {
		String identity = identityJobKey(jobDetail.getKey());
		try {
			scheduler.addJob(jobDetail, true);
			log.info("create task jobkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("create task jobkey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("create task jobkey(%s) failure", identity), e);
		}
	}

	/**
	 * Stores the job and its trigger together; the call fails if either key already exists.
	 */
	public void createTask(JobDetail jobDetail, Trigger trigger) {
		String identity = identityJobKey(jobDetail.getKey());
		try {
			scheduler.scheduleJob(jobDetail, trigger);
			log.info("create task jobkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("create task jobkey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("create task jobkey(%s) failure", identity), e);
		}
	}

	public void updateTask(JobDetail jobDetail, Trigger trigger) {
		// Log and exception text here name the trigger key rather than the job key.
		TriggerKey triggerKey = trigger.getKey();
		String identity = identityTriggerKey(triggerKey);
		try {
			// The job is replaced first so the rescheduled trigger fires with the new job data.
			// rescheduleJob only swaps a trigger already stored under this key. When none exists
			// it returns null, and the trigger is then scheduled for the stored job.
			scheduler.addJob(jobDetail, true);
			if (scheduler.rescheduleJob(triggerKey, trigger) == null) {
				scheduler.scheduleJob(trigger.getTriggerBuilder().forJob(jobDetail).build());
			}
			log.info("update task triggerkey ({}) success", identity);
		} catch (SchedulerException e) {
			log.info("update task triggerkey ({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("update task triggerkey(%s) failure", identity), e);
		}
	}

	/**
	 * Removes only the trigger whose key is built from the executor's key and group. A durable job
	 * stays stored, so updateTask can later schedule it again.
	 */
	public void unscheduleTask(JobserExecutor executor) {
		String name = executor.key();
		String team = executor.group();
		checkJobDetail(name, team);

		TriggerKey triggerKey = QuartzTrigger.bldTriggerKey(name, team);
		String identity = identityTriggerKey(triggerKey);
		try {
			scheduler.unscheduleJob(triggerKey);
			log.info("unschedule task traggerkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("unschedule task triggerKey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("pause task jobkey(%s) failure", identity), e);
		}
	}

	/**
	 * deleteJob also removes every trigger of the job.
	 */
	public void deleteTask(JobserExecutor executor) {
		String name = executor.key();
		String team = executor.group();
		checkJobDetail(name, team);

		JobKey jobKey = JobKey.jobKey(name, team);
		String identity = identityJobKey(jobKey);
		try {
			scheduler.deleteJob(jobKey);
			log.info("delete task jobkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("delete task jobkey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("delete task jobkey(%s) failure", identity), e);
		}
	}

	/**
	 * Quartz interrupts the running instances of the job; a job class that does not implement
	 * InterruptableJob makes the scheduler throw, which surfaces here as ZuvException.
	 */
	public void interuptTask(JobserExecutor executor) {
		String name = executor.key();
		String team = executor.group();
		checkJobDetail(name, team);

		JobKey jobKey = JobKey.jobKey(name, team);
		String identity = identityJobKey(jobKey);
		try {
			scheduler.interrupt(jobKey);
			log.info("stop task traggerkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("stop task jobkey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("pause task jobkey(%s) failure", identity), e);
		}
	}

	/**
	 * triggerJob fires the job once right away, apart from its triggers.
	 */
	public void startTask(JobserExecutor executor) {
		String name = executor.key();
		String team = executor.group();
		checkJobDetail(name, team);

		JobKey jobKey = JobKey.jobKey(name, team);
		String identity = identityJobKey(jobKey);
		try {
			scheduler.triggerJob(jobKey);
			log.info("start task jobkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("start task jobkey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("start task jobkey(%s) failure", identity), e);
		}
	}

	/**
	 * pauseJob pauses every trigger of the job until resumeTask is called.
	 */
	public void pauseTask(JobserExecutor executor) {
		String name = executor.key();
		String team = executor.group();
		checkJobDetail(name, team);

		JobKey jobKey = JobKey.jobKey(name, team);
		String identity = identityJobKey(jobKey);
		try {
			scheduler.pauseJob(jobKey);
			log.info("pause task jobkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("pause task jobkey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("pause task jobkey(%s) failure", identity), e);
		}
	}

	/**
	 * Resumes every trigger of the job; fire times missed while paused are handled by each
	 * trigger's misfire policy.
	 */
	public void resumeTask(JobserExecutor executor) {
		String name = executor.key();
		String team = executor.group();
		checkJobDetail(name, team);

		JobKey jobKey = JobKey.jobKey(name, team);
		String identity = identityJobKey(jobKey);
		try {
			scheduler.resumeJob(jobKey);
			log.info("resume task jobkey({}) success", identity);
		} catch (SchedulerException e) {
			log.info("resume task jobkey({}) failure: {}", identity, e.getMessage());
			throw new ZuvException(String.format("resume task jobkey(%s) failure", identity), e);
		}
	}

}
