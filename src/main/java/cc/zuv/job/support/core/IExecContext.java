package cc.zuv.job.support.core;

import cc.zuv.job.support.data.domain.JobsFireEntity;
import cc.zuv.job.support.data.domain.JobsTaskEntity;

/**
 * 任务执行
 * 
 */
public interface IExecContext {

	/**
	 * 任务实体
	 * 
	 * @return
	 */
	JobsTaskEntity getTaskEntity();

	/**
	 * 触发器实体
	 * 
	 * @return
	 */
	JobsFireEntity getFireEntity();

	/**
	 * 获取合作编码
	 * 
	 * @return
	 */
	String getKey();

	/**
	 * 获取合作描述
	 * 
	 * @return
	 */
	String getDescription();

	/**
	 * 获取任务数据
	 * 
	 * @param name
	 */
	Object getDataVal(String name);

	/**
	 * 获取任务数据
	 * 
	 * @param name
	 */
	String getDataValString(String name);

	/**
	 * 获取任务数据
	 * 
	 * @param name
	 */
	Integer getDataValInteger(String name);

	/**
	 * 获取任务数据
	 * 
	 * @param name
	 */
	Boolean getDataValBoolean(String name);

	/**
	 * 获取任务数据
	 * 
	 * @param name
	 */
	Long getDataValLong(String name);

}
