/*
 * Shows, as a read-only list, the names stored by one batch-removal operation record. redirectTo
 * puts the operation type and the record's local table id into the Intent extras.
 * initializeFragment passes the table id to the list fragment, and configTitlebar takes its title
 * from the RemoveOperation entry whose code matches the type. The fragment's loader reads the
 * CountOperation row, splits its name field into separate entries, and the adapter shows one entry
 * per row.
 */
package com.welsara.modules.operation.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.operation.data.columns.CountOperationColumns;
import com.welsara.modules.operation.data.entity.CountOperation;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoveOperationActivity extends BaseSherlockFragmentActivity
        implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Intent extra keys; redirectTo writes them and the activity reads them back, so both sides
     * must use these same constants.
     */
    private static final String EXTRA_OPERATION_TYPE = "operationType";
    private static final String EXTRA_TABLE_ID = "tableId";

    @ViewInject(R.id.remove_content)
    private TextView mContent;

    /**
     * Entry point for callers: operationType should be one of the RemoveOperation codes, and
     * tableId is the local id of the CountOperation row whose names will be listed.
     */
    public static void redirectTo(Context context, int operationType, int tableId) {
        Intent intent = new Intent(context, RemoveOperationActivity.class);
        intent.putExtra(EXTRA_OPERATION_TYPE, operationType);
        intent.putExtra(EXTRA_TABLE_ID, tableId);
        context.startActivity(intent);
    }

    @Override
    public BaseFragment initializeFragment() {
        // A missing extra falls back to table id 0.
        return OperationBatchRemoveFragment.newInstance(getIntent().getIntExtra(EXTRA_TABLE_ID, 0));
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        int operationType = getIntent().getIntExtra(EXTRA_OPERATION_TYPE, 0);
        // Linear lookup over the enum; for example, passing OperationType.TaskBatchRemove.code
        // selects Task and its title.
        RemoveOperation removeOperation = RemoveOperation.fromCode(operationType);
        configuration.showTitle(removeOperation.title).disableAction();
    }

    /**
     * Loader
     */
    public static class OperationBatchRemoveLoader extends TaskLoader<List<String>> {
        /**
         * Local id of the CountOperation row, fixed for the loader's lifetime.
         */
        private int mOperationTableId;

        public OperationBatchRemoveLoader(Context context, int tableId) {
            super(context);
            this.mOperationTableId = tableId;
        }

        @Override
        protected List<String> doLoading() {
            // Looks the row up by local id through the provider registered for
            // CountOperationColumns.
            CountOperation countOperation = ProviderFactory.getProvider(CountOperationColumns.INSTANCE).getByLocalId(mOperationTableId);
            // A missing row or an empty name gives an immutable empty list, so the fragment gets a
            // non-null result.
            if (countOperation == null || TextUtils.isEmpty(countOperation.getName())) {
                return Collections.emptyList();
            } else {
                List<String> datas = new ArrayList();
                // The names are stored as one string with NUL separators; for example, "A\0B\0C"
                // gives ["A","B","C"]. String.split drops trailing empty pieces, so "A\0B\0" still
                // gives two entries.
                String[] names = countOperation.getName().split("\0");
                for (String name : names) {
                    datas.add(name);
                }
                return datas;
            }
        }
    }


    /**
     * List screen for the removed names; its loader is built from getTableId() in onCreateLoader.
     */
    public static class OperationBatchRemoveFragment extends BaseListFragment<String> {

        public static OperationBatchRemoveFragment newInstance(int tableId) {
            return (OperationBatchRemoveFragment) newInstance(OperationBatchRemoveFragment.class, tableId);
        }

        @Override
        protected void setupCacheViews() {
            super.setupCacheViews();
            // A colour value of 0 is fully transparent, so tapping a row shows no selection
            // highlight.
            mListView.setSelector(new ColorDrawable(0));
        }

        @Override
        protected void makeAdapterInstance() {
            // The adapter starts with no list; row data comes in later from the loader.
            mAdapter = new OperationBatchRemoveAdapter(getActivity(), null);
        }

        @Override
        protected ViewGroup getEmptyView() {
            // Placeholder shown when the loader returns no names.
            return new EmptyView(getActivity(), null,
                    null,
                    R.drawable.ic_empty_activities,
                    R.string.empty_title_activity_log,
                    R.string.empty_subtitle_activity_log);
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<String>>> onCreateLoader(int id, Bundle args) {
            return new OperationBatchRemoveLoader(getActivity(), getTableId());
        }

        private class OperationBatchRemoveAdapter extends AbsBaseAdapter<String, AbsBaseAdapter.ViewHolder> {

            public OperationBatchRemoveAdapter(Context context, List<String> list) {
                super(context, list);
            }

            @Override
            protected View getConvertView(int position) {
                // Inflates a fresh row view from operation_batch_remove_adapter for each position.
                return View.inflate(getContext(), R.layout.operation_batch_remove_adapter, null);
            }

            @Override
            protected void convert(final ViewHolder holder, String data, int position) {
                // The row layout must contain a TextView with id remove_content; the whole name
                // string is shown as it is.
                TextView content = (TextView) holder.getView(R.id.remove_content);
                content.setText(data);
            }
        }

    }

    /******
     * 当前模块支持显示的操作
     ******/
    public enum RemoveOperation {

        /**
         * Each entry pairs an OperationType code with the title shown in the title bar.
         */
        Customer(OperationType.CustomerBatchRemove.code, "批量删除的客户"),
        Task(OperationType.TaskBatchRemove.code, "批量删除的任务");

        public final int code;
        public final String title;

        RemoveOperation(int code, String title) {
            this.code = code;
            this.title = title;
        }

        /**
         * Returns the first entry whose code equals the argument, or null when none matches.
         */
        public static RemoveOperation fromCode(int code) {
            for (RemoveOperation value : values()) {
                if (code == value.code) {
                    return value;
                }
            }
            return null;
        }
    }
}
