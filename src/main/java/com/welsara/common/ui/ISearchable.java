/*
 * Contract for a screen that takes search text and supplies its hint.
 */
package com.welsara.common.ui;

public interface ISearchable {

	void onSearch(String search);

	String getSearchHint();
}
