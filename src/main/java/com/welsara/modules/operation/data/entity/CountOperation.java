package com.welsara.modules.operation.data.entity;

/**
 * Batch action record: how many items were handled, their names and the time window of the
 * batch, e.g. "批量删除3个客户".
 */
public class CountOperation extends BaseOperation {

    private int count;
    /**
     * Names of the handled items, joined by "\0"; null when none were recorded.
     */
    private String name;
    private long startTime;
    private long endTime;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
