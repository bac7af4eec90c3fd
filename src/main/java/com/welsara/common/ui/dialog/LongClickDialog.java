/*
 * Shows a list of string options in a PopupWindow inflated from one shared layout.
 * showLongClickDialog centers a titled list 80% of the screen wide inside a full-screen popup.
 * showTopListClickDialog hides the title, spans the full width, centers the row text and uses a
 * popup only as tall as the list, placed 70dp from the top. In both, the list height comes from
 * the item count, a row click goes to the caller's listener before the popup is dismissed, and a
 * click on the root view also dismisses it.
 */
package com.welsara.common.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.ScreenUtil;
import com.cyrofen.baoyi.R;

import java.util.Arrays;
import java.util.List;

public class LongClickDialog {

    /**
     * Row height in dp, used only to size the list; the rows themselves come from the item layout.
     */
    private static final int DEFAULT_ITEM_HEIGHT = 50;

    public static void showLongClickDialog(Context context, View parent, CharSequence title, String[] items, final AdapterView.OnItemClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View delView = inflater.inflate(R.layout.view_longclick_delete, null);
        LinearLayout rootLayout = (LinearLayout) delView.findViewById(R.id.longclick_delete_layout);
        ListView deleteList = (ListView) delView.findViewById(android.R.id.list);
        TextView dialogTitle = (TextView) delView.findViewById(R.id.longclick_delete_title);

        // For example, a screen width of 1080 gives an 864-wide panel; the cast drops any
        // fraction.
        int width = (int) (ScreenUtil.getCurrentScreenWidth(context) * 0.8f);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams listParams = ((LinearLayout.LayoutParams) deleteList.getLayoutParams());
        // The extra 2dp is added to the dp total, which is converted to pixels once. At
        // density 3 with 4 items: 4*50+2 = 202, and 202dp gives 606px. items must
        // not be null.
        listParams.height = ScreenUtil.dip2px(context, items.length * DEFAULT_ITEM_HEIGHT + 2);
        dialogTitle.setText(title);
        deleteList.setAdapter(new DeleteAdapter(context, Arrays.asList(items)));

        // The popup fills the screen, so taps beside the panel land on delView, whose click
        // listener below dismisses it.
        final PopupWindow popupWindow = new PopupWindow(delView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        // The background is fully transparent, so only the inflated layout is drawn.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.AnimationLongClickDelete);
        popupWindow.setFocusable(true);

        deleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null listener is allowed; the popup still closes on a row click.
                if(listener != null){
                    listener.onItemClick(parent, view, position, id);
                }
                popupWindow.dismiss();
            }
        });

        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public static void showTopListClickDialog(Context context, View parent, CharSequence title, String[] items, final AdapterView.OnItemClickListener itemClickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View delView = inflater.inflate(R.layout.view_longclick_delete, null);
        LinearLayout rootLayout = (LinearLayout) delView.findViewById(R.id.longclick_delete_layout);
        ListView deleteList = (ListView) delView.findViewById(android.R.id.list);
        TextView dialogTitle = (TextView) delView.findViewById(R.id.longclick_delete_title);

        // This variant has no title bar and no root background, so only the list is drawn.
        delView.findViewById(R.id.layout_dialog_title).setVisibility(View.GONE);
        delView.setBackground(null);

        int width = ScreenUtil.getCurrentScreenWidth(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams listParams = ((LinearLayout.LayoutParams) deleteList.getLayoutParams());
        // Same sizing as above: the item count times 50dp, plus 2dp.
        listParams.height = ScreenUtil.dip2px(context, items.length * DEFAULT_ITEM_HEIGHT + 2);
        dialogTitle.setText(title);
        deleteList.setAdapter(new DeleteAdapter(context, Arrays.asList(items), true));

        // The height is the list height in pixels, so this popup covers only the list area, unlike
        // the full-screen popup above.
        final PopupWindow popupWindow = new PopupWindow(delView, ViewGroup.LayoutParams.MATCH_PARENT, listParams.height);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.AnimationLongClickDelete);
        popupWindow.setFocusable(true);
        // Every dismissal, including the one after a row click, calls the listener with null views
        // and with position and id of -1. After a click the listener therefore sees the row's
        // position first and then -1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //通知选项已经消失
                if(itemClickListener != null){
                    itemClickListener.onItemClick(null, null, -1, -1);
                }
            }
        });

        // Same order as above: the listener runs first, then the dismissal, which also fires the
        // dismiss callback.
        deleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                popupWindow.dismiss();
            }
        });

        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Anchored to the top of the parent's window and moved down by 70dp converted to pixels.
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, ScreenUtil.dip2px(context, 70));
    }

    /**
     * Renders each string in the shared row layout; tvCenter is false with the two-argument
     * constructor and centers the text when true.
     */
    private static class DeleteAdapter extends AbsBaseAdapter<String, AbsBaseAdapter.ViewHolder> {

        boolean tvCenter;

        public DeleteAdapter(Context context, List<String> dataList) {
            super(context, dataList);
        }

        public DeleteAdapter(Context context, List<String> dataList, boolean tvCenter) {
            super(context, dataList);
            this.tvCenter = tvCenter;
        }

        @Override
        protected View getConvertView(int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.longclick_delete_item_adapter, null);
        }

        @Override
        protected void convert(ViewHolder holder, String obj, int position) {
            TextView text = holder.getView(android.R.id.title);
            text.setText(obj);

            if(tvCenter){
                text.setGravity(Gravity.CENTER);
            }
        }
    }
}
