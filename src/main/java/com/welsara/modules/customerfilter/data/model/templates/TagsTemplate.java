/*
 * Tag condition template; it has no column, so the tag is identified by the item type set through
 * setData(String, int).
 */
package com.welsara.modules.customerfilter.data.model.templates;

import com.welsara.modules.customerfilter.data.model.ConditionTemplate;
import com.welsara.modules.customerfilter.data.model.ConditionType;

/**
 * 某个Tag
 * 
 *
 */
public class TagsTemplate extends ConditionTemplate {

	public TagsTemplate(String name) {
		super(name, ConditionType.Tags);
	}
}
