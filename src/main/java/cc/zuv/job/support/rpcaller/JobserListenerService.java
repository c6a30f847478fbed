package cc.zuv.job.support.rpcaller;

/**
 * JOBSER服务接口事件
 *
 */
public interface JobserListenerService {

	// 注册任务
	RpcResult registerExecutor(String group, String key, String memo, JobserExecutor executor);

	// 注销任务
	RpcResult unregisterExecutor(String group, String key, String memo);

}
