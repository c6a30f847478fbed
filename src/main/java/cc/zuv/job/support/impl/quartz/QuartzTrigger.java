/*
 * Builds Quartz triggers for a JobserExecutor: the executor's key goes behind the
 * JOBS_TRIGGER_PREFIX from IJobSup, its group becomes the trigger group and its memo the
 * description. Both builders get their identity from bldTriggerKey, so a cron trigger and a
 * repeating trigger for one executor share a TriggerKey and either can take the other's place in
 * the scheduler.
 */
package cc.zuv.job.support.impl.quartz;

import cc.zuv.job.support.IJobSup;
import cc.zuv.job.support.rpcaller.JobserExecutor;

import java.util.Date;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;

/**
 * @summary 计划任务触发器
 */
public class QuartzTrigger implements IJobSup {

            /**
             * Takes the bare key and adds the prefix itself, which is why the tests look up an
             * executor's trigger with bldTriggerKey("quartz", "test").
             */
            public static TriggerKey bldTriggerKey(String name, String team) {
                        return TriggerKey.triggerKey(JOBS_TRIGGER_PREFIX + name, team);
            }

            /**
             * A malformed crontab makes CronScheduleBuilder.cronSchedule throw a RuntimeException
             * before any trigger is built.
             */
            public static CronTrigger bldCronTrigger(JobserExecutor executor, String crontab) {
                        return TriggerBuilder.newTrigger().withIdentity(bldTriggerKey(executor.key(), executor.group()))
                                    .withDescription(executor.memo()).withSchedule(CronScheduleBuilder.cronSchedule(crontab)).build();
            }

            /**
             * Starts at start, or now when it is null, and repeats every seconds; repeatCount -1
             * repeats forever.
             */
            public static SimpleTrigger bldSecondTrigger(JobserExecutor executor, Date start, int seconds, int repeatCount) {
                        // The repeat count leaves out the first fire: repeatCount 2 gives three
                        // fires, at start, start + seconds and start + 2 × seconds.
                        return TriggerBuilder.newTrigger().withIdentity(bldTriggerKey(executor.key(), executor.group()))
                                    .withDescription(executor.memo()).startAt(start == null ? new Date() : start)
                                    .withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(seconds).withRepeatCount(repeatCount))
                                    .build();
            }
}
