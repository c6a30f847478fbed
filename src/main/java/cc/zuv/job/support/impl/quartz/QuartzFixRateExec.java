/*
 * Quartz job used for fixed-rate schedules. Like QuartzFixDelayExec, it reads the JobserExecutor
 * from the job data, runs execute and then onexit, and persists the job data after each run.
 * Without @DisallowConcurrentExecution, fires of the same job can overlap, so execute may be
 * running on two worker threads at once. A missing executor is logged as false and skipped.
 */
package cc.zuv.job.support.impl.quartz;

import cc.zuv.job.support.IJobSup;
import cc.zuv.job.support.rpcaller.JobserExecutor;
import cc.zuv.utility.DateUtils;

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
public class QuartzFixRateExec implements IJobSup, Job {

            @SuppressWarnings("all")
            private final static Logger log = LoggerFactory.getLogger(QuartzFixRateExec.class);

            @Override
            public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
                        JobDetail jobdetail   = jobExecutionContext.getJobDetail();
                        JobKey    key         = jobdetail.getKey();
                        String    description = jobdetail.getDescription();
                        Object    oexecutor       = jobdetail.getJobDataMap().get(JOBS_MAPDATA_NAME_EXEC);
                        log.info("{} - {} {} : {}", DateUtils.curstamp(), key, description, oexecutor != null);
                        // Nothing runs for this fire when the job data lacks the executor key.
                        if (oexecutor != null) {
                                    JobserExecutor executor = (JobserExecutor) oexecutor;
                                    try {
                                                executor.execute();
                                    } catch (Exception x) {
                                                log.info("pointer {}", executor.pointer());
                                                executor.onthrow(x);
                                                // After onthrow, the failure becomes a
                                                // JobExecutionException that unschedules the trigger
                                                // that fired, so the job stops repeating on that
                                                // trigger.
                                                JobExecutionException e = new JobExecutionException(x);
                                                e.setUnscheduleFiringTrigger(true); // 停止触发后面再也不执行了
                                                throw e;
                                    } finally {
                                                // onexit errors are ignored so they cannot mask the
                                                // exception that is already being thrown.
                                                try {
                                                            executor.onexit();
                                                } catch (Exception e) {
                                                }
                                    }
                        }
            }

}
