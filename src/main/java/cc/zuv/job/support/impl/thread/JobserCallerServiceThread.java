/*
 * Runs fixed-delay jobs on plain threads and keeps one ThreadExecTask per executor in a concurrent
 * map keyed by group and key. fixdelay registers a task, start, stop, pause and resume forward to
 * the registered task after checkExec, and delete removes the entry and stops its task. Cron,
 * fixed-rate and status requests report failure and do nothing.
 */
package cc.zuv.job.support.impl.thread;

import cc.zuv.ZuvException;
import cc.zuv.job.support.impl.JobserCallerService;
import cc.zuv.job.support.rpcaller.JobserExecutor;
import cc.zuv.job.support.rpcaller.RpcResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobserCallerServiceThread implements JobserCallerService {

	private static final Logger log = LoggerFactory.getLogger(JobserCallerServiceThread.class);

	/**
	 * Each entry owns one worker thread; the concurrent map lets several caller threads register
	 * and look up tasks.
	 */
	private Map<String, ThreadExecTask> execs = new ConcurrentHashMap<String, ThreadExecTask>();

	@Override
	public RpcResult crontab(JobserExecutor executor, String crontab) {
		return new RpcResult(false, "方法不支持");
	}

	@Override
	public RpcResult fixrate(JobserExecutor executor, int fixrate) {
		return new RpcResult(false, "方法不支持");
	}

	@Override
	public RpcResult fixdelay(JobserExecutor executor, int fixdelay) {
		// The task is registered but not started, so start must be called afterwards. A second
		// call with the same key replaces the map entry and stops the earlier task.
		ThreadExecTask task = new ThreadExecTask(executor);
		task.setInterval(fixdelay);
		String execkey = execkey(executor);
		ThreadExecTask earlier = execs.put(execkey, task);
		if (earlier != null) {
			earlier.stop();
		}
		return new RpcResult(true);
	}

	@Override
	public RpcResult delete(JobserExecutor executor) {
		// Throws ZuvException for an unknown executor, so the remove below finds an entry.
		checkExec(executor);
		String execkey = execkey(executor);
		// The map entry is dropped and its thread is ended through stop.
		execs.remove(execkey).stop();
		return new RpcResult(true);
	}

	/**
	 * For group "g" and key "a" the map key is "g-a", the reverse of the thread name built in
	 * ThreadExecTask.
	 */
	private String execkey(JobserExecutor executor) {
		String key = executor.key();
		String group = executor.group();
		return group + "-" + key;
	}

	/**
	 * Guard shared by every per-task operation.
	 */
	private void checkExec(JobserExecutor executor) {
		String execkey = execkey(executor);
		if (!execs.containsKey(execkey)) {
			throw new ZuvException("thread exec not exists");
		}
	}

	@Override
	public RpcResult start(JobserExecutor executor) {
		checkExec(executor);
		String execkey = execkey(executor);
		ThreadExecTask task = execs.get(execkey);
		// A Thread can be started only once, so a second start on the same task throws
		// IllegalThreadStateException; after stop, fixdelay must register a new task before it can
		// run again.
		task.start();
		return new RpcResult(true);
	}

	@Override
	public RpcResult stop(JobserExecutor executor) {
		checkExec(executor);
		String execkey = execkey(executor);
		ThreadExecTask task = execs.get(execkey);
		// The loop ends, but the entry stays in the map until delete.
		task.stop();
		return new RpcResult(true);
	}

	@Override
	public RpcResult pause(JobserExecutor executor) {
		checkExec(executor);
		String execkey = execkey(executor);
		ThreadExecTask task = execs.get(execkey);
		task.pause();
		return new RpcResult(true);
	}

	@Override
	public RpcResult resume(JobserExecutor executor) {
		checkExec(executor);
		String execkey = execkey(executor);
		ThreadExecTask task = execs.get(execkey);
		task.resume();
		return new RpcResult(true);
	}

	@Override
	public RpcResult status(JobserExecutor executor) {
		return new RpcResult(false, "方法不支持");
	}

}
