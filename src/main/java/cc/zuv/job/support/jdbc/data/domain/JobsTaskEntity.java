/*
 * JPA entity for the jobs_task table that holds one scheduled task's definition (name, team, cron,
 * class name, calendar) together with its running totals and a copy of its latest run's times,
 * ids, snapshot and message. The three transient getters derive scheduler-facing keys from team
 * and name without adding columns.
 */
package cc.zuv.job.support.jdbc.data.domain;

import cc.zuv.dbs.entity.AbstractJPAEntity;
import cc.zuv.job.support.IJobSup;
import cc.zuv.job.support.jdbc.data.enums.TaskStatus;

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

@Getter
@Setter
@ToString
@Entity
@Table(name = "jobs_task")
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class JobsTaskEntity extends AbstractJPAEntity implements Serializable, IJobSup {
	private static final long serialVersionUID = -4363574273596384979L;
	@Column(nullable = false)
	private String              name;              // task name
	private String              team;              // task team
	private String              memo;              // memo
	private String              cron;              // cron expr
	private String              data;              // data
	@Column(nullable = false)
	private String              clsname;           // class name
	private TaskStatus          status;            // task status
	private boolean             restart;
	private boolean             record;
	private String              calname;           // calendar name
	private long                execTotalNum;
	private long                execFailureNum;
	private long                execSuccessNum;
	private long                lastBeginTime;
	private long                lastEndTime;
	private long                lastBeginId;
	private long                lastEndId;
	/**
	 * Both last-run text columns are capped at 2000 characters by their column definition.
	 */
	@Column(columnDefinition = "VARCHAR(2000)")
	private String              lastSnapshot;   // snapshot
	@Column(columnDefinition = "VARCHAR(2000)")
	private String              lastMessage;    // result message

	/**
	 * Joins team and name with a dot, so team "a" and name "b" give "a.b". A null team yields
	 * "null.b" through string concatenation.
	 */
	@Transient
	public String getIdentity() {
		return (this.team + "." + this.name);
	}

	/**
	 * The prefix constant comes from the implemented IJobSup interface, so a name "b" yields that
	 * prefix followed by "b".
	 */
	@Transient
	public String getTriggerName() {
		return (JOBS_TRIGGER_PREFIX + this.name);
	}

	@Transient
	public String getTriggerTeam() {
		return team;
	}
}
