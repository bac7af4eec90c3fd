/*
 * Hosts the activity-log screen. The activity reads an optional assoc table id and type from its
 * intent and hands them to a list fragment, which loads rows through OperationLoader and shows
 * them with OperationAdapter. Tapping a row dispatches on the operation's concrete class and opens
 * the matching detail or edit screen, usually after mapping the operation's assoc id to a local
 * table id through the matching provider. The no-argument redirectTo leaves both extras unset,
 * which initializeFragment reads as 0, so the unfiltered log is shown.
 */
package com.welsara.modules.operation.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.ActivityHelper;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.activities.new21days.New21DaysUtil;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.agenda.data.columns.AgendaColumns;
import com.welsara.modules.agenda.ui.AgendaDetailActivity;
import com.welsara.modules.agenda.ui.edit.ServiceRemindDetailActivity;
import com.welsara.modules.contacts.provider.impl.CallProvider;
import com.welsara.modules.contacts.provider.impl.MessageProvider;
import com.welsara.modules.contacts.ui.CallSummaryActivity;
import com.welsara.modules.contacts.ui.MessageRemindActivity;
import com.welsara.modules.customer.CustomerInfoActivity;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.customer.ui.event.CustomerEventDetailActivity;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.ui.NoteActivity;
import com.welsara.modules.operation.data.entity.AgendaOperation;
import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.CallOperation;
import com.welsara.modules.operation.data.entity.CountOperation;
import com.welsara.modules.operation.data.entity.CustomerAssocOperation;
import com.welsara.modules.operation.data.entity.CustomerOperation;
import com.welsara.modules.operation.data.entity.EventServiceOperation;
import com.welsara.modules.operation.data.entity.MessageOperation;
import com.welsara.modules.operation.data.entity.NoteOperation;
import com.welsara.modules.operation.data.entity.OperationItem;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.data.entity.OrderOperation;
import com.welsara.modules.operation.data.entity.ProductOperation;
import com.welsara.modules.operation.data.entity.ServiceRemindOperation;
import com.welsara.modules.operation.data.entity.TaskOperation;
import com.welsara.modules.order.ui.OrderEditActivity;
import com.welsara.modules.product.data.columns.ProductColumns;
import com.welsara.modules.product.ui.ProductEditActivity;
import com.welsara.modules.push.FNUUtils;
import com.welsara.modules.task.provider.impl.TaskProvider;
import com.welsara.modules.task.ui.TaskDetailActivity;
import com.cyrofen.baoyi.R;

import java.util.List;

