package com.welsara.modules.operation.data.entity;

/**
 * 带有数值和数值类型的操作记录，如客户名称和客户类型、任务内容
 */
public class ValueTypeOperation extends BaseOperation {

    private String value;
    private int valueType;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }
}
