package cc.zuv.job.support.impl.timer;

import cc.zuv.job.support.impl.ScheduleType;

import java.util.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One Timer and one task per schedule. The type decides which Timer method start uses, and the
 * period fields are in seconds.
 */
public class TimerExec {

    private static final Logger log = LoggerFactory.getLogger(TimerExec.class);

    private Timer timer;
    private TimerExecTask task;

    private ScheduleType type;
    private String crontab;
    private int fixrate;
    private int fixdelay;

    public TimerExec(TimerExecTask task) {
        this.task = task;
        // A java.util.Timer starts its background thread here, before start is ever called.
        this.timer = new Timer();
    }

    /**
     * The first run is immediate. A second call throws IllegalStateException because the task is
     * already scheduled. Types other than the two fixed ones do nothing.
     */
    public void start() {
        if (type == ScheduleType.SCHEDULE_FIXDELAY) {
            // Seconds to milliseconds, e.g. 5 gives 5000. The period must be positive, and values
            // above 2147483 overflow the int product.
            timer.schedule(task, 0L, fixdelay * 1000);
        } else if (type == ScheduleType.SCHEDULE_FIXRATE) {
            // Fixed rate measures from the planned start times, so late runs are made up in quick
            // succession.
            timer.scheduleAtFixedRate(task, 0L, fixrate * 1000);
        }
    }

    public void stop() {
        // The current run finishes, and no later runs happen on this timer.
        timer.cancel();
    }

    /**
     * @return the timer
     */
    public Timer getTimer() {
        return timer;
    }

    /**
     * @return the task
     */
    public TimerExecTask getTask() {
        return task;
    }

    /**
     * @return the type
     */
    public ScheduleType getType() {
        return type;
    }

    /**
     * @return the crontab
     */
    public String getCrontab() {
        return crontab;
    }

    /**
     * @return the fixrate
     */
    public int getFixrate() {
        return fixrate;
    }

    /**
     * @return the fixdelay
     */
    public int getFixdelay() {
        return fixdelay;
    }

    /**
     * @param timer the timer to set
     */
    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    /**
     * @param task the task to set
     */
    public void setTask(TimerExecTask task) {
        this.task = task;
    }

    /**
     * @param type the type to set
     */
    public void setType(ScheduleType type) {
        this.type = type;
    }

    /**
     * @param crontab the crontab to set
     */
    public void setCrontab(String crontab) {
        this.crontab = crontab;
    }

    /**
     * @param fixrate the fixrate to set
     */
    public void setFixrate(int fixrate) {
        this.fixrate = fixrate;
    }

    /**
     * @param fixdelay the fixdelay to set
     */
    public void setFixdelay(int fixdelay) {
        this.fixdelay = fixdelay;
    }

}
