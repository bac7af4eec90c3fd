/*
 * Backs Android list views with a copy of the caller's items and a separate list of selected
 * items, and builds each row either from a fixed layout resource or from per-item populations.
 * getView reuses or creates a row view, attaches a ViewHolder to it through the view tag, and then
 * calls convert to bind the item. When a TypedPopulation is available, view creation, binding,
 * view type and click handling are each handed to the ItemPopulation it picks for the item.
 * ItemPopulationRegistry gives each registered population a consecutive block of view type
 * numbers, and the Sub* classes let one population forward to another after mapping the item. The
 * selection can be saved into and restored from a Bundle.
 */
package com.welsara.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 包含选择控制的 Adapter 基类
 * 
 */
public class AbsBaseAdapter<T, H extends AbsBaseAdapter.ViewHolder> extends BaseAdapter {
    protected final Context mContext;
    protected final int mLayoutResId;
    /**
     * Every mutator below edits this list and then calls notifyDataSetChanged, so the list view
     * redraws after each change.
     */
    protected final List<T> mDataList;

    /**
     * Consulted only when the adapter itself implements TypedPopulation; registerItemPopulation
     * fills it.
     */
    private ItemPopulationRegistry<T> mItemPopulationRegistry = new ItemPopulationRegistry<T>(
            this);
    
    /**
     * Kept apart from mDataList: remove, replaceAll and clear leave selected items here. select,
     * deselect and clearSeletion also do not redraw, so the caller must refresh the view itself.
     */
    protected List<T> mSelectedList;

    private static final String BUNDLE_KEY = "selections";

