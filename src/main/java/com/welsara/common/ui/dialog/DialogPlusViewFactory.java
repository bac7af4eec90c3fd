/*
 * Builds centered DialogPlus list menus. The instance form is a fluent builder: the title, the
 * Action list and the listeners are stored in fields, and show() reads them at that moment. show()
 * then builds a header, an adapter that renders each Action's label, and a cancelable dialog with
 * fade animations and side margins. A clicked row's Action goes to the item listener, and the
 * dialog is dismissed if it is still showing. The static helper builds the same dialog for plain
 * string items and hands clicks straight to the caller's DialogPlus listener.
 */
package com.welsara.common.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.ScreenUtil;
import com.welsara.thirdlibs.dialogplus.DialogPlus;
import com.welsara.thirdlibs.dialogplus.ListHolder;
import com.welsara.thirdlibs.dialogplus.OnCancelListener;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogPlusViewFactory {

    private Context mContext;
    private String mTitle;
    /**
     * Null until setActions or addAction runs; show() hands it to the adapter as it is.
     */
    private List<Action> mActions;
    private OnCancelListener mOnCancelListener;

    public DialogPlusViewFactory(Context context) {
        mContext = context;
    }

    public DialogPlusViewFactory setTitle(String title) {
        mTitle = title;
        return this;
    }

    public DialogPlusViewFactory setTitle(int textRes) {
        return setTitle(mContext.getString(textRes));
    }

    /**
     * Copies the actions into a growable list, so a later addAction() on this factory appends
     * to it.
     */
    public DialogPlusViewFactory setActions(Action... actions) {
        return setActions(new ArrayList<>(Arrays.asList(actions)));
    }

    /**
     * Keeps the caller's list itself, so later addAction calls append to it. A fixed-size list,
     * such as one from Arrays.asList, makes addAction throw UnsupportedOperationException.
     */
    public DialogPlusViewFactory setActions(List<Action> actions) {
        mActions = actions;
        return this;
    }

    public DialogPlusViewFactory addAction(Action action) {
        // Created lazily so addAction works without a prior setActions; a null action is skipped.
        if (mActions == null) {
            mActions = new ArrayList<>();
        }

        if (action != null) {
            mActions.add(action);
        }
        return this;
    }

    public DialogPlusViewFactory addAction(int code, String text) {
        return addAction(new Action(code, text));
    }

    public DialogPlusViewFactory addAction(int code, int textRes) {
        return addAction(new Action(code, textRes));
    }

    /**
     * Adds the action only when add is true, and returns this either way, so a chain can include
     * optional entries.
     */
    public DialogPlusViewFactory addAction(int code, String text, boolean add) {
        if (add) {
            addAction(code, text);
        }
        return this;
    }

    public DialogPlusViewFactory addAction(int code, int textRes, boolean add) {
        if (add) {
            addAction(code, textRes);
        }
        return this;
    }

    /**
     * Must be set before a row is clicked, because the click handler in show() calls it without a
     * null check.
     */
    private OnItemClickListener mOnClickListener;

    public DialogPlusViewFactory setOnClickListener(OnItemClickListener l) {
        mOnClickListener = l;
        return this;
    }

    public DialogPlusViewFactory setOnCancelListener(OnCancelListener l) {
        mOnCancelListener = l;
        return this;
    }

    public void show() {

        // The header, adapter and dialog are built fresh on every call, so show() picks up any
        // fields changed since the last call.
        final View header = View.inflate(mContext, R.layout.dialog_comm_header, null);
        ((TextView) header.findViewById(R.id.operation_title)).setText(mTitle);

        AbsBaseAdapter adapter = new AbsBaseAdapter<Action, AbsBaseAdapter.ViewHolder>(mContext, mActions) {
            @Override
            protected View getConvertView(int position) {
                return View.inflate(getContext(), R.layout.longclick_delete_item_adapter, null);
            }

            @Override
            protected void convert(ViewHolder holder, Action item, int position) {
                // A literal text wins, and textRes is used only when text is null, so each Action
                // needs at least one of them.
                if (item.text != null) {
                    ((TextView) holder.getView(android.R.id.title)).setText(item.text);
                } else {
                    ((TextView) holder.getView(android.R.id.title)).setText(item.textRes);
                }
            }
        };

        // Left and right margins for the dialog, converted from 30dp by ScreenUtil.dip2px.
        int margin = ScreenUtil.dip2px(mContext, 30);
        ListHolder holder = new ListHolder();
        final DialogPlus dialog = new DialogPlus.Builder(mContext)
                .setContentHolder(holder)
                .setHeader(header)
                .setGravity(DialogPlus.Gravity.CENTER)
                .setAdapter(adapter)
                .setOnItemClickListener(new com.welsara.thirdlibs.dialogplus.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object obj, View view, int position) {
                        // The caller's listener runs first; the dialog is then dismissed only if
                        // it is still showing, so the listener may already have dismissed it.
                        mOnClickListener.onItemClick(dialog, (Action) obj, view, position);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                })
                .setOnCancelListener(mOnCancelListener)
                .setInAnimation(R.anim.fade_in_duration_200)
                .setOutAnimation(R.anim.fade_out_duration_200)
                .setMargins(margin, 0, margin, 0)
                .setCancelable(true)
                .create();

        // Styling is applied after create() and before show(), on the view the list holder
        // returns. The casts require a ListView whose layout params are LinearLayout.LayoutParams.
        ListView listView = (ListView) holder.getInflatedView();
        listView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.comm_divider_color)));
        // The divider colour and height come from resources; the list then gets 10dp side margins
        // inside the dialog.
        listView.setDividerHeight(mContext.getResources().getDimensionPixelSize(R.dimen.divider_height));
        ((LinearLayout.LayoutParams) listView.getLayoutParams()).setMargins(
                ScreenUtil.dip2px(mContext, 10), 0, ScreenUtil.dip2px(mContext, 10), 0
        );
        dialog.show();
    }

    /**
     * Constants callers may use as Action.code; nothing in this class reads them.
     */
    public interface Actions {
        int EDIT = 0;
        int DELETE = 1;
        int CONVERT = 2;
        int CALL = 10;
        int MESSAGE = 11;
        int CANCEL_REMIND = 20;
    }

    /**
     * One menu row: code identifies the choice to the listener, and text or textRes supplies the
     * label.
     */
    public static class Action {
        public int code;
        public String text;
        public int textRes;

        public Action(int code) {
            this.code = code;
        }

        public Action(int code, String text) {
            this.code = code;
            this.text = text;
        }

        public Action(int code, int textRes) {
            this.code = code;
            this.textRes = textRes;
        }

        public int getCode() {
            return code;
        }

        /**
         * The setters return this, so a row can be built in one expression.
         */
        public Action setText(String text) {
            this.text = text;
            return this;
        }

        public Action setTextRes(int textRes) {
            this.textRes = textRes;
            return this;
        }
    }

    /**
     * Receives the Action behind the clicked row, cast from the adapter item, together with the
     * dialog.
     */
    public interface OnItemClickListener {
        void onItemClick(DialogPlus dialog, Action action, View view, int position);
    }

    public static void showItemLongOperationDialog(Context context, String title, String[] items,
                                                   final com.welsara.thirdlibs.dialogplus.OnItemClickListener listener) {
        // Same as the five-argument form, with no cancel listener.
        showItemLongOperationDialog(context, title, items, listener, null);
    }

    public static void showItemLongOperationDialog(Context context, String title, String[] items,
                                                   final com.welsara.thirdlibs.dialogplus.OnItemClickListener listener,
                                                   OnCancelListener cancelListener) {
        // Mirrors show() for plain strings. The listener is passed straight to DialogPlus, so this
        // code does not dismiss the dialog on a click and the listener receives the String item.
        // items must not be null, since Arrays.asList wraps it.
        final View header = View.inflate(context, R.layout.dialog_comm_header, null);
        final TextView titleTextView = (TextView) header.findViewById(R.id.operation_title);
        titleTextView.setText(title);

        AbsBaseAdapter moreMenuAdapter = new AbsBaseAdapter<String, AbsBaseAdapter.ViewHolder>(context, Arrays.asList(items)) {
            @Override
            protected View getConvertView(int position) {
                return View.inflate(getContext(), R.layout.longclick_delete_item_adapter, null);
            }

            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                ((TextView) holder.getView(android.R.id.title)).setText(item);
            }
        };

        int margin = ScreenUtil.dip2px(context, 30);
        ListHolder holder = new ListHolder();
        final DialogPlus dialog = new DialogPlus.Builder(context)
                .setContentHolder(holder)
                .setHeader(header)
                .setGravity(DialogPlus.Gravity.CENTER)
                .setAdapter(moreMenuAdapter)
                .setOnItemClickListener(listener)
                .setOnCancelListener(cancelListener)
                .setInAnimation(R.anim.fade_in_duration_200)
                .setOutAnimation(R.anim.fade_out_duration_200)
                .setMargins(margin, 0, margin, 0)
                .setCancelable(true)
                .create();
        ListView listView = (ListView) holder.getInflatedView();
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.comm_divider_color)));
        listView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.divider_height));
        ((LinearLayout.LayoutParams) listView.getLayoutParams()).setMargins(
                ScreenUtil.dip2px(context, 10), 0, ScreenUtil.dip2px(context, 10), 0
        );
        dialog.show();
    }
}
