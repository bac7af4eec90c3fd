/*
 * Describes a related party by building on LabelValue: the relation name is LabelValue's value,
 * the relation kind is held both as a RelationColumns.RelationType field and as LabelValue's
 * integer type, and tags live in an optional Tags object. setRelationType and setType each update
 * the other form of the kind, so either can be used to write it.
 */
package com.welsara.modules.customer.data.entity.data;

import android.text.TextUtils;

import com.welsara.modules.customer.data.columns.data.RelationColumns;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联对象的详细信息
 */
public class Relation extends LabelValue {

    /**
     * May be null; the tag readers treat null as no tags, and setTagsComplete creates it when
     * first needed.
     */
    public Tags refTags;


    public Relation() {
        setMimeType("relation");
    }

    private RelationColumns.RelationType mRelationType;

    private String mRelationUUID;

    public RelationColumns.RelationType getRelationType() {
        return mRelationType;
    }

    public void setRelationType(RelationColumns.RelationType relationType) {
        this.mRelationType = relationType;
        // A null argument sets the enum field to null but leaves the inherited integer type as it
        // was.
        if (relationType != null) {
            super.setType(relationType.code);
        }
    }

    @Override
    public void setType(int type) {
        super.setType(type);
        // Writes through the integer path also refresh the enum, so getRelationType matches
        // whatever code was stored.
        mRelationType = RelationColumns.RelationType.fromCode(type);
    }

    @Override
    public int getType() {
        return super.getType();
    }

    public String getRelationName() {
        return getValue();
    }

    public void setRelationName(String relationName) {
        setValue(relationName);
    }


    public String getRelationUUID() {
        return mRelationUUID;
    }

    public List<Tag> getTagsComplete() {
        if (refTags != null && refTags.tagsComplate != null) {
            return refTags.tagsComplate;
        }
        // A new empty list is returned each time, so adding to it stores nothing; tags must be
        // written through setTagsComplete.
        return new ArrayList<>();
    }

    public void setTagsComplete(List<Tag> tagsComplate) {
        // The Tags holder is created even when the list passed in is null.
        if (refTags == null) refTags = new Tags();
        refTags.tagsComplate = tagsComplate;
    }

    public String getRelationString() {
        if (refTags != null && refTags.tagsComplate != null) {
            return TagProvider.buildSelectedTagString(refTags.tagsComplate);
        }
        // With no tags the string form is empty rather than null.
        return "";
    }

    public void setRelationUUID(String mRelationUUID) {
        this.mRelationUUID = mRelationUUID;
    }

    public boolean isEmpty() {
        // True only when both remarks and relation name are null or empty; the type and tags are
        // not checked.
        return TextUtils.isEmpty(getRemarks()) && TextUtils.isEmpty(getRelationName());
    }
}
