/*
 * Create, delete, start, pause and resume scheduling for JobsTaskEntity and JobsFireEntity
 * records, with update for tasks only.
 */
package cc.zuv.job.support.jdbc;

import cc.zuv.job.support.jdbc.data.domain.JobsFireEntity;
import cc.zuv.job.support.jdbc.data.domain.JobsTaskEntity;

public interface IScheduleService {

    // task ops
    void createTask(final JobsTaskEntity task);

    void updateTask(JobsTaskEntity task);

    void deleteTask(final JobsTaskEntity task);

    void startTask(JobsTaskEntity task);

    void pauseTask(JobsTaskEntity task);

    void resumeTask(JobsTaskEntity task);

    // fire ops
    void createTask(final JobsFireEntity fire);

    void deleteTask(final JobsFireEntity fire);

    void startTask(JobsFireEntity fire);

    void pauseTask(JobsFireEntity fire);

    void resumeTask(JobsFireEntity fire);

}
