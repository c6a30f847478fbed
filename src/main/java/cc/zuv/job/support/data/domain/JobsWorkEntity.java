/*
 * JPA entity for one row of table t_jobs_work, tied to a task through taskid. It holds the work's
 * data, status, snapshot, message, begin and end times, begin and end ids, and an effect count.
 * Lombok generates the accessors, the constructors, the builder and toString.
 */
package cc.zuv.job.support.data.domain;

import cc.zuv.dbs.entity.AbstractEntity;
import cc.zuv.job.support.data.enums.TaskStatus;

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
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Table(name = "t_jobs_work")
@Entity
public class JobsWorkEntity extends AbstractEntity implements Serializable {
    private static final long serialVersionUID = -4363574273596384979L;

    private Long taskid;

    private String data;

    /**
     * Stored as the enum constant's name, not its int code, in a column declared non-null.
     */
    @Enumerated(EnumType.STRING)
    @Column(nullable = false, columnDefinition = "VARCHAR(255)")
    private TaskStatus status;

    private String snapshot;

    private String message;

    private Long beginTime;
    private Long endTime;

    private Long beginId;

    private Long endId;

    private Long effectNum;
}
