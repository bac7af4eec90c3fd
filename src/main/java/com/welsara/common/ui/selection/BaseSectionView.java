/*
 * Builds a vertical, editable section: a header with a title and an optional add link, followed by
 * one child view per entity in mSectionDataList. loadSectionData fills the list through a
 * GenericTask, and showSectionData then adds an item view for each entry. The add link appends a
 * blank entity and its view. Item views carry their entity as a tag and report removals through
 * onSectionItemRemoving, which either drops the entity or flags it deleted.
 * saveSectionDataInBackground first has each item view build its item, then hands the whole list
 * to the subclass. Items go into getContainerLayout() when a subclass supplies one, otherwise into
 * this view.
 */
package com.welsara.common.ui.selection;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.util.TextUtil;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSectionView<T extends SyncableEntity> extends LinearLayout
        implements ISectionView, SectionItemViewRemoveListener {

    /**
     * Shared by the load, show, add, remove and save paths. loadSectionDataInBackground replaces
     * it wholesale, and it becomes null if loadSectionDataList returns null.
     */
    protected List<T> mSectionDataList = new ArrayList<T>();

    public BaseSectionView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        // Runs inside the constructor, so subclass overrides of getHeaderText and
        // getHeaderEditText are called before subclass field initializers run and must not depend
        // on instance fields.
        createHeaderView();
    }

    protected View createHeaderView() {
        // Passing this as the root attaches the header layout to this view and returns this view,
        // so the lookups below search the whole section.
        View parentView = View.inflate(getContext(),
                R.layout.customer_content_block_header, this);

        parentView.findViewById(R.id.header_title_layout).setBackgroundColor(Color.WHITE);
        View headerLayout = parentView.findViewById(R.id.header_layout);
        int headerPadding = getResources().getDimensionPixelSize(R.dimen.calendar_block_padding_left);
        headerLayout.setPadding(headerPadding, 1, headerPadding, 0);

        TextView titleView = (TextView) parentView.findViewById(R.id.headerTextView);
        titleView.setPadding(ScreenUtil.dip2px(getContext(), 5.0F), 0, 0, 0);
        titleView.setText(getHeaderText());

        TextView extraLinkView = (TextView) parentView.findViewById(R.id.header_customer_edit);
        // An empty or null edit text hides the link, which leaves the header with no way to add
        // items.
        if (!TextUtil.isEmpty(getHeaderEditText())) {
            extraLinkView.setText(getHeaderEditText());
            extraLinkView.setVisibility(View.VISIBLE);
            extraLinkView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddSectionItemView();
                }
            });
        } else {
            extraLinkView.setVisibility(View.GONE);
        }

        // Clearing the ids after setup means later lookups of these ids in this hierarchy, for
        // example inside item views, no longer find the header's views.
        titleView.setId(View.NO_ID);
        extraLinkView.setId(View.NO_ID);
        return parentView;
    }

    protected abstract String getHeaderText();

    /**
     * Returning null or an empty string hides the header add link.
     */
    protected abstract String getHeaderEditText();

    @Override
    public void loadSectionData() {
        // doTask fills mSectionDataList through loadSectionDataInBackground, and showSectionData
        // is called from onTaskSuccess to add the item views.
        new GenericTask<Void, Void>() {
            @Override
            protected Void doTask(Void... params) throws Exception {
                BaseSectionView.this.loadSectionDataInBackground();
                return null;
            }

            @Override
            protected void onTaskSuccess(Void result) {
                BaseSectionView.this.showSectionData();
            }
        }.execute();
    }

    @Override
    public void loadSectionDataInBackground() {
        mSectionDataList = loadSectionDataList();
    }

    @Override
    public void showSectionData() {
        // A null list shows nothing. Existing item views are never cleared here, so calling this
        // again appends another copy of every row.
        if (mSectionDataList == null) {
            return;
        }

        for (T sectionData : mSectionDataList) {
            addSectionItemView(sectionData);
        }
    }

    /**
     * Receives the whole list, including persisted entries flagged for deletion by
     * onSectionItemRemoving.
     */
    protected abstract void saveSectionDataList(List<T> dataList);

    protected abstract List<T> loadSectionDataList();

    @Override
    public void saveSectionDataInBackground() {
        // Item views write their edits first so the save sees the current UI. The value
        // buildSectionItem returns is discarded, so only changes an item view makes to its tagged
        // entity reach the save.
        buildChildSectionItem();
        saveSectionDataList(mSectionDataList);
    }

    protected void buildChildSectionItem() {
        // Walks the same parent that addSectionItemView used, and children that are not
        // ISectionItemView are skipped below.
        int count = getContainerLayout() != null ? getContainerLayout().getChildCount() : getChildCount();
        for (int i = 0; i < count; i++) {
            View child;
            if (getContainerLayout() != null) {
                child = getContainerLayout().getChildAt(i);
            } else {
                child = getChildAt(i);
            }
            if (child instanceof ISectionItemView) {
                ((ISectionItemView) child).buildSectionItem();
            }
        }
    }

    /**
     * Called by the header add link to make each new blank entry.
     */
    protected abstract T createSectionDataInstance();

    protected abstract View createSectionItemView(T sectionData);

    protected void addSectionItemView(T sectionData) {
        View itemView = createSectionItemView(sectionData);
        // The tag ties the row to its entity, and onSectionItemRemoving reads it back to decide
        // how the entity is dropped.
        itemView.setTag(sectionData);
        if (itemView instanceof ISectionItemView) {
            ((ISectionItemView) itemView).setSectionItemViewRemoveListener(this);
        }
        addSectionItemView(itemView);
    }

    protected void addSectionItemView(View itemView) {
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 1-pixel bottom margin leaves a thin gap between rows.
        lp.setMargins(0, 0, 0, 1);
        if (getContainerLayout() != null) {
            getContainerLayout().addView(itemView, lp);
        } else {
            addView(itemView, lp);
        }
    }

    @Override
    public void onSectionItemRemoving(View child) {
        SyncableEntity relation = (SyncableEntity) child.getTag();
        // Persisted entities are only flagged as deleted; unsaved ones are dropped from the list
        if (relation == null || relation.getId() == 0) {
            // Example: an entity with id 0 is removed from the list and never reaches
            // saveSectionDataList, while one with id 5 stays in the list with delete flag 1 and is
            // passed to the save.
            mSectionDataList.remove(relation);
        } else {
            relation.setDeleteFlag(1);
        }
        // Removes the row from whichever parent addSectionItemView put it in.
        if (getContainerLayout() != null) {
            getContainerLayout().removeView(child);
            getContainerLayout().postInvalidate();
        } else {
            removeView(child);
            postInvalidate();
        }
    }

    /**
     * The list is recreated first when a load left it null, so the new entity always has a list to
     * join.
     */
    protected void onAddSectionItemView() {
        T item = createSectionDataInstance();
        if (mSectionDataList == null) {
            mSectionDataList = new ArrayList<T>();
        }
        mSectionDataList.add(item);
        addSectionItemView(item);
        postInvalidate();
    }

    /**
     * Subclasses override this to place rows in a nested layout. With null, rows are added
     * directly to this view after the header.
     */
    protected ViewGroup getContainerLayout() {
        return null;
    }


    /**
     * Implemented by row views so the section can hand them its remove listener and, before
     * saving, ask them to build their item.
     */
    public interface ISectionItemView<T> {

        void setSectionItemViewRemoveListener(SectionItemViewRemoveListener listener);

        T buildSectionItem();
    }
}
