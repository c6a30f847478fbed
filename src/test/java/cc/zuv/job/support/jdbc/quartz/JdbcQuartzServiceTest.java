/*
 * Exercises JdbcQuartzService with saved task and fire rows in the full context, then reads the
 * rows back to see the counters, status, messages and callback results that the running jobs
 * write. Tasks run on a cron trigger when restart is set. Fires run once and then call back
 * cbapiurl, which points at a local HttpServer that records each query string. FailingScan and
 * CallerFire are named in the rows by class name, so results come back only through rows, logs and
 * static state, and each test waits with Waits.await.
 */
package cc.zuv.job.support.jdbc.quartz;

import static cc.zuv.job.support.Waits.await;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import cc.zuv.ZuvException;
import cc.zuv.job.support.ServiceStartupApplication;
import cc.zuv.job.support.jdbc.IExecContext;
import cc.zuv.job.support.jdbc.data.dao.JobsFireEntityRepository;
import cc.zuv.job.support.jdbc.data.dao.JobsTaskEntityRepository;
import cc.zuv.job.support.jdbc.data.domain.JobsFireEntity;
import cc.zuv.job.support.jdbc.data.domain.JobsTaskEntity;
import cc.zuv.job.support.jdbc.data.enums.TaskStatus;
import cc.zuv.job.support.jdbc.quartz.demo.DemoNativeExecutor;
import cc.zuv.job.support.jdbc.quartz.demo.DemoScanExecutor;
import cc.zuv.job.support.jdbc.quartz.executor.QuartzEventExecutor;
import cc.zuv.job.support.jdbc.quartz.executor.QuartzScanExecutor;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.quartz.CronTrigger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.testng.AbstractTestNGSpringContextTests;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Tasks and fires through the JdbcQuartzService bean, with their rows and callbacks.
 */
@SpringBootTest(classes = ServiceStartupApplication.class)
public class JdbcQuartzServiceTest extends AbstractTestNGSpringContextTests {

	@Autowired
	private JdbcQuartzService jdbcQuartzService;

	@Autowired
	private JobsTaskEntityRepository tasks;

	@Autowired
	private JobsFireEntityRepository fires;

	/** A scan job whose runs fail. */
	public static class FailingScan extends QuartzScanExecutor {
		@Override
		public void execute(IExecContext context) {
			throw new ZuvException("scan failed");
		}
	}

	/** The caller's fire job: keeps the status it is handed, and fails when reqdata says so. */
	public static class CallerFire extends QuartzEventExecutor {
		/**
		 * Static because the instance that runs is built from the row's clsname, not by the test;
		 * keyed by fire id so two fires on one job keep separate entries.
		 */
		static final Map<Long, TaskStatus> seen = new ConcurrentHashMap<>();

		@Override
		public void execute(IExecContext context) {
			JobsFireEntity fire = context.getFireEntity();
			seen.put(fire.getId(), fire.getStatus());
			if ("fail".equals(fire.getReqdata())) {
				throw new ZuvException("fire failed");
			}
		}
	}

	private HttpServer server;

	private final List<String> callbacks = new CopyOnWriteArrayList<>();

	@BeforeClass
	public void startCallbackServer() throws Exception {
		// Port 0 takes a free port on the loopback address; callbackUrl reads the port back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/cb", exchange -> {
			// Keeps only the query string, which is all the assertions compare.
			callbacks.add(exchange.getRequestURI().getQuery());
			byte[] body = "done".getBytes(StandardCharsets.UTF_8);
			// The body length is sent as Content-Length, so the caller reads exactly done, which
			// the tests expect back in cbresult.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@AfterClass
	public void stopCallbackServer() {
		server.stop(0);
	}

	private JobsTaskEntity task(String name, String cron, String clsname, boolean restart) {
		// restart decides whether createTask schedules the cron at once or only stores the job
		// until startTask.
		return tasks.save(JobsTaskEntity.builder().name(name).team("test").memo(name).cron(cron).data("{}")
				.clsname(clsname).restart(restart).build());
	}

	private JobsFireEntity fire(String name, String reqcode, String reqdata, String cbapiurl) {
		return fires.save(JobsFireEntity.builder().name(name).team("test").clsname(CallerFire.class.getName())
				.reqcode(reqcode).reqdata(reqdata).cbapiurl(cbapiurl).build());
	}

	private String callbackUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/cb?from=test";
	}

