/*
 * Holds a customer's hobby tags in a list that starts empty rather than null, though setHobbyList
 * can replace it with any list, including null.
 */
package com.welsara.modules.customer.data.model.section;

import com.welsara.modules.tags.data.model.Tag;

import java.util.ArrayList;
import java.util.List;

/***
 * 家庭信息
 * 
 */

public class FamilyInfo extends BaseSectionData {

	// 客户的兴趣爱好
	protected List<Tag> hobbyList = new ArrayList<Tag>();

	public List<Tag> getHobbyList() {
		return hobbyList;
	}

	public void setHobbyList(List<Tag> hobbyList) {
		this.hobbyList = hobbyList;
	}

}
