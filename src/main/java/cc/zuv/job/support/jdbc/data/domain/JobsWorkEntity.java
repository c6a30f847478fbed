/*
 * JPA entity for the jobs_work table that records one execution of a task, with its input data,
 * resulting status, snapshot, message, begin/end times and ids, and an effect count.
 */
package cc.zuv.job.support.jdbc.data.domain;

import cc.zuv.dbs.entity.AbstractJPAEntity;
import cc.zuv.job.support.jdbc.data.enums.TaskStatus;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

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
@Table(name = "jobs_work")
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class JobsWorkEntity extends AbstractJPAEntity implements Serializable {
	private static final long   serialVersionUID = -4363574273596384979L;
	/**
	 * Plain long rather than a mapped relation, so nothing on this side enforces that the task
	 * exists.
	 */
	private long                taskid;           // task id
	private String              data;             // execute data
	/**
	 * Stored by name in a non-null column, unlike the task entity's status.
	 */
	@Enumerated(EnumType.STRING)
	@Column(nullable = false, columnDefinition = "VARCHAR(255)")
	private TaskStatus          status;           // task status
	private String              snapshot;         // snapshot
	private String              message;          // result message
	private long                beginTime;
	private long                endTime;
	private long                beginId;
	private long                endId;
	private long                effectNum;

}
