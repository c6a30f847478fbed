/*
 * Builds Quartz triggers for stored task and fire rows, reading the TriggerKey from the row's own
 * triggerName and triggerTeam rather than deriving one, so the row and the scheduler use the same
 * key.
 */
package cc.zuv.job.support.jdbc.quartz;

import cc.zuv.job.support.jdbc.data.domain.JobsFireEntity;
import cc.zuv.job.support.jdbc.data.domain.JobsTaskEntity;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;

/**
 * Triggers of the tasks and fires, keyed by the entity's trigger name and team.
 */
public class JdbcQuartzTrigger {

	public static TriggerKey bldTriggerKey(JobsTaskEntity task) {
		return TriggerKey.triggerKey(task.getTriggerName(), task.getTriggerTeam());
	}

	public static TriggerKey bldTriggerKey(JobsFireEntity fire) {
		return TriggerKey.triggerKey(fire.getTriggerName(), fire.getTriggerTeam());
	}

	public static CronTrigger bldCronTrigger(JobsTaskEntity task) {
		return bldCronTrigger(bldTriggerKey(task), task.getCron(), task.getMemo());
	}

	/**
	 * Lets a caller that holds only a key rebuild a cron trigger; a malformed cron throws from
	 * cronSchedule, which the tests see as a ZuvException from createTask.
	 */
	public static CronTrigger bldCronTrigger(TriggerKey triggerKey, String cron, String memo) {
		return TriggerBuilder.newTrigger().withIdentity(triggerKey).withDescription(memo)
				.withSchedule(CronScheduleBuilder.cronSchedule(cron)).build();
	}

	/**
	 * Starts now and repeats every seconds, repeatCount more times.
	 */
	public static SimpleTrigger bldSecondTrigger(JobsFireEntity fire, int seconds, int repeatCount) {
		// Unlike the task builder it sets no description; startNow makes the first fire as soon as
		// the trigger is scheduled, and repeatCount 0 gives only that one fire.
		return TriggerBuilder.newTrigger().withIdentity(bldTriggerKey(fire)).startNow().withSchedule(
				SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(seconds).withRepeatCount(repeatCount))
				.build();
	}
}
