package cc.zuv.job.support.rpcaller;

/**
 * Implementations are registered through JobserListenerService.registerExecutor under a group and
 * key.
 */
public interface JobserExecutor {

	// 任务key
	String key();

	// 任务group
	String group();

	// 任务描述
	String memo();

	// 游标指针
	long pointer();

	// 执行
	void execute() throws Exception;

	// 异常
	void onthrow(Throwable ex);

	// 最终
	void onexit();
}
