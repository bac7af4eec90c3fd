/*
 * Manages rows that link a comma-joined tag string to a reference id, selected by type and refid,
 * with the checked flag as filter: loaded Tags are marked checked and only checked Tags are
 * stored. It reads and writes through ProviderFactory with RefTagsColumns.INSTANCE rather than
 * mColumnsType, and updates rows by where clause instead of by local id. The seqId variants narrow
 * that clause to one row id.
 */
package com.welsara.modules.tags.service;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.tags.data.columns.RefTagsColumns;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.data.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 用于保存“标签“和其“关联ID”的Provider
 */
public class RefTagsProvider extends BaseTagsProvider {

	private static TagInterest TAG_INTEREST = new TagInterest() {

		@Override
		public void setInterest(Tag tag) {
			tag.setChecked(true);
		}

		@Override
		public boolean isInterest(Tag tag) {
			return tag.isChecked();
		}
	};

	public RefTagsProvider() {
		super(RefTagsColumns.INSTANCE, TAG_INTEREST);
	}

	/**
	 * 拿到对应ID下的所有的Tags
	 */
	public List<Tags> getTagsList(int refId, int ... types) {
		// For refId 5 and types 1, 2 the clause becomes "refid=5 and type in (1, 2)"; with no
		// types only refid is matched.
		String dmlString = RefTagsColumns.COLUMN_REFID + "=" + refId;
		if (types.length > 0) {
			dmlString += " and type in (" + buildTypesConditionString(types) + ")";
		}
		List<Tags> result = ProviderFactory.getProvider(RefTagsColumns.INSTANCE).getList(dmlString, null);
		
		return result;
	}
	
	/**
	 * 拿到针对type类型和对应ID下的所有的TagList
	 */
	public List<Tag> getTagList(int type , int refId){
		Tags result = ProviderFactory.getProvider(RefTagsColumns.INSTANCE).get(buildDMLSql(type, refId));
		if(result==null){
			return new ArrayList<Tag>();
		}else{
			return buildTagList(result.getValue());
		}
	}
	
	
	/**
	 * 根据refID和type来获取所有的Tags
	 */
	public List<Tags> getRefs(int type , int refId) {
		// A null result becomes an empty list. Otherwise each row gets its parsed Tag list in its
		// tags field, with every Tag marked checked.
		List<Tags> tagsList = ProviderFactory.getProvider(RefTagsColumns.INSTANCE).getList(buildDMLSql(type, refId), null);
		if(tagsList==null){
			return new ArrayList<Tags>();
		}else{
			for(Tags tags : tagsList){
				tags.tags = buildTagList(tags.getValue());
			}
		}
		return tagsList;
	}
	

	/**
	 * 保存Tag
	 */
	public Tags saveTagList(int type, int refId, List<Tag> tagList) {
		Tags result = ProviderFactory.getProvider(RefTagsColumns.INSTANCE).get(buildDMLSql(type, refId));
		if(result==null){
			// An insert happens whenever a checked Tag exists, without the base class's check that
			// the built string is non-empty.
			if(hasInsterest(tagList)){
				result = new Tags(type, buildTagString(tagList));
				result.setRefId(refId);
				ProviderFactory.getProvider(RefTagsColumns.INSTANCE).insert(result);
			}
		}else{
			if (!hasInsterest(tagList)) {
				if (result.getId() > 0) {
					result.setDeleteFlag(1);
				} else {
					ProviderFactory.getProvider(RefTagsColumns.INSTANCE).delete(buildDMLSql(type, refId));
					return result;
				}				
			}
			result.setValue(buildTagString(tagList));
			// Rows with a positive id get the modified flag, and the update time is refreshed on
			// every update, soft deletes included.
			if(result.getId()>0){
				result.setModifiedFlag(1) ;
			}
			result.setUpdateTime(System.currentTimeMillis());
			ProviderFactory.getProvider(RefTagsColumns.INSTANCE).update(result, buildDMLSql(type, refId));
		}
		return result;
	}
	
