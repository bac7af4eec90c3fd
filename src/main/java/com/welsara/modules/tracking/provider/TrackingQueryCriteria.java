/*
 * Builds an optional SQL-style selection for tracking queries. A fluent flag adds a condition
 * excluding rows whose user_id equals the current user. Any selection the caller passes is wrapped
 * in parentheses and joined to it with "and".
 */
package com.welsara.modules.tracking.provider;

import com.welsara.baixiaobang.BaseApplication;

/**
 * 跟踪记录，数据查询条件构造器
 */
public class TrackingQueryCriteria {

	private boolean mExcludeSelfTracking;

	/**
	 * 设置不包含自己创建的跟踪记录
	 */
	public TrackingQueryCriteria excludeSelfTracking() {
		mExcludeSelfTracking = true;
		return this;
	}

	public boolean isExcludeSelfTracking() {
		return mExcludeSelfTracking;
	}

	public String buildSelection() {
		return buildSelection(null);
	}
	
	public String buildSelection(String curSelection) {
		StringBuffer selection = new StringBuffer();
		
		if (mExcludeSelfTracking) {
			if (selection.length() > 0) {
				selection.append("and ");
			}
			selection.append("user_id");
			selection.append(" <> ");
			selection.append(BaseApplication.getInstance().getCurrentUserId());
			selection.append(" ");
		}
		
		if (curSelection != null) {
			if (selection.length() > 0) {
				selection.append("and ");
			}
			selection.append("(");
			selection.append(curSelection);
			selection.append(") ");
		}
		
		// With exclusion on, current user 7 and curSelection "a=1", the result is "user_id <> 7
		// and (a=1) ". Null is returned rather than an empty string when no condition applies.
		return (selection.length() > 0 ? selection.toString() : null);
	}
}
