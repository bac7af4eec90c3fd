/*
 * Wraps a list of NewRelationInfo objects as one section under BaseSectionData.
 */
package com.welsara.modules.customer.data.model.section;

import java.util.List;

/**
 * 关系包中的关系集合
 */

public class NewRelationPackInfo extends BaseSectionData {
    private static final long serialVersionUID = 1L;

    private List<NewRelationInfo> newRelationInfos;
}
