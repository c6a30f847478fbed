/*
 * Shared constants: job-data keys for the executor, task id and fire id, plus a trigger name
 * prefix; the Quartz job classes implement this to use the executor key.
 */
package cc.zuv.job.support;

public interface IJobSup {
            /** 任务执行器 */
            public final static String JOBS_MAPDATA_NAME_EXEC = "executor";
            /** 任务集群唯一标识 */
            public final static String JOBS_MAPDATA_NAME_TASKID = "taskid";
            /** 触发器唯一ID标识 */
            public final static String JOBS_MAPDATA_NAME_FIREID = "fireid";
            /** 触发器名称前缀 */
            public final static String JOBS_TRIGGER_PREFIX = "_trig_";
}
