/*
 * Column match template that also carries an ordered list of selectable options, created lazily on
 * the first add.
 */
package com.welsara.modules.customerfilter.data.model.templates;

import com.welsara.modules.customerfilter.data.model.ConditionOption;
import com.welsara.modules.customerfilter.data.model.ConditionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选项模板
 * 
 */
public class OptionsTemplate extends ColumnMatchConditionTemplate {

	// 封装了选项
	private List<ConditionOption> mOptions;

	public OptionsTemplate(String name) {
		super(name, ConditionType.Options);
	}
	
	/**
	 * The narrower return type keeps addOptions and setOptions callable in a chain after setData.
	 */
	@Override
	public OptionsTemplate setData(String dataType, String dataColumn) {
		super.setData(dataType, dataColumn);
		return this;
	}

	/**
	 * The list passed in is kept as is, so later addOptions or setOptions calls add to it or clear
	 * it in place.
	 */
	public void setOptions(List<ConditionOption> options) {
		mOptions = options;
	}

	/**
	 * Replaces the options by clearing the current list in place and then appending; if no list
	 * exists yet, this acts like addOptions.
	 */
	public OptionsTemplate setOptions(ConditionOption... options) {
		if (mOptions != null) {
			mOptions.clear();
		}
		return addOptions(options);
	}
	
	/**
	 * Options are appended in the given order; duplicates are kept, and calling it with no
	 * arguments still creates an empty list.
	 */
	public OptionsTemplate addOptions(ConditionOption... options) {
		if (mOptions == null) {
			mOptions = new ArrayList<>();
		}
		mOptions.addAll(Arrays.asList(options));
		return this;
	}

	/**
	 * Returns null until options are first set or added, and otherwise the live list itself.
	 */
	public List<ConditionOption> getOptions() {
		return mOptions;
	}
}
