/*
 * Gives the Quartz Job class that runs a task type.
 */
package cc.zuv.job.support.jdbc.data;

import org.quartz.Job;

public interface ITaskType {

    public Class<? extends Job> getCls();

}
