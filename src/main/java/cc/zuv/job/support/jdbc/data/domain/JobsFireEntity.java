/*
 * JPA entity for table jobs_fire, recording one firing of a named task. It holds the team, class
 * name, status, request and response payloads, callback URL and result, and begin and end times.
 * Lombok generates accessors, a builder and both constructors. The @Transient getters compute
 * identity and trigger names from name and team instead of mapping columns.
 */
package cc.zuv.job.support.jdbc.data.domain;

import cc.zuv.dbs.entity.AbstractJPAEntity;
import cc.zuv.job.support.IJobSup;
import cc.zuv.job.support.jdbc.data.enums.TaskStatus;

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

@Entity
@Table(name = "jobs_fire")
@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class JobsFireEntity extends AbstractJPAEntity implements Serializable, IJobSup {

    /** Serial version UID */
    private static final long serialVersionUID = 3610257513266029151L;

    /* 计划id */
    @Column(nullable = false)
    private String name;

    /* 计划组 */
    private String team;

    /* 备注 */
    private String memo;

    @Column(nullable = false)
    private String clsname;

    /**
     * TEXT columns hold payloads longer than the default string column length.
     */
    @Column(columnDefinition = "TEXT")
    private String message;

    /**
     * Stored as the constant's name, so renaming a TaskStatus constant orphans existing rows.
     */
    @Enumerated(EnumType.STRING)
    private TaskStatus status;

    // 请求参数
    private String reqcode;
    @Column(columnDefinition = "TEXT")
    private String reqdata;

    // 返回数据
    private String rescode;
    @Column(columnDefinition = "TEXT")
    private String resdata;

    // 回调
    private String cbapiurl;
    @Column(columnDefinition = "TEXT")
    private String cbresult;

    // 回调是否完成
    private boolean cbexeced;

    /* 执行时间 */
    private long beginTime;

    /* 结束时间 */
    private long endTime;

    @Transient
    public String getIdentity() {
        // Example: team "ops" and name "sync" give "ops.sync".
        return this.getTeam() + "." + this.getName();
    }

    @Transient
    public String getTriggerName() {
        // Prefixes the name with IJobSup's JOBS_TRIGGER_PREFIX.
        return JOBS_TRIGGER_PREFIX + this.getName();
    }

    @Transient
    public String getTriggerTeam() {
        // Uses the name, not the team, so each task name forms its own trigger group.
        return this.getName();
    }

}