    /**
     * Replaces the current selection with the list that save stored under the same key and
     * redraws; a null bundle leaves the selection untouched.
     */
    public void restoreSelectionFromSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        clearSeletion();
        getSelection().addAll((ArrayList<T>) savedInstanceState.getSerializable(BUNDLE_KEY));
        notifyDataSetChanged();
    }

    public void save(Bundle putBundle) {
        // The cast relies on the selection being an ArrayList, which the constructor creates. The
        // items must themselves be Serializable for the bundle to be written.
        putBundle.putSerializable(BUNDLE_KEY, (ArrayList<T>) getSelection());
    }

    public AbsBaseAdapter(Context context, int layoutResId) {
        // Data starts empty; items come later through add, addAll or replaceAll.
        this(context, layoutResId, null);
    }

    public AbsBaseAdapter(Context context, List<T> dataList) {
        // -1 marks that there is no layout, which getConvertView checks, so rows must come from a
        // population.
        this(context, -1, dataList);
    }

    public AbsBaseAdapter(Context context, int layoutResourceId, List<T> dataList) {
        mContext = context;
        mLayoutResId = layoutResourceId;
        // The incoming list is copied, so later changes to the caller's list do not reach the
        // adapter, and a null list gives an empty one.
        this.mDataList = dataList == null ? new ArrayList<T>() : new ArrayList<T>(dataList);
        mSelectedList = new ArrayList<T>();
    }

    /**
     * Hook for subclasses, reached through handleItemClick only when no population consumed the
     * click; returning true marks the click handled.
     */
    protected boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return getDataList().size();
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end yields null instead of throwing, and that null then
        // reaches getItemViewType and convert.
        return position >= getDataList().size() ? null : getDataList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its ViewHolder in its tag; only a fresh row goes through
        // getConvertView.
        View rowView = convertView != null ? convertView : getConvertView(position);

        T item = getItem(position);
        // The holder's position and item are reset on each call, so a recycled holder never
        // reports its previous row.
        ViewHolder viewHolder = getViewHolder(position, rowView, parent, item);
        convert(viewHolder, item, position);

        // The holder tagged on rowView wraps rowView itself, so this is the same view.
        return viewHolder.getConvertView();
    }

    protected String getString(int stringResId) {
        return getContext().getString(stringResId);
    }

    protected int getColor(int colorRes) {
        return getContext().getResources().getColor(colorRes);
    }

    /** get 上下文环境 */
    public Context getContext() {
        return this.mContext;
    }

    /**
     * 新增一项
     */
    public void add(int position, T item) {
        // Inserts and shifts later items; the index must lie between 0 and the current size.
        getDataList().add(position, item);
        notifyDataSetChanged();
    }

    /**
     * 新增一项
     */
    public void add(T item) {
        getDataList().add(item);
        notifyDataSetChanged();
    }

    /**
     * 移除一项
     */
    public void remove(T item) {
        // Removes only the first item equal to the argument; an equal item that is selected stays
        // in the selection.
        getDataList().remove(item);
        notifyDataSetChanged();
    }
    
    /**
     * The given items are copied into the owned list rather than kept as the list.
     */
    public void replaceAll(List<T> items) {
        getDataList().clear();
        getDataList().addAll(items);
        notifyDataSetChanged();
    }
    
    public boolean contains(T item) {
        return getDataList().contains(item);
    }

    /** 清空 */
    public void clear() {
        getDataList().clear();
        notifyDataSetChanged(); // 立即更新
    }

    /** 选择项 */
    public void select(T item) {
        // The contains check keeps the selection free of duplicates.
        if (!isSelected(item)) {
            getSelection().add(item);
        }
    }

    /** 取消选择 */
    public void deselect(T item) {
        // Removes one equal element; an item that is not selected is ignored.
        getSelection().remove(item);
    }

    public boolean isSelected(T item) {
        return getSelection().contains(item);
    }

    public List<T> getSelection() {
        return mSelectedList;
    }
    
    public void clearSeletion() {
        getSelection().clear();
    }
    
    public void selectAll() {
        // Clearing first avoids duplicates; the new selection follows the data order, including
        // any duplicates the data itself holds.
        getSelection().clear();
        for (T t: getDataList()) {
            getSelection().add(t);
        }
        notifyDataSetChanged();
    }
    
    public void deselectAll() {
        getSelection().clear();
        notifyDataSetChanged();
    }

    /** addAll */
    public void addAll(Collection<T> collection) {
        // Null or empty input returns without a redraw.
        if (collection == null || collection.isEmpty()) {
            return;
        }
        mDataList.addAll(collection);
        notifyDataSetChanged(); // 立即更新
    }

    private ViewHolder getViewHolder(final int position, View convertView, ViewGroup parent,
            Object value) {
        return ViewHolder.get(getContext(), convertView, parent, position, value);
    }

    @Override
    public int getViewTypeCount() {
        // An adapter that implements TypedPopulation takes its count from its own registry.
        // Otherwise the count comes from whatever an overridden getTypedPopulation returns, and
        // with neither the base single type is used.
        if (this instanceof TypedPopulation) {
            return mItemPopulationRegistry.getViewTypeCount();
        } else {
            TypedPopulation<T> typedPopulation = getTypedPopulation();
            if (typedPopulation != null) {
                return typedPopulation.getViewTypeCount();
            } else {
                return super.getViewTypeCount();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(getItem(position), position);
    }

    protected int getItemViewType(T item, int position) {
        TypedPopulation<T> typedPopulation = getTypedPopulation();
        if (typedPopulation != null) {
            ItemPopulation<T> population = typedPopulation.getItemPopulation(item);
            if (population != null) {
                return population.getItemViewType(item);
            }
        }

        // Type 0 is used when no population claims the item, which matches the single type of the
        // base count.
        return 0;
    }

    protected View getConvertView(int position) {
        TypedPopulation<T> typedPopulation = getTypedPopulation();
        if (typedPopulation != null) {
            T item = getItem(position);
            ItemPopulation<T> population = typedPopulation.getItemPopulation(item);
            if (population != null) {
                // The population builds the view; the layout resource is used only when no
                // population handles the item.
                return population.getConvertView(getContext(), item, position);
            }
        }
        if (mLayoutResId != -1) {
            // Inflated without a parent, so the root's layout_* attributes from XML have no parent
            // layout to apply to.
            return LayoutInflater.from(getContext()).inflate(mLayoutResId, null);
        }
        return null;
    }

    /**
     * By default binding goes to the item's population; subclasses that use a plain layout
     * override this to fill the holder.
     */
    protected void convert(ViewHolder holder, T item, int position) {
        TypedPopulation<T> typedPopulation = getTypedPopulation();
        if (typedPopulation != null) {
            ItemPopulation<T> population = typedPopulation.getItemPopulation(item);
            if (population != null) {
                population.convert(getContext(), holder, item, position);
            }
        }
        return;
    }

    /**
     * 如果{@link #registerItemPopulation(ItemPopulation)}未被调用，且当前类不是{@link TypedPopulation}类型 一定要重写此方法并
     * 返回一个{@link TypedPopulation}类型，否则不会被自动调用
     */
    protected TypedPopulation<T> getTypedPopulation() {
        // Lets a subclass act as its own population selector simply by implementing the interface.
        if (this instanceof TypedPopulation<?>) {
            return (TypedPopulation<T>) this;
        } else {
            return null;
        }
    }

    /**
     * Populations get the click first; the short-circuit || runs onItemClick only when none
     * returned true.
     */
    public final boolean handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        return processPopulationItemClick(parent, view, position, id)
                || onItemClick(parent, view, position, id);
    }

    protected boolean processPopulationItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        TypedPopulation<T> typedPopulation = getTypedPopulation();
        if (typedPopulation != null) {
            // The item is read through the parent's adapter rather than mDataList, so the position
            // is taken against whatever adapter the AdapterView holds.
            T item = (T) parent.getAdapter().getItem(position);
            ItemPopulation<T> population = typedPopulation.getItemPopulation(item);
            if (population != null) {
                if (population.onItemClick(getContext(), item)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void registerItemPopulation(ItemPopulation<T> population) {
        mItemPopulationRegistry.registerItemPopulation(population);
    }

    /**
     * On its first getViewTypeCount call it gives each population the adapter and a base view
     * type, so their types form consecutive ranges.
     */
    public static class ItemPopulationRegistry<T> {
        private List<ItemPopulation<T>> mItemPopulations = new ArrayList<ItemPopulation<T>>();
        /**
         * -1 means not yet computed. Once set, the count is cached, so populations registered
         * later get no count, no offset and no adapter.
         */
        private int mItemTypeCount = -1;
        private AbsBaseAdapter<T, ?> mAdapter;

        public ItemPopulationRegistry(AbsBaseAdapter<T, ?> adapter) {
            mAdapter = adapter;
        }

        public void registerItemPopulation(ItemPopulation<T> population) {
            mItemPopulations.add(population);
        }

        public int getViewTypeCount() {
            if (mItemTypeCount < 0) {
                if (mItemPopulations.size() > 0) {
                    // Example: A (ItemPopulationSimple, 1 type), B (SubItemPopulation over a
                    // 3-type population) and C (simple) get offsets 0, 1 and 4. A uses type 0, B
                    // types 1 to 3 and C type 4, for a total of 5.
                    int viewTypeOffset = 0;
                    for (ItemPopulation<T> itemPopulation : mItemPopulations) {
                        if (itemPopulation instanceof ItemPopulationImpl) {
                            ((ItemPopulationImpl) itemPopulation).setAdapter(mAdapter);
                        }

                        if (itemPopulation instanceof ItemPopulationSimple) {
                            ((ItemPopulationSimple<?>) itemPopulation)
                                    .setGeneratedViewType(viewTypeOffset);
                        }
                        // Sub* populations add this prefix to their inner type, which keeps nested
                        // types inside the block reserved here.
                        if (itemPopulation instanceof SubPopulationSupport) {
                            ((SubPopulationSupport<?, ?>) itemPopulation)
                                    .setItemViewTypePrefix(viewTypeOffset);
                        }
                        viewTypeOffset += itemPopulation.getViewTypeCount();
                    }

                    mItemTypeCount = viewTypeOffset;
                } else {
                    // With nothing registered the count is still 1, since an Adapter must report
                    // at least one view type.
                    mItemTypeCount = 1;
                }
            }

            return mItemTypeCount;
        }
    }

    public interface IItemPopulation<T> {
        View getConvertView(Context context, T item, int position);

        void convert(Context context, ViewHolder holder, T item, int position);
    }

    /**
     * The registry reserves getViewTypeCount consecutive numbers per population, so
     * getItemViewType is expected to stay within that block.
     */
    public interface ItemPopulation<T> extends IItemPopulation<T> {
        int getViewTypeCount();

        int getItemViewType(T item);

        boolean onItemClick(Context context, T item);
    }

    /**
     * mAdapter stays null until the registry's getViewTypeCount pass, or an explicit setAdapter
     * call, sets it.
     */
    public abstract static class ItemPopulationImpl<T> implements ItemPopulation<T> {
        protected AbsBaseAdapter<T, ?> mAdapter;

        public void setAdapter(AbsBaseAdapter<T, ?> adapter) {
            mAdapter = adapter;
        }
    }

    /**
     * 一般默认<code>{@link ItemPopulation#getViewTypeCount()} == 1</code>使用此类
     * 
     */
    public abstract static class ItemPopulationSimple<T> extends ItemPopulationImpl<T> {
        /**
         * Set by the registry to the population's offset. Outside a registry, for instance as the
         * inner population of SubItemPopulation, it stays 0, so that item's type equals the outer
         * prefix.
         */
        private int mGeneratedViewType;

        public void setGeneratedViewType(int viewType) {
            mGeneratedViewType = viewType;
        }

        @Override
        public final int getViewTypeCount() {
            return 1;
        }

        @Override
        public final int getItemViewType(T item) {
            return mGeneratedViewType;
        }

        @Override
        public boolean onItemClick(Context context, T item) {
            return false;
        }
    }

    /**
     * Returning null for an item makes the adapter fall back to type 0, the layout resource, no
     * binding and no population click.
     */
    public interface TypedPopulation<T> {
        int getViewTypeCount();

        ItemPopulation<T> getItemPopulation(T item);

        void registerItemPopulation(ItemPopulation<T> population);

    }

    /**
     * Keeps its own registry, so its populations are numbered from 0 and receive the adapter
     * passed here; subclasses implement getItemPopulation.
     */
    public static abstract class TypedPopulationImpl<T> implements TypedPopulation<T> {
        private AbsBaseAdapter<T, ?> mAdapter;
        private ItemPopulationRegistry<T> mItemPopulationRegistry;

        public TypedPopulationImpl(AbsBaseAdapter<T, ?> adapter) {
            mAdapter = adapter;
            mItemPopulationRegistry = new ItemPopulationRegistry<T>(mAdapter);
        }

        @Override
        public int getViewTypeCount() {
            return mItemPopulationRegistry.getViewTypeCount();
        }

        @Override
        public void registerItemPopulation(ItemPopulation<T> population) {
            mItemPopulationRegistry.registerItemPopulation(population);
        }
    }

    /**
     * Forwards each call to a population for SubT after mapping the item with getSubItem. The view
     * type is the assigned prefix plus the inner type: prefix 2 and inner type 1 give 3.
     */
    public static abstract class SubPopulationSupport<T, SubT> extends ItemPopulationImpl<T> {
        private int mItemViewTypePrefix;

        @Override
        public int getItemViewType(T item) {
            return mItemViewTypePrefix + getSubPopulation(item).getItemViewType(getSubItem(item));
        }

        @Override
        public View getConvertView(Context context, T item, int position) {
            return getSubPopulation(item).getConvertView(context, getSubItem(item), position);
        }

        @Override
        public void convert(Context context, ViewHolder holder, T item, int position) {
            getSubPopulation(item).convert(context, holder, getSubItem(item), position);

        }

        @Override
        public boolean onItemClick(Context context, T item) {
            return getSubPopulation(item).onItemClick(context, getSubItem(item));
        }

        /**
         * Called on every forwarded call, and again inside SubTypedPopulation.getSubPopulation, so
         * it must give the same result for the same item.
         */
        protected abstract SubT getSubItem(T item);

        protected abstract ItemPopulation<SubT> getSubPopulation(T item);

        public void setItemViewTypePrefix(int prefix) {
            mItemViewTypePrefix = prefix;
        }
    }

    /**
     * Chooses the inner population per sub-item through a nested TypedPopulationImpl. The count is
     * that nested registry's total, and reading it also runs the nested offset assignment.
     */
    public static abstract class SubTypedPopulation<T, SubT> extends SubPopulationSupport<T, SubT>
            implements ItemPopulation<T> {
        private TypedPopulationImpl<SubT> mSubTypedPopulation;

        public SubTypedPopulation(TypedPopulationImpl<SubT> subTypedPopulation) {
            mSubTypedPopulation = subTypedPopulation;
        }

        @Override
        public int getViewTypeCount() {
            return mSubTypedPopulation.getViewTypeCount();
        }

        @Override
        protected ItemPopulation<SubT> getSubPopulation(T item) {
            SubT subItem = getSubItem(item);
            return mSubTypedPopulation.getItemPopulation(subItem);
        }
    }

    public static abstract class SubItemPopulation<T, SubT> extends SubPopulationSupport<T, SubT>
            implements ItemPopulation<T> {
        private ItemPopulation<SubT> mSubItemPopulation;

        public SubItemPopulation(ItemPopulation<SubT> subItemPopulation) {
            mSubItemPopulation = subItemPopulation;
        }

        @Override
        public int getViewTypeCount() {
            return mSubItemPopulation.getViewTypeCount();
        }

        @Override
        protected ItemPopulation<SubT> getSubPopulation(T item) {
            return mSubItemPopulation;
        }

        @Override
        public void setAdapter(AbsBaseAdapter<T, ?> adapter) {
            super.setAdapter(adapter);

            if (mSubItemPopulation instanceof ItemPopulationImpl<?>) {
                ((ItemPopulationImpl) mSubItemPopulation).setAdapter(adapter);
            }
        }
    }

    public static class ViewHolder {
        private Object mObj;
        /**
         * Extra slot for callers; the adapter itself neither sets nor reads it.
         */
        private Object extObj;

        /**
         * Child views cached by id, filled lazily by retrieveView so that findViewById runs once
         * per id.
         */
        private final SparseArray<View> mViews = new SparseArray<View>();
        private int mPosition;
        private View mConvertView;

        public ViewHolder(Context context, ViewGroup parent, View convertView, int position) {
            mPosition = position;
            mConvertView = convertView;
            // The tag lets get find this holder again when the view is recycled.
            mConvertView.setTag(this);
        }

        public static ViewHolder get(Context context, View convertView, ViewGroup parent,
                int position, Object value) {
            // The tag must be a ViewHolder or null. Reuse updates the position and the bound value.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(context, parent, convertView, position);
            }
            holder.mPosition = position;
            holder.mObj = value;
            return holder;
        }

        public <T extends View> T getView(int viewId) {
            return retrieveView(viewId);
        }

        @SuppressWarnings("unchecked")
        private <T extends View> T retrieveView(int viewId) {
            View view = mViews.get(viewId);
            // A missing id stores null, which reads back as absent, so the lookup repeats on later
            // calls.
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }

            return (T) view;
        }

        public View getConvertView() {
            return mConvertView;
        }

        public int getPosition() {
            return mPosition;
        }

        /** @return 当前的Obj-value */
        public Object getObj() {
            return mObj;
        }

        public void setExtObj(Object extObj) {
            this.extObj = extObj;
        }

        public Object getExtObj() {
            return extObj;
        }
    }

}
