/*
 * Keeps a selection over a list of Serializable items, draws a check mark on each row and reports
 * selection changes through a listener. The first replaceAll applies the items waiting in
 * mSelectedList and keeps a copy as the baseline. doChangeSelection compares the live selection
 * against that baseline to decide whether anything changed, and getDeselection lists the baseline
 * items the user has since dropped. In single mode, selecting a new item clears the others first.
 */
package com.welsara.modules.tags.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.cyrofen.baoyi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseSelectionAdapter<T extends Serializable> extends AbsBaseAdapter<T, AbsBaseAdapter.ViewHolder> {


    public BaseSelectionAdapter(Activity activity, SelectionConfig<T> config, List<T> datas) {
        // The initial rows come from config.mOriginalSelectedList, and the config is kept for the
        // mode checks in doChangeSelection and setCheckStatus.
        super(activity, config.mOriginalSelectedList);
        mSelectionConfig = config;
        if (config.mSelectedList != null) {
            mSelectedList = config.mSelectedList;
        }
    }

    public void setSelectedList(List<T> selectionReturn) {
        mSelectedList = selectionReturn;
    }

    @Override
    public void replaceAll(List<T> data) {
        super.replaceAll(data);
        // Items are selected only once rows exist, then copied as the baseline and cleared, so a
        // later replaceAll records an empty baseline unless setSelectedList supplies a new list.
        for(T t:mSelectedList){
            select(t);
        }
        mSelectedListCache.clear();
        mSelectedListCache.addAll(mSelectedList);
        mSelectedList.clear();
    }


    /**
     * Returns the baseline items that have no equal item in the current selection: for baseline
     * [A, B] and selection [B, C] it returns [A]. The flag is reset after each baseline item, so
     * each check starts fresh.
     */
    public List<T> getDeselection() {
        boolean isuseable = false;
        List<T> list = new ArrayList<T>();
        for(T t: mSelectedListCache){
            for(T t2: getSelection()){
                if(t2.equals(t)){
                    isuseable = true;
                    break;
                }
            }
            if(!isuseable) {
                list.add(t);
            }else{
                isuseable = false;
            }
        }
        return list;
    }

    public static interface SelectionAdapterListener<T extends Serializable> {
        public void onClickItemAction(T t);
        public void onSelectItemChange(boolean enable, int selection);
    }

    protected SelectionConfig mSelectionConfig;

    protected SelectionAdapterListener mSelectionAdapterListener;

    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
        doChangeSelection(parent, (T) parent.getAdapter().getItem(position), view, position, id);
        return true;
    }

    public void setSelectionAdapterListener(SelectionAdapterListener listener) {
        mSelectionAdapterListener = listener;
    }

    /**
     * Baseline selection taken by replaceAll, which doChangeSelection and getDeselection compare
     * against.
     */
    private List<T> mSelectedListCache = new ArrayList<T>();

    protected void doChangeSelection(AdapterView<?> parent, T t, View view, int position, long id) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if(!isSelected(t)){
            if(!mSelectionConfig.isMultiSelection){
                // Clearing and redrawing all rows removes the other row's mark before the new item
                // is selected.
                if(!getSelection().isEmpty()) {
                    clearSeletion();
                    notifyDataSetChanged();
                }
            }
            select(t);
        }else{
            deselect(t);
        }

        // Only the clicked row's check is set directly; other rows update through
        // notifyDataSetChanged or their next bind.
        setCheckStatus(holder,isSelected(t));
        if(mSelectionAdapterListener!=null){
            mSelectionAdapterListener.onClickItemAction(t);
        }
        boolean enable = false;
        // A change means a different count or, when the baseline is non-empty, a selected item
        // missing from it. For baseline [A, B], dropping B gives 1 vs 2 and so true; picking B
        // again gives false.
        if(getSelection().size() != mSelectedListCache.size()){
            enable = true;
        }
        if(!enable){
            if(mSelectedListCache.size()>0) {
                for (T t2 : getSelection()) {
                    if (!mSelectedListCache.contains(t2)) {
                        enable = true;
                        break;
                    }
                }
            }
        }
        if(enable && !mSelectionConfig.isMultiSelection){
            // An empty single selection never counts as a change.
            if(getSelection().size() == 0) enable = false;
        }
        if(mSelectionAdapterListener!=null){
            mSelectionAdapterListener.onSelectItemChange(enable, getSelection().size());
        }
    }

    protected CheckedTextView getCheckView(ViewHolder holder){
        return (CheckedTextView)holder.getView(android.R.id.checkbox);
    }

    protected void convertCheckStatus(ViewHolder holder,T t) {
        CheckedTextView checkedTextView = getCheckView(holder);
        checkedTextView.setVisibility(View.VISIBLE);
        checkedTextView.setEnabled(true);
        setCheckStatus(checkedTextView, isSelected(t));
    }

    protected void setCheckStatus(ViewHolder holder,boolean selected) {
        setCheckStatus(getCheckView(holder),selected);
    }

    protected void setCheckStatus(CheckedTextView checkedTextView,boolean selected) {
        if (mSelectionConfig.isMultiSelection) {
            setMultiCheckStatus(checkedTextView, selected);
        } else {
            setSingleCheckStatus(checkedTextView, selected);
        }
    }

    protected void setSingleCheckStatus(CheckedTextView checkedTextView, boolean selected) {
        Drawable right = null;
        if (selected) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size first; when unselected, the null drawable clears the mark.
            right = mContext.getResources().getDrawable(R.drawable.ic_single_choice_selected);
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        }
        checkedTextView.setCompoundDrawables(null, null, right, null);
    }

    protected void setMultiCheckStatus(CheckedTextView checkedTextView, boolean selected) {
        // Multi mode always draws a mark, switching between the selected and unselected icons.
        Drawable right = mContext.getResources().getDrawable(selected ? R.drawable.ic_multi_choice_selected : R.drawable.ic_multi_choice_unselected);
        right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        checkedTextView.setCompoundDrawables(null, null, right, null);
    }
}
