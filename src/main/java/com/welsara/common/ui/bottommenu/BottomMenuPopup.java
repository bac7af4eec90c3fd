/*
 * Shows a BottomMenu in a full-screen PopupWindow and wires the two together: showing the window
 * schedules the grid to open, the back key toggles it, and the menu's dismiss callback closes the
 * window and then forwards to an outside OnDismissListener.
 */
package com.welsara.common.ui.bottommenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BottomMenuPopup {
    private Context mContext;
    protected PopupWindow mPopupWindow;
    private BottomMenu mBottomMenu;
    private OnDismissListener mDismissListener;

    public BottomMenuPopup(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mBottomMenu = new BottomMenu(mContext);
        mPopupWindow = new PopupWindow(mBottomMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        // The window does not take focus; the menu view is made focusable in touch mode instead so
        // its key listener receives the back key.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ccffffff")));
        mBottomMenu.setFocusableInTouchMode(true);
        mBottomMenu.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first back press toggles; with the grid open this closes it, and the
                // end-of-collapse callback then dismisses the window. Every key event is consumed,
                // including ones that do nothing.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    showBottomMenu();
                }
                return true;
            }
        });

        mBottomMenu.setDismissListener(new BottomMenu.DismissListener() {
            @Override
            public void onDismiss() {
                // Guarded because both a shortcut click and the end of a collapse animation can
                // call this.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }

                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    public void showAtLocation(View view) {
        // Does nothing for a null anchor or a window already showing, so the grid is not toggled a
        // second time.
        if (mPopupWindow == null || view == null || mPopupWindow.isShowing()) {
            return;
        }

        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

        showBottomMenu();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void showBottomMenu() {
        // The Handler binds to the calling thread's looper, so this needs a thread with one; after
        // the 200 ms delay the toggle is still subject to BottomMenu's 500 ms debounce.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBottomMenu.showAnimation();
            }
        }, 200);
    }

    public void setDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
