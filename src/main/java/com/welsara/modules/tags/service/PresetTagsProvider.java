/*
 * Tag provider for the preset tag table whose filter is the preset flag: parsed Tags are marked
 * preset and only preset Tags are saved.
 */
package com.welsara.modules.tags.service;

import com.welsara.modules.tags.data.columns.PresetTagsColumns;
import com.welsara.modules.tags.data.model.Tag;

public class PresetTagsProvider extends BaseTagsProvider {

	private static TagInterest TAG_INTEREST = new TagInterest() {
		@Override
		public void setInterest(Tag tag) {
			tag.setPreset(true);
		}

		@Override
		public boolean isInterest(Tag tag) {
			return tag.isPreset();
		}

	};

	public PresetTagsProvider() {
		super(PresetTagsColumns.INSTANCE, TAG_INTEREST);
	}

}
