/*
 * Task states, each carrying an int code; ERROR uses 9, leaving a gap after FINISH's 3.
 */
package cc.zuv.job.support.data.enums;

public enum TaskStatus {
    INITED(0), RUNNING(1), PAUSED(2), FINISH(3), ERROR(9);

    private int code;

    private TaskStatus(int code) {
        this.code = code;
    }

    public int intValue() {
        return this.code;
    }
}
