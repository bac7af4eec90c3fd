/*
 * Vertical container of RelationAddLayout rows that also acts as their add/remove listener. Rows
 * are created only through addRelationContentView; the other addContentView overloads and
 * setupAttrs are empty. The orientation argument is passed to each row as its position, so row 0
 * gets the add button, and no row is created at position 30 or above. Tag results are sent to a
 * row by its child position.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.content.Context;
import android.util.AttributeSet;

import com.welsara.base.provider.UUIDGenerator;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.columns.data.RelationColumns;
import com.welsara.modules.customer.data.entity.data.Relation;
import com.welsara.modules.customer.data.model.section.NewFamilyAssetInfo;
import com.welsara.modules.customer.data.model.section.NewRelationInfo;
import com.welsara.modules.tags.data.model.Tag;

import java.util.List;

public class RelationAddMultiView extends BaseAddMultiView<Relation> implements BaseAddMultiLayout.OnAddOrRemoveListener<Relation>, NewBaseAddMultiLayout.OnAddOrRemoveListener<Relation> {

    public RelationAddMultiView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);

    }

    public RelationAddMultiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setupAttrs(AttributeSet attrs) {

    }

    @Override
    protected void addContentView(Relation entity, int orientation) {

    }

    @Override
    protected void addContentView(Relation entity, int orientation, NewFamilyAssetInfo newFamilyAssetInfo) {

    }

    @Override
    protected void addRelationContentView(Relation relation, int orientation, NewRelationInfo newRelationInfo) {
        // Positions 0 to 29 are accepted, so at most 30 rows are built here, and a toast is shown
        // for position 30 or above.
        if(orientation >= 30){
            TextUtil.makeShortToast(getContext(), "超出最大个数");
            return;
        }
        // A null relation becomes a new entry with a generated UUID. Its type is read from the
        // RelationType at its computed index, and its customer id is 0 when no section info is
        // given.
        if (relation == null) {
            relation = new Relation();
            relation.setCreate(true);
            relation.setIndex(Math.min(0, RelationColumns.RelationType.values().length));
            relation.setType(RelationColumns.RelationType.getTypeAt(relation.getIndex()).code);
            relation.setCustomerId(newRelationInfo != null ? newRelationInfo.getCustomerId() : 0);
            relation.setUUID(UUIDGenerator.generateUUID());
        } else {
            // An existing relation's index is its type's position plus one. For example, a type at
            // position 2 gives index 3.
            relation.setIndex(RelationColumns.RelationType.getTypeIndex(relation.getRelationType()) + 1);
        }
        RelationAddLayout layout = new RelationAddLayout(getContext(), relation, orientation, newRelationInfo);
        layout.setOnAddOrRemoveListener(this);
        addView(layout);
    }

    public void addView() {
        // Appends an empty row at the current child count, with no section info, so its customer
        // id is 0.
        addRelationContentView(null, getChildCount(), null);
    }

    /**
     * position is a child index, and the child at that index has to be a RelationAddLayout for the
     * cast to succeed.
     */
    public void onAddActivityResult(int requestCode, List<Tag> legendTagList, int position) {
        ((RelationAddLayout) getChildAt(position)).onAddTagsActivity(requestCode, legendTagList);
    }
}