	@Test
	public void taskRunsOnItsCronAndIsCounted() throws Exception {
		JobsTaskEntity task = task("scan", "0/1 * * * * ?", DemoScanExecutor.class.getName(), true);
		jdbcQuartzService.createTask(task);
		// 0/1 * * * * ? fires every second, so two successes take about two of the five seconds
		// allowed.
		assertTrue(await(() -> tasks.findOne(task.getId()).getExecSuccessNum() >= 2, 5000));

		jdbcQuartzService.pauseTask(task);
		// The 300 ms pause lets a run that already started finish writing its row before the
		// checks.
		Thread.sleep(300);
		JobsTaskEntity row = tasks.findOne(task.getId());
		// Between runs the status is back at INITED, and the total equals the successes because no
		// run failed.
		assertEquals(row.getStatus(), TaskStatus.INITED);
		assertEquals(row.getExecTotalNum(), row.getExecSuccessNum());
		assertEquals(row.getLastMessage(), "jobWasExecuted");
		Thread.sleep(1200);
		// 1200 ms spans more than one cron second, so an unchanged total shows that the pause
		// held.
		assertEquals(tasks.findOne(task.getId()).getExecTotalNum(), row.getExecTotalNum());
		jdbcQuartzService.resumeTask(task);
		assertTrue(await(() -> tasks.findOne(task.getId()).getExecTotalNum() > row.getExecTotalNum(), 3000));

		// Three o'clock daily keeps the updated trigger from firing during the rest of the test.
		task.setCron("0 0 3 * * ?");
		jdbcQuartzService.updateTask(task);
		CronTrigger trigger = (CronTrigger) jdbcQuartzService.getTrigger(JdbcQuartzTrigger.bldTriggerKey(task));
		assertEquals(trigger.getCronExpression(), "0 0 3 * * ?");
		jdbcQuartzService.deleteTask(task);
		assertFalse(jdbcQuartzService.containJobDetail(task));
	}

	@Test
	public void taskWithoutRestartRunsOnlyOnStart() throws Exception {
		JobsTaskEntity task = task("stored", "0/1 * * * * ?", DemoScanExecutor.class.getName(), false);
		jdbcQuartzService.createTask(task);
		assertTrue(jdbcQuartzService.containJobDetail(task));
		Thread.sleep(1200);
		assertEquals(tasks.findOne(task.getId()).getExecTotalNum(), 0);
		jdbcQuartzService.startTask(task);
		assertTrue(await(() -> tasks.findOne(task.getId()).getExecSuccessNum() == 1, 3000));

		// edited to restart on, the task gets its cron trigger and runs on it
		task.setRestart(true);
		jdbcQuartzService.updateTask(task);
		assertTrue(jdbcQuartzService.containTrigger(task));
		assertTrue(await(() -> tasks.findOne(task.getId()).getExecSuccessNum() >= 3, 3000));
		jdbcQuartzService.deleteTask(task);
	}

	@Test
	public void fireRunsOnceAndCallsBack() throws Exception {
		JobsFireEntity first = fire("notify", "R1", "ok", callbackUrl());
		jdbcQuartzService.createTask(first);
		assertTrue(await(() -> fires.findOne(first.getId()).isCbexeced(), 5000));
		JobsFireEntity row = fires.findOne(first.getId());
		// The job sees RUNNING, so the row is marked running before execute is called.
		assertEquals(CallerFire.seen.get(first.getId()), TaskStatus.RUNNING);
		assertTrue(row.getBeginTime() > 0);
		assertEquals(row.getCbresult(), "done");
		// The fire's id and reqcode are appended after the URL's own query; for id 7 the server
		// records from=test&fireid=7&reqcode=R1.
		assertTrue(callbacks.contains("from=test&fireid=" + first.getId() + "&reqcode=R1"));

		// the same name and team reuse the job, run with the new fire's id
		JobsFireEntity second = fire("notify", "R2", "ok", callbackUrl());
		jdbcQuartzService.createTask(second);
		assertTrue(await(() -> fires.findOne(second.getId()).isCbexeced(), 5000));
		// The pause gives a duplicate callback time to arrive before the counting.
		Thread.sleep(300);
		// The trailing & stops fireid=1 from also matching fireid=12.
		assertEquals(callbacks.stream().filter(q -> q.contains("fireid=" + first.getId() + "&")).count(), 1);
		assertEquals(callbacks.stream().filter(q -> q.contains("fireid=" + second.getId() + "&")).count(), 1);
	}

