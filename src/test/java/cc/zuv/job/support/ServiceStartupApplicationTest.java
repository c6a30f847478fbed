/*
 * Starts the full ServiceStartupApplication context under TestNG and checks which
 * JobserCallerService implementation Spring wired in.
 */
package cc.zuv.job.support;

import static org.testng.Assert.assertTrue;

import cc.zuv.job.support.impl.JobserCallerService;
import cc.zuv.job.support.impl.quartz.JobserCallerServiceQuartz;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.testng.AbstractTestNGSpringContextTests;
import org.testng.annotations.Test;

/**
 * The service's context starts, with the backend that jobser.type=quartz asks for.
 */
@SpringBootTest(classes = ServiceStartupApplication.class)
public class ServiceStartupApplicationTest extends AbstractTestNGSpringContextTests {

	@Autowired
	private JobserCallerService jobserCallerService;

	@Test
	public void startsWithQuartzBackend() {
		// Depends on the test configuration selecting quartz; any other jobser.type would wire
		// another backend and fail this assertion.
		assertTrue(jobserCallerService instanceof JobserCallerServiceQuartz);
	}
}
