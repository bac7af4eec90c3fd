/*
 * Column match template for checking that a field has a value.
 */
package com.welsara.modules.customerfilter.data.model.templates;

import com.welsara.modules.customerfilter.data.model.ConditionType;

public class ExistingTemplate extends ColumnMatchConditionTemplate {

	public ExistingTemplate(String name) {
		super(name, ConditionType.Existing);
	}

}
