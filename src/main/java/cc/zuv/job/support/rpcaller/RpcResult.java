/*
 * Serializable result of a remote job call, holding whether it executed, an error text and its
 * creation time in milliseconds.
 */
package cc.zuv.job.support.rpcaller;

import java.io.Serializable;

public class RpcResult implements Serializable {

	private static final long serialVersionUID = -5808017449666667390L;

	// 执行成功
	private boolean executed;

	// 错误信息
	private String error;

	// 事件戳
	private long stamp;

	/**
	 * The no-argument form means success with a null error; unlike the boolean form it sets no
	 * text.
	 */
	public RpcResult() {
		this.executed = true;
		this.stamp = System.currentTimeMillis();
	}

	public RpcResult(boolean executed) {
		this.executed = executed;
		// The text is a fixed success or failure word chosen by the flag.
		this.error = executed ? "成功" : "失败";
		this.stamp = System.currentTimeMillis();
	}

	public RpcResult(boolean executed, String error) {
		this.executed = executed;
		this.error = error;
		this.stamp = System.currentTimeMillis();
	}

	public boolean isExecuted() {
		return executed;
	}

	public String getError() {
		return error;
	}

	public long getStamp() {
		return stamp;
	}

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setStamp(long stamp) {
		this.stamp = stamp;
	}
}
