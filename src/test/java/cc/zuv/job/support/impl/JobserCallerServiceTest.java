/*
 * Drives each JobserCallerService backend with CountingExecutor, whose counters record the runs,
 * onthrow calls and onexit calls that come from the scheduler's threads. The quartz backend is the
 * context's bean, and it is also checked against QuartzService's trigger and job detail state. The
 * timer, concurrent and thread backends are built fresh through backend and go through shared
 * helpers. Timing rests on Waits.await with bounded timeouts and on staysStill, which assumes a 1
 * s period.
 */
package cc.zuv.job.support.impl;

import static cc.zuv.job.support.Waits.await;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import cc.zuv.ZuvException;
import cc.zuv.job.support.ServiceStartupApplication;
import cc.zuv.job.support.impl.quartz.QuartzService;
import cc.zuv.job.support.impl.quartz.QuartzTrigger;
import cc.zuv.job.support.rpcaller.JobserExecutor;
import cc.zuv.job.support.rpcaller.RpcResult;

import java.util.concurrent.atomic.AtomicInteger;

import org.quartz.CronTrigger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.testng.AbstractTestNGSpringContextTests;
import org.testng.annotations.Test;

/**
 * Each JobserCallerService backend runs a caller's executor: quartz from the service's context
 * (jobser.type=quartz), the others through JobserCallerConfigurer with their type.
 */
@SpringBootTest(classes = ServiceStartupApplication.class)
public class JobserCallerServiceTest extends AbstractTestNGSpringContextTests {

	@Autowired
	private JobserCallerService quartz;

	@Autowired
	private QuartzService quartzService;

	/**
	 * The counters are AtomicInteger because the backends call execute, onthrow and onexit on
	 * their own threads while the test thread reads them.
	 */
	static class CountingExecutor implements JobserExecutor {
		final String key;
		final boolean fail;
		final AtomicInteger runs = new AtomicInteger();
		final AtomicInteger thrown = new AtomicInteger();
		final AtomicInteger exits = new AtomicInteger();

		CountingExecutor(String key, boolean fail) {
			this.key = key;
			this.fail = fail;
		}

		public String key() {
			return key;
		}

		public String group() {
			return "test";
		}

		public String memo() {
			return "counting " + key;
		}

		public long pointer() {
			return runs.get();
		}

		/**
		 * Counts the run before failing, so a failing executor still shows one run per attempt.
		 */
		public void execute() throws Exception {
			runs.incrementAndGet();
			if (fail) {
				throw new IllegalStateException("run failed");
			}
		}

		public void onthrow(Throwable ex) {
			thrown.incrementAndGet();
		}

		public void onexit() {
			exits.incrementAndGet();
		}
	}

	/**
	 * Builds a backend outside the Spring context from a hand-made JobserProperties, so the
	 * context's quartz bean plays no part.
	 */
	private static JobserCallerService backend(JobserProperties.Type type) {
		JobserProperties properties = new JobserProperties();
		properties.setType(type);
		return new JobserCallerConfigurer().jobserCallerService(properties);
	}

	/** True when the executor does not run again within the next 1200 ms, longer than a 1 s period. */
	private static boolean staysStill(CountingExecutor executor) throws InterruptedException {
		// The first pause lets a run already in flight finish and be counted. The 1200 ms window
		// is longer than a 1 s period, so a schedule still alive would add at least one run, for
		// example 4 runs before and 5 after.
		Thread.sleep(300);
		int runs = executor.runs.get();
		Thread.sleep(1200);
		return executor.runs.get() == runs;
	}

