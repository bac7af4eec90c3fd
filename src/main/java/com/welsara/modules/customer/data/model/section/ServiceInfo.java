package com.welsara.modules.customer.data.model.section;

import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.data.entity.data.Zodiac;
import com.welsara.modules.tags.data.model.Tag;

import java.util.List;

/**
 * 服务信息: 纪念日, 星座生肖, 客户等级、类型和来源标签
 */
public class ServiceInfo extends BaseSectionData {

    private static final long serialVersionUID = 1L;

    // 纪念日,生日,其他
    private List<EventEntity> eventList;
    // 星座, 生肖
    private Zodiac zodiac;
    // 客户等级
    private List<Tag> levelTagList;
    // 客户类型
    private List<Tag> typeTagList;
    // 客户来源
    private List<Tag> sourceTagList;

    public List<EventEntity> getEventList() {
        return eventList;
    }

    public void setEventList(List<EventEntity> eventList) {
        this.eventList = eventList;
    }

    public Zodiac getZodiac() {
        return zodiac;
    }

    public void setZodiac(Zodiac zodiac) {
        this.zodiac = zodiac;
    }

    public List<Tag> getLevelTagList() {
        return levelTagList;
    }

    public void setLevelTagList(List<Tag> levelTagList) {
        this.levelTagList = levelTagList;
    }

    public List<Tag> getTypeTagList() {
        return typeTagList;
    }

    public void setTypeTagList(List<Tag> typeTagList) {
        this.typeTagList = typeTagList;
    }

    public List<Tag> getSourceTagList() {
        return sourceTagList;
    }

    public void setSourceTagList(List<Tag> sourceTagList) {
        this.sourceTagList = sourceTagList;
    }
}
