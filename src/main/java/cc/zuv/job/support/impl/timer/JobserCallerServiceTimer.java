/*
 * Schedules JobserExecutor runs on java.util.Timer. fixrate or fixdelay registers a TimerExec
 * under the executor's group and key, start schedules it, stop cancels it, and delete cancels and
 * removes it. start, stop and delete need an earlier registration. crontab, pause, resume and
 * status return a failed RpcResult.
 */
package cc.zuv.job.support.impl.timer;

import cc.zuv.ZuvException;
import cc.zuv.job.support.impl.JobserCallerService;
import cc.zuv.job.support.impl.ScheduleType;
import cc.zuv.job.support.rpcaller.JobserExecutor;
import cc.zuv.job.support.rpcaller.RpcResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobserCallerServiceTimer implements JobserCallerService {

    private static final Logger log = LoggerFactory.getLogger(JobserCallerServiceTimer.class);

    /**
     * Keyed by "group-key". Registering the same executor again replaces the earlier entry and
     * cancels its timer.
     */
    private Map<String, TimerExec> execs = new ConcurrentHashMap<>();

    @Override
    public RpcResult crontab(JobserExecutor executor, String crontab) {

        return new RpcResult(false, "方法不支持");
    }

    @Override
    public RpcResult fixrate(JobserExecutor executor, int fixrate) {
        // Building a TimerExec creates a java.util.Timer, which starts its own thread at once,
        // though nothing runs until start.
        TimerExec exec = new TimerExec(new TimerExecTask(executor));

        exec.setType(ScheduleType.SCHEDULE_FIXRATE);
        // Seconds: TimerExec.start multiplies by 1000, so 5 means a run every 5000 ms; zero or a
        // negative value makes Timer reject it at start.
        exec.setFixrate(fixrate);

        String execkey = execkey(executor);
        // The new entry is stored before the replaced timer is cancelled, so the key stays mapped
        // throughout.
        TimerExec earlier = execs.put(execkey, exec);
        if (earlier != null) {
            earlier.stop();
        }

        return new RpcResult(true);
    }

    @Override
    public RpcResult fixdelay(JobserExecutor executor, int fixdelay) {
        TimerExec exec = new TimerExec(new TimerExecTask(executor));

        exec.setType(ScheduleType.SCHEDULE_FIXDELAY);
        exec.setFixdelay(fixdelay);

        String execkey = execkey(executor);
        TimerExec earlier = execs.put(execkey, exec);
        if (earlier != null) {
            earlier.stop();
        }

        return new RpcResult(true);
    }

    @Override
    public RpcResult delete(JobserExecutor executor) {
        checkExec(executor);

        String execkey = execkey(executor);
        // The removed entry's timer is cancelled, whether it was started or not.
        execs.remove(execkey).stop();

        return new RpcResult(true);
    }

    private String execkey(JobserExecutor executor) {
        String key = executor.key();
        String group = executor.group();

        // Example: group "billing" and key "daily" give "billing-daily"; a null part becomes the
        // text "null".
        return group + "-" + key;
    }

    /**
     * Throws ZuvException when nothing is registered, so the lookups in start, stop and delete
     * find an entry.
     */
    private void checkExec(JobserExecutor executor) {
        String execkey = execkey(executor);
        if (!execs.containsKey(execkey)) {
            throw new ZuvException("timer exec not exists");
        }
    }

    @Override
    public RpcResult start(JobserExecutor executor) {
        checkExec(executor);

        String execkey = execkey(executor);
        TimerExec exec = execs.get(execkey);

        // The first run is immediate. Starting twice, or after stop, makes Timer throw
        // IllegalStateException; register again with fixrate or fixdelay to run again.
        exec.start();

        return new RpcResult(true);
    }

    @Override
    public RpcResult stop(JobserExecutor executor) {
        checkExec(executor);

        String execkey = execkey(executor);
        TimerExec exec = execs.get(execkey);

        // Keeps the entry registered, so delete still works; a run already in progress finishes.
        exec.stop();

        return new RpcResult(true);
    }

    @Override
    public RpcResult pause(JobserExecutor executor) {
        return new RpcResult(false, "方法不支持");
    }

    @Override
    public RpcResult resume(JobserExecutor executor) {
        return new RpcResult(false, "方法不支持");
    }

    @Override
    public RpcResult status(JobserExecutor executor) {
        return new RpcResult(false, "方法不支持");
    }

}
