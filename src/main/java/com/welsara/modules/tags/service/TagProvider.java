/*
 * Static entry point that combines the three tag providers. Loading fills a LinkedHashMap keyed by
 * tag value: preset Tags go in first, then custom Tags mark a matching entry custom or are
 * appended, then reference Tags mark a matching entry checked or are appended. The result holds
 * one Tag per value in first-seen order. Deleting picks providers from the Tag's flags, and each
 * call creates new provider instances, so no state is kept between calls.
 */
package com.welsara.modules.tags.service;

import com.welsara.common.util.MyLog;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.data.model.Tag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *	TagProvider ,mantain all tags related data read and write
 */
public class TagProvider {

	/**
	 * parse the selected tag string
	 * @param tagList select tags string
	 */
	public static String buildSelectedTagString(List<Tag> tagList) {
		// A null list yields "". Only checked Tags are joined, so checked A, unchecked B and
		// checked C give "A,C".
		if(tagList==null)return "";
		StringBuffer buffer = new StringBuffer();
		for (Tag tag : tagList) {
			if(tag.isChecked()){
				buffer.append(BaseTagsProvider.TAG_DELIMITER).append(tag.getValue());	
			}			
		}
		return buffer.length()>0?buffer.substring(1):"";
	}
	
	/**
	 * parse the tag string
	 * @param tagList tags string
	 */
	public static String buildTagString(List<Tag> tagList) {
		// Joins every value without filtering; unlike buildSelectedTagString it expects a non-null
		// list.
		StringBuffer buffer = new StringBuffer();
		for (Tag tag : tagList) {
			buffer.append(BaseTagsProvider.TAG_DELIMITER).append(tag.getValue());			
		}
		return buffer.length()>0?buffer.substring(1):"";
	}
	
	/**
	 * parse the tag string
	 * @param tagList tags string
	 */
	public static String buildTagSeqIdString(List<Tag> tagList) {
		StringBuffer buffer = new StringBuffer();
		// Appends each value's list position, so values A and B give "A@seqid=0,B@seqid=1".
		for (int i=0;i<tagList.size();i++) {
			buffer.append(BaseTagsProvider.TAG_DELIMITER).append(tagList.get(i).getValue()+"@seqid="+i);			
		}
		return buffer.length()>0?buffer.substring(1):"";
	}

	/**
	 * 通过类型传入，获取所有的tags
	 * 
	 * @param type
	 * @return
	 */
	public static Map<String, Tag> getTagsByType(int type) {
		// The LinkedHashMap merges by value, keeping preset order first and then new custom tags.
		// For example, preset [A,B] and custom [B,C] give [A, B, C], with B also marked custom.
		List<Tag> presetTagList = loadPresetTags(type);
		List<Tag> customTagList = loadCustomTags(type);
		Map<String, Tag> tagMap = new LinkedHashMap<String, Tag>();
		for (Tag tag : presetTagList) {
			tagMap.put(tag.getValue(), tag);
		}
		for (Tag tag : customTagList) {
			if (tagMap.containsKey(tag.getValue())) {
				tagMap.get(tag.getValue()).setCustom(tag.isCustom());
			} else {
				tagMap.put(tag.getValue(), tag);
			}
		}
		return tagMap;
	}

	public static List<Tag> loadTags(int type , int refId) {
		return loadTags(type, type, refId);
	}
	
	/**
	 * 获取标签列表
	 * @param type 标签类型
	 * @param refType 引用类型， 一般情况下与本身type相同，使用于Track中 引用客户的标签时与本身类型不一致
	 * @param refId 关系ID
	 * @return
	 */
	public static List<Tag> loadTags(int type,int refType, int refId) {
		// For preset [A,B], custom [C] and ref tags [B,D] the result is A, B marked checked, C, D.
		List<Tag> presetTagList = loadPresetTags(type);
		List<Tag> customTagList = loadCustomTags(type);
		List<Tag> refTagList = loadRefTags(refType, refId);
		Map<String, Tag> tagMap = new LinkedHashMap<String, Tag>();
		for (Tag tag : presetTagList) {
			tagMap.put(tag.getValue(), tag);
		}
		for (Tag tag : customTagList) {
			if (tagMap.containsKey(tag.getValue())) {
				tagMap.get(tag.getValue()).setCustom(tag.isCustom());
			} else {
				tagMap.put(tag.getValue(), tag);
			}
		}
		for (Tag tag : refTagList) {
			if (tagMap.containsKey(tag.getValue())) {
				tagMap.get(tag.getValue()).setChecked(true);
			} else {
				tagMap.put(tag.getValue(), tag);
			}
		}
		List<Tag> tagList = new ArrayList<Tag>();
		tagList.addAll(tagMap.values());
		return tagList;
	}
	
