/*
 * Wraps a JobserExecutor as a TimerTask: each tick calls execute, hands any exception to onthrow
 * after logging the pointer, and then always calls onexit.
 */
package cc.zuv.job.support.impl.timer;

import cc.zuv.job.support.rpcaller.JobserExecutor;

import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimerExecTask extends TimerTask {

    private static final Logger log = LoggerFactory.getLogger(TimerExecTask.class);
    private JobserExecutor executor;

    public TimerExecTask(JobserExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            executor.execute();
        } catch (Exception e) {
            log.info("pointer {}", executor.pointer());
            executor.onthrow(e);
        } finally {
            // Exceptions from onexit are swallowed for the same reason.
            try {
                executor.onexit();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * @return the executor
     */
    public JobserExecutor getExecutor() {
        return executor;
    }

    /**
     * @param executor the executor to set
     */
    public void setExecutor(JobserExecutor executor) {
        this.executor = executor;
    }

}
