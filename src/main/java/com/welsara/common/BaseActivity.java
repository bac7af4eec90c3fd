/*
 * Base activity that logs each lifecycle callback, wires the shared title bar once content is set,
 * and owns a single loading dialog. Registrations handed to unregisterLater are released together
 * in onDestroy. That method also closes the loading dialog before the framework tears the activity
 * down. The loading dialog comes in two forms: one that closes itself after a timeout, and one
 * that cannot be cancelled and stays until hideLoadingDialog. The title bar helpers look up views
 * by id, so they need setContentView to have run first.
 */
package com.welsara.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.LifeCycleLogr;
import com.welsara.base.helper.Unregister;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.util.SystemUtil;
import com.welsara.base.util.ViewUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.cyrofen.baoyi.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BaseActivity extends FragmentActivity implements Unregister.UnregisterSupport,
        ActivityCustomTitle.ActivityCustomTitleSupport {
    /**
     * Window in milliseconds used by doubleClick; a click counts as a double only if it comes at
     * most this long after the last accepted click.
     */
    private static final int MIN_CLICK_DELAY_TIME = 800;
    private LifeCycleLogr lifeCycleLogr = new LifeCycleLogr(getClass());
    protected String TAG = this.getClass().getSimpleName();
    private Unregister mUnregister = new Unregister();
    /**
     * Static, so one main-thread handler is shared by every activity of this type; work posted to
     * it is not tied to any one instance.
     */
    protected static final Handler mHandler = new Handler(Looper.getMainLooper());
    protected Activity mContext;
    private long lastClickTime;
    protected AlertDialog loadingDialog;
    /**
     * Timeout subscription from showLoadingDialog; null when no timer is pending.
     */
    private Subscription loadingTimer;
    protected boolean needReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lifeCycleLogr.onCreate();
        super.onCreate(savedInstanceState);

        // Set only here, so it is null if read before onCreate.
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        lifeCycleLogr.onDestroy();

        // Releases every callback queued through unregisterLater, then closes the loading dialog
        // and cancels its timer, all before super.onDestroy.
        mUnregister.unregisterAll();
        hideLoadingDialog();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        lifeCycleLogr.onResume();
        super.onResume();
        // Reapplied on each resume, so the status bar turns white again whenever this activity
        // comes back to the front.
        ViewUtil.setStatusBarColor(mContext, Color.WHITE);
    }

    @Override
    protected void onPause() {
        lifeCycleLogr.onPause();
        super.onPause();
    }

    @Override
    protected void onStart() {
        lifeCycleLogr.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        lifeCycleLogr.onStop();
        super.onStop();
    }

    @Override
    public void finish() {
        lifeCycleLogr.finish();
        super.finish();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs only after the layout is set, so the views it looks up already exist.
        ViewUtils.inject(this);

        // Layouts without this title bar area return null here and get no back handler.
        LinearLayout left = (LinearLayout) findViewById(R.id.titlebar_left_layout);
        if (left != null) {
            left.setOnClickListener(view -> onBackPressed());
        }
    }

    @Override
    public void setContentView(View layoutView) {
        super.setContentView(layoutView);
        // Unlike the int overload, this one does not wire the title bar's left layout to
        // onBackPressed.
        ViewUtils.inject(this);
    }

    @Override
    public void doTitlebarAction(View view) {
    }

    @Override
    public void doBackAction(View view) {
        // Hides the soft keyboard first, so it does not stay open over the screen being returned
        // to.
        SystemUtil.hideSoftInput(this, getWindow().getDecorView());
        finish();
    }

    @Override
    public void unregisterLater(Unregister.UnregisterCallback cb) {
        mUnregister.unregisterLater(cb);
    }

    /**
     * Does nothing if the current layout has no title view, for example before setContentView.
     */
    protected void setTitle(String text) {
        TextView title = (TextView) findViewById(R.id.titlebar_title);
        if (title == null) {
            return;
        }
        title.setText(text);
    }

    /**
     *
     * @param text null can use original text which has set in xml
     */
    protected void setRight(String text, View.OnClickListener clickListener) {
        TextView rightText = (TextView) findViewById(R.id.titlebar_right_text);
        if (rightText == null) {
            return;
        }
        // Null or empty text keeps the text the layout already holds; the view is still made
        // visible and gets the listener.
        if (!TextUtils.isEmpty(text)) {
            rightText.setText(text);
        }
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(clickListener);
    }

    protected void setRight(int rId, View.OnClickListener clickListener) {
        ImageButton imageButton= (ImageButton) findViewById(R.id.titlebar_right_icon);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setImageResource(rId);
        imageButton.setOnClickListener(clickListener);
    }

    /**
     * INVISIBLE rather than GONE, so the right area keeps its space in the layout.
     */
    protected void hideRight() {
        LinearLayout right = (LinearLayout) findViewById(R.id.titlebar_right_layout);
        if (right == null) {
            return;
        }
        right.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Static and bound to the application instance, so it works without an activity; it returns
     * quietly when that instance is not yet set or the text is empty.
     */
    protected static void showToast(String text) {
        if (BaseApplication.getInstance() == null) {
            return;
        }
        if (TextUtil.isEmpty(text)) {
        	return;
        }
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Example: with lastClickTime 1000, a click at 1500 gives 500, which is not over 800, so it
     * returns true and lastClickTime stays 1000. A click at 1801 gives 801, so it returns false
     * and lastClickTime becomes 1801. A gap of exactly 800 still counts as a double click.
     */
    public boolean doubleClick(){
    	long currTime = System.currentTimeMillis();
    	if (currTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
    		lastClickTime = currTime;
    		return false;
    	}
    	
    	return true;
    }

    public void showLoadingDialog() {
        // Each call dismisses and replaces loadingDialog. After 30 seconds the timer, on the main
        // thread, dismisses the dialog shown by this call.
        hideLoadingDialog();
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(R.layout.layout_loading).show();
        loadingDialog = dialog;
        // hideLoadingDialog unsubscribes this timer, so an early hide stops it from firing.
        loadingTimer = Observable.timer(30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /**
     * No timer and setCancelable(false), so back presses and outside taps do not close it; only
     * hideLoadingDialog or onDestroy does.
     */
    public void showLoadingDialogLong() {
        hideLoadingDialog();
        loadingDialog = new AlertDialog.Builder(mContext).setView(R.layout.layout_loading).setCancelable(false).show();
    }

    /**
     * Does nothing to a dialog that is null or already closed; the timer is cancelled first, so it
     * cannot fire on a dialog that is being replaced.
     */
    public void hideLoadingDialog() {
        if (loadingTimer != null) {
            loadingTimer.unsubscribe();
            loadingTimer = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
