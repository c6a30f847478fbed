/*
 * Demo scan job that reads taskid from the context data, loads that task through the inherited
 * repository and logs its data and record flag, between begin and end.
 */
package cc.zuv.job.support.impl.quartz.demo;

import cc.zuv.ZuvException;
import cc.zuv.job.support.core.IExecContext;
import cc.zuv.job.support.data.domain.JobsTaskEntity;
import cc.zuv.job.support.impl.quartz.executor.QuartzScanExecutor;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DemoScanExecutor extends QuartzScanExecutor {

    @Override
    public void execute(IExecContext context) throws ZuvException {
        begin();
        String key = context.getKey();
        String desc = context.getDescription();
        Long taskid = context.getDataValLong("taskid");
        log.info("{} ({}) : {}", key, desc, taskid);
        JobsTaskEntity taskEntity = jobTaskEntityRepository.findOne(taskid);
        String taskdata = taskEntity.getData();
        Boolean taskrecord = taskEntity.getRecord();
        log.info("{} {}", taskdata, taskrecord);
        // Reached only if no exception is thrown earlier in execute.
        end();
    }

}
