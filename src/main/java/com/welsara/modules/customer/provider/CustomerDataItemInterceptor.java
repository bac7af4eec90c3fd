/*
 * Runs after name data is inserted or updated outside batch sync. It is selected by the
 * NameColumns columns type or the "name" mime type, and it returns early for deletes and for rows
 * whose name is empty.
 */
package com.welsara.modules.customer.provider;

import android.text.TextUtils;

import com.welsara.base.Global;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilUpdateInterceptor;
import com.welsara.modules.customer.data.columns.data.NameColumns;
import com.welsara.modules.customer.data.entity.BaseCustomerData;
import com.welsara.modules.customer.data.entity.data.Name;

public class CustomerDataItemInterceptor extends CustomerDataBaseInterceptor {

    @Override
    public boolean isColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context) {
        // Batch sync writes are excluded before the base class checks run.
        if (context.getScenarios() == Global.Scenarios.BatchSync) {
            return false;
        }
        return super.isColumnsTypeApplicable(columnsType, context);
    }

    @Override
    protected boolean isDataColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context) {
        return columnsType == NameColumns.INSTANCE;
    }

    @Override
    protected void onCustomerDataUpdated(BaseCustomerData entity, ColumnsType<?> columnsType,
                                         ContentProviderUtilUpdateInterceptor.UpdateType updateType, ProviderContext context) {
        if (updateType.isDelete()) {
            return;
        }

        // Only a NameColumns columns type reaches the cast to Name below; any other columns type
        // passes through with no action.
        if (columnsType instanceof NameColumns) {
            Name nameData = (Name)entity;

            // 名字不能为空
            if (TextUtils.isEmpty(nameData.getName())) {
                return ;
            }

            if (ContentProviderUtilUpdateInterceptor.UpdateType.Insert == updateType) {

            } else if (ContentProviderUtilUpdateInterceptor.UpdateType.Update == updateType) {

            }
        }
    }

    @Override
    protected boolean isMimeTypeApplicable(String mimetype) {
        // Calling equals on mimetype throws NullPointerException when a generic data row has no
        // mime type.
        return mimetype.equals("name");
    }
}
