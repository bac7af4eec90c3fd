/*
 * Wraps an operation for display in a list. It supplies the operation's creation time, formatted
 * as an hour string and as a date string, and a flag that marks whether the entry is an item. Both
 * setters return this, so calls can be chained.
 */
package com.welsara.modules.operation.data.entity;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.util.TimeUtil;

public class OperationItem {

    private BaseOperation operation;
    private String hourDateFormat;
    private String dateFormat;
    private boolean isItem;

    /**
     * The hour and date strings are formatted on the first call and cached. setOperation must
     * therefore be called before either getter is first used.
     */
    public String getHourDate() {
        if (hourDateFormat == null) {
            hourDateFormat = TimeUtil.hour.format(getCreateTime());
        }
        return hourDateFormat;
    }

    public String getParseDate() {
        if (dateFormat == null) {
            dateFormat = TimeUtil.callFormattedDate(BaseApplication.getInstance(), getCreateTime());
        }
        return dateFormat;
    }

    public OperationItem setOperation(BaseOperation operation) {
        this.operation = operation;
        return this;
    }

    public BaseOperation getOperation() {
        return operation;
    }

    public long getCreateTime() {
        // Returns 0 when no operation is set. The format getters then format time 0.
        return operation != null ? operation.getCreateTime() : 0;
    }


    public OperationItem setItem(boolean isItem) {
        this.isItem = isItem;
        return this;
    }

    public boolean isItem() {
        return isItem;
    }
}
