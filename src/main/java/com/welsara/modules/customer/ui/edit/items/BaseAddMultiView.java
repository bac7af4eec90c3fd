/*
 * Shows a vertical list of editable customer-data rows and turns them back into entities.
 * Subclasses supply the rows through the abstract addContentView and addRelationContentView hooks;
 * the addView and setView overloads clear the layout and add one row per entity. Rows call back
 * through onAddOrRemove to append a blank row or delete themselves. The family-asset and relation
 * info given to addView is kept in fields so that rows added later are built with the same info.
 * getBuiltList collects the entities built by the rows and then appends the stored list.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welsara.modules.customer.data.entity.BaseCustomerData;
import com.welsara.modules.customer.data.model.section.NewFamilyAssetInfo;
import com.welsara.modules.customer.data.model.section.NewRelationInfo;
import com.welsara.modules.customer.ui.edit.CustomerDataBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAddMultiView<T extends BaseCustomerData> extends LinearLayout implements BaseAddMultiLayout.OnAddOrRemoveListener<T>, NewBaseAddMultiLayout.OnAddOrRemoveListener<T>, NewPersonalBaseAddMultiLayout.OnAddOrRemoveListener<T> {

    /**
     * Entities from the last non-empty list passed to addView or setView. getBuiltList appends
     * them after the row-built entities.
     */
    private List<T> mEntityList = new ArrayList<T>();
    private NewFamilyAssetInfo newFamilyAssetInfo;
    private NewRelationInfo newRelationInfo;

    public BaseAddMultiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAttrs(attrs);
        // Construction always ends with one blank row, added through the subclass hook with a null
        // entity at the end.
        addContentView(null, getChildCount());
    }

    public BaseAddMultiView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    protected abstract void setupAttrs(AttributeSet attrs);
    protected abstract void addContentView(T t, int index);
    protected abstract void addContentView(T t, int index, NewFamilyAssetInfo newFamilyAssetInfo);
    protected abstract void addRelationContentView(T t, int index, NewRelationInfo newRelationInfo);

    /**
     * Only children that implement CustomerDataBuilder count. A row is kept only if buildEntity
     * returns non-null and isCreate is true. The stored mEntityList is then appended as it is,
     * after those entities.
     */
    public List<T> getBuiltList() {
        List<T> datas = new ArrayList<T>();
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof CustomerDataBuilder) {
                T built = ((CustomerDataBuilder<T>)child).buildEntity();
                if (built != null && built.isCreate()) {
                    datas.add(built);
                }
            }
        }
        datas.addAll(mEntityList);
        return datas;
    }

    public void addView(List<T> entityList) {
        // A null or empty list returns early, so the current rows and the stored list stay as they
        // are.
        if (entityList == null || entityList.size() == 0) {
            return;
        }

        mEntityList = entityList;

        removeAllViews();

        for (T t : mEntityList) {
            addContentView(t, getChildCount());
        }
    }

    public void setView(List<T> entityList) {
        if (entityList == null || entityList.size() == 0) {
            return;
        }

        mEntityList = entityList;
        removeAllViews();
        for (T t : mEntityList) {
            addContentView(t, getChildCount());
        }
    }

    /**
     * The stored info is replaced only by a non-null argument, but the rows built here get the
     * argument itself, even if it is null.
     */
    public void addView(List<T> entityList, NewFamilyAssetInfo familyAssetInfo) {
        if(familyAssetInfo != null) {
            newFamilyAssetInfo = familyAssetInfo;
        }

        removeAllViews();

        // With no entities, one blank row is shown and mEntityList keeps its previous value.
        if (entityList == null || entityList.size() == 0) {
            addContentView(null, getChildCount(), familyAssetInfo);
            return;
        }

        mEntityList = entityList;

        for (T t : mEntityList) {
            addContentView(t, getChildCount(), familyAssetInfo);
        }
    }

    /**
     * Same flow as the family-asset overload, but rows come from addRelationContentView.
     */
    public void addView(List<T> entityList, NewRelationInfo relationInfo) {
        if(relationInfo != null) {
            newRelationInfo = relationInfo;
        }

        removeAllViews();

        if (entityList == null || entityList.size() == 0) {
            addRelationContentView(null, getChildCount(), relationInfo);
            return;
        }

        mEntityList = entityList;

        for (T t : mEntityList) {
            addRelationContentView(t, getChildCount(), relationInfo);
        }
    }

    @Override
    public void onAddOrRemove(boolean add, View view, T t) {
        // Adding calls all three hooks, each at the current end. Each subclass decides which hook
        // actually adds a row.
        if(add){
            addContentView(null, getChildCount());
            addContentView(null, getChildCount(), newFamilyAssetInfo);
            addRelationContentView(null, getChildCount(), newRelationInfo);
        } else{
            removeView(view);
        }
    }

    @Override
    public void onAddOrRemove(boolean add, View view, T t, int positon) {
        if(add){
            addContentView(null, getChildCount());
            addContentView(null, getChildCount(), newFamilyAssetInfo);
            addRelationContentView(null, getChildCount(), newRelationInfo);
        } else{
            // When position 1 is removed, the first child is taken to be a RelationAddLayout. Its
            // operation control is hidden when that row is empty and shown otherwise.
            if(positon == 1){
                RelationAddLayout lastLayout = (RelationAddLayout) getChildAt(0);

                boolean empty = lastLayout.checkIsEmpty();

                lastLayout.mOperation.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
            removeView(view);
        }
    }
}