	@Test
	public void errorPaths() throws Exception {
		// Both rows are saved before createTask is called, so they remain in the table; the bad
		// cron and the unknown class each end in ZuvException.
		expectThrows(ZuvException.class,
				() -> jdbcQuartzService.createTask(task("badcron", "not a cron", DemoScanExecutor.class.getName(), true)));
		expectThrows(ZuvException.class,
				() -> jdbcQuartzService.createTask(task("noclass", "0/1 * * * * ?", "cc.zuv.job.NoSuchJob", true)));

		// a task run that throws is counted as a failure and leaves ERROR with the message
		JobsTaskEntity failing = task("failing", "0/1 * * * * ?", FailingScan.class.getName(), true);
		jdbcQuartzService.createTask(failing);
		assertTrue(await(() -> tasks.findOne(failing.getId()).getExecFailureNum() == 1, 3000));
		JobsTaskEntity row = tasks.findOne(failing.getId());
		assertEquals(row.getStatus(), TaskStatus.ERROR);
		// Uses contains rather than equals, so the stored message may carry more text than the
		// exception's own message.
		assertTrue(row.getLastMessage().contains("scan failed"), row.getLastMessage());
		jdbcQuartzService.deleteTask(failing);

		// a fire that throws gets ERROR, its end time and the message; the callback still runs once
		JobsFireEntity broken = fire("broken", "R3", "fail", callbackUrl());
		jdbcQuartzService.createTask(broken);
		assertTrue(await(() -> fires.findOne(broken.getId()).isCbexeced(), 5000));
		JobsFireEntity brokenRow = fires.findOne(broken.getId());
		assertEquals(brokenRow.getStatus(), TaskStatus.ERROR);
		assertTrue(brokenRow.getEndTime() > 0);
		assertEquals(brokenRow.getMessage(), "fire failed");
		// A single callback for R3 shows that the failure neither skipped nor repeated the call.
		assertEquals(callbacks.stream().filter(q -> q.contains("reqcode=R3")).count(), 1);

		// an unreachable callback stores the error text
		int closed;
		// Binding port 0 and then closing the socket gives a local port with nothing listening on
		// it, so the callback connection fails.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		JobsFireEntity lost = fire("lost", "R4", "ok", "http://127.0.0.1:" + closed + "/cb");
		jdbcQuartzService.createTask(lost);
		assertTrue(await(() -> fires.findOne(lost.getId()).isCbexeced(), 5000));
		String cbresult = fires.findOne(lost.getId()).getCbresult();
		// The stored text is the connection error, which names the port it could not reach.
		assertTrue(cbresult != null && cbresult.contains(String.valueOf(closed)), cbresult);
	}

	@Test
	public void nativeTestSchedulesAnAutowiredJobOnce() throws Exception {
		// The ListAppender keeps DemoNativeExecutor's log events in memory; attaching it takes a
		// cast that works only with Logback as the SLF4J backend.
		ListAppender<ILoggingEvent> logged = new ListAppender<>();
		logged.start();
		((Logger) LoggerFactory.getLogger(DemoNativeExecutor.class)).addAppender(logged);
		assertTrue(jdbcQuartzService.native_test());
		// A second call returns false, so native_test schedules its job only once per context.
		assertFalse(jdbcQuartzService.native_test());
		// The job's log line is the test's only sign that it ran, so the test waits up to 3 s for
		// it.
		assertTrue(await(() -> logged.list.stream().anyMatch(e -> "Autowired true".equals(e.getFormattedMessage())), 3000));
	}
}
