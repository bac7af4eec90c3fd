package com.welsara.common.ui.batchremove;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.modules.customer.ui.CustomerRemoveFragment;
import com.welsara.modules.task.ui.TaskRemoveFragment;

/**
 * 批量操作页面：公司（客户类型 11）的批量删除、任务的批量删除，
 * 以及客户（类型 10）的批量删除、分享、加入标签、转为联系人（由 customerBatchTypeName 区分）。
 */
public class BatchRemoveActivity extends BaseSherlockFragmentActivity
        implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

    private static final String EXTRA_REMOVE_ITEM = "removeItem";
    private static final String EXTRA_TYPE_NAME = "customerBatchTypeName";

    public enum RemoveItem {
        Customer(1, "批量操作客户"),
        Task(2, "批量删除任务"),
        Company(3, "批量删除公司");

        public final int code;
        public final String title;

        RemoveItem(int code, String title) {
            this.code = code;
            this.title = title;
        }

        /**
         * 未知的代码按公司处理
         */
        public static RemoveItem fromCode(int code) {
            for (RemoveItem item : values()) {
                if (item.code == code) {
                    return item;
                }
            }
            return Company;
        }
    }

    public static void redirectTo(Context context, int removeItemCode) {
        Intent intent = new Intent(context, BatchRemoveActivity.class);
        intent.putExtra(EXTRA_REMOVE_ITEM, removeItemCode);
        context.startActivity(intent);
    }

    /**
     * 客户的批量操作，typeName 为菜单上的文字（如"批量删除客户"），决定底部按钮的操作
     */
    public static void redirectToCustomer(Context context, String typeName) {
        Intent intent = new Intent(context, BatchRemoveActivity.class);
        intent.putExtra(EXTRA_REMOVE_ITEM, RemoveItem.Customer.code);
        intent.putExtra(EXTRA_TYPE_NAME, typeName);
        context.startActivity(intent);
    }

    private RemoveItem getRemoveItem() {
        return RemoveItem.fromCode(getIntent().getIntExtra(EXTRA_REMOVE_ITEM, RemoveItem.Company.code));
    }

    @Override
    public BaseFragment initializeFragment() {
        RemoveItem removeItem = getRemoveItem();
        if (removeItem == RemoveItem.Task) {
            return TaskRemoveFragment.newInstance();
        }
        Bundle args = new Bundle();
        args.putBoolean("customerBatchOperation", removeItem == RemoveItem.Customer);
        if (removeItem == RemoveItem.Customer) {
            args.putString(EXTRA_TYPE_NAME, getIntent().getStringExtra(EXTRA_TYPE_NAME));
        }
        return BaseListFragment.newInstance(CustomerRemoveFragment.class, args);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        RemoveItem removeItem = getRemoveItem();
        String typeName = getIntent().getStringExtra(EXTRA_TYPE_NAME);
        configuration.showTitle(removeItem == RemoveItem.Customer && !TextUtils.isEmpty(typeName)
                ? typeName : removeItem.title).disableAction();
    }
}