	/**
	 * Reads all ref rows for this type and refId and treats seqId as a list position, not a row
	 * id; with three rows, seqId 1 picks the second.
	 */
	public static Tags loadTagsNew(int type ,int refId , int seqId){
		List<Tag> presetTagList = loadPresetTags(type);
		List<Tag> customTagList = loadCustomTags(type);
		List<Tags> refTagList   = loadRefs(type, refId);
		if(refTagList==null)MyLog.d("null");else MyLog.d(refTagList.size());
		Map<String, Tag> tagMap = new LinkedHashMap<String, Tag>();
		for (Tag tag : presetTagList) {
			tagMap.put(tag.getValue(), tag);
		}
		for (Tag tag : customTagList) {
			if (tagMap.containsKey(tag.getValue())) {
				tagMap.get(tag.getValue()).setCustom(tag.isCustom());
			} else {
				tagMap.put(tag.getValue(), tag);
			}
		}
		// When seqId is past the end of the list, a new Tags is returned that carries only the
		// merged preset and custom list.
		Tags tags = new Tags();
		if(refTagList!=null&&refTagList.size()>seqId){
			tags = refTagList.get(seqId);
						if(tags.tags!=null){
						for (Tag tag : tags.tags) {
							if (tagMap.containsKey(tag.getValue())) {
								tagMap.get(tag.getValue()).setChecked(true);
							} else {
								tagMap.put(tag.getValue(), tag);
							}
						}
						}
		}
		// tagsComplate ends up holding the merged list in map order, whichever Tags is returned.
		tags.tagsComplate = new ArrayList<Tag>();
		tags.tagsComplate.addAll(tagMap.values());
		return tags;
	}
	
	/**
	 * Same preset and custom merge as getTagsByType, returned as a list and without consulting ref
	 * tags.
	 */
	public static List<Tag> loadTags(int type) {
		List<Tag> presetTagList = loadPresetTags(type);
		List<Tag> customTagList = loadCustomTags(type);			
		Map<String, Tag> tagMap = new LinkedHashMap<String, Tag>();
		for (Tag tag : presetTagList) {
			tagMap.put(tag.getValue(), tag);
		}
		for (Tag tag : customTagList) {
			if (tagMap.containsKey(tag.getValue())) {
				tagMap.get(tag.getValue()).setCustom(tag.isCustom());
			} else {
				tagMap.put(tag.getValue(), tag);
			}
		}
		List<Tag> tagList = new ArrayList<Tag>();
		tagList.addAll(tagMap.values());
		return tagList;
	}
	
	/**
	 * 通过type类型，获取预设标签
	 * 
	 * @param type
	 * @return
	 */
	public static List<Tag> loadPresetTags(int type) {
		return new PresetTagsProvider().getTagList(type);
	}

	/**
	 * 通过type类型，获取自定义标签
	 * 
	 * @param type
	 * @return
	 */
	public static List<Tag> loadCustomTags(int type) {
		return new CustomTagsProvider().getTagList(type);
	}

	/**
	 * 拿到对应的Ref数据
	 */
	public static List<Tag> loadRefTags(int type, int refId) {
		return new RefTagsProvider().getTagList(type, refId);
	}
		
	/**
	 * 拿到Ref数据
	 * @param type 标签类型
	 * @param refId 关系ID
	 * @return
	 */
	public static List<Tags> loadRefs(int type ,int refId){
		return new RefTagsProvider().getRefs(type, refId);
	}

	/**
	 * 删除标签，仅根据Tag的标签类型进行相应的处理
	 * 
	 * @param type
	 * @param refId
	 * @param tagList
	 * @param tag
	 */
	public static void deleteTag(int type, int refId ,List<Tag> tagList, Tag tag) {
		// The three checks are independent, so a Tag that is both preset and checked updates both
		// the preset row and the ref row.
		if (tag.isPreset()) {
			new PresetTagsProvider().deleteTag(type, tagList);
		}
		if (tag.isCustom()) {
			new CustomTagsProvider().deleteTag(type, tagList);
		}
		if(tag.isChecked()){
			new RefTagsProvider().deleteTag(type, refId, tagList);
		}
	}

	public static Tag addTag(int type, List<Tag> tagList , String value){
		// The new Tag is appended to the caller's list, then the whole list is saved, so custom
		// Tags already in it are written again with it.
		Tag tag = new Tag(value);
		tag.setCustom(true);
		tagList.add(tag);
		if(tag.isCustom()){
			new CustomTagsProvider().saveTagList(type, tagList);
		}
		return tag;
	}
	
	/**
	 * Delegates to RefTagsProvider.saveTagList, so only the checked Tags in tagList are stored.
	 */
	public static void saveRefTags(int type ,int refId ,  List<Tag> tagList){
		new RefTagsProvider().saveTagList(type, refId, tagList);
	}
	
	public static Tags saveCustomTags(int type , List<Tag> tagList){
		return new CustomTagsProvider().saveTagList(type, tagList);
	}
	
}
