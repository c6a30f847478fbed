/*
 * Quartz job used for cron and fixed-delay schedules. It reads the JobserExecutor from the
 * JobDetail's job data, logs the fire, runs execute and then onexit. @DisallowConcurrentExecution
 * keeps two fires of the same JobDetail from running at once, and @PersistJobDataAfterExecution
 * stores the job data map back after each run. If no executor is stored, the log line shows false
 * and the fire ends normally.
 */
package cc.zuv.job.support.impl.quartz;

import cc.zuv.job.support.IJobSup;
import cc.zuv.job.support.rpcaller.JobserExecutor;
import cc.zuv.utility.DateUtils;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.PersistJobDataAfterExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @summary quartz任务执行回调
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class QuartzFixDelayExec implements IJobSup, Job {

            @SuppressWarnings("all")
            private final static Logger log = LoggerFactory.getLogger(QuartzFixDelayExec.class);

            @Override
            public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
                        JobDetail jobdetail       = jobExecutionContext.getJobDetail();
                        JobKey    key             = jobdetail.getKey();
                        String    description     = jobdetail.getDescription();
                        Object    oexecutor       = jobdetail.getJobDataMap().get(JOBS_MAPDATA_NAME_EXEC);
                        log.info("{} - {} {} : {}", DateUtils.curstamp(), key, description, oexecutor != null);
                        if (oexecutor != null) {
                                    // Whatever is stored under the executor key must be a
                                    // JobserExecutor, or the cast throws ClassCastException.
                                    JobserExecutor executor = (JobserExecutor) oexecutor;
                                    try {
                                                executor.execute();
                                    } catch (Exception x) {
                                                log.info("pointer {}", executor.pointer());
                                                executor.onthrow(x);
                                                // The exception is rethrown with
                                                // unscheduleFiringTrigger set, so Quartz removes the
                                                // trigger that fired and it produces no further
                                                // fires.
                                                JobExecutionException e = new JobExecutionException(x);
                                                e.setUnscheduleFiringTrigger(true); // 停止触发后面再也不执行了
                                                throw e;
                                    } finally {
                                                // A failure in onexit is swallowed, because an
                                                // exception thrown in finally would replace the
                                                // JobExecutionException that is already propagating.
                                                try {
                                                            executor.onexit();
                                                } catch (Exception e) {
                                                }
                                    }
                        }
            }

}
