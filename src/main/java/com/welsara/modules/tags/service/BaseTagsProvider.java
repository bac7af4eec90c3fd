/*
 * Stores each tag set as one row per type, whose value is a comma-joined string, and converts
 * between that string and Tag lists. The TagInterest each subclass passes in decides which Tags
 * belong to the set: parsing sets its flag on every parsed Tag, and saving keeps only flagged
 * Tags. Storage goes through ProviderFactory with the ColumnsType given to the constructor,
 * selecting rows by a type= clause.
 */
package com.welsara.modules.tags.service;

import android.text.TextUtils;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.data.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 标签Provider基类
 *  提供获取、新增、修改、删除 标签方法
 */
public class BaseTagsProvider {
	
	public static final String TAG_DELIMITER = ",";
	
	protected ColumnsType<Tags> mColumnsType;
	
	protected TagInterest mTagInterest;
	
	/**
	 * Joins without filtering, so empty entries survive; {"a","b"} gives "a,b" and an empty array
	 * gives "".
	 */
	public static String buildTagString(String[] tags){
		StringBuffer tagBuffer = new StringBuffer();
		for(String tag : tags){
			tagBuffer.append(TAG_DELIMITER).append(tag);
		}
		return tagBuffer.length() > 0?tagBuffer.substring(1):"";
	}
	
	/**
	 * Callers must pass at least one type, since substring(2) on an empty buffer throws; types 1
	 * and 3 give "1, 3".
	 */
	protected static String buildTypesConditionString(int ... types) {
		StringBuffer buffer = new StringBuffer();
		for (int type : types) {
			buffer.append(", ").append(type);
		}
		return buffer.substring(2); 
	}
	
	
	public BaseTagsProvider(ColumnsType<Tags> mColumnsType, TagInterest tagInterest) {
		this.mColumnsType = mColumnsType;
		this.mTagInterest = tagInterest;
	}

	/**
	 * 解析字符串为Tag list
	 * @param tagStr : 传入的标签字符串
	 * @return
	 */
	protected List<Tag> buildTagList(String tagStr){
			// Expects a non-null string. Empty pieces are dropped, so "A,,B" yields two Tags, A
			// and B, each flagged by mTagInterest.
			String[] tagValues = tagStr.split(TAG_DELIMITER);
			List<Tag> tagList = new ArrayList<Tag>();
			for(String value : tagValues){
				if(!TextUtils.isEmpty(value)){
					Tag tag = new Tag(value);
					mTagInterest.setInterest(tag);
					tagList.add(tag);
				}
			}
			return tagList;
		}
	
	protected String buildTagString(List<Tag> tags){
		StringBuffer buffer = new StringBuffer();
		for(Tag tag : tags){
			// Only Tags of interest with a non-empty value are written; for custom A, plain B and
			// custom "" the result is "A".
			if(mTagInterest.isInterest(tag) && !TextUtils.isEmpty(tag.getValue())){
				buffer.append(TAG_DELIMITER).append(tag.getValue());
			}
		}
		return buffer.length() > 0 ? buffer.substring(1) : "";
	}
	
	/**
	 * 根据type获取Tags
	 * @param type : 获取标签的类型 
	 * @return
	 */
	public Tags getTag(int type){
		return ProviderFactory.getProvider(mColumnsType).get("type=" + type);
	}
	
	/**
	 * 获取Tag list
	 * @param type 类型
	 * @return
	 */
	public List<Tag> getTagList(int type){
		Tags tags = getTag(type);
		if(tags==null){
			return new ArrayList<Tag>();
		}else{
			return buildTagList(tags.getValue());
		}
	}
	
	/**
	 *	保存Tags
	 * @param type 类型
	 * @param tagList 需要保存的tags
	 */
	public Tags saveTagList(int type, List<Tag> tagList) {
		Tags tag = getTag(type);
		if(tag==null){
			// With no row yet, one is inserted only if some Tag is of interest and the filtered
			// string is not empty.
			if(hasInsterest(tagList)){
				String tagStr = buildTagString(tagList);
				if (!TextUtils.isEmpty(tagStr)) {
					tag = new Tags(type, tagStr);
					ProviderFactory.getProvider(mColumnsType).insert(tag);
				}
			}
		}else {
			// When no Tag of interest is left, a row with a positive id is flagged deleted and
			// still updated, its value now "". Any other row is removed outright.
			if (!hasInsterest(tagList)) {
				if (tag.getId() > 0) {
					tag.setDeleteFlag(1);
				} else {
					ProviderFactory.getProvider(mColumnsType).delete("type=" + type);
					return tag;
				}				
			}
			tag.setValue(buildTagString(tagList));
			ProviderFactory.getProvider(mColumnsType).updateByLocalId(tag);
		}
		return tag;
	}
	
	/**
	 *	删除tags
	 * @param type
	 * @param tagList
	 */
	public boolean deleteTag(int type, List<Tag> tagList) {
		Tags tag = getTag(type);		
		if (tag != null) {
			if (!hasInsterest(tagList)) {
				if (tag.getId() <= 0) {
					ProviderFactory.getProvider(mColumnsType).delete("type=" + type);
					return true;
				}
				// 保留的数据删除的时候，只标记删除
				tag.setDeleteFlag(1);
				tag.setValue(buildTagString(tagList));
				ProviderFactory.getProvider(mColumnsType).updateByLocalId(tag);
			} else {			
				// Tags of interest remain, so a row with a positive id is flagged modified before
				// its value is rewritten.
				if (tag.getId() > 0) {
					tag.setModifiedFlag(1);
				}
				tag.setValue(buildTagString(tagList));
				ProviderFactory.getProvider(mColumnsType).updateByLocalId(tag);
			}
			return true;
		} else {
			return false;
		}
	}
	
	protected boolean hasInsterest(List<Tag> tags){
		if (tags == null) {
			return false;
		}
		for (Tag tag : tags) {
			if(mTagInterest.isInterest(tag)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 标签集合对应的筛选器
	 */
	interface TagInterest {

		/**
		 * 设置对应的标签的筛选器标志位
		 */
		void setInterest(Tag tag);
		
		/**
		 * 筛选标签
		 *
		 */
		boolean isInterest(Tag tag);
		
	}
}
