/*
 * TestNG tests that run DemoJob on the Quartz default scheduler, using job key
 * name1/taskgrp-default and trigger key trigger1/triggergrp-default. create registers the job with
 * a one-second trigger, starts the scheduler, waits ten seconds and shuts down. update stores the
 * job durably, swaps in a two-second trigger or adds it when none exists, then pauses, resumes and
 * fires the job once. After that it starts the scheduler, waits ten seconds, deletes the job and
 * shuts down. Work scheduled before start() waits in standby.
 */
package cc.zuv.job.support.quartz;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * Quartz 测试.
 */
public class QuartzExecutor {

	private static final Logger log = LoggerFactory.getLogger(QuartzExecutor.class);

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void create() throws SchedulerException, InterruptedException {
		log.info("[create]");

		// 获取调用程序
		Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();

		// 创建触发器
		Trigger trigger1 = TriggerBuilder.newTrigger()
				// 触发器标识
				.withIdentity("trigger1", "triggergrp-default")
				// 立即开始计划
				.startNow()
				// 计划内容,每1秒一次.
				.withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(1).repeatForever())
				// 完成可以执行 TriggerBuilder
				.build();

		// 创建任务
		JobDetail task = JobBuilder.newJob(DemoJob.class)
				// 任务名称和标识
				.withIdentity("name1", "taskgrp-default")
				// 说明
				.withDescription("任务1")
				// 任务数据
				.usingJobData("type", 1)
				// 完成可以执行 JobBuilder
				.build();

		// 将任务和触发器添加到调用程序.
		scheduler.scheduleJob(task, trigger1);
		// 开始调用程序
		scheduler.start();

		// The test thread sleeps while Quartz worker threads fire the job; with startNow and a
		// one-second interval, that is about ten or eleven runs.
		Thread.sleep(10 * 1000);

		// 结束定时器
		scheduler.shutdown(true);
	}

	@Test
	public void update() throws SchedulerException, InterruptedException {
		log.info("[update]");

		// 获取调用程序
		Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();

		// 创建触发器
		Trigger trigger2 = TriggerBuilder.newTrigger()
				// 触发器标识
				.withIdentity("trigger1", "triggergrp-default")
				// 所属任务
				.forJob("name1", "taskgrp-default")
				// 立即开始计划
				.startNow()
				// 计划内容,每2秒一次.
				.withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(2).repeatForever())
				// 完成可以执行 TriggerBuilder
				.build();

		// 创建任务
		JobDetail task = JobBuilder.newJob(DemoJob.class)
				// 任务名称和标识
				.withIdentity("name1", "taskgrp-default")
				// 说明
				.withDescription("任务1")
				// 任务数据
				.usingJobData("type", 1)
				// 无触发器的任务须持久保存
				.storeDurably()
				// 完成可以执行 JobBuilder
				.build();

		// 原触发器标识
		TriggerKey triggerKey = TriggerKey.triggerKey("trigger1", "triggergrp-default");

		// 添加或替换任务
		scheduler.addJob(task, true);
		// 替换原触发器, 原触发器不存在时新增
		if (scheduler.rescheduleJob(triggerKey, trigger2) == null) {
			// rescheduleJob returns null when no trigger has that key; trigger2 names its job
			// through forJob, and addJob has already stored that job, so scheduling the trigger
			// alone works.
			scheduler.scheduleJob(trigger2);
		}
		// 任务标识
		JobKey jobKey = JobKey.jobKey("name1", "taskgrp-default");
		// 暂停任务器
		scheduler.pauseJob(jobKey);
		// 恢复任务器
		scheduler.resumeJob(jobKey);
		// 立即运行一次
		scheduler.triggerJob(jobKey);

		// 开始调用程序
		scheduler.start();

		Thread.sleep(10 * 1000);
		// 删除任务器
		scheduler.deleteJob(jobKey);
		// 结束定时器
		scheduler.shutdown(true);
	}
}