	@Test
	public void quartzRunsPausesStopsAndDeletes() throws Exception {
		CountingExecutor executor = new CountingExecutor("quartz", false);
		assertTrue(quartz.fixrate(executor, 1).isExecuted());
		// Quartz runs fixrate without a start call, and onexit is expected along with each run, so
		// both counters must reach two within 5 s.
		assertTrue(await(() -> executor.runs.get() >= 2 && executor.exits.get() >= 2, 5000));

		// the same group and key again: the job's trigger is replaced by a cron trigger
		assertTrue(quartz.crontab(executor, "0/1 * * * * ?").isExecuted());
		// Looked up with the bare key and group, because bldTriggerKey adds the prefix itself.
		assertTrue(quartzService.getTrigger(QuartzTrigger.bldTriggerKey("quartz", "test")) instanceof CronTrigger);

		assertTrue(quartz.pause(executor).isExecuted());
		assertTrue(staysStill(executor));
		assertTrue(quartz.resume(executor).isExecuted());
		int resumed = executor.runs.get();
		assertTrue(await(() -> executor.runs.get() > resumed, 3000));

		assertTrue(quartz.stop(executor).isExecuted());
		// Stop removes only the trigger; the job detail stays until delete, which the end of the
		// test checks.
		assertFalse(quartzService.containTrigger("quartz", "test"));
		assertTrue(staysStill(executor));
		int stopped = executor.runs.get();
		assertTrue(quartz.start(executor).isExecuted());
		// Start on a stopped job gives a single run rather than a schedule, so the count must
		// reach exactly stopped + 1.
		assertTrue(await(() -> executor.runs.get() == stopped + 1, 3000));

		// registering the stored job again after stop schedules it anew
		int restarted = executor.runs.get();
		// Two more runs within 3 s need a live 1 s trigger; the single run that start gives would
		// not reach that count.
		assertTrue(quartz.fixrate(executor, 1).isExecuted());
		assertTrue(await(() -> executor.runs.get() >= restarted + 2, 3000));

		assertTrue(quartz.delete(executor).isExecuted());
		assertFalse(quartzService.containJobDetail("quartz", "test"));
	}

	@Test
	public void quartzErrorPaths() throws Exception {
		CountingExecutor unknown = new CountingExecutor("unknown", false);
		// A malformed cron throws ZuvException instead of returning an unexecuted result.
		expectThrows(ZuvException.class, () -> quartz.crontab(unknown, "not a cron"));
		for (RpcResult result : new RpcResult[] { quartz.start(unknown), quartz.stop(unknown), quartz.pause(unknown),
				quartz.resume(unknown), quartz.delete(unknown) }) {
			assertFalse(result.isExecuted());
			// An executor that was never registered gets an unexecuted result with this error for
			// each lifecycle call, not the exception the other backends throw.
			assertEquals(result.getError(), "jobdetail not exists");
		}
		assertEquals(quartz.status(unknown).getError(), "方法不支持");

		// an executor that throws gets onthrow, and its trigger fires no more
		CountingExecutor failing = new CountingExecutor("failing", true);
		assertTrue(quartz.fixdelay(failing, 1).isExecuted());
		assertTrue(await(() -> failing.thrown.get() == 1, 3000));
		// The 1500 ms sleep spans more than one 1 s interval, so a trigger still alive would push
		// runs above one.
		Thread.sleep(1500);
		assertEquals(failing.runs.get(), 1);
		// onexit still comes once after the failed run, so exits are counted whether or not the
		// run threw.
		assertEquals(failing.exits.get(), 1);
		// Removes the job so its key does not linger in the scheduler bean the context keeps; the
		// result is not checked.
		quartz.delete(failing);
	}

	/** fixrate or fixdelay in seconds, then start: the first run is at once; stop ends the runs. */
	private void runsAndStops(JobserCallerService service, boolean fixrate) throws Exception {
		CountingExecutor executor = new CountingExecutor(fixrate ? "rate" : "delay", false);
		assertTrue((fixrate ? service.fixrate(executor, 1) : service.fixdelay(executor, 1)).isExecuted());
		assertTrue(service.start(executor).isExecuted());
		// The 900 ms bound is shorter than the 1 s period, so the first run must come from start
		// itself and not from the first interval.
		assertTrue(await(() -> executor.runs.get() >= 1 && executor.exits.get() >= 1, 900));
		assertTrue(await(() -> executor.runs.get() >= 2, 2000));
		assertTrue(service.stop(executor).isExecuted());
		assertTrue(staysStill(executor));
		assertTrue(service.delete(executor).isExecuted());
		// After delete these backends throw ZuvException on start instead of returning an
		// unexecuted result.
		expectThrows(ZuvException.class, () -> service.start(executor));
	}

