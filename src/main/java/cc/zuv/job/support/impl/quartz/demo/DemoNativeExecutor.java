/*
 * Plain Quartz job that only logs whether its DSLContext was injected;
 * @DisallowConcurrentExecution stops runs of the same job detail from overlapping.
 */
package cc.zuv.job.support.impl.quartz.demo;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@DisallowConcurrentExecution
public class DemoNativeExecutor implements Job {

    /**
     * Set only if the job factory autowires job instances; otherwise execute logs false.
     */
    @Autowired
    private DSLContext dsl;

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        log.info("Autowired {}", dsl != null);
    }
}
