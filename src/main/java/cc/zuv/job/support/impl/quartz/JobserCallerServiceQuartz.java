/*
 * Implements JobserCallerService by handing work to QuartzService. Each scheduling call puts the
 * executor into a JobDataMap under the executor key, builds a JobDetail for a Quartz job class and
 * a trigger, and passes both to crtuptTask. The lifecycle calls go to deleteTask, startTask,
 * unscheduleTask, pauseTask and resumeTask. Each of these, and each scheduling call, turns a
 * ZuvException into a failed RpcResult carrying its message; any other exception propagates.
 * status always reports not supported.
 */
package cc.zuv.job.support.impl.quartz;

import cc.zuv.ZuvException;
import cc.zuv.job.support.IJobSup;
import cc.zuv.job.support.impl.JobserCallerService;
import cc.zuv.job.support.rpcaller.JobserExecutor;
import cc.zuv.job.support.rpcaller.RpcResult;

import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.SimpleTrigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @summary 计划任务调度rpc实现
 */
public class JobserCallerServiceQuartz implements JobserCallerService {

            @SuppressWarnings("all")
            private final static Logger log = LoggerFactory.getLogger(JobserCallerServiceQuartz.class);

            @Autowired private QuartzService quartzService;

            @Override
            public RpcResult crontab(JobserExecutor executor, String crontab) {
                        // Validation runs outside the try, so whatever it throws reaches the
                        // caller instead of becoming a failed result.
                        QuartzService.validateCronExpression(crontab);
                        JobDataMap   jobdatamap = new JobDataMap();
                        jobdatamap.put(IJobSup.JOBS_MAPDATA_NAME_EXEC, executor);
                        // Cron jobs run as QuartzFixDelayExec. That class is marked
                        // @DisallowConcurrentExecution, so a fire never overlaps a still-running
                        // fire of the same job.
                        JobDetail    jobdetail  = quartzService.bldJobDetail(executor, QuartzFixDelayExec.class, jobdatamap);
                        CronTrigger trigger    = QuartzTrigger.bldCronTrigger(executor, crontab);
                        // The result starts as success, and only a ZuvException from crtuptTask
                        // turns it to false with the exception's message.
                        boolean     payload_res    = true;
                        String      payload_msg    = "成功";
                        try {
                                    quartzService.crtuptTask(jobdetail, trigger);
                        } catch (ZuvException e) {
                                    payload_res = false;
                                    payload_msg = e.getMessage();
                        }
                        return new RpcResult(payload_res, payload_msg);
            }

            @Override
            public RpcResult fixrate(JobserExecutor executor, int fixrate) {
                        JobDataMap     jobdatamap = new JobDataMap();
                        jobdatamap.put(IJobSup.JOBS_MAPDATA_NAME_EXEC, executor);
                        // Fixed rate uses QuartzFixRateExec, which lacks
                        // @DisallowConcurrentExecution. Fires of the same job may therefore
                        // overlap when a run lasts longer than the interval.
                        JobDetail      jobdetail  = quartzService.bldJobDetail(executor, QuartzFixRateExec.class, jobdatamap);
                        // REPEAT_INDEFINITELY keeps the trigger firing with no repeat limit.
                        SimpleTrigger trigger    = QuartzTrigger.bldSecondTrigger(executor, null, fixrate, SimpleTrigger.REPEAT_INDEFINITELY);
                        boolean       payload_res    = true;
                        String        payload_msg    = "成功";
                        try {
                                    quartzService.crtuptTask(jobdetail, trigger);
                        } catch (ZuvException e) {
                                    payload_res = false;
                                    payload_msg = e.getMessage();
                        }
                        return new RpcResult(payload_res, payload_msg);
            }

            @Override
            public RpcResult fixdelay(JobserExecutor executor, int fixdelay) {
                        JobDataMap     jobdatamap = new JobDataMap();
                        jobdatamap.put(IJobSup.JOBS_MAPDATA_NAME_EXEC, executor);
                        // The only difference from fixrate is the job class. QuartzFixDelayExec
                        // forbids concurrent runs, so a fire that arrives during a run waits
                        // instead of running alongside it.
                        JobDetail      jobdetail  = quartzService.bldJobDetail(executor, QuartzFixDelayExec.class, jobdatamap);
                        SimpleTrigger  trigger    = QuartzTrigger.bldSecondTrigger(executor, null, fixdelay, SimpleTrigger.REPEAT_INDEFINITELY);
                        boolean        payload_res    = true;
                        String         payload_msg    = "成功";
                        try {
                                    quartzService.crtuptTask(jobdetail, trigger);
                        } catch (ZuvException e) {
                                    payload_res = false;
                                    payload_msg = e.getMessage();
                        }
                        return new RpcResult(payload_res, payload_msg);
            }

            @Override
            public RpcResult delete(JobserExecutor executor) {
                        boolean payload_res = true;
                        String  payload_msg = "成功";
                        try {
                                    quartzService.deleteTask(executor);
                        } catch (ZuvException e) {
                                    payload_res = false;
                                    payload_msg = e.getMessage();
                        }
                        return new RpcResult(payload_res, payload_msg);
            }

            @Override
            public RpcResult start(JobserExecutor executor) {
                        boolean payload_res = true;
                        String  payload_msg = "成功";
                        try {
                                    quartzService.startTask(executor);
                        } catch (ZuvException e) {
                                    payload_res = false;
                                    payload_msg = e.getMessage();
                        }
                        return new RpcResult(payload_res, payload_msg);
            }

            @Override
            public RpcResult stop(JobserExecutor executor) {
                        boolean payload_res = true;
                        String  payload_msg = "成功";
                        try {
                                    // stop goes to unscheduleTask, while delete above goes to
                                    // deleteTask.
                                    quartzService.unscheduleTask(executor);
                        } catch (ZuvException e) {
                                    payload_res = false;
                                    payload_msg = e.getMessage();
                        }
                        return new RpcResult(payload_res, payload_msg);
            }

            @Override
            public RpcResult pause(JobserExecutor executor) {
                        boolean payload_res = true;
                        String  payload_msg = "成功";
                        try {
                                    quartzService.pauseTask(executor);
                        } catch (ZuvException e) {
                                    payload_res = false;
                                    payload_msg = e.getMessage();
                        }
                        return new RpcResult(payload_res, payload_msg);
            }

            @Override
            public RpcResult resume(JobserExecutor executor) {
                        boolean payload_res = true;
                        String  payload_msg = "成功";
                        try {
                                    quartzService.resumeTask(executor);
                        } catch (ZuvException e) {
                                    payload_res = false;
                                    payload_msg = e.getMessage();
                        }
                        return new RpcResult(payload_res, payload_msg);
            }

            @Override
            public RpcResult status(JobserExecutor executor) {
                        // Returns failure without contacting Quartz.
                        return new RpcResult(false, "方法不支持");
            }

}
