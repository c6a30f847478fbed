/*
 * A sample scan job that reads the task id from the context's data values. It reloads that task
 * row, logs its data and record flag, and wraps the output in the inherited banner lines. It
 * relies on the base class having already found the task before this method is called.
 */
package cc.zuv.job.support.jdbc.quartz.demo;

import cc.zuv.ZuvException;
import cc.zuv.job.support.jdbc.IExecContext;
import cc.zuv.job.support.jdbc.data.domain.JobsTaskEntity;
import cc.zuv.job.support.jdbc.quartz.executor.QuartzScanExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DemoScanExecutor extends QuartzScanExecutor {

	private static final Logger log = LoggerFactory.getLogger(DemoScanExecutor.class);

	@Override
	public void execute(IExecContext context) throws ZuvException {
		begin();

		String key = context.getKey();
		String desc = context.getDescription();
		Long taskid = context.getDataValLong(JOBS_MAPDATA_NAME_TASKID);

		log.info("{} ({}) : {}", key, desc, taskid);

		// The base class returned early if this id had no row, so here the lookup is expected to
		// succeed.
		JobsTaskEntity taskEntity = this.jobTaskEntityRepository.findOne(taskid);
		String taskdata = taskEntity.getData();
		Boolean taskrecord = taskEntity.isRecord();

		log.info("{} {}", taskdata, taskrecord);

		end();
	}
}
