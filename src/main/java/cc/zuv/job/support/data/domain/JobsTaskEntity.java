/*
 * JPA entity in table t_jobs_task for a recurring job driven by a cron expression: its class,
 * data, restart and record flags, and counters and timestamps of the last run. Like the fire
 * entity it derives identity and trigger names, but here the trigger group is the team.
 */
package cc.zuv.job.support.data.domain;

import cc.zuv.dbs.entity.AbstractEntity;
import cc.zuv.job.support.IJobCode;
import cc.zuv.job.support.data.enums.TaskStatus;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 任务工作
 * 
 * 
 */
@Entity
@Builder
@Getter
@Setter
@Table(name = "t_jobs_task")
@ToString
@NoArgsConstructor
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({ "name", "team", "memo", "cron", "data", "clsname",
		"status", "restart", "record", "calname", "execTotalNum", "execFailureNum", "execSuccessNum", "lastBeginTime",
		"lastEndTime", "lastBeginId", "lastEndId", "lastSnapshot", "lastMessage" })))
public class JobsTaskEntity extends AbstractEntity implements Serializable, IJobCode {

	private static final long serialVersionUID = -4363574273596384979L;

	@Column(nullable = false)
	private String name; // 任务名称

	private String team; // 任务组名

	private String memo; // 任务说明

	private String cron; // cron表达式

	private String data; // 任务执行携带的数据

	@Column(nullable = false)
	private String clsname; // 处理程序接口

	// Without @Enumerated, JPA stores the enum by ordinal, so reordering TaskStatus constants
	// would change how existing rows read.
	private TaskStatus status; // 任务状态

	private Boolean restart; // 失败是否重启

	private Boolean record; // 是否记录执行过程

	private String calname; // 日程表名称

	private Long execTotalNum; // 累计执行次数(执行数量=成功数量+失败数量)

	private Long execFailureNum; // 累计失败次数(失败数量)

	private Long execSuccessNum; // 累计成功次数(成功数量)

	private Long lastBeginTime; // 上次执行开始时间(毫秒)

	private Long lastEndTime; // 上次执行结束时间(毫秒)

	private Long lastBeginId; // 上次执行开始编号

	private Long lastEndId; // 上次执行结束编号

	// The snapshot and message columns are capped at 2000 characters, so values have to fit in
	// that length.
	@Column(columnDefinition = "VARCHAR(2000)")
	private String lastSnapshot; // 上次状态快照

	@Column(columnDefinition = "VARCHAR(2000)")
	private String lastMessage; // 上次执行信息

	@Transient
	public String getIdentity() {
		return team + "." + name;
	}

	@Transient
	public String getTriggerName() {
		// Prefixes the name, e.g. name "daily" gives "_trig_daily"; two tasks with the same name
		// in different teams share a trigger name but not a group.
		return JOBS_TRIGGER_PREFIX + name;
	}

	@Transient
	public String getTriggerTeam() {
		return team;
	}
}
