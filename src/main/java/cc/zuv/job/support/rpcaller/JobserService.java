package cc.zuv.job.support.rpcaller;

import cc.zuv.job.support.jdbc.data.mqmsg.JobsFireMessage;
import cc.zuv.job.support.jdbc.data.mqmsg.JobsTaskMessage;

/**
 * JOBSER服务接口
 *
 */
public interface JobserService {

	// create
	boolean create(JobsFireMessage message);

	// create
	boolean create(JobsTaskMessage message);

}
