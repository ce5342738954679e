/*
 * Serves as the base for queued scan work, ordered first by priority and then by submission order.
 * Each constructor call takes the next value of the static ScanManager.SCAN_REQUEST_CODE as its
 * sequence. Each task starts at priority 3. Subclasses implement execute.
 */
package com.baidu.security.scan;

abstract class ScanTask implements Comparable {
    protected boolean cancelled;
    protected int state;
    protected int priority;

    public int retryCount;

    /**
     * 标志是第几个提交的任务
     */
    public int sequence;

    final ScanManager manager;

    public ScanTask(ScanManager manager) {
        this.manager = manager;
        this.cancelled = false;
        priority = 3;
        retryCount = 0;
        sequence = ScanManager.SCAN_REQUEST_CODE++;
    }

    public abstract void execute();

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public void onComplete() {
    }

    public final boolean isDone() {
        return state == 3;
    }

    /**
     * A higher priority compares as smaller, so it sorts first. Priorities 5 and 3 give 3 - 5 =
     * -2, putting the priority-5 task first. When priorities are equal, the task submitted later
     * comes first.
     */
    public final int comparePriority(ScanTask other) {
        if (priority == other.priority) {
            if (sequence > other.sequence) {
                return -1;
            } else if (sequence < other.sequence) {
                return 1;
            }
            return 0;
        }
        return other.priority - priority;
    }

    @Override
    public int compareTo(Object o) {
        return comparePriority((ScanTask) o);
    }
}
