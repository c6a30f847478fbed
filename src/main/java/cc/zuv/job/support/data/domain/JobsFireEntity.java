/*
 * JPA entity in table t_jobs_fire for one single-run job: the class to run, request and response
 * data, callback state and timing, plus a TaskStatus. It implements IJobCode only to reach the
 * trigger prefix, and it derives its identity and trigger names from name and team.
 */
package cc.zuv.job.support.data.domain;

import cc.zuv.dbs.entity.AbstractEntity;
import cc.zuv.job.support.IJobCode;
import cc.zuv.job.support.data.enums.TaskStatus;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 单次调用任务工作
 * 
 * 
 */
@Entity
@Builder
@Getter
@Setter
@Table(name = "t_jobs_fire")
@ToString
@NoArgsConstructor
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({ "name", "team", "memo", "clsname", "message",
		"status", "reqcode", "reqdata", "rescode", "resdata", "cbapiurl", "cbresult", "cbexeced", "beginTime",
		"endTime" })))
public class JobsFireEntity extends AbstractEntity implements Serializable, IJobCode {

	private static final long serialVersionUID = 3610257513266029151L;

	@Column(nullable = false)
	private String name; // 任务名称

	private String team; // 任务组名

	private String memo; // 任务说明

	@Column(nullable = false)
	private String clsname; // 处理程序接口

	@Column(columnDefinition = "TEXT")
	private String message; // 任务异常信息

	// Stored as the enum name, so reordering TaskStatus constants does not change what stored rows
	// mean.
	@Enumerated(EnumType.STRING)
	private TaskStatus status; // 任务状态

	private String reqcode; // 请求编号

	@Column(columnDefinition = "TEXT")
	private String reqdata; // 请求数据

	private String rescode; // 返回编号

	@Column(columnDefinition = "TEXT")
	private String resdata; // 返回数据

	private String cbapiurl; // 回调URL

	@Column(columnDefinition = "TEXT")
	private String cbresult; // 回调结果

	private Boolean cbexeced; // 是否回调

	private Long beginTime; // 开始时间

	private Long endTime; // 结束时间

	// Joins team and name with a dot, e.g. team "etl" and name "sync" give "etl.sync"; a null team
	// yields "null.sync".
	@Transient
	public String getIdentity() {
		return getTeam() + "." + getName();
	}

	@Transient
	public String getTriggerName() {
		return JOBS_TRIGGER_PREFIX + getName();
	}

	// Uses the name, not the team, as the trigger group, so each fire record gets its own group.
	@Transient
	public String getTriggerTeam() {
		return getName();
	}
}