public class OperationLogActivity extends BaseSherlockFragmentActivity
		implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

	public static void redirectTo(Context context) {
		context.startActivity(new Intent(context, OperationLogActivity.class));
	}
	
	/**
	 * Opens the log filtered to one record; these extra keys must match the ones
	 * initializeFragment reads.
	 */
	public static void redirectTo(Context context,int assoc_table_id,int assoc_type){
		Intent intent = new Intent(context,OperationLogActivity.class);
		intent.putExtra("assoc_table_id", assoc_table_id);
		intent.putExtra("assoc_type", assoc_type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opening the screen cancels the alarm registered under this key, and onDestroy reports
		// the end of use under the same key.
		FNUUtils.cancelAlarm(this, "com.cyrofen.baoyiac_intelligence");
		New7DaysUtil.setp7(4);
		New21DaysUtil.step(3, 1);
	}

	@Override
	public BaseFragment initializeFragment() {
		// A table id of 0, the default when the extra is absent, selects the unfiltered fragment;
		// assocType is passed on only when a table id is set.
		int tableId = getIntent().getIntExtra("assoc_table_id", 0);
		int assocType = getIntent().getIntExtra("assoc_type", 0);
		if(tableId != 0){
			return OperationFragment.newInstance(tableId,assocType);
		}else{
			return OperationFragment.newInstance();
		}
	}

	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		configuration.showTitle(R.string.activity_log).disableAction();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The guide check runs each time the activity's window is attached.
		OperationGuideView.showGuideOrIgnore(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FNUUtils.onFunUseEnd(this, "com.cyrofen.baoyiac_intelligence");
	}

	public static class OperationFragment extends BaseListFragment<OperationItem> {

		/**
		 * Stores the filter in the fragment arguments under "assocId" and "assocType";
		 * onCreateLoader hands getAssocId and getAssocType to the loader.
		 */
		public static OperationFragment newInstance(int tableId,int assocType){
			Bundle bundle = new Bundle();
			bundle.putInt("assocId", tableId);
			bundle.putInt("assocType", assocType);
			return (OperationFragment) newInstance(OperationFragment.class, bundle);
		}

		public static OperationFragment newInstance() {
			return (OperationFragment) newInstance(OperationFragment.class);
		}

		@Override
		protected void makeAdapterInstance() {
			// The adapter starts with no data; its rows come from the loader.
			mAdapter = new OperationAdapter(getActivity(), null);
		}

		@Override
		protected ViewGroup getEmptyView() {
			return new EmptyView(getActivity(),
					null, null, R.drawable.ic_empty_activities, 
					R.string.empty_title_activity_log, R.string.empty_subtitle_activity_log);
		}

		@Override
		protected void setupCacheViews() {
			super.setupCacheViews();
			// Runs after the base setup so that the divider it sets up is cleared, which shows
			// rows and day headers without separators.
			clearListDivider();
		}

		@Override
		protected void addIntentFilterAction(IntentFilter intentFilter) {
			// Adds the call-log refresh action to the filter the base class supplies, next to any
			// actions it registers itself.
			intentFilter.addAction("com.cyrofen.baoyi.refrshCalllog");
		}

		@Override
		public Loader<TaskLoader.LoaderResult<List<OperationItem>>> onCreateLoader(int id, Bundle args) {
			// Each call creates a new loader bound to the current filter; an assoc id of 0 makes
			// the loader query the whole log.
			return new OperationLoader(getActivity(),getAssocId(),getAssocType());
		}

		@Override
		public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
			OperationItem item = (OperationItem) parent.getAdapter().getItem(position);
			final BaseOperation operation = item.getOperation();
			// Rows with no operation and operations marked deleted (markDelete 1) do nothing on
			// click; day headers hold a plain BaseOperation, which matches none of the branches
			// below.
			if(operation == null || operation.getMarkDelete()== 1){
				return ;
			}
			// Provider lookups and the redirect run inside the task's doTask, and the result
			// callback is empty, so nothing follows the redirect.
			new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
				@Override
				public Void doTask(GenericTask<Void, Void> task, Void... arg1) throws Exception {
					// The first matching instanceof branch wins, so the order matters if one of
					// these classes extends a later one; an operation of any other class opens
					// nothing.
					if(operation instanceof CallOperation){
						redirectToCallSummary(getActivity(),(CallOperation)operation);
					}else if(operation instanceof MessageOperation){
						redirectToMessageRemind(getActivity(),(MessageOperation)operation);
					}else if(operation instanceof CustomerAssocOperation){
						redirectToCustomerDetail(getActivity(),(CustomerAssocOperation)operation);
					}else if(operation instanceof TaskOperation){
						redirectToTaskEdit(getActivity(),(TaskOperation)operation);
					}else if(operation instanceof CustomerOperation){
						redirectToCustomerEdit(getActivity(),(CustomerOperation)operation);
					}else if(operation instanceof ServiceRemindOperation){
						redirectToServiceRemindEdit(getActivity(),(ServiceRemindOperation)operation);
					}else if(operation instanceof AgendaOperation){
						redirectToAagendaEdit(getActivity(),(AgendaOperation)operation);
					}else if(operation instanceof NoteOperation){
						redirectToNoteEdit(getActivity(),(NoteOperation)operation);
					}else if(operation instanceof CountOperation){
						redirectTo(getActivity(),(CountOperation)operation);
					}else if(operation instanceof EventServiceOperation){
						redirectToEventEdit(getActivity(),(EventServiceOperation)operation);
					}else if(operation instanceof OrderOperation){
						redirectToOrderEdit(getActivity(),(OrderOperation)operation);
					}else if(operation instanceof ProductOperation){
						redirectToProductEdit(getActivity(),(ProductOperation)operation);
					}
					return null;
				}
				@Override public void onTaskResult(NormalTask.TaskResult<Void> taskResult) {}
			}).execute();
		}
		
		private void redirectToEventEdit(Context context, EventServiceOperation operation) {
			int localid = ProviderFactory.getProvider(EventColumns.INSTANCE).getTableIdById(operation.getAssocId());
			// Detail mode is 3 when the value type is EventMemorial and 1 for any other value
			// type.
			int operationType = operation.getValueType() == ServiceRemindOperation.ServiceRemindType.EventMemorial.code ? 3 : 1;
			CustomerEventDetailActivity.redirectTo(context,localid,operationType);
		}
		
		protected void redirectTo(Context context, CountOperation operation) {
			OperationType operationType = operation.getOperationType();
			// AddPhoneContact opens the batch-added contacts screen for the operation's
			// start-to-end time range, customer and task batch removals open
			// RemoveOperationActivity with the type code and table id, and other count types open
			// nothing.
			if(operationType == OperationType.AddPhoneContact){
				BatchAddedContactActivity.redirectTo(context,operation.getStartTime(),operation.getEndTime());
			}else if(operationType == OperationType.CustomerBatchRemove || operationType == OperationType.TaskBatchRemove){
				RemoveOperationActivity.redirectTo(context, operation.getOperationType().code, operation.getTableId());
			}
		}
		
		private void redirectToOrderEdit(Context context, OrderOperation operation) {
			// Orders pass the assoc id straight into the edit config, with no local table id
			// lookup.
			ActivityHelper.redirectTo(context,new OrderEditActivity.OrderEditConfig().setId(operation.getAssocId()), OrderEditActivity.class);
		}
		
		private void redirectToProductEdit(Context context, ProductOperation operation) {
			int productid= ProviderFactory.getProvider(ProductColumns.INSTANCE).getTableIdById(operation.getAssocId());
			ProductEditActivity.redirectToEdit(context, productid);
		}
		
		private void redirectToNoteEdit(Context context, NoteOperation operation) {
			int noteid = ProviderFactory.getProvider(NoteColumns.INSTANCE).getTableIdById(operation.getAssocId());
			boolean canEdit = false;
			NoteActivity.redirectToEdit(context, noteid, canEdit);
		}
		
		private void redirectToAagendaEdit(Context context, AgendaOperation operation) {
			int agendaId = ProviderFactory.getProvider(AgendaColumns.INSTANCE).getTableIdById(operation.getAssocId());
			AgendaDetailActivity.redirectToEdit(context, agendaId, System.currentTimeMillis(),2);
		}
		
		private void redirectToServiceRemindEdit(Context context, ServiceRemindOperation operation) {
			operation.getServiceType();
			// Both service kinds resolve the local id through the agenda provider. CustomerService
			// opens the service-remind detail, EventService opens the event detail using the same
			// 3-or-1 rule as redirectToEventEdit, and other assoc types open nothing.
			int localid = ProviderFactory.getProvider(AgendaColumns.INSTANCE).getTableIdById(operation.getAssocId());
			if(operation.getAssocType() == BaseOperation.OperationAssoc.CustomerService){
				ServiceRemindDetailActivity.redirectTo(getActivity(),localid);
			}else if(operation.getAssocType() == BaseOperation.OperationAssoc.EventService){
				int operationType = operation.getValueType() == ServiceRemindOperation.ServiceRemindType.EventMemorial.code ? 3 : 1;
				CustomerEventDetailActivity.redirectTo(context,localid,operationType);
			}
		}

		private void redirectToCustomerEdit(Context context, CustomerOperation operation) {
			CustomerProvider customerProvider = ProviderFactory.getProvider(CustomerProvider.class);
			// Passes the customer's local id and the operation's customer type to
			// CustomerInfoActivity.
			int localid = customerProvider.getTableIdById(operation.getAssocId());
			CustomerInfoActivity.goTo(mContext, localid, operation.getCustomerType());
		}

		private void redirectToTaskEdit(Context context, TaskOperation operation) {
			TaskProvider taskProvider = ProviderFactory.getProvider(TaskProvider.class);
			int localid = taskProvider.getTableIdById(operation.getAssocId());
			TaskDetailActivity.redirctTo(context, localid);
		}
		
		private void redirectToCustomerDetail(Context context, CustomerAssocOperation operation) {
			OperationType operationType = operation.getOperationType();
			CustomerProvider customerProvider = ProviderFactory.getProvider(CustomerProvider.class);
			int localid = customerProvider.getTableIdById(operation.getAssocId());
			// Detail mode is 2 for CustomerAssocTask, 1 for CompanyAssoc or CompanyCancelAssoc,
			// and 3 for any other type; for example, CompanyCancelAssoc gives 1.
			int type = operationType == OperationType.CustomerAssocTask ? 2 : ((operationType == OperationType.CompanyAssoc || operationType == OperationType.CompanyCancelAssoc) ? 1 : 3);
			CustomerDetailActivity.redirectToDetail(context, localid, operation.getCustomerType(), type);
		}
		
		private void redirectToMessageRemind(Context context, MessageOperation operation) {
			MessageProvider messageProvider = ProviderFactory.getProvider(MessageProvider.class);
			MessageRemindActivity.redirectToEdit(context, messageProvider.getTableIdById(operation.getAssocId()));
		}
		
		private void redirectToCallSummary(Context context,CallOperation operation){
			CallProvider callProvider = ProviderFactory.getProvider(CallProvider.class);
			// Opens the call summary with the local call id and a fixed second argument of 0.
			CallSummaryActivity.redirectToEdit(context, callProvider.getTableIdById(operation.getAssocId()), 0);
		}
	}
}
