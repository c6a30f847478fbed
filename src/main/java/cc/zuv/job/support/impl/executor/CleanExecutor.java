/*
 * Two Spring-scheduled jobs that delete old rows from t_jobs_fire and t_jobs_work. Each compares
 * the row's stamp column with a cutoff in epoch milliseconds, then reports the deleted count
 * through the inherited newline method.
 */
package cc.zuv.job.support.impl.executor;

import cc.zuv.job.support.core.CoreExecutor;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @describe 定时删除日志
 */
@Component
@Slf4j
public class CleanExecutor extends CoreExecutor {

    @Autowired
    protected DSLContext dsl;

    // 每月15日凌晨2点02分，删除120天前的日志，即120天*24小时*3600秒*1000毫秒=10368000000毫秒
    @Scheduled(cron = "0 2 2 15 * ?")
    public void exec_task_clean_jobsfire() {

        long stamp = System.currentTimeMillis() - 10368000000L;
        String sql = "delete from t_jobs_fire where stamp < %d";
        // The cutoff goes into the SQL through %d, so only a long number is inserted; execute
        // returns the number of rows deleted.
        int cnt = dsl.execute(String.format(sql, stamp));

        String message = String.format("exec_task_clean_jobsfire : %d", cnt);
        newline(2, message);
    }

    // 启动2分钟后开始，每40分钟删除24天前的记录
    @Scheduled(initialDelay = 1000 * 120, fixedDelay = 1000 * 60 * 40)
    public void exec_task_clean_jobswork() {

        // 24 days × 86400000 ms = 2073600000 ms; fixedDelay means each run starts 40 minutes after
        // the previous one finishes.
        long stamp = System.currentTimeMillis() - 2073600000L;
        String sql = "delete from t_jobs_work where stamp < %d";
        int cnt = dsl.execute(String.format(sql, stamp));

        String message = String.format("exec_task_clean_jobswork : %d", cnt);
        newline(2, message);
    }

}