	/** Registering a started job again ends its runs until the next start; so does deleting it. */
	private void replacedAndDeletedEndRuns(JobserCallerService service, int fixdelay) throws Exception {
		CountingExecutor executor = new CountingExecutor("replaced", false);
		assertTrue(service.fixdelay(executor, fixdelay).isExecuted());
		assertTrue(service.start(executor).isExecuted());
		assertTrue(await(() -> executor.runs.get() >= 1, 900));
		assertTrue(service.fixdelay(executor, fixdelay).isExecuted());
		assertTrue(staysStill(executor));
		int restarted = executor.runs.get();
		assertTrue(service.start(executor).isExecuted());
		assertTrue(await(() -> executor.runs.get() > restarted, 900));
		assertTrue(service.delete(executor).isExecuted());
		assertTrue(staysStill(executor));
	}

	@Test
	public void timerAndConcurrentRunAndStop() throws Exception {
		for (JobserProperties.Type type : new JobserProperties.Type[] { JobserProperties.Type.timer,
				JobserProperties.Type.concurrent }) {
			JobserCallerService service = backend(type);
			runsAndStops(service, true);
			runsAndStops(service, false);
			replacedAndDeletedEndRuns(service, 1);
		}
	}

	@Test
	public void threadRunsPausesAndStops() throws Exception {
		JobserCallerService service = backend(JobserProperties.Type.thread);
		CountingExecutor executor = new CountingExecutor("thread", false);
		// The delay is 100 here and three runs must fit within 2 s, so this value cannot be read
		// as seconds the way the other backends' 1 is.
		assertTrue(service.fixdelay(executor, 100).isExecuted());
		assertTrue(service.start(executor).isExecuted());
		assertTrue(await(() -> executor.runs.get() >= 3, 2000));
		assertTrue(service.pause(executor).isExecuted());
		assertTrue(staysStill(executor));
		assertTrue(service.resume(executor).isExecuted());
		int resumed = executor.runs.get();
		assertTrue(await(() -> executor.runs.get() > resumed, 2000));
		assertTrue(service.stop(executor).isExecuted());
		// For this backend onexit comes once, after stop, even though the executor ran several
		// times; the await waits for that one call.
		assertTrue(await(() -> executor.exits.get() == 1, 2000));
		assertTrue(staysStill(executor));
		assertTrue(service.delete(executor).isExecuted());
		replacedAndDeletedEndRuns(service, 100);
	}

	@Test
	public void unsupportedAndUnknownCalls() {
		CountingExecutor executor = new CountingExecutor("unsupported", false);
		for (JobserProperties.Type type : new JobserProperties.Type[] { JobserProperties.Type.timer,
				JobserProperties.Type.concurrent, JobserProperties.Type.thread }) {
			JobserCallerService service = backend(type);
			// Timer, concurrent and thread all refuse crontab and status with an unexecuted
			// result, but throw on start and delete for an executor that was never registered.
			assertFalse(service.crontab(executor, "0/1 * * * * ?").isExecuted());
			assertFalse(service.status(executor).isExecuted());
			expectThrows(ZuvException.class, () -> service.start(executor));
			expectThrows(ZuvException.class, () -> service.delete(executor));
		}
		// Timer refuses pause, concurrent refuses resume and thread refuses fixrate, each with an
		// unexecuted result.
		assertFalse(backend(JobserProperties.Type.timer).pause(executor).isExecuted());
		assertFalse(backend(JobserProperties.Type.concurrent).resume(executor).isExecuted());
		assertFalse(backend(JobserProperties.Type.thread).fixrate(executor, 1).isExecuted());
	}
}
