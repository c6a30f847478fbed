/*
 * Two Spring-scheduled jobs purge old execution rows through jOOQ: jobs_fire rows older than 120
 * days once a month, and jobs_work rows older than 24 days repeatedly; each passes its deleted-row
 * count to the inherited newline helper.
 */
package cc.zuv.job.support.jdbc.executor;

import cc.zuv.job.support.core.CoreExecutor;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 数据清理处理类
 */
@Component
public class CleanExecutor extends CoreExecutor {
    
	private static final Logger log = LoggerFactory.getLogger(CleanExecutor.class);
    
    @Autowired
    protected DSLContext dsl;
    

    /**
     * 数据清理-定时逻辑每月15日凌晨2点2分执行
     * 任务批模块：删除120天以前的已执行记录
     */
    @Scheduled(cron = "0 2 2 15 * ?")
    public void exec_task_clean_jobsfire() {
    	// The 120L keeps the product in long, since 120 days is 10,368,000,000 ms and would
    	// overflow int; ctime is compared against this as epoch milliseconds.
    	long stamp = System.currentTimeMillis() - 120L * 24 * 60 * 60 * 1000;
    	String sql = "delete from jobs_fire where ctime < %d";
    	int cnt = dsl.execute(String.format(sql, stamp));
    	String message = String.format("exec_task_clean_jobsfire : %d", cnt);
		newline(2, message);
    }

    /**
     * 数据清理-定时逻辑启动完2分钟后每40分钟执行
     * 定时任务触发任务执行记录删除：删除24天以前的已执行记录
     */
    @Scheduled(initialDelay = 2L * 60 * 1000, fixedDelay = 40L * 60 * 1000)
    public void exec_task_clean_jobswork() {
    	// 24 days is 2,073,600,000 ms; with fixedDelay the 40-minute wait starts only after the
    	// previous run ends, so runs never overlap.
    	long stamp = System.currentTimeMillis() - 24L * 24 * 60 * 60 * 1000;
    	String sql = "delete from jobs_work where ctime < %d";
    	int cnt = dsl.execute(String.format(sql, stamp));
    	String message = String.format("exec_task_clean_jobswork : %d", cnt);
		newline(2, message);
    }
    
}
