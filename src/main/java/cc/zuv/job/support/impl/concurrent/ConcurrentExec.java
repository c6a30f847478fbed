/*
 * Pairs one ConcurrentExecCall with its own ScheduledExecutorService and runs it every fixrate or
 * fixdelay seconds, with the first run at once. The constructor picks the executor from the
 * schedule type. setFixrate or setFixdelay must come before start, because start reads the period
 * only at that moment. stop shuts the executor down, so the same instance cannot be started again
 * afterwards.
 */
package cc.zuv.job.support.impl.concurrent;

import cc.zuv.job.support.impl.ScheduleType;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConcurrentExec {
            private final static Logger        log       = LoggerFactory.getLogger(ConcurrentExec.class);

            private ConcurrentExecCall         call;
            private ScheduledExecutorService   scheduled;
            private ScheduleType               type;
            private String                     crontab;
            private int                        fixrate;
            private int                        fixdelay;

            /**
             * Fixed delay gets one thread and fixed rate a pool of two. For SCHEDULE_CRONTAB no
             * executor is created, and scheduled stays null unless setScheduled supplies one.
             */
            public ConcurrentExec(ConcurrentExecCall call, ScheduleType type) {
                        super();
                        this.call = call;
                        this.type = type;
                        if (type == ScheduleType.SCHEDULE_FIXDELAY) {
                                    this.scheduled = Executors.newSingleThreadScheduledExecutor();
                        } else if (type == ScheduleType.SCHEDULE_FIXRATE) {
                                    this.scheduled = Executors.newScheduledThreadPool(2);
                        }
            }

            public void start() {
                        if (type == ScheduleType.SCHEDULE_FIXDELAY) {
                                    // With an initial delay of 0 the first run is immediate, and
                                    // each later run begins fixdelay seconds after the previous
                                    // one ends. A period of 0 or less makes scheduleWithFixedDelay
                                    // throw IllegalArgumentException.
                                    scheduled.scheduleWithFixedDelay(call, 0, fixdelay, TimeUnit.SECONDS);
                        } else if (type == ScheduleType.SCHEDULE_FIXRATE) {
                                    // Runs are spaced from their start times: fixrate 5 fires at
                                    // 0, 5, 10 s. A run that overruns makes the next one start
                                    // late rather than overlap. Since ConcurrentExecCall catches
                                    // exceptions, a failing run does not cancel later runs.
                                    scheduled.scheduleAtFixedRate(call, 0, fixrate, TimeUnit.SECONDS);
                        }
            }

            public void stop() {
                        // By the executor's default policy, shutdown lets a run already in
                        // progress finish and cancels the pending periodic runs. Any later
                        // schedule call on it is rejected.
                        scheduled.shutdown();
            }

            public ConcurrentExecCall getCall() {
                        return this.call;
            }

            public ScheduledExecutorService getScheduled() {
                        return this.scheduled;
            }

            public ScheduleType getType() {
                        return this.type;
            }

            public String getCrontab() {
                        return this.crontab;
            }

            public int getFixrate() {
                        return this.fixrate;
            }

            public int getFixdelay() {
                        return this.fixdelay;
            }

            public void setCall(ConcurrentExecCall call) {
                        this.call = call;
            }

            public void setScheduled(ScheduledExecutorService scheduled) {
                        this.scheduled = scheduled;
            }

            public void setType(ScheduleType type) {
                        this.type = type;
            }

            public void setCrontab(String crontab) {
                        this.crontab = crontab;
            }

            public void setFixrate(int fixrate) {
                        this.fixrate = fixrate;
            }

            public void setFixdelay(int fixdelay) {
                        this.fixdelay = fixdelay;
            }
}
