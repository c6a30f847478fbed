/*
 * Checks, in the full application context, that the scheduled methods are registered with Spring's
 * scheduler and that CleanExecutor's two purge methods remove rows by age. Rows are aged by
 * rewriting ctime through jOOQ. The purge is then called directly, so the test does not wait for
 * its schedule.
 */
package cc.zuv.job.support.jdbc.executor;

import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import cc.zuv.job.support.ServiceStartupApplication;
import cc.zuv.job.support.jdbc.data.dao.JobsFireEntityRepository;
import cc.zuv.job.support.jdbc.data.dao.JobsWorkEntityRepository;
import cc.zuv.job.support.jdbc.data.domain.JobsFireEntity;
import cc.zuv.job.support.jdbc.data.domain.JobsWorkEntity;
import cc.zuv.job.support.jdbc.data.enums.TaskStatus;

import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.scheduling.support.ScheduledMethodRunnable;
import org.springframework.test.context.testng.AbstractTestNGSpringContextTests;
import org.testng.annotations.Test;

/**
 * Spring's scheduling runs the scheduled components, and CleanExecutor purges only old rows.
 */
@SpringBootTest(classes = ServiceStartupApplication.class)
public class CleanExecutorTest extends AbstractTestNGSpringContextTests {

	@Autowired
	private ScheduledTaskHolder scheduledTaskHolder;

	@Autowired
	private CleanExecutor cleanExecutor;

	@Autowired
	private JobsWorkEntityRepository jobsWorkEntityRepository;

	@Autowired
	private JobsFireEntityRepository jobsFireEntityRepository;

	@Autowired
	private DSLContext dsl;

	@Test
	public void scheduledMethodsAreRegistered() {
		// Maps each registered task to ClassName.method; the filter drops any task whose runnable
		// is not a ScheduledMethodRunnable, since only those come from annotated methods.
		Set<String> scheduled = scheduledTaskHolder.getScheduledTasks().stream()
				.map(task -> task.getTask().getRunnable()).filter(ScheduledMethodRunnable.class::isInstance)
				.map(runnable -> ((ScheduledMethodRunnable) runnable).getMethod())
				.map(method -> method.getDeclaringClass().getSimpleName() + "." + method.getName())
				.collect(Collectors.toSet());
		for (String name : new String[] { "TaskCrontab.process",
				"TaskScheduled.process1", "TaskScheduled.process2", "TaskScheduled.process3",
				"CleanExecutor.exec_task_clean_jobswork", "CleanExecutor.exec_task_clean_jobsfire" }) {
			// The failure message prints the whole set that was found, so a missing or renamed
			// method shows what is registered instead.
			assertTrue(scheduled.contains(name), name + " in " + scheduled);
		}
	}

	/** Moves the row's ctime back by the given number of days. */
	private void ageRow(String table, Long id, long days) {
		// ctime holds epoch milliseconds and is set when the row is saved, so it is moved back
		// afterwards with SQL; 25 days subtracts 2,160,000,000 ms.
		dsl.execute("update " + table + " set ctime = ? where id = ?",
				System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days), id);
	}

	@Test
	public void purgesWorkRowsOlderThan24Days() {
		Long old = jobsWorkEntityRepository.save(JobsWorkEntity.builder().taskid(1).status(TaskStatus.FINISH).build()).getId();
		Long recent = jobsWorkEntityRepository.save(JobsWorkEntity.builder().taskid(1).status(TaskStatus.FINISH).build()).getId();
		// 25 and 23 days lie on either side of the 24-day age the test names, so a limit off by a
		// day or more fails one of the two assertions.
		ageRow("jobs_work", old, 25);
		ageRow("jobs_work", recent, 23);
		// Called directly, so the result can be checked at once without waiting for the method's
		// schedule.
		cleanExecutor.exec_task_clean_jobswork();
		assertFalse(jobsWorkEntityRepository.existsById(old));
		assertTrue(jobsWorkEntityRepository.existsById(recent));
	}

	@Test
	public void purgesFireRowsOlderThan120Days() {
		Long old = jobsFireEntityRepository.save(JobsFireEntity.builder().name("old").clsname("x").build()).getId();
		Long recent = jobsFireEntityRepository.save(JobsFireEntity.builder().name("recent").clsname("x").build()).getId();
		// 121 and 119 days bracket the 120-day age in the same way.
		ageRow("jobs_fire", old, 121);
		ageRow("jobs_fire", recent, 119);
		cleanExecutor.exec_task_clean_jobsfire();
		assertFalse(jobsFireEntityRepository.existsById(old));
		assertTrue(jobsFireEntityRepository.existsById(recent));
	}
}
