package com.welsara.common.ui.batchremove;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.util.TextUtil;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量删除的列表：点击条目勾选，底部栏显示已选个数，确认后在后台逐个删除，
 * 并记录一条批量删除的操作（名称以 '\0' 分隔，操作日志中按此拆分显示）。
 */
public abstract class BaseRemoveFragment<T> extends BaseListFragment<T>
        implements GenericTask.GenericTaskCallback<Void, Void> {

    protected View mRemoveLayout;
    protected TextView mRemoveHint;

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_batch_remove;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mRemoveLayout = mCacheView.findViewById(R.id.remove_layout);
        mRemoveHint = (TextView) mCacheView.findViewById(R.id.remove_hint);
        mRemoveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveClick();
            }
        });
        resetRemoveDisplay();
    }

    /**
     * 点击切换条目的勾选
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        T item = mAdapter.getItem(position - getHeaderViewsCount());
        if (item == null) {
            return;
        }
        if (mAdapter.isSelected(item)) {
            mAdapter.deselect(item);
        } else {
            mAdapter.select(item);
        }
        mAdapter.notifyDataSetChanged();
        resetRemoveDisplay();
    }

    /**
     * 没有选中时底部栏为灰色，选中后为红色并显示个数
     */
    protected void resetRemoveDisplay() {
        int size = mAdapter.getSelection().size();
        mRemoveLayout.setVisibility(View.VISIBLE);
        mRemoveLayout.setEnabled(size > 0);
        mRemoveLayout.setBackgroundColor(size > 0 ? getResources().getColor(R.color.red_991A37)
                : Color.parseColor("#ff999999"));
        mRemoveHint.setText(size > 0 ? String.format("删除(%d)", size) : "删除");
    }

    protected void onRemoveClick() {
        if (mAdapter.getSelection().isEmpty()) {
            return;
        }
        showDeleteDialog();
    }

    protected void showDeleteDialog() {
        ViewFactory.getAlertDialog(getActivity(), getRemoveTitle(),
                getRemoveHint(mAdapter.getSelection().size()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new GenericTask<Void, Void>().setTaskCallback(BaseRemoveFragment.this).execute();
                    }
                }, null).show();
    }

    @Override
    public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
        List<T> selection = new ArrayList<T>(mAdapter.getSelection());
        long startTime = System.currentTimeMillis();
        StringBuilder names = new StringBuilder();
        for (T item : selection) {
            String name = delete(item);
            if (names.length() > 0) {
                names.append('\0');
            }
            names.append(name == null ? "" : name);
        }
        long endTime = System.currentTimeMillis();
        insertDeleteOperation(selection.size(), names.toString(), startTime, endTime);
        return null;
    }

    @Override
    public void onTaskResult(NormalTask.TaskResult<Void> result) {
        if (getActivity() == null) {
            return;
        }
        if (result.isSuccess()) {
            TextUtil.makeShortToast(getActivity(), String.format("已删除%d项", mAdapter.getSelection().size()));
        } else {
            TextUtil.makeShortToast(getActivity(), "删除失败，请稍后重试");
        }
        mAdapter.clearSeletion();
        resetRemoveDisplay();
        reload();
    }

    /**
     * 删除一项，返回记录到操作日志的名称
     */
    protected abstract String delete(T entity);

    /**
     * 记录批量删除的操作：个数、以 '\0' 分隔的名称、开始和结束时间
     */
    protected abstract void insertDeleteOperation(int count, String names, long startTime, long endTime);

    protected abstract String getRemoveHint(int selectionSize);

    protected abstract String getRemoveTitle();
}
