package com.welsara.modules.customer.data.model.section;

import com.welsara.modules.customer.data.entity.data.Relation;

import java.util.List;

/**
 * 关联关系信息
 */
public class NewRelationInfo extends BaseSectionData {

    private static final long serialVersionUID = 1L;

    /**
     * 关联对象列表, 未设置时为 null
     */
    private List<Relation> relations;

    public List<Relation> getRelations() {
        return relations;
    }

    public void setRelations(List<Relation> relations) {
        this.relations = relations;
    }
}
