/*
 * Tag provider for the user-defined tag table whose filter is the custom flag: parsed Tags come
 * back marked custom and only custom Tags are saved.
 */
package com.welsara.modules.tags.service;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.tags.data.columns.CustomTagsColumns;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.data.model.Tag;

import java.util.List;

public class CustomTagsProvider extends BaseTagsProvider {
	
	private static TagInterest TAG_INTEREST = new TagInterest() {
		
		@Override
		public void setInterest(Tag tag) {
			tag.setCustom(true);
		}
		
		@Override
		public boolean isInterest(Tag tag) {
			return tag.isCustom();
		}
	};
	
	public CustomTagsProvider() {
		super(CustomTagsColumns.INSTANCE, TAG_INTEREST);
	}
	
	/**
	 * 拿到type下的所有自定义标签
	 * @param type
	 * @return
	 */
	public List<Tags> loadCustomTags(int type){
		// Unlike getTag, which reads a single row, this returns every row that has the given type.
		List<Tags> result = ProviderFactory.getProvider(mColumnsType).getList("type=" + type, null);
		return result;
	}
}
