/*
 * Date-based column match template whose condition type is fixed to Birth.
 */
package com.welsara.modules.customerfilter.data.model.templates;

import com.welsara.modules.customerfilter.data.model.ConditionType;

/**
 * 某个日期相关的属性字段
 * 
 *
 */
public class BirthTemplate extends ColumnMatchConditionTemplate {

	public BirthTemplate(String name) {
		super(name, ConditionType.Birth);
	}
}
