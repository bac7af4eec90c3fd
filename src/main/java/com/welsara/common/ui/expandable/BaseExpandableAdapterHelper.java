/*
 * Adapts a list of groups, each holding a child list, to an expandable list view. Subclasses
 * inflate the group and child views and bind items to them, while this class handles view reuse,
 * range-checked lookups and edits. Each add, remove, clear or replace changes the adapter's own
 * copy of the list and then calls notifyDataSetChanged so the view redraws. Group and child
 * selections are kept in two separate lists and are never synced with the data.
 */
package com.welsara.common.ui.expandable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.batchremove.BaseExpandGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableAdapterHelper<T extends BaseExpandGroup<E>, H extends AbsBaseAdapter.ViewHolder, E> extends BaseExpandableListAdapter {

    protected Context mContext;
    /**
     * Final, so replaceAll and clear change this single list in place rather than swapping in
     * another.
     */
    protected final List<T> mDataList;
    protected LayoutInflater mInflater;

    /**
     * Stays null when the two-argument constructor is used; isGroupExpanded then always reports
     * false.
     */
    protected ExpandableListView mExpandableListView;

    /**
     * Filled only through selectGroup and selectChild, without duplicates by equals; clear,
     * replaceAll and removals leave both lists untouched.
     */
    protected List<T> mGroupSelectedList;
    protected List<E> mChildSelectedList;

    /**
     * @param context this give context
     * @param list    data list
     */
    public BaseExpandableAdapterHelper(Context context, List<T> list) {
        super();
        this.mContext = context;
        // Copies the caller's list, so later changes to that list do not reach the adapter; a null
        // list gives an empty adapter.
        mDataList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        mGroupSelectedList = new ArrayList<>();
        mChildSelectedList = new ArrayList<>();
        mInflater = LayoutInflater.from(mContext);
    }

    public BaseExpandableAdapterHelper(Context context, List<T> list, ExpandableListView expandableListView) {
        this(context, list);
        this.mExpandableListView = expandableListView;
    }

    protected boolean isGroupExpanded(int groupPosition) {
        return mExpandableListView == null ? false : mExpandableListView.isGroupExpanded(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Out-of-range groups count as having no children, which the remove methods rely on as a
        // cheap bounds check.
        return (groupPosition < 0 || groupPosition >= getGroupCount()) ? 0 : mDataList.get(groupPosition).getChildList().size();
    }

    @Override
    public T getGroup(int groupPosition) {
        // Returns null out of range, and getGroupView passes that null on to convertGroup.
        return (groupPosition < 0 || groupPosition >= getGroupCount()) ? null : mDataList.get(groupPosition);
    }

    @Override
    public E getChild(int groupPosition, int childPosition) {
        return (groupPosition < 0 || groupPosition >= mDataList.size() ||
                childPosition < 0 || childPosition >= mDataList.get(groupPosition).getChildList().size()) ? null
                : mDataList.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Only the child index is used, so ids repeat across groups; this matches hasStableIds
     * returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    protected abstract View getGroupConvertView(int groupPosition);

    /**
     * A recycled convertView is reused. Only a null convertView asks the subclass for a fresh
     * view, and the holder's view is returned so the holder decides the final view.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        AbsBaseAdapter.ViewHolder viewHolder;
        View withView;
        if (convertView == null) {
            withView = getGroupConvertView(groupPosition);
        } else {
            withView = convertView;
        }
        T item = getGroup(groupPosition);
        viewHolder = getViewHolder(groupPosition, withView, parent, item);
        convertGroup(viewHolder, item, groupPosition);
        return viewHolder.getConvertView();
    }

    protected abstract View getChildConvertView(final int groupPosition, int childPosition);

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AbsBaseAdapter.ViewHolder viewHolder;
        View withView;
        if (convertView == null) {
            withView = getChildConvertView(groupPosition, childPosition);
        } else {
            withView = convertView;
        }
        E item = getChild(groupPosition, childPosition);
        // The group position, not the child position, is passed as the holder's position.
        viewHolder = getViewHolder(groupPosition, withView, parent, item);
        convertChild(viewHolder, item, groupPosition, childPosition);
        return viewHolder.getConvertView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    protected AbsBaseAdapter.ViewHolder getViewHolder(int position, View convertView, ViewGroup parent, Object childOrGroup) {
        return AbsBaseAdapter.ViewHolder.get(mContext, convertView, parent, position, childOrGroup);
    }

    protected abstract void convertGroup(AbsBaseAdapter.ViewHolder viewHolder, T item, int groupPosition);

    protected abstract void convertChild(AbsBaseAdapter.ViewHolder viewHolder, E item, int groupPosition, int childPosition);

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    public int getColor(int resId) {
        return mContext.getResources().getColor(resId);
    }


    /**
     * Inserts only at index 0 or at an existing index. Example with 3 groups: position 2 inserts
     * before the old third group, and position 3 is ignored. With 0 groups, position 0 still
     * inserts.
     */
    public void addGroup(int position, T Info) {
        if (position == 0 || (position >= 0 && position <= getGroupCount() - 1)) {
            mDataList.add(position, Info);
            notifyDataSetChanged();
        }
    }

    public void addGroup(T Info) {
        mDataList.add(Info);
        notifyDataSetChanged();
    }

    public void addChild(int groupPosition, int childPosition, E item) {
        if ((groupPosition >= 0 && groupPosition <= getGroupCount() - 1) &&
                (childPosition == 0 || (childPosition >= 0 && childPosition <= getChildrenCount(groupPosition) - 1))) {
            // The child is appended at the end of the group's list; childPosition only decides
            // whether the append happens.
            mDataList.get(groupPosition).getChildList().add(item);
            notifyDataSetChanged();
        }
    }

    public void addChild(int groupPosition, E item) {
        if (groupPosition >= 0 && groupPosition <= getGroupCount() - 1) {
            mDataList.get(groupPosition).getChildList().add(item);
            notifyDataSetChanged();
        }
    }


    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public boolean containsGroup(T object) {
        return mDataList.contains(object);
    }

    public boolean containsChild(int groupPosition, E object) {
        return mDataList.get(groupPosition).getChildList().contains(object);
    }

    public void selectGroup(T object) {
        // Selection membership uses equals, so a repeated select adds nothing.
        if (!mGroupSelectedList.contains(object)) {
            mGroupSelectedList.add(object);
        }
    }

    /**
     * Children from every group share one selection list.
     */
    public void selectChild(int groupPosition, E object) {
        if (!mChildSelectedList.contains(object)) {
            mChildSelectedList.add(object);
        }
    }

    public List<T> getGroupSelection() {
        return mGroupSelectedList;
    }

    public void clearGroupSeletion() {
        mGroupSelectedList.clear();
    }

    public List<E> getChildSelection() {
        return mChildSelectedList;
    }

    public void clearChildSeletion() {
        mChildSelectedList.clear();
    }

    /**
     * newData is copied into mDataList, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void replaceAll(List<T> newData) {
        mDataList.clear();
        mDataList.addAll(newData);
        notifyDataSetChanged();
    }

    public void removeGroup(int groupPosition) {
        if (getGroupCount() == 0) {
            return;
        }
        if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            mDataList.remove(groupPosition);
            notifyDataSetChanged();
        }
    }

    public void removeGroup(T object) {
        mDataList.remove(object);
        notifyDataSetChanged();
    }

    public void removeChild(int groupPosition, int childPosition) {
        // Covers an invalid group too: for example, with 3 groups removeChild(5, 0) sees 0
        // children and returns early.
        if (getGroupCount() == 0 || getChildrenCount(groupPosition) == 0) {
            return;
        }
        if (groupPosition >= 0 && groupPosition < getGroupCount() &&
                childPosition >= 0 && childPosition < getChildrenCount(groupPosition)) {
            mDataList.get(groupPosition).getChildList().remove(childPosition);
            notifyDataSetChanged();
        }
    }

    public void removeChild(int groupPosition, E object) {
        if (getGroupCount() == 0 || getChildrenCount(groupPosition) == 0) {
            return;
        }
        if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            // Removes by equals, and notifies even when the child was not found.
            mDataList.get(groupPosition).getChildList().remove(object);
            notifyDataSetChanged();
        }
    }

    /**
     * return context
     */
    public Context getContext() {
        return mContext;
    }
}
