/*
 * Bottom-sliding dialog offering four navigation strategies. A tap on an item only records that
 * view and dismisses the dialog; the dismiss listener then maps the recorded view's id to a
 * STRATEGY_ constant and reports it to the registered callback. The choice is therefore delivered
 * after the dialog has closed, and a dismissal without any item tapped reports nothing.
 * setItemClick must be called before use, or the listener returns without reporting anything.
 */
package com.welsara.support.amap.ui;

import android.content.Context;
import android.view.View;

import com.welsara.thirdlibs.dialogplus.DialogPlus;
import com.welsara.thirdlibs.dialogplus.OnDismissListener;
import com.welsara.thirdlibs.dialogplus.ViewHolder;
import com.cyrofen.baoyi.R;

public class NaviPopMenu implements View.OnClickListener {

    /**
     * The item tapped since the last dismissal; null means the dialog is closing without a choice.
     */
    private View mClickedItem;

    /**
     * Values passed to onItemClick; callers compare against these constants to pick a navigation
     * route.
     */
    public static final int STRATEGY_WALK = 0;
    public static final int STRATEGY_DRIVE = 1;
    public static final int STRATEGY_DIDI = 2;
    public static final int STRATEGY_THIRDPARTY = 3;

    public interface NaviPopItemClick {
        void onItemClick(int whichItem);
    }

    private DialogPlus mDialogPlus;

    private NaviPopItemClick mItemClick;

    private Context mContext;

    public NaviPopMenu(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        View customView = View.inflate(getContext(), R.layout.navi_pop_layout, null);
        mDialogPlus = new DialogPlus.Builder(getContext()).setContentHolder(new ViewHolder(customView))
                .setInAnimation(R.anim.dialog_plus_slide_in_bottom).setOutAnimation(R.anim.dialog_plus_slide_out_bottom)
                .setGravity(DialogPlus.Gravity.BOTTOM).setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // A dismissal without a tapped item, or with no callback set, reports
                        // nothing.
                        if (mItemClick == null
                                || mClickedItem == null) {
                            return;
                        }

                        if (mClickedItem.getId() == R.id.navi_strategy_walk) {
                            mItemClick.onItemClick(STRATEGY_WALK);
                        } else if (mClickedItem.getId() == R.id.navi_strategy_drive) {
                            mItemClick.onItemClick(STRATEGY_DRIVE);
                        } else if (mClickedItem.getId() == R.id.navi_strategy_didi) {
                            mItemClick.onItemClick(STRATEGY_DIDI);
                        } else if (mClickedItem.getId() == R.id.navi_strategy_thirdparty) {
                            mItemClick.onItemClick(STRATEGY_THIRDPARTY);
                        }
                        // Cleared so that a later dismissal does not report the same choice again.
                        mClickedItem = null;
                    }
                }).create();
        // All four items share this object's onClick, which tells them apart only through the view
        // stored in mClickedItem.
        customView.findViewById(R.id.navi_strategy_walk).setOnClickListener(this);
        customView.findViewById(R.id.navi_strategy_drive).setOnClickListener(this);
        customView.findViewById(R.id.navi_strategy_didi).setOnClickListener(this);
        customView.findViewById(R.id.navi_strategy_thirdparty).setOnClickListener(this);
    }

    public void setItemClick(NaviPopItemClick itemClick) {
        mItemClick = itemClick;
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public void onClick(View v) {
        mClickedItem = v;
        mDialogPlus.dismiss();
    }

    /**
     * Toggles the dialog: it is dismissed when already showing and shown otherwise; a dismissal
     * here goes through the same listener.
     */
    public void showAtLocation(View view) {
        if (mDialogPlus.isShowing()) {
            mDialogPlus.dismiss();
        } else {
            mDialogPlus.show();
        }
    }
}
