package cc.zuv.job.support.data;

import org.quartz.Job;

/**
 * quartz定时任务服务Template
 * 
 */
public interface ITaskType {

	/**
	 * 获取任务执行类
	 * 
	 * @return
	 */
	public Class<? extends Job> getCls();

}
