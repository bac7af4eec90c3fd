/*
 * Column match template for matching text in a string column.
 */
package com.welsara.modules.customerfilter.data.model.templates;

import com.welsara.modules.customerfilter.data.model.ConditionType;

public class TextMatchTemplate extends ColumnMatchConditionTemplate {

	public TextMatchTemplate(String name) {
		super(name, ConditionType.TextMatch);
	}

}
