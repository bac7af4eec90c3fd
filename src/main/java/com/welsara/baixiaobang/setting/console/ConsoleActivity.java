/*
 * A debug-only console screen that stacks tool items in a vertical container inside a ScrollView,
 * below a text block of app, device, user and sync information. Each item is a ConsoleItem
 * subclass: addItem gives it the shared Handler, logger, activity and container, then calls init,
 * which appends the item's views in the order added. The nested abstract classes build behaviour
 * in layers: a button with a hidden result area, text results copied to the clipboard on tap,
 * synchronous or LoadingTask-based loading, editable settings, selectable options and rows of
 * equal-width buttons. Restart support relaunches the welcome screen in a fresh task.
 */
package com.welsara.baixiaobang.setting.console;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.launch.WelcomeActivity;
import com.welsara.baixiaobang.setting.console.items.BuildServerForeignKeyUpdateSqlItem;
import com.welsara.baixiaobang.setting.console.items.CalendarFilterItem;
import com.welsara.baixiaobang.setting.console.items.ChangeServerItem;
import com.welsara.baixiaobang.setting.console.items.CustomerMatchingItem;
import com.welsara.baixiaobang.setting.console.items.ExtractDatabaseItem;
import com.welsara.baixiaobang.setting.console.items.ExtractSyncFileItem;
import com.welsara.baixiaobang.setting.console.items.MockPushItem;
import com.welsara.baixiaobang.setting.console.items.MockUserItem;
import com.welsara.baixiaobang.setting.console.items.OtherTest;
import com.welsara.baixiaobang.setting.console.items.RemindTriggerItem;
import com.welsara.baixiaobang.setting.console.items.RemindingListItem;
import com.welsara.baixiaobang.setting.console.items.RestartItem;
import com.welsara.baixiaobang.setting.console.items.ScheduleTestItem;
import com.welsara.baixiaobang.setting.console.items.SqlQueryItem;
import com.welsara.baixiaobang.setting.console.items.SqlUpdateItem;
import com.welsara.baixiaobang.setting.console.items.SyncDocumentTriggerItem;
import com.welsara.baixiaobang.setting.console.items.SyncResetTimeItem;
import com.welsara.baixiaobang.setting.console.items.SyncSwitchItem;
import com.welsara.baixiaobang.setting.console.items.SyncTriggerItem;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.database.DatabaseRegistry;
import com.welsara.base.logging.Logr;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ConstantData;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.config.AppConfig;
import com.welsara.customize.datasync.batch.BatchSyncConfig;
import com.welsara.modules.document.sync.DocumentSyncConfig;
import com.welsara.modules.user.service.UserPreferences;

