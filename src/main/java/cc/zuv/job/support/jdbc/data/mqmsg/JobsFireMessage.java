/*
 * Serializable request message with Lombok-generated getters, setters, builder and all-args
 * constructor.
 */
package cc.zuv.job.support.jdbc.data.mqmsg;

import cc.zuv.utility.KeyGenUtils;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * 外部请求服务执行处理消息体
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
public class JobsFireMessage implements Serializable {

	private static final long serialVersionUID = 1034256964427118815L;
	
	/** 请求类型 */
	private String type;
	/** 请求编码 */
	private String reqcode;
	/** 请求参数 */
	private String reqdata;
	/** 回调地址 */
	private String callback;

	
	/**
	 * Only this no-arg constructor fills reqcode with a fresh UUID; the builder goes through the
	 * all-args constructor, so reqcode stays null there unless it is set explicitly.
	 */
	public JobsFireMessage () {
		this.reqcode = KeyGenUtils.uuid();
	}
	
	
}
