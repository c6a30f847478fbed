package cc.zuv.job.support.core;

import cc.zuv.job.support.data.domain.JobsFireEntity;
import cc.zuv.job.support.data.domain.JobsTaskEntity;

/**
 * 任务调度业务接口
 * 
 */
public interface IScheduleService {

	/**
	 * 创建任务(计划模式调用)
	 * 
	 * @param model
	 */
	void createTask(JobsTaskEntity model);

	/**
	 * 更新任务(计划模式调用)
	 * 
	 * @param model
	 */
	void updateTask(JobsTaskEntity model);

	/**
	 * 删除任务(计划模式调用)
	 * 
	 * @param model
	 */
	void deleteTask(JobsTaskEntity model);

	/**
	 * 开始一次任务(计划模式调用)
	 * 
	 * @param model
	 */
	void startTask(JobsTaskEntity model);

	/**
	 * 暂停一次任务(计划模式调用)
	 * 
	 * @param model
	 */
	void pauseTask(JobsTaskEntity model);

	/**
	 * 恢复一次任务(计划模式调用)
	 * 
	 * @param model
	 */
	void resumeTask(JobsTaskEntity model);

	/**
	 * 触发任务(单次调用)
	 * 
	 * @param model
	 */
	void createTask(JobsFireEntity model);

	/**
	 * 取消一次任务(单次调用)
	 * 
	 * @param model
	 */
	void deleteTask(JobsFireEntity model);

	/**
	 * 开始一次任务(单次调用)
	 * 
	 * @param model
	 */
	void startTask(JobsFireEntity model);

	/**
	 * 暂停一次任务(单次调用)
	 * 
	 * @param model
	 */
	void pauseTask(JobsFireEntity model);

	/**
	 * 恢复一次任务(单次调用)
	 * 
	 * @param model
	 */
	void resumeTask(JobsFireEntity model);

}
