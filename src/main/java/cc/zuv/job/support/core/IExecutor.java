package cc.zuv.job.support.core;

/**
 * 任务执行
 * 
 */
public interface IExecutor {

	/**
	 * 任务运行入口
	 * 
	 * @param ctx
	 */
	void execute(IExecContext ctx);

}