	/**
	 * 删除Tag
	 */
	public boolean deleteTag(int type, int refId, List<Tag> tagList) {
		Tags tag = ProviderFactory.getProvider(RefTagsColumns.INSTANCE).get(buildDMLSql(type, refId));		
		// Acts only once tagList holds no checked tags. With some still checked, or with no row, it
		// returns false and leaves storage untouched.
		if (tag != null && !hasInsterest(tagList)) {
			if (tag.getId() > 0) {
				// 保留的数据删除的时候，只标记删除
				tag.setDeleteFlag(1);
				tag.setValue(buildTagString(tagList));
				ProviderFactory.getProvider(RefTagsColumns.INSTANCE).update(tag,buildDMLSql(type, refId));
				return true;
			}else{
				ProviderFactory.getProvider(RefTagsColumns.INSTANCE).delete(buildDMLSql(type, refId));					
				return true;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * 主要用来保存和处理RefTags
	 * @param type 标签类型
	 * @param refId 关系ID
	 * @param tags 标签对象（可空）
	 * @return
	 */
	public Tags saveRefTags(int type, int refId , Tags tags){
		// Without a usable Tags, a fresh one of this type is filled with the merged preset and
		// custom list from TagProvider.loadTags.
		if(tags==null||tags.tagsComplate==null){
			tags = new Tags(type, "");
			tags.tagsComplate = TagProvider.loadTags(type);
		}
		// The id of the passed Tags selects a single row through the id condition. Unlike
		// saveTagList, this always inserts or updates, even when no Tag is checked.
		int seqId = tags.getId();
		List<Tag> tagList = tags.tagsComplate;
		Tags result = ProviderFactory.getProvider(RefTagsColumns.INSTANCE).get(buildDMLSqlNew(type, refId, seqId));
		if(result==null){
			// The inserted row gets type, refId and the checked string only; its id is not set
			// from seqId.
			result = new Tags(type, buildTagString(tagList));
			result.setRefId(refId);
			ProviderFactory.getProvider(RefTagsColumns.INSTANCE).insert(result);
		}else{
			result.setValue(buildTagString(tagList));
			if(result.getId()>0){
				result.setModifiedFlag(1);
				}
			result.setUpdateTime(System.currentTimeMillis());
			ProviderFactory.getProvider(RefTagsColumns.INSTANCE).update(result, buildDMLSqlNew(type, refId, seqId));
		}
		return result;
	}
	
	/**
	 * 删除RefTags
	 * @param type 标签类型
	 * @param refId 关系ID
	 * @param tags 待删除tags
	 * @return
	 */
	public Tags deleteRefTags(int type, int refId , Tags tags){
		if(tags==null){
			return null;
		}
		int seqId = tags.getId();
		Tags tag = ProviderFactory.getProvider(RefTagsColumns.INSTANCE).get(buildDMLSqlNew(type, refId, seqId));
		// With no matching row there is nothing to delete and null is returned. The delete flag
		// is set only in memory, so the caller must persist the returned row.
		if(tag!=null&&tag.getId()>0){
			tag.setDeleteFlag(1);
			return tag;
		}else{
			// A row whose id is not positive is removed from storage by the same clause instead of
			// being flagged.
			ProviderFactory.getProvider(RefTagsColumns.INSTANCE).delete(buildDMLSqlNew(type, refId, seqId));
			return tag;
		}
	}
	
	/**
	 * 通用Sql语句,where条件语句
	 * @param type
	 * @param refId
	 * @return
	 */
	private String buildDMLSql(int type ,int refId ){
		// For type 2 and refId 7 this gives "type=2 and refid=7".
		return  "type=" + type + " and " + RefTagsColumns.COLUMN_REFID + "=" + refId;
	}
	
	/**
	 * 通用的Sql语句 ，where语句与上面的方法相同，但是加入了对id字段的条件
	 * @param type
	 * @param refId
	 * @param seqId
	 * @return
	 */
	private String buildDMLSqlNew(int type, int refId ,int seqId){
		// For type 2, refId 7 and seqId 3 this gives "type=2 and refid=7 and id=3".
		return  "type=" + type + " and " + RefTagsColumns.COLUMN_REFID + "=" + refId + " and id=" + seqId ;
	}
	
	
}
