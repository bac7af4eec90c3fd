/*
 * When a family-asset data row is inserted or updated outside batch sync, makes sure the customer
 * it points at by relation UUID has a relation row pointing back to the owning customer, and
 * inserts one if none exists. isColumnsTypeApplicable and isMimeTypeApplicable decide which writes
 * reach onCustomerDataUpdated. That method looks up the target and source customers through
 * ProviderFactory, searches the target's relation rows and inserts a Relation. Deletes, an empty
 * relation UUID and a missing customer all end the handler with no write.
 */
package com.welsara.modules.customer.provider;

import android.util.Log;

import com.welsara.base.Global;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilUpdateInterceptor;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.data.NewFamilyAssetAddColumns;
import com.welsara.modules.customer.data.columns.data.RelationColumns;
import com.welsara.modules.customer.data.entity.BaseCustomerData;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;
import com.welsara.modules.customer.data.entity.data.Relation;

public class CustomerDataFamilyInterceptor extends CustomerDataBaseInterceptor {

    @Override
    public boolean isColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context) {
        // Writes made during batch sync are never handled, whatever their columns type.
        if (context.getScenarios() == Global.Scenarios.BatchSync) {
            return false;
        }
        return super.isColumnsTypeApplicable(columnsType, context);
    }

    @Override
    protected boolean isDataColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context) {
        return columnsType == NewFamilyAssetAddColumns.INSTANCE;
    }

    @Override
    protected void onCustomerDataUpdated(BaseCustomerData entity, ColumnsType<?> columnsType, ContentProviderUtilUpdateInterceptor.UpdateType updateType,
                                         ProviderContext context) {
        if (updateType.isDelete()) {
            Log.i("TEST889900" ,"执行8");
            return;
        }
        NewFamilyAssetAddOther customerData = (NewFamilyAssetAddOther)entity;
        Log.i("TESTGUANGBO" ,"保存RelationUUID:" + customerData.getRelationUUID());
        // A row without a relation UUID names no target, so there is nothing to link back to.
        if (TextUtil.isEmpty(customerData.getRelationUUID())) {
            return;
        }
        Customer targetCustomer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getByUUID(customerData.getRelationUUID());
        Log.i("TESTGUANGBO" ,"目标客户:" + targetCustomer);
        if (targetCustomer == null) {//目标客户不存在，就不处理
            return;
        }
        // The source is the customer that owns the saved family-asset row.
        Customer sourceCustomer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getById(customerData.getCustomerId());
        Log.i("TESTGUANGBO" ,"保存客户ID:" + customerData.getCustomerId());
        if (sourceCustomer == null) {//来源客户不存在，就不处理
            return;
        }
        // Looks for an undeleted relation of the target whose data5 holds the source's UUID and
        // whose data2 is 1; e.g. source id 5 linking to target id 9 gives "customer_id = 9 and
        // data2 = 1 and data5 = ? and delete_flag = 0" with the source UUID bound.
        String selection = "customer_id = " + targetCustomer.getId() + " and data2 = 1 and data5 = ? " +
                "and delete_flag = 0";
        Log.i("TESTGUANGBO" ,"保存UUID:" + sourceCustomer.getUUID());
        String[] selectionArgs = new String[]{sourceCustomer.getUUID()};
        if (RelationColumns.RelationType.Children == RelationColumns.RelationType.Other) {
            selection += " and data3 = ?";
            selectionArgs = new String[]{sourceCustomer.getUUID(), "家人"};
        }
        Relation relation = ProviderFactory.getProvider(RelationColumns.INSTANCE).get(selection, selectionArgs);//查找是否存在
        Log.i("TESTGUANGBO" ,"目标社会关系:" + sourceCustomer.getUUID());
        // A matching row stops the insert, so saving the same asset again does not add a duplicate
        // back-relation.
        if (relation != null) {
            return;
        }
        Relation nRealtion = new Relation();
        Log.i("TEST889900" ,"执行9");
        nRealtion.setCustomerId(targetCustomer.getId());
        // The reverse relation is stored as Children with no label, and it carries the source
        // customer's name and UUID.
        nRealtion.setRelationType(RelationColumns.RelationType.Children);
        nRealtion.setLabel(null);//目标标签
        nRealtion.setRelationName(sourceCustomer.getName());//目标姓名
        nRealtion.setRelationUUID(sourceCustomer.getUUID());//目标社会关系UUID
        ProviderFactory.getProvider(RelationColumns.INSTANCE).insert(nRealtion);
    }

    @Override
    protected boolean isMimeTypeApplicable(String mimetype) {
        return "add_family_asset".equals(mimetype);
    }
}
