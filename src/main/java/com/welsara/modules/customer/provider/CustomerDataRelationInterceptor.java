/*
 * Keeps relations two-sided: when a relation row is inserted or updated outside batch sync, it
 * finds the customer the relation points at and, unless that customer already has a matching
 * relation back, inserts one naming the owning customer with the same relation type and label.
 * Eligibility comes from the base class checks plus the relation columns type or the "relation"
 * mime type. Deletes, an empty relation UUID and an unknown customer end the handler without
 * writing.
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
import com.welsara.modules.customer.data.columns.data.RelationColumns;
import com.welsara.modules.customer.data.entity.BaseCustomerData;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Relation;

public class CustomerDataRelationInterceptor extends CustomerDataBaseInterceptor {

	@Override
	public boolean isColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context) {
		if (context.getScenarios() == Global.Scenarios.BatchSync) {
			return false;
		}
		return super.isColumnsTypeApplicable(columnsType, context);
	}

	@Override
	protected boolean isDataColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context) {
		return columnsType == RelationColumns.INSTANCE;
	}

	@Override
	protected void onCustomerDataUpdated(BaseCustomerData entity, ColumnsType<?> columnsType, ContentProviderUtilUpdateInterceptor.UpdateType updateType,
			ProviderContext context) {
		if (updateType.isDelete()) {
			Log.i("TEST889900" ,"执行8");
			return;
		}
		Relation customerData = (Relation)entity;
		Log.i("TESTGUANGBO" ,"保存RelationUUID:" + customerData.getRelationUUID());
		if (TextUtil.isEmpty(customerData.getRelationUUID())) {
			return;
		}
		Customer targetCustomer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getByUUID(customerData.getRelationUUID());
		Log.i("TESTGUANGBO" ,"目标客户:" + targetCustomer);
		if (targetCustomer == null) {//目标客户不存在，就不处理
			return;
		}
		Log.i("TESTGUANGBO" ,"保存客户ID:" + customerData.getCustomerId());
		Customer sourceCustomer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getById(customerData.getCustomerId());
		if (sourceCustomer == null) {//来源客户不存在，就不处理
			return;
		}
		// Matches the target's undeleted relations whose data2 equals the saved row's getType()
		// and whose data5 is the source UUID; e.g. target id 9 and type 2 give "customer_id = 9
		// and data2 = 2 and data5 = ? and delete_flag = 0".
		String selection = "customer_id = " + targetCustomer.getId() + " and data2 = " + customerData.getType() + " and data5 = ? " +
				"and delete_flag = 0";
		Log.i("TESTGUANGBO" ,"保存UUID:" + sourceCustomer.getUUID());
		String[] selectionArgs = new String[]{sourceCustomer.getUUID()};
		// For RelationType.Other the label must match too: an empty label matches a null or empty
		// data3, otherwise data3 must equal the label, which is bound as a second argument after
		// the UUID.
		if (customerData.getRelationType() == RelationColumns.RelationType.Other) {
			if (TextUtil.isEmpty(customerData.getLabel())) {
				selection += " and (data3 is null or data3 = '')";
			} else {
				selection += " and data3 = ?";
				selectionArgs = new String[]{sourceCustomer.getUUID(), customerData.getLabel()};
			}
		}
		Relation relation = ProviderFactory.getProvider(RelationColumns.INSTANCE).get(selection, selectionArgs);//查找是否存在
		Log.i("TEST778899" ,selection);
		Log.i("TESTGUANGBO" ,"目标社会关系:" + sourceCustomer.getUUID());
		// An existing back-relation stops here, so repeated saves do not insert duplicates.
		if (relation != null) {
			return;
		}
		Log.i("TEST889900" ,"执行9");
		Relation nRealtion = new Relation();
		// The new row belongs to the target and points back at the source by name and UUID,
		// copying the saved row's relation type and label.
		nRealtion.setCustomerId(targetCustomer.getId());
		Log.i("TESTGUANGBO" ,targetCustomer.getId() + "");
		nRealtion.setRelationType(customerData.getRelationType());
		Log.i("TESTGUANGBO" ,customerData.getRelationType() + "");
		nRealtion.setLabel(customerData.getLabel());//目标标签
		Log.i("TESTGUANGBO" ,customerData.getLabel() + "");
		nRealtion.setRelationName(sourceCustomer.getName());//目标姓名
		Log.i("TESTGUANGBO" ,sourceCustomer.getName() + "");
		nRealtion.setRelationUUID(sourceCustomer.getUUID());//目标社会关系UUID
		ProviderFactory.getProvider(RelationColumns.INSTANCE).insert(nRealtion);
	}

	@Override
	protected boolean isMimeTypeApplicable(String mimetype) {
		return "relation".equals(mimetype);
	}
}
