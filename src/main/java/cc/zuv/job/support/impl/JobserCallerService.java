package cc.zuv.job.support.impl;

import cc.zuv.job.support.rpcaller.JobserExecutor;
import cc.zuv.job.support.rpcaller.RpcResult;

/**
 * Scheduling backend contract. Unsupported operations return a false RpcResult instead of
 * throwing, while the concurrent backend throws ZuvException for an unregistered job. Register
 * with crontab, fixrate or fixdelay before start, stop, pause or resume. The concurrent backend
 * counts fixrate and fixdelay in seconds.
 */
public interface JobserCallerService {

            /**
             * crontab定时计划
             *
             * @param executor 执行器
             * @param crontab  crontab表达式
             * @return 是否成功
             */
            RpcResult crontab(JobserExecutor executor, String crontab);

            /**
             * 固定频率
             *
             * @param executor 执行器
             * @param fixrate  频率
             * @return 是否成功
             */
            RpcResult fixrate(JobserExecutor executor, int fixrate);

            /**
             * 固定延迟
             *
             * @param executor 执行器
             * @param fixdelay 固定延迟
             * @return 是否成功
             */
            RpcResult fixdelay(JobserExecutor executor, int fixdelay);

            /**
             * 删除任务计划
             *
             * @param executor 执行器
             * @return 是否成功
             */
            RpcResult delete(JobserExecutor executor);

            /**
             * start
             *
             * @param executor 执行器
             * @return 是否成功
             */
            RpcResult start(JobserExecutor executor);

            /**
             * stop
             *
             * @param executor 执行器
             * @return 是否成功
             */
            RpcResult stop(JobserExecutor executor);

            /**
             * pause
             *
             * @param executor 执行器
             * @return 是否成功
             */
            RpcResult pause(JobserExecutor executor);

            /**
             * resume
             *
             * @param executor 执行器
             * @return 是否成功
             */
            RpcResult resume(JobserExecutor executor);

            /**
             * status
             *
             * @param executor 执行器
             * @return 任务状态
             */
            RpcResult status(JobserExecutor executor);

}
