/*
 * Shared base for the row populators of tracking lists. It inflates the common row layout and
 * wires clicks. A click on the avatar looks up the customer linked to a user and opens that
 * customer's content screen. A click on a row opens the screen for the record's associated type.
 * For a customer this happens only after a team permission check, and the detail screen opens on a
 * tab chosen from the event type. Subclasses supply convert to fill the row.
 */
package com.welsara.modules.tracking.ui;

import android.content.Context;
import android.view.View;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.Type;
import com.welsara.common.util.CommonTask;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.ui.AgendaDetailActivity;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.modules.task.ui.TaskDetailActivity;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.data.model.TrackingDetail;
import com.welsara.modules.user.data.columns.UserCustomerLinkColumns;
import com.welsara.modules.user.data.entity.UserCustomerLink;
import com.cyrofen.baoyi.R;

/**
 * 尽量把通用的操作放进来
 */
public abstract class TrackingItemBasePopulation extends AbsBaseAdapter.ItemPopulationSimple<Tracking> {
    
    @Override
    public View getConvertView(Context context, Tracking item, int position) {
        // Every subclass binds against ids in this one layout. Inflating with a null parent means
        // the root's layout params are not resolved against a parent.
        return View.inflate(context, R.layout.collaboration_team_tracking_item1, null);
    }

    /**
     * 头像的单击处理
     */
    protected static void setOnClickHeadListener(final Context context, View view, final int userId) {
        
        // Each click starts a new CommonTask. doTask resolves the customer, and onTaskSuccess
        // navigates only if a table id was found.
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                new CommonTask<Void, Void>(context) {
                    // Carries the result from doTask to onTaskSuccess, because the task's result
                    // type is Void. It stays 0 when no link exists.
                    private int customerTableId;

                    @Override
                    protected Void doTask(Void... params) throws Exception {
                        // The selection is built by concatenating an int, so it only ever contains
                        // digits. A missing link leaves customerTableId at 0.
                        UserCustomerLink link = ProviderFactory.getProvider(UserCustomerLinkColumns.INSTANCE).get("user_id = " + userId);
                        if (link != null) {
                            CustomerProvider cproviderCustomer = 
                                    ProviderFactory.getProvider(CustomerProvider.class);
                            customerTableId = cproviderCustomer.getTableIdById(link.getCustomerId());
                        }
                        return null;
                    }

                    @Override
                    protected void onTaskSuccess(Void result) {
                        // A table id of 0 means either no user-customer link or no customer row,
                        // so nothing opens.
                        if (customerTableId != 0) {
                            CustomerContentActivity.redirectToSee(context, customerTableId);
                        }
                    }
                }.execute();
            }
        });
    }
    
    @Override
    public boolean onItemClick(Context context, Tracking data) {
        // Only TrackingDetail records carry the relate id and name needed for navigation; other
        // Tracking instances are ignored.
        if (data instanceof TrackingDetail) {
            TrackingDetail tracking = (TrackingDetail) data;
            processOnClickItemAction(context, tracking);
        }
        // Returns true for every item, including the ones that trigger nothing.
        return true;
    }
    
    /**
     * 自定义单击事件
     */
    private void processOnClickItemAction(final Context context, final TrackingDetail tracking) {
        // Navigation targets the record's relateId. Customers need a permission check on assocType
        // and assocId first. Agendas open the edit screen at the current time, and tasks open the
        // detail screen. Any other type does nothing.
        if (tracking.getAssocType() == Type.CUSTOMER) {
            // 客户
            TeamPermissionVerification.verifyAccess(context, tracking.getAssocType(), tracking.getAssocId(), new TeamPermissionVerification.PermissionListener() {
                @Override
                public void onPermissionResult(boolean success) {
                    // The detail screen opens only when the asynchronous check succeeds; a denied
                    // check does nothing.
                    if (success) {
                        if (tracking.getAssocType() == Type.CUSTOMER) {
                            CustomerDetailActivity.redirectToDetail(context, 
                                    tracking.getRelateId(), CustomerType.Person, getCustomerTabPosition(tracking));
                        }
                    }
                }
            });
        } else if (tracking.getAssocType() == Type.AGENDA) {
            // 日程
            AgendaDetailActivity.redirectToEdit(context, 
                    tracking.getRelateId(), System.currentTimeMillis(), 2);
        } else if (tracking.getAssocType() == Type.TASK) {
            // 任务
            TaskDetailActivity.redirctTo(context, tracking.getRelateId());
        }
    }
    /**
     * 根据动态类型返回客户详情中对应的标签位置
     */
    public int getCustomerTabPosition(TrackingDetail data) {
        // Maps the event type to a tab index of the customer detail screen. Task and agenda events
        // give 2, note events give 3, and anything else gives 0. For example, RelatedNoteUpdate
        // returns 3. A null type makes the enum switch throw NullPointerException.
        switch (data.getType()) {
        case RelatedAgendaAdd:
        case RelatedAgendaCancel:
        case RelatedTaskAdd:
        case RelatedTaskCancel:
        case RelatedTaskUpdate:
        case RelatedAgendaUpdate:
            return 2;
        case RelatedNoteAdd:
        case RelatedNoteUpdate:
        case RelatedNoteDelete:
            return 3;
        }
        // Reached by every type not listed above, so the detail screen opens on its first tab.
        return 0;
    }
}
