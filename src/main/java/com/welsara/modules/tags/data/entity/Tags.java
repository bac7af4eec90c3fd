package com.welsara.modules.tags.data.entity;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.tags.data.model.Tag;

import java.util.List;

/**
 * 一行标签数据: 类型, 引用的记录id, 以逗号连接的标签值
 */
public class Tags extends SyncableEntity {

    private static final long serialVersionUID = 1L;

    private int type;

    private int refId;

    private String value;

    public List<Tag> tags;

    public List<Tag> tagsComplate;

    public Tags() {
    }

    public Tags(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
