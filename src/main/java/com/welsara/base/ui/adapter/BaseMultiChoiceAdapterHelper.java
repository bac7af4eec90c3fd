/*
 * Keeps the selection state for a multi-choice adapter as a set of long ids and wires it to the
 * list view. Attaching an adapter view routes its clicks and long-clicks here, where each toggles
 * the row's id; a plain click is then passed on to any listener the caller set. When the adapter
 * draws a row, getView syncs the row's checked look and any child checkbox with the set, and
 * checkbox toggles flow back into it. The set can be written to and read from a Bundle so
 * selection survives recreation.
 */
package com.welsara.base.ui.adapter;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BaseMultiChoiceAdapterHelper implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    protected static final String TAG = "BaseMultiChoiceAdapterHelper";

    private static final String BUNDLE_KEY = "selections";

    /**
     * When true, each real change to the set redraws the owner; it starts false.
     */
    private boolean itemCheckNotifyDataSetChanged;
    /**
     * Set while the code itself changes a checked state, so the callback that change triggers is
     * ignored.
     */
    private boolean ignoreCheckedListener;
    /**
     * Null until the first row is inspected; that first answer is then reused for every later row.
     */
    private Boolean itemIncludesCheckBox;

    private Set<Long> checkedItems = new HashSet<Long>();

    protected AdapterView<? super BaseMultiChoiceAdapter> adapterView;
    protected BaseAdapter owner;

    private AdapterView.OnItemClickListener itemClickListener;

    public BaseMultiChoiceAdapterHelper(BaseAdapter owner) {
        this.owner = owner;
    }

    /**
     * A null bundle leaves the current selection as it is; otherwise the set is replaced by the
     * saved array, and emptied if no array was saved.
     */
    public void restoreSelectionFromSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;
        long[] selection = savedInstanceState.getLongArray(BUNDLE_KEY);
        checkedItems.clear();
        if (selection != null) {
            for (long sel : selection) {
                checkedItems.add(sel);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void setAdapterView(AdapterView<? super BaseAdapter> adapterView) {
        // Must be stored before checkActivity runs, since that reads the context through this
        // field.
        this.adapterView = (AdapterView) adapterView;
        checkActivity();

        adapterView.setOnItemClickListener(this);
        adapterView.setOnItemLongClickListener(this);

        // An adapter already set on the view is kept; only a view with no adapter gets the owner.
        if (adapterView.getAdapter() == null) {
            adapterView.setAdapter(owner);
        }
    }

    private void checkActivity() {
        // Attaching to a view whose context is a ListActivity throws at attach time.
        if (getContext() instanceof ListActivity) {
            throw new RuntimeException("ListView cannot belong to an activity which subclasses ListActivity");
        }
    }

    public Context getContext() {
        // Only valid after setAdapterView; before that the field is null.
        return adapterView.getContext();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void save(Bundle outState) {
        // Copies the set into a long array under the same key the restore method reads; an empty
        // selection saves an empty array.
        long[] checkedItemArray = new long[checkedItems.size()];
        Iterator<Long> iter = checkedItems.iterator();
        int i = 0;
        while (iter.hasNext()) {
            checkedItemArray[i++] = iter.next();
        }
        outState.putLongArray(BUNDLE_KEY, checkedItemArray);
    }

    public void setItemChecked(long itemId, boolean checked) {
        if (checked) {
            checkItem(itemId);
        } else {
            uncheckItem(itemId);
        }
    }

    public void checkItem(long itemId) {
        // Checking an id already present returns early, so duplicates never trigger a redraw.
        if (isChecked(itemId)) {
            return;
        }
        checkedItems.add(itemId);
        if (itemCheckNotifyDataSetChanged) {
            owner.notifyDataSetChanged();
        }
    }

    public void uncheckItem(long itemId) {
        if (!isChecked(itemId)) {
            return;
        }
        checkedItems.remove(itemId);
        if (itemCheckNotifyDataSetChanged) {
            owner.notifyDataSetChanged();
        }
    }

    /**
     * Maps a row position to the id kept in the set; the base mapping is identity, so position 4
     * is stored as 4. Subclasses may override it.
     */
    protected long positionToSelectionHandle(int position) {
        return position;
    }


    public void setItemCheckNotifyDataSetChanged(boolean itemCheckNotifyDataSetChanged) {
        this.itemCheckNotifyDataSetChanged = itemCheckNotifyDataSetChanged;
    }

    public Set<Long> getCheckedItems() {
        // Returns a copy, so changes to the result do not touch the helper's set.
        return new HashSet<Long>(checkedItems);
    }

    public int getCheckedItemCount() {
        return checkedItems.size();
    }

    public boolean isChecked(long itemId) {
        return checkedItems.contains(itemId);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection only applies when the owner is the multi-choice adapter; otherwise the
        // long-click is not consumed.
        if (!(owner instanceof BaseMultiChoiceAdapter))
            return false;
        int correctPosition = correctPositionAccountingForHeader(parent, position);
        if (!((BaseMultiChoiceAdapter) owner).isItemCheckable(correctPosition))
            return false;
        long selectionHandle = positionToSelectionHandle(correctPosition);
        // Flips the row: a checked id is removed, an unchecked one added.
        setItemChecked(selectionHandle, !isChecked(selectionHandle));
        return true;
    }

    private int correctPositionAccountingForHeader(AdapterView<?> parent, int position) {
        ListView listView = (parent instanceof ListView ? (ListView) parent : null);
        int headerViewCount = (listView == null ? 0 : listView.getHeaderViewsCount());
        // List header rows shift positions; with 2 headers a tap at position 5 maps to data row 3.
        if (headerViewCount > 0) {
            return position - listView.getHeaderViewsCount();
        }
        return position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A plain click toggles selection first, then forwards to the caller's listener with the
        // raw position, headers included.
        onItemLongClick(parent, view, position, id);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public View getView(int position, View view) {
        if (view instanceof Checkable) {
            boolean selected = isChecked(positionToSelectionHandle(position));
            // The flag brackets setChecked so a checked-change callback caused by this
            // programmatic update is skipped.
            ignoreCheckedListener = true;
            ((Checkable) view).setChecked(selected);
            ignoreCheckedListener = false;
        }
        if (itemIncludesCheckBox(view)) {
            initItemCheckbox(position, (ViewGroup) view);
        }
        return view;
    }

    private boolean itemIncludesCheckBox(View view) {
        if (itemIncludesCheckBox == null) {
            if (!(view instanceof ViewGroup)) {
                itemIncludesCheckBox = false;
            } else {
                itemIncludesCheckBox = (((ViewGroup) view).findViewById(android.R.id.checkbox) != null);
            }
        }
        return itemIncludesCheckBox;
    }

    private void initItemCheckbox(int position, ViewGroup view) {
        View checkbox = view.findViewById(android.R.id.checkbox);
        if (!(checkbox instanceof CheckBox)) {
            return;
        }
        CheckBox itemCheckbox = (CheckBox) checkbox;
        boolean selection = isChecked(position);
        // The tag is set before setChecked so that, on a reused checkbox still wired to this
        // listener, the callback reads the new position and asks for the state that row already
        // has, which the set then ignores.
        itemCheckbox.setTag(position);
        itemCheckbox.setChecked(selection);
        itemCheckbox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (ignoreCheckedListener) {
            return;
        }
        // Reads the position stored by initItemCheckbox and uses it directly as the id.
        int checkboxPosition = (Integer) buttonView.getTag();
        setItemChecked(checkboxPosition, isChecked);
    }

}
