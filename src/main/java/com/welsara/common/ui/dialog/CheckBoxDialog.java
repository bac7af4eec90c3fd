/*
 * Static helpers that open a confirm/cancel alert dialog whose custom view holds an optional
 * message and a list of checkboxes. Each row's change listener adds its item to the adapter's
 * mSelectedList when ticked and removes it when unticked. In the click listener passed to
 * ViewFactory, the adapter's selection goes to the caller's listener, or null when no list was
 * built, and then the dialog is dismissed. The first variant lists plain strings; the second lists
 * CheckItem rows with a title, a tip and an optional locked-on state.
 */
package com.welsara.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.common.ViewFactory;
import com.cyrofen.baoyi.R;

import java.util.Arrays;
import java.util.List;

public class CheckBoxDialog {


    public static void showCheckBoxDialog(Context context, CharSequence title, CharSequence message, String[] checkContentList, OnDialogConfirmListener confirmClickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View checkLayoutView = inflater.inflate(R.layout.dialog_checkbox_view, null, false);
        ListView list = (ListView) checkLayoutView.findViewById(R.id.list_dialog_checkbox);
        TextView tv_message = (TextView) checkLayoutView.findViewById(R.id.tv_dialog_message_content);
        CheckBoxListAdapter adapter = null;

        // Only a String equal to "" counts as empty, so an empty CharSequence of another type,
        // such as a Spanned, still makes the message view visible. Without a message the view
        // keeps the visibility its layout gives it.
        if (message != null && !"".equals(message)){
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(message);
        }
        // A null or empty array hides the list and leaves the adapter null, so the confirm
        // listener later receives null rather than an empty list.
        if (checkContentList != null && checkContentList.length > 0) {
            adapter = new CheckBoxListAdapter(context, Arrays.asList(checkContentList));
            list.setAdapter(adapter);
        } else {
            list.setVisibility(View.GONE);
        }
        // A final copy is needed because the anonymous listener can only capture effectively final
        // locals, and adapter is reassigned above.
        final CheckBoxListAdapter finalAdapter = adapter;
        ViewFactory.getAlertDialog(context, -1, title, null, checkLayoutView,
                context.getString(R.string.common_button_confirm), context.getString(R.string.common_button_cancel),
                false, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The boolean that onConfirm returns is ignored; the dialog is dismissed
                        // whatever it returns.
                        List<String> contentList = (finalAdapter != null) ? finalAdapter.getSelection() : null;
                        if (confirmClickListener != null) {
                            confirmClickListener.onConfirm(contentList);
                        }
                        dialog.dismiss();
                    }
                }, null).show();
    }

    public static void showCheckBoxDialog2(Context context, CharSequence title, CharSequence message, List<CheckItem> contentList, OnDialogConfirmListener2 confirmClickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View checkLayoutView = inflater.inflate(R.layout.dialog_checkbox_view, null, false);
        ListView list = (ListView) checkLayoutView.findViewById(R.id.list_dialog_checkbox);
        TextView tv_message = (TextView) checkLayoutView.findViewById(R.id.tv_dialog_message_content);
        CheckBoxListAdapter2 adapter = null;

        if (message != null && !"".equals(message)) {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(message);
        }
        // Same rule as above: no items means a hidden list and a null selection on confirm.
        if (contentList != null && contentList.size() > 0) {
            adapter = new CheckBoxListAdapter2(context, contentList);
            list.setAdapter(adapter);
        } else {
            list.setVisibility(View.GONE);
        }
        final CheckBoxListAdapter2 finalAdapter = adapter;
        ViewFactory.getAlertDialog(context, -1, title, null, checkLayoutView,
                context.getString(R.string.common_button_confirm), context.getString(R.string.common_button_cancel),
                false, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This local shadows the parameter and holds only the selected items, not
                        // the full list shown.
                        List<CheckItem> contentList = (finalAdapter != null) ? finalAdapter.getSelection() : null;
                        if (confirmClickListener != null) {
                            confirmClickListener.onConfirm(contentList);
                        }
                        dialog.dismiss();
                    }
                }, null).show();
    }


    /**
     * Adapter for the string variant; each row's checkbox label is the string itself.
     */
    private static class CheckBoxListAdapter extends AbsBaseAdapter<String, AbsBaseAdapter.ViewHolder> {

        public CheckBoxListAdapter(Context context, List<String> dataList) {
            super(context, dataList);
        }

        @Override
        protected View getConvertView(int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.dialog_checkbox_item, null);
        }

        @Override
        protected void convert(ViewHolder holder, final String obj, final int position) {
            final CheckBox checkBox = holder.getView(R.id.checkBox_dialog);
            checkBox.setText(obj);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // mDataList.get(position) is the same item as obj, taken from the
                        // adapter's list by row index.
                        mSelectedList.add(mDataList.get(position));
                    } else {
                        mSelectedList.remove(mDataList.get(position));
                    }
                }
            });
        }
    }

    /**
     * Adapter for CheckItem rows; the title and tip go into separate TextViews in the detail
     * layout, which this variant makes visible.
     */
    private static class CheckBoxListAdapter2 extends AbsBaseAdapter<CheckItem, AbsBaseAdapter.ViewHolder> {

        public CheckBoxListAdapter2(Context context, List<CheckItem> dataList) {
            super(context, dataList);
        }

        @Override
        protected View getConvertView(int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.dialog_checkbox_item, null);
        }

        @Override
        protected void convert(final ViewHolder holder, final CheckItem obj, final int position) {
            final CheckBox checkBox = holder.getView(R.id.checkBox_dialog);
            View layout_checkbox_detail = holder.getView(R.id.layout_checkbox_detail);
            TextView tv_choosetitle = (TextView) holder.getView(R.id.tv_checkbox_title);
            TextView tv_choosetip = (TextView) holder.getView(R.id.tv_checkbox_tip);
            layout_checkbox_detail.setVisibility(View.VISIBLE);
            tv_choosetip.setText(obj.tip);
            tv_choosetitle.setText(obj.title);
            // A must-check row is shown ticked and disabled so the user cannot untick it. No
            // change listener is set in this branch, so this code never adds such items to
            // mSelectedList.
            if (obj.isCheckMust){
                checkBox.setOnClickListener(null);
                checkBox.setChecked(true);
                checkBox.setEnabled(false);
            }else{
                checkBox.setEnabled(true);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mSelectedList.add(mDataList.get(position));
                        } else {
                            mSelectedList.remove(mDataList.get(position));
                        }
                    }
                });
            }
        }
    }

    /**
     * Row data filled in by the caller; isCheckMust shows the row as ticked and locked.
     */
    public static class CheckItem {
        public String title;
        public String tip;
        public boolean isCheckMust;
    }

    /**
     * Receives the selected strings, or null when the dialog had no list.
     */
    public interface OnDialogConfirmListener {

        boolean onConfirm(List<String> contentList);
    }

    /**
     * Receives the selected CheckItem rows, or null when the dialog had no list.
     */
    public interface OnDialogConfirmListener2 {

        boolean onConfirm(List<CheckItem> contentList);
    }

}
