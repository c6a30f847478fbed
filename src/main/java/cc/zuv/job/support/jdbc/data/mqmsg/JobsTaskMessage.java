/*
 * Serializable task configuration and event message; Lombok supplies accessors, a builder and both
 * constructors, and no field has a default, so unset fields stay null.
 */
package cc.zuv.job.support.jdbc.data.mqmsg;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.io.Serializable;

/**
 * 集群模式任务配置以及事件消息体
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class JobsTaskMessage implements Serializable {

	private static final long serialVersionUID = 7441864633069654141L;

	private String name;
	private String team;
	private String memo;
	private String cron;
	private String data;
	private String type;
	/**
	 * Boxed Booleans, so restart and record can be null as well as true or false.
	 */
	private Boolean restart;
	private Boolean record;
	
	private String calname;
	
}
