/*
 * Holds one empty method marked @Async; without @Component, the component scan does not register
 * the class.
 */
package cc.zuv.job.support.springboot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;

/**
 * 异步任务
 */
public class TaskAsync {

	private static final Logger log = LoggerFactory.getLogger(TaskAsync.class);

	@Async
	public void doTaskOne() throws Exception {
	}

}
