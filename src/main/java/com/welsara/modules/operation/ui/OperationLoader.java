/*
 * Builds the activity-log rows for a loader. It fetches stored operations, either all of them or
 * only those tied to one customer, and turns each into a typed operation through the registry
 * entry for its assoc type. It then inserts day header rows between them. doLoading drives the
 * flow, and getOperationList chooses between the global query and the customer path, which splits
 * on company versus person customers. Every query goes through the operation provider with a
 * string selection ordered newest first, and merged lists are re-sorted the same way so the day
 * grouping sees rows in time order.
 */
package com.welsara.modules.operation.ui;

import android.content.Context;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.util.Logger;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerProviderHelper;
import com.welsara.modules.operation.data.columns.BaseOperationColumns;
import com.welsara.modules.operation.data.columns.OperationColumns;
import com.welsara.modules.operation.data.columns.OperationColumnsRegistry;
import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.Operation;
import com.welsara.modules.operation.data.entity.OperationItem;
import com.welsara.modules.operation.data.entity.OperationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OperationLoader extends TaskLoader<List<OperationItem>> {

	protected final String TAG = "OperationLoader";

	/**
	 * Local table id of the customer whose log is shown, or 0 for the unfiltered log;
	 * getOperationList reads it together with mAssocType.
	 */
	private int mAssocTableId;
	private int mAssocType;

	public OperationLoader(Context context, int assocTableId, int assocType) {
		super(context);
		this.mAssocTableId = assocTableId;
		this.mAssocType = assocType;
	}

	@Override
	protected List<OperationItem> doLoading() {
		List<Operation> tempList = getOperationList();
		// With no rows the empty list is returned at once, so the header loop below never runs on
		// an empty list.
		if(tempList.isEmpty()){
			return Collections.emptyList();
		}
		List<BaseOperation> operationList = new ArrayList<BaseOperation>();
		for (Operation operation : tempList) {
			BaseOperationColumns operationColumns = OperationColumnsRegistry.getColumnsType(operation.getAssocType());
			// Operations whose assoc type has no registered columns type are logged and dropped,
			// so they never reach the list.
			if(operationColumns == null){
				Logger.d(TAG, "operation not configured");
				continue;
			}
			operationList.add(operationColumns.create(operation));
		}

		List<OperationItem> itemList = new ArrayList<OperationItem>();
		for (int i=0;  i<operationList.size(); i++) {
			BaseOperation curOperation = operationList.get(i);
			// leftPos is the previous index clamped to 0. For i=0 it is -1, clamped to 0, so
			// leftPos equals i and the first row always gets a header; for i=3 row 3 is compared
			// with row 2.
			int leftPos = i - 1;
			leftPos = leftPos > 0 ? leftPos : 0;
			BaseOperation leftOperation = operationList.get(leftPos);
			
			long curTime = curOperation.getCreateTime();
			long leftTime = leftOperation.getCreateTime();
			boolean isSameDay = TimeUtil.isSameDay(curTime, leftTime);
			// A header row is a bare BaseOperation that carries only the create time and is
			// flagged as not an item. One goes before the first row and before every row whose day
			// differs from the row above it.
			if (leftPos == i || !isSameDay ) {
				BaseOperation operation = new BaseOperation();
				operation.setCreateTime(curTime);
				itemList.add(new OperationItem().setOperation(operation).setItem(false));
			}
			itemList.add(new OperationItem().setOperation(curOperation).setItem(true));
		}
		return itemList;
	}

	private List<Operation> getOperationList() {
		// assoc types 10 and 11 are the customer-related ones
		if(mAssocTableId != 0 && mAssocType != 0 && (mAssocType == 10 || mAssocType == 11)){
			return getCustomerOperation(mAssocTableId);
		}
		// Unfiltered log: every operation except PersonCustomerEditReport entries, newest first.
		String selection = "operation_type <> "+OperationType.PersonCustomerEditReport.code;
		return ProviderFactory.getProvider(OperationColumns.INSTANCE).getList(selection, "create_at desc");
	}

	private List<Operation> getCustomerOperation(int customerid) {
		Customer customer = ProviderFactory.getProvider(CustomerProvider.class).getByLocalId(customerid);
		// A missing customer, or one with id 0, yields an empty log, since the queries below match
		// on getId rather than on the local id.
		if(customer == null || customer.getId()==0){
			return Collections.emptyList();
		}
		if(customer.getCustomerType() == CustomerType.Company){
			return getCompanyCustomerOperation(customer);
		}else{
			return getPersonCustomerOperation(customer);
		}
	}

	/**
	 * 组装公司客户详情log
	 */
	private List<Operation> getCompanyCustomerOperation(Customer customer) {
		List<Operation> operations = new ArrayList<Operation>();
		// The company's own entries come first and its associated customers' call and message
		// entries are appended after them, so the merged list has to be re-sorted.
		String selection = buildSelection(String.valueOf(customer.getId()),BaseOperation.OperationBelongType.Customer);
		operations.addAll(ProviderFactory.getProvider(OperationColumns.INSTANCE).getList(selection, "create_at desc"));
		StringBuffer assocCustomerid = new StringBuffer();
		for(CustomerSimpleInfo simple:CustomerProviderHelper.queryCompanyAssocCustomer(getContext(),customer.getId())){
			assocCustomerid.append(",");
			assocCustomerid.append(simple.getId());
		}
		// Each id is written with a leading comma, so the first comma is cut off; for example, ids
		// 5 and 7 build ",5,7", which becomes "5,7" for the in() list.
		String assocIds = assocCustomerid.length() > 0 ? assocCustomerid.substring(",".length()) : assocCustomerid.toString();
		List<Operation> customerOperations = getAssocCallAndMsgLog(assocIds);
		operations.addAll(customerOperations);
		sort(operations);
		return operations;
	}
	
	/**
	 * Selects call or message operations that belong to any customer in the comma-separated id
	 * list, newest first.
	 */
	private List<Operation> getAssocCallAndMsgLog(String assocCustomerid) {
		StringBuffer builder = new StringBuffer(buildSelection(assocCustomerid,BaseOperation.OperationBelongType.Customer));
		builder.append(" and (assoc_type = "+BaseOperation.OperationAssoc.Call.code);
		builder.append(" or assoc_type = "+BaseOperation.OperationAssoc.Message.code+")");
		return ProviderFactory.getProvider(OperationColumns.INSTANCE).getList(builder.toString(), "create_at desc");
	}

	/**
	 * 组装个人客户详情log
	 */
	private List<Operation> getPersonCustomerOperation(Customer customer) {
		List<Operation> operations = new ArrayList<Operation>();
		String selection = buildSelection(String.valueOf(customer.getId()),BaseOperation.OperationBelongType.Customer);
		operations.addAll(ProviderFactory.getProvider(OperationColumns.INSTANCE).getList(selection, "create_at desc"));
		// If no create operation is stored for this person, one is built from the customer record
		// and the list is re-sorted so it lands at the customer's create time; otherwise the query
		// order is kept.
		if(!isExistCreateOperation(customer)){
			Operation operation = buildCustomerOperation(customer);
			operations.add(operation);
			sort(operations);
		}
		return operations;
	}

	private void sort(List<Operation> operations) {
		Collections.sort(operations, new Comparator<Operation>() {
			@Override
			public int compare(Operation left, Operation right) {
				// Sorts descending by create time: the later entry compares as smaller, so the
				// newest come first, matching the create_at desc queries.
				return left.getCreateTime() == right.getCreateTime() ? 0 : left.getCreateTime() > right.getCreateTime() ? -1 : 1 ;
			}
		});
	}
	
	private Operation buildCustomerOperation(Customer customer) {
		Operation operation = new Operation();
		operation.setBelongTo(customer.getId());
		operation.setBelongType(BaseOperation.OperationBelongType.Customer);
		// The create type follows isPerson: PersonCustomerCreate for a person,
		// CompanyCustomerCreate otherwise, the same rule isExistCreateOperation checks.
		operation.buildOperation(customer.getId(), BaseOperation.OperationAssoc.Customer ,customer.isPerson()?OperationType.PersonCustomerCreate:OperationType.CompanyCustomerCreate);
		operation.setData1(customer.getName());
		operation.setData2(String.valueOf(customer.getCustomerType()));
		operation.setCreateTime(customer.getCreateTime());
		return operation;
	}

	private boolean isExistCreateOperation(Customer customer) {
		StringBuffer builder = new StringBuffer(buildSelection(String.valueOf(customer.getId()),BaseOperation.OperationBelongType.Customer));
		builder.append(" and operation_type = "+(customer.isPerson()?OperationType.PersonCustomerCreate:OperationType.CompanyCustomerCreate).code);
		return ProviderFactory.getProvider(OperationColumns.INSTANCE).isExist(builder.toString());
	}

	/**
	 * id goes into the in() list unquoted, so it may be a single id or a comma-separated list of
	 * ids.
	 */
	private String buildSelection(String id,BaseOperation.OperationBelongType type) {
		StringBuffer builder = new StringBuffer();
		builder.append("belong_to in("+id+")");
		builder.append(" and belong_type = "+type.code);
		return builder.toString();
	}
}
