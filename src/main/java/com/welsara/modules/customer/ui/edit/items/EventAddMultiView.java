/*
 * Holds a list of event rows, capped at ten, creating a default entity for each new row and giving
 * every row the index its spinner selects from. It also listens for each row's add and remove
 * clicks, while the two other addContentView variants do nothing.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.content.Context;
import android.util.AttributeSet;

import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.data.model.section.NewFamilyAssetInfo;
import com.welsara.modules.customer.data.model.section.NewRelationInfo;

public class EventAddMultiView extends BaseAddMultiView<EventEntity> implements BaseAddMultiLayout.OnAddOrRemoveListener<EventEntity> {

    public EventAddMultiView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EventAddMultiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupAttrs(AttributeSet attrs) {
        // do nothing
    }

    @Override
    protected void addContentView(EventEntity entity, int curPosition) {
        // Positions 10 and above are ignored, so at most ten rows (positions 0 to 9) are built.
        if (curPosition >= 10) return;
        if (entity == null) {
            entity = new EventEntity();
            entity.setCreate(true);
            // Example: position 0 gives index 1, position 2 gives 3, and positions 3 and above all
            // give 4; the type is set equal to the index.
            int nextIndex = Math.min(curPosition + 1, 4);
            entity.setIndex(nextIndex);
            entity.setType(entity.getIndex());
        } else {
            // The row selects spinner position index - 1, so a saved entity's index is taken from
            // its type.
            entity.setIndex(entity.getType());
        }
        EventAddLayoutNew view = new EventAddLayoutNew(getContext(), entity, curPosition);
        view.setOnAddOrRemoveListener(this);
        // Appended at the end, so rows keep the order in which they were added.
        addView(view);
    }

    @Override
    protected void addContentView(EventEntity entity, int curPosition, NewFamilyAssetInfo familyAssetInfo) {

    }

    @Override
    protected void addRelationContentView(EventEntity entity, int curPosition, NewRelationInfo newRelationInfo) {

    }
}
