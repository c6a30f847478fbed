/*
 * Gives a job run its task and fire records, its key and description, and named data values,
 * looked up raw or typed.
 */
package cc.zuv.job.support.jdbc;

import cc.zuv.job.support.jdbc.data.domain.JobsFireEntity;
import cc.zuv.job.support.jdbc.data.domain.JobsTaskEntity;

public interface IExecContext {

    JobsTaskEntity getTaskEntity();

    JobsFireEntity getFireEntity();

    String getKey();

    String getDescription();

    Object getDataVal(String name);

    String getDataValString(String name);

    Integer getDataValInteger(String name);

    Boolean getDataValBoolean(String name);

    Long getDataValLong(String name);

}
