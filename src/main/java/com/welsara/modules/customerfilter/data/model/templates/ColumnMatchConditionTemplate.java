/*
 * Adds the name of a table column to a condition template, with setters that can set the table,
 * item type and column in one chained call.
 */
package com.welsara.modules.customerfilter.data.model.templates;

import com.welsara.modules.customerfilter.data.model.ConditionTemplate;
import com.welsara.modules.customerfilter.data.model.ConditionType;

/**
 * 某个列的值做匹配
 * 
 *
 */
public class ColumnMatchConditionTemplate extends ConditionTemplate {

	// 记录在表中对应的字段
	private String mDataColumn;

	public ColumnMatchConditionTemplate(String name, ConditionType type) {
		super(name, type);
	}

	public ColumnMatchConditionTemplate setDataColumn(String column) {
		mDataColumn = column;
		return this;
	}
	
	public String getDataColumn() {
		return mDataColumn;
	}
	
	/**
	 * Sets only the table and column and leaves the item type as it was, which is 0 if it was
	 * never set.
	 */
	public ColumnMatchConditionTemplate setData(String dataType, String dataColumn) {
		setDataType(dataType);
		setDataColumn(dataColumn);
		return this;
	}
	
	/**
	 * Delegates to the inherited setData(String, int) for table and item type, then sets the
	 * column.
	 */
	public ColumnMatchConditionTemplate setData(String dataType, int itemType, String dataColumn) {
		setData(dataType, itemType);
		setDataColumn(dataColumn);
		return this;
	}
}
