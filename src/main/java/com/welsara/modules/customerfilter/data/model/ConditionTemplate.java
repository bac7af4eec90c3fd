/*
 * Holds a filter condition template's name and condition type, which are fixed at construction,
 * and its table and item type, which are set later.
 */
package com.welsara.modules.customerfilter.data.model;

/**
 * 过滤条件的模板，用来生成过滤条件
 * 
 */
public class ConditionTemplate {

	public static final String DATA_TYPE_CUSTOMER = "customer"; // 客户的基本信息
	public static final String DATA_TYPE_TAGS = "tags";

	private String mName;

	// 模板的类型
	private ConditionType mConditionType;

	private String mDataType; // 数据所在的表，如customer、tags

	/**
	 * This field is an int, so it reads 0 until setItemType or setData(String, int) is called.
	 */
	private int mItemType; // WHERE attr = 'event', type = 1
	
	public ConditionTemplate(String name, ConditionType conditionType) {
		mName = name;
		mConditionType = conditionType;
	}
	
	/**
	 * Returns ConditionTemplate, so in a chain a subclass's own methods are no longer reachable
	 * after this call unless a subclass overrides it.
	 */
	public ConditionTemplate setData(String dataType, int itemType) {
		setDataType(dataType);
		setItemType(itemType);
		return this;
	}
	
	public String getName() {
		return mName;
	}

	public ConditionType getConditionType() {
		return mConditionType;
	}

	public ConditionTemplate setDataType(String dataType) {
		mDataType = dataType;
		return this;
	}

	public String getDataType() {
		return mDataType;
	}

	public ConditionTemplate setItemType(int itemType) {
		mItemType = itemType;
		return this;
	}

	public int getItemType() {
		return mItemType;
	}
}
