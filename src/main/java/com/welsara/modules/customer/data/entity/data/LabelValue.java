package com.welsara.modules.customer.data.entity.data;

import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 一条带类型和自定义标签的数据, 如电话、邮箱: type 为类型代码, label 为自定义类型的名称, value 为内容
 */
public class LabelValue extends BaseCustomerData {

    private static final long serialVersionUID = 1L;

    private int type;

    private String label;

    private String value;

    private int flag;

    /**
     * 备注, 如关联对象的备注说明
     */
    private String remarks;

    /**
     * 编辑界面中类型下拉框的位置
     */
    private int index;

    public LabelValue() {
    }

    public LabelValue(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public LabelValue(int type, String value, String label) {
        this.type = type;
        this.value = value;
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 编辑时被删除的条目带有删除标记
     */
    public boolean isDel() {
        return getDeleteFlag() > 0;
    }
}
