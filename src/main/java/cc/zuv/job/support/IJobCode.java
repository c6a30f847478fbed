package cc.zuv.job.support;

/**
 * quartz定时任务常量
 * 
 */
public interface IJobCode {

	// 数据参数请求参数头
	public final static String JOBS_MAPDATA_NAME_TASKID = "taskid";

	// 数据参数请求参数头
	public final static String JOBS_MAPDATA_NAME_FIREID = "fireid";

	// 定时触发名称头
	public final static String JOBS_TRIGGER_PREFIX = "_trig_";

}
