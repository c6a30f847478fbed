package cc.zuv.job.support.jdbc.data.enums;

/**
 * 任务状态枚举
 */
public enum TaskStatus {

	/** 初始状态 */
	INITED(0),
	/** 执行状态 */
	RUNNING(1),
	/** 暂停状态 */
	PAUSED(2),
	/** 完成状态 */
	FINISH(3),
	/** 错误状态 */
	ERROR(9);
	
	/**
	 * Codes are not contiguous: ERROR is 9, so ordinal() does not equal the code.
	 */
	private int code;
	
	TaskStatus(int code) {
		this.code = code;
	}
	
	public int intValue() {
		return code;
	}
	
}
