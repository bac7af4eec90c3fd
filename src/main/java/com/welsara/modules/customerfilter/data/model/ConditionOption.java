/*
 * Pairs a label shown in the UI with the value it stands for; both are fixed at construction,
 * since the class has no setters.
 */
package com.welsara.modules.customerfilter.data.model;

/**
 * 选项
 */
public class ConditionOption {

	// label用来显示在UI上
	private String mLabel;

	// value是对应的值
	private Object mValue;

	public ConditionOption(String label, Object value) {
		this.mLabel = label;
		this.mValue = value;
	}

	public String getLabel() {
		return mLabel;
	}

	public Object getValue() {
		return mValue;
	}
}
