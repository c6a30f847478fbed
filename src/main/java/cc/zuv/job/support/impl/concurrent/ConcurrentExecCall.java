/*
 * Runnable that the scheduled executor invokes each period. It runs the JobserExecutor, logs
 * pointer() and passes any exception to onthrow, and then calls onexit in every case.
 */
package cc.zuv.job.support.impl.concurrent;

import cc.zuv.job.support.rpcaller.JobserExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConcurrentExecCall implements Runnable {
            private final static Logger log = LoggerFactory.getLogger(ConcurrentExecCall.class);

            private JobserExecutor      executor;

            public ConcurrentExecCall(JobserExecutor executor) {
                        super();
                        this.executor = executor;
            }

            @Override
            public void run() {
                        try {
                                    this.executor.execute();
                        } catch (Exception x) {
                                    log.info("pointer {}", this.executor.pointer());
                                    this.executor.onthrow(x);
                        } finally {
                                    // A failure in onexit is swallowed so it cannot escape run and
                                    // end the schedule.
                                    try {
                                                this.executor.onexit();
                                    } catch (Exception e) {
                                    }
                        }
            }
}