public class ConsoleActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    private LinearLayout mContainer;

    private TextView mAppInfoTextView;

    /**
     * One Handler is shared by every item; it is created when the class is first loaded and is
     * bound to that thread's looper.
     */
    private static Handler handler = new Handler();
    private Logr logr = new Logr(getClass());

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        config.showTitle("Console");
        // The exit action is offered only in debug mode outside dev mode; in every other mode the
        // title bar action is disabled.
        if (AppConfig.configMode.isDebug && !AppConfig.configMode.isDev) {
            config.showAction("Exit Debug");
        } else {
            config.disableAction();
        }
    }

    @Override
    public void doTitlebarAction(View actionView) {
        super.doTitlebarAction(actionView);

        // After leaving the debug environment and finishing, the console cannot be reopened,
        // because onCreate rejects non-debug mode.
        AppConfig.exitDebugEnvironment();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Outside debug mode the activity closes at once and returns before building any view, so
        // no item is created.
        if (!AppConfig.configMode.isDebug) {
            Toast.makeText(this, "Not debug mode", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mContainer = new LinearLayout(this);
        mContainer.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(this);
        // The container wraps its content height, so the ScrollView can scroll once the items
        // exceed the screen.
        scrollView.addView(mContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        setContentView(scrollView);

        // App info is added first so it sits above every item; the order of addItem calls below is
        // the on-screen order.
        initAppInfo();

        addItem(new SyncSwitchItem());
        addItem(new SyncTriggerItem());
        addItem(new SyncDocumentTriggerItem());
        addItem(new SyncResetTimeItem());
        addItem(new SqlQueryItem());
        addItem(new SqlUpdateItem());
        addItem(new ExtractDatabaseItem());
        addItem(new ExtractSyncFileItem());
        addItem(new CalendarFilterItem());
        addItem(new RemindingListItem());
        addItem(new ChangeServerItem());
        addItem(new CustomerMatchingItem());
        addItem(new RemindTriggerItem());
        addItem(new MockUserItem());
        addItem(new MockPushItem());
        addItem(new BuildServerForeignKeyUpdateSqlItem());
        addItem(new RestartItem());
        addItem(new ScheduleTestItem());
        addItem(new OtherTest());
    }

    public void initAppInfo() {
        // The text view is created and attached once; later calls only refresh its text.
        if (mAppInfoTextView == null) {
            mAppInfoTextView = new TextView(this);
            mContainer.addView(mAppInfoTextView);
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("Device ID").append(": ").append(PreferenceUtil.getAndroidId()).append("\n");
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            buffer.append("App Version").append(": ")
                    .append(packageInfo.versionName + " (" + packageInfo.versionCode + ")").append("\n");
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up this app's own package is expected to succeed, so the checked exception
            // becomes a crash rather than an incomplete info block.
            throw new RuntimeException(e);
        }
        buffer.append("DB Version").append(": ").append(DatabaseRegistry.getDatabaseVersion()).append("\n");
        buffer.append("Server").append(": ").append(ConstantData.WELSARA_HOST).append("\n");
        buffer.append("Username").append(": ").append(UserPreferences.getInstance().getUsername()).append("\n");
        buffer.append("User ID").append(": ").append(BaseApplication.getInstance().getCurrentUserId()).append("\n");
        buffer.append("Config Mode").append(": ").append(AppConfig.configMode).append("\n");
        buffer.append("Auto Sync").append(": ").append(BatchSyncConfig.isSyncAutomatically() ? "on" : "off").append("\n");
        buffer.append("Auto Sync Document").append(": ").append(DocumentSyncConfig.AUTO_SYNC ? "on" : "off").append("\n");
        mAppInfoTextView.setText(buffer.toString());
    }

    private void addItem(ConsoleItem item) {
        // Fields are assigned before init because init implementations add views to mContainer and
        // build them with mActivity. The per-item Handler created in ConsoleItem is replaced by
        // the shared one.
        item.handler = handler;
        item.logr = logr;
        item.mActivity = this;
        item.mContainer = mContainer;
        item.init();
    }

    public void restartAppDelay() {
        Toast.makeText(this, "App will restart soon", Toast.LENGTH_SHORT).show();

        // The one-second delay gives the toast time to appear before this activity finishes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restartApp();
            }
        }, 1000);
    }

    private void restartApp() {
        Intent intent = new Intent(BaseApplication.getInstance(), WelcomeActivity.class);
        // NEW_TASK with CLEAR_TASK discards the activities of the current task so the welcome
        // screen starts alone, and EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Base type for console tools. Its fields are filled by addItem and are null until then, so
     * toast and subclass code work only from init onward.
     */
    public static abstract class ConsoleItem {
        protected Logr logr = new Logr(getClass());
        protected Handler handler = new Handler();
        protected LinearLayout mContainer;
        protected ConsoleActivity mActivity;

        public abstract void init();

        protected void toast(String string) {
            Toast.makeText(mActivity, string, Toast.LENGTH_SHORT).show();
        }

        /**
         * Posts to the item's handler so the toast is shown on that handler's thread, which lets
         * background work report a message.
         */
        protected void toastInBackground(final String string) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    toast(string);
                }
            });
        }
    }

    public static abstract class ResultingConsoleItem extends ConsoleItem {
        protected LinearLayout mResultContainer;

        @Override
        public void init() {
            // The action view is added before the result container, so it appears above it.
            // initResultView runs last because subclasses fill mResultContainer, which must
            // already exist.
            initActionView();

            mResultContainer = new LinearLayout(mActivity);
            mResultContainer.setOrientation(LinearLayout.VERTICAL);
            // Results start hidden; subclasses toggle visibility to show or collapse them.
            mResultContainer.setVisibility(View.GONE);
            LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mContainer.addView(mResultContainer, resultParams);
            initResultView();
        }

        protected abstract void initActionView();

        protected abstract void initResultView();
    }

    public static abstract class SimpleResultingConsoleItem extends ResultingConsoleItem {
        protected TextView mResultTextView;

        @Override
        protected void initResultView() {
            mResultTextView = new TextView(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mResultContainer.addView(mResultTextView, layoutParams);
            // Tapping the result copies its full text to the clipboard.
            mResultTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(mResultTextView.getText());
                    toast("Content is copied to clipboard");
                }
            });
        }
    }



    public static abstract class SimpleActionResultingConsoleItem extends SimpleResultingConsoleItem {
        protected abstract String getActionName();

        protected abstract void onActionClick();

        @Override
        protected void initActionView() {
            // Adds a single wrap-content button labelled by getActionName; each click runs
            // onActionClick.
            Button button = new Button(mActivity);
            button.setText(getActionName());
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mContainer.addView(button, buttonParams);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick();
                }
            });
        }
    }

    public static abstract class SimpleActionLoadingResultingConsoleItem extends SimpleActionResultingConsoleItem {
        protected abstract String doLoad();

        @Override
        protected void onActionClick() {
            // A click toggles the result area. When hidden, doLoad runs on the calling thread and
            // its result is shown only if it is non-null; when shown, the area collapses without
            // loading. For example, a doLoad that returns null leaves the area hidden and the old
            // text untouched.
            if (mResultContainer.getVisibility() == View.GONE) {
                String load = doLoad();
                if (load != null) {
                    mResultTextView.setText(load);
                    mResultContainer.setVisibility(View.VISIBLE);
                }
            } else {
                mResultContainer.setVisibility(View.GONE);
            }
        }
    }

    public static abstract class AsyncLoadingResultingConsoleItem extends SimpleActionLoadingResultingConsoleItem {
        protected void onLoadFinished(String result) {
        }

        @Override
        protected void onActionClick() {
            // When hidden, doLoad runs inside a LoadingTask that shows a progress message; when
            // visible, the parent's branch for a visible area simply hides it.
            if (mResultContainer.getVisibility() == View.GONE) {
                new LoadingTask<Void, String>(mActivity).setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, String>() {
                    @Override
                    public String doTask(LoadingTask<Void, String> task, Void... params) throws Exception {
                        return doLoad();
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<String> result) {
                        // A failed task or a null result leaves the area hidden and skips
                        // onLoadFinished, which subclasses may override to act on the text after
                        // it is displayed.
                        if (result.isSuccess() && result.getResult() != null) {
                            mResultTextView.setText(result.getResult());
                            mResultContainer.setVisibility(View.VISIBLE);

                            onLoadFinished(result.getResult());
                        }
                    }
                }).setMessage("Processing ...").execute();
            } else {
                super.onActionClick();
            }
        }
    }

    public static abstract class HorizontalActionsConsoleItem extends ConsoleItem {
        protected abstract String[] getActionLabels();

        protected abstract void doAction(Button button, int position);

        /**
         * A hook called after each button is added, with its label index, so subclasses can
         * customise the button; by default it does nothing.
         */
        protected void initActionButton(Button button, int position) {
        }

        @Override
        public void init() {
            final LinearLayout actionContainer = new LinearLayout(mActivity);
            actionContainer.setOrientation(LinearLayout.HORIZONTAL);
            mContainer.addView(actionContainer);

            // Every button shares these params, zero width with weight 1, so the buttons split the
            // row equally; with three labels each gets a third.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;

            int i = 0;
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button button = (Button) view;
                    button.getText().toString();
                    // The position is the button's index in the row. It matches the i passed to
                    // initActionButton because buttons are added in label order and nothing else
                    // is added to the row.
                    doAction(button, actionContainer.indexOfChild(view));
                }
            };
            for (String actionLabel : getActionLabels()) {
                Button button = new Button(mActivity);
                button.setText(actionLabel);
                button.setOnClickListener(onClickListener);
                actionContainer.addView(button, layoutParams);
                initActionButton(button, i);
                i++;
            }
        }
    }

    public static abstract class SettingConsoleItem extends SimpleActionResultingConsoleItem {
        protected abstract String[] getElementNames();

        protected abstract boolean showSetting();

        protected abstract boolean applySetting();

        /**
         * Holds one EditText per element name, in the same order, each with its name as both hint
         * and tag.
         */
        protected EditText[] mElements;

        @Override
        protected void initResultView() {
            String[] elementNames = getElementNames();
            mElements = new EditText[elementNames.length];
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < elementNames.length; i++) {
                mElements[i] = new EditText(mActivity);
                mElements[i].setHint(elementNames[i]);
                mElements[i].setTag(elementNames[i]);
                mResultContainer.addView(mElements[i], layoutParams);
            }
        }

        @Override
        protected void onActionClick() {
            // The first click calls showSetting to fill the fields and reveals them; showSetting's
            // return value is ignored. The next click calls applySetting and collapses only if it
            // returns true, so a rejected setting keeps the fields open for correction.
            if (mResultContainer.getVisibility() == View.GONE) {
                showSetting();
                mResultContainer.setVisibility(View.VISIBLE);
            } else {
                if (applySetting()) {
                    mResultContainer.setVisibility(View.GONE);
                }
            }
        }

        protected void clearAll() {
            // Empties every field; this works only after initResultView has built mElements.
            for (int i = 0; i < mElements.length; i++) {
                mElements[i].setText("");
            }
        }
    }

    public static abstract class AsyncSettingConsoleItem extends SettingConsoleItem {
        @Override
        protected void onActionClick() {
            if (mResultContainer.getVisibility() == View.GONE) {
                showSetting();
                mResultContainer.setVisibility(View.VISIBLE);
            } else {
                // Follows the same flow as the parent, but applySetting runs inside a LoadingTask,
                // and the fields collapse only when the task succeeds and returns true.
                new LoadingTask<Void, Boolean>(mActivity).setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, Boolean>() {
                    @Override
                    public Boolean doTask(LoadingTask<Void, Boolean> task, Void... params) throws Exception {
                        return applySetting();
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Boolean> result) {
                        if (result.isSuccess() && result.getResult()) {
                            mResultContainer.setVisibility(View.GONE);
                        }
                    }
                }).setMessage("Processing ...").execute();
            }
        }
    }

    public static abstract class OptionsConsoleItem extends SimpleActionResultingConsoleItem {
        protected abstract String[] getElementNames();

        protected abstract String[] getElementValues();

        protected abstract boolean isCurrentValue(String value);

        protected abstract void setCurrentValue(String value);

        protected TextView[] mElements;

        @Override
        protected void onActionClick() {
            // Opening recolours the list first, so the current value is marked before it is shown.
            if (mResultContainer.getVisibility() == View.GONE) {
                refreshList();
                mResultContainer.setVisibility(View.VISIBLE);
            } else {
                mResultContainer.setVisibility(View.GONE);
            }
        }

        @Override
        protected void initResultView() {
            String[] elementNames = getElementNames();
            // Each name is paired with the value at the same index, so the values array must be at
            // least as long as the names array. Click handling uses this array, captured once at
            // build time.
            final String[] values = getElementValues();
            mElements = new TextView[elementNames.length];
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the row index. Clicking the value that is already current does
                    // nothing; otherwise the value is set and the colours refreshed.
                    int index = (Integer) v.getTag();
                    if (!isCurrentValue(values[index])) {
                        setCurrentValue(values[index]);
                        refreshList();
                    }
                }
            };

            for (int i = 0; i < elementNames.length; i++) {
                mElements[i] = new TextView(mActivity);
                mElements[i].setText(elementNames[i] + " " + values[i]);
                mElements[i].setTag(i);
                mElements[i].setPadding(0, 5, 0, 5);
                mResultContainer.addView(mElements[i], layoutParams);
                mElements[i].setOnClickListener(onClickListener);
            }
        }

        /**
         * Re-reads the values, marks the current one green and all others black; several rows turn
         * green if isCurrentValue accepts more than one value.
         */
        private void refreshList() {
            String[] values = getElementValues();
            for (int i = 0; i < mElements.length; i++) {
                if (isCurrentValue(values[i])) {
                    mElements[i].setTextColor(Color.GREEN);
                } else {
                    mElements[i].setTextColor(Color.BLACK);
                }
            }
        }
    }

    private interface ItemAction {
        void doInit(Context context, View view, TextView result);

        void doAction(Context context, View view, TextView result);
    }

    private interface ItemAsyncAction extends ItemAction {
        void onResult(Context context, View view, TextView result);
    }
}
