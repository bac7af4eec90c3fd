package com.welsara.modules.tags.data.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 单个标签: 值和选中、预设、自定义等状态
 */
public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;

    private boolean checked;

    private boolean preset;

    private boolean custom;

    /**
     * 排序号, 保存为 "值@seqid=序号"
     */
    private int seqId;

    public Tag() {
    }

    public Tag(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isPreset() {
        return preset;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    /**
     * Tags are the same when their values are, whatever their flags: a tag parsed from a stored
     * string matches the caller's tag of that value.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Tag)) {
            return false;
        }
        return TextUtils.equals(value, ((Tag) obj).getValue());
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}
