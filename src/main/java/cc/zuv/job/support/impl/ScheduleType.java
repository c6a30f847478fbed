/*
 * Schedule kinds. The concurrent backend acts only on fixed rate and fixed delay.
 */
package cc.zuv.job.support.impl;

public enum ScheduleType {
            /** crontab定时计划 */
            SCHEDULE_CRONTAB,
            /** 固定频率 */
            SCHEDULE_FIXRATE,
            /** 固定延迟 */
            SCHEDULE_FIXDELAY
}
