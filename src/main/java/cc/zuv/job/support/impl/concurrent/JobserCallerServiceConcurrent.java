/*
 * Implements JobserCallerService on top of ScheduledExecutorService. Each job is a ConcurrentExec
 * kept in a ConcurrentHashMap under a key built from the executor's group and key. fixrate and
 * fixdelay only register the job; start schedules it, stop shuts its executor down, and delete
 * stops it and removes it. crontab, pause, resume and status return a failed result with a
 * not-supported message. start, stop and delete throw ZuvException when no entry exists, instead
 * of returning a failed result.
 */
package cc.zuv.job.support.impl.concurrent;

import cc.zuv.ZuvException;
import cc.zuv.job.support.impl.JobserCallerService;
import cc.zuv.job.support.impl.ScheduleType;
import cc.zuv.job.support.rpcaller.JobserExecutor;
import cc.zuv.job.support.rpcaller.RpcResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobserCallerServiceConcurrent implements JobserCallerService {
            private final static Logger     log   = LoggerFactory.getLogger(JobserCallerServiceConcurrent.class);

            /**
             * Entries are keyed by execkey. Group "a-b" with key "c" and group "a" with key "b-c"
             * both map to "a-b-c", so they share one entry.
             */
            private Map<String, ConcurrentExec> execs = new ConcurrentHashMap<String, ConcurrentExec>();

            @Override public RpcResult crontab(JobserExecutor executor, String crontab) {
                        return new RpcResult(false, "方法不支持");
            }

            @Override public RpcResult fixrate(JobserExecutor executor, int fixrate) {
                        // Registers without starting, so start() must follow. Registering again
                        // under the same group and key replaces the entry and stops the earlier
                        // executor.
                        ConcurrentExec exec = new ConcurrentExec(new ConcurrentExecCall(executor), ScheduleType.SCHEDULE_FIXRATE);
                        exec.setFixrate(fixrate);
                        final String execkey = execkey(executor);
                        ConcurrentExec earlier = this.execs.put(execkey, exec);
                        if (earlier != null) {
                                    earlier.stop();
                        }
                        return new RpcResult(true);
            }

            @Override public RpcResult fixdelay(JobserExecutor executor, int fixdelay) {
                        // Works like fixrate but with a single-threaded fixed-delay executor, and
                        // the entry still needs start.
                        ConcurrentExec exec = new ConcurrentExec(new ConcurrentExecCall(executor), ScheduleType.SCHEDULE_FIXDELAY);
                        exec.setFixdelay(fixdelay);
                        final String execkey = execkey(executor);
                        ConcurrentExec earlier = this.execs.put(execkey, exec);
                        if (earlier != null) {
                                    earlier.stop();
                        }
                        return new RpcResult(true);
            }

            @Override public RpcResult delete(JobserExecutor executor) {
                        // Removes the map entry and stops its executor.
                        checkExec(executor);
                        final String execkey = execkey(executor);
                        // checkExec just above ensures that remove finds an entry to stop.
                        this.execs.remove(execkey).stop();
                        return new RpcResult(true);
            }

            private String execkey(JobserExecutor executor) {
                        String key   = executor.key();
                        String group = executor.group();
                        // Group "g1" with key "k1" gives "g1-k1".
                        return group + "-" + key;
            }

            /**
             * ZuvException is thrown without a throws clause, so it reaches the caller of start,
             * stop or delete as an unchecked exception.
             */
            private void checkExec(JobserExecutor executor) {
                        final String execkey = execkey(executor);
                        if (!this.execs.containsKey(execkey)) {
                                    throw new ZuvException("concurrent exec not exists");
                        }
            }

            @Override public RpcResult start(JobserExecutor executor) {
                        checkExec(executor);
                        final String execkey = execkey(executor);
                        ConcurrentExec exec = this.execs.get(execkey);
                        // Calling start twice schedules the call a second time on the same
                        // executor, so it then runs twice per period. After stop, start is
                        // rejected because the executor has been shut down.
                        exec.start();
                        return new RpcResult(true);
            }

            @Override public RpcResult stop(JobserExecutor executor) {
                        checkExec(executor);
                        final String execkey = execkey(executor);
                        ConcurrentExec exec = this.execs.get(execkey);
                        // The entry stays in the map with its executor shut down. Call fixrate or
                        // fixdelay again to get a new executor before the next start.
                        exec.stop();
                        return new RpcResult(true);
            }

            @Override public RpcResult pause(JobserExecutor executor) {
                        return new RpcResult(false, "方法不支持");
            }

            @Override public RpcResult resume(JobserExecutor executor) {
                        return new RpcResult(false, "方法不支持");
            }

            @Override public RpcResult status(JobserExecutor executor) {
                        return new RpcResult(false, "方法不支持");
            }

}
