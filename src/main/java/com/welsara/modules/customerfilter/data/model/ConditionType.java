/*
 * Lists the kinds of filter condition, each with a numeric code that fromCode maps back to its
 * constant.
 */
package com.welsara.modules.customerfilter.data.model;

/**
 * 查询条件类型
 *
 */
public enum ConditionType {

	// 选项型
	Options(1),
	// 拥有特定的Tag(Tag表)
	Tags(2),
	// 文本属性字段匹配(String列)
	TextMatch(3),
	// Assoc表中有记录
	Assoc(4),

	// 字段存在值
	Existing(10),

	// 联系人生日的筛选
	Birth(11),
	
	// 地址筛选，如工作地址，籍贯
	Address(12),

	Custom(99);

	public int code;

	private ConditionType(int code) {
		this.code = code;
	}

	/**
	 * Scans the constants in declaration order; an unknown code such as 5 matches nothing and
	 * returns null.
	 */
	public static ConditionType fromCode(int code) {
		for (ConditionType conditionType : values()) {
			if (conditionType.code == code) {
				return conditionType;
			}
		}
		return null;
	}
}
