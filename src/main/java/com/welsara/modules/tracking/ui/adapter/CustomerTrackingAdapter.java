/*
 * Binds a customer's activity timeline to an expandable list: groups show a title, and each child
 * shows one tracking record with its time, a label and an optional icon. convertChild sends
 * call-log and SMS records to their own binders and builds a label from the tracking type for
 * every other record. Tapping a record's content area opens the screen for the record it refers
 * to. onClickItemAction resolves a table id from the related UUID through ProviderFactory, while
 * agenda records go through onClickAgenda, which picks a screen by agenda category. The overrides
 * inflate the group and child layouts and fill the views that a holder provides.
 */
package com.welsara.modules.tracking.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.Type;
import com.welsara.common.ui.ActivityHelper;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaColumns;
import com.welsara.modules.agenda.data.columns.AgendaLinkColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.data.entity.AgendaLink;
import com.welsara.modules.agenda.ui.AgendaDetailActivity;
import com.welsara.modules.agenda.ui.edit.ServiceRemindDetailActivity;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.contacts.ui.CallSummaryActivity;
import com.welsara.modules.contacts.ui.MessageRemindActivity;
import com.welsara.modules.customer.provider.impl.data.EventProvider;
import com.welsara.modules.customer.ui.event.CustomerEventDetailActivity;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.ui.NoteActivity;
import com.welsara.modules.order.data.columns.OrderColumns;
import com.welsara.modules.order.ui.OrderEditActivity;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.ui.TaskDetailActivity;
import com.welsara.modules.tracking.TrackingConstant;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CustomerTrackingAdapter extends BaseExpandableAdapterHelper<CustomerGroupTracking, AbsBaseAdapter.ViewHolder, Tracking> {


    /**
     * Passes the group list and the list view straight to the helper base; this adapter declares
     * no fields of its own.
     */
    public CustomerTrackingAdapter(Context context, List<CustomerGroupTracking> groups, ExpandableListView expandableListView) {
        super(context, groups, expandableListView);
    }

    @Override
    protected View getGroupConvertView(int groupPosition) {
        // Inflates a new group row with no parent; the holder later supplies
        // tv_operate_group_title from it.
        View view = View.inflate(getContext(), R.layout.customer_tracking_group, null);
        return view;
    }

    @Override
    protected View getChildConvertView(int groupPosition, int childPosition) {
        // Child rows use their own layout, which holds the time, the content text, the clickable
        // content area and the time-line view.
        return View.inflate(getContext(), R.layout.customer_tracking_group_item, null);
    }

    @Override
    protected void convertGroup(AbsBaseAdapter.ViewHolder holder, CustomerGroupTracking item, int groupPosition) {
        // Only the group title is bound to the group row.
        TextView titleText = (TextView) holder.getView(R.id.tv_operate_group_title);
        titleText.setText(item.getGroupTitle());
    }

    @Override
    protected void convertChild(AbsBaseAdapter.ViewHolder holder, Tracking item, int groupPosition, int childPosition) {

        String sourceName;
        // Zero means no icon. Only some cases below set a drawable, and the icon is drawn only
        // when this value is non-zero.
        int icon = 0;
        final TextView operateTime = (TextView) holder.getView(R.id.tv_operate_time);
        TextView workContent = (TextView) holder.getView(R.id.tv_work_content);
        final View contentLayout = holder.getView(R.id.layout_tracking_content);

        View timeLine = holder.getView(R.id.view_time_line);

        // Visibility is set in both branches, so a row does not keep the time-line state it had
        // for an earlier record.
        if(item.getType() == Tracking.TrackingType.InfoCreated){
            //创建的不展示时间线
            timeLine.setVisibility(View.GONE);
        }else{
            timeLine.setVisibility(View.VISIBLE);
        }

        // Call and SMS records use their own binders, which set the time, the text and the click
        // target themselves; every other type falls to the switch below.
        if(item.getType() == Tracking.TrackingType.CallLog){
            //通话记录
            convertCallLog(holder,item);
        }else if(item.getType() == Tracking.TrackingType.MessageLog){
            //短信
            convertMessageLog(holder,item);
        }else{

            // The time and the click handler are set before the switch, so InfoCreated rows, which
            // return early from it, still get both.
            operateTime.setText(TimeUtil.parseDateToMMddHHmm(item.getCreateTime()));
            //点击跳转到关联的记录
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracking type decides which screen opens; types with no case in
                    // onClickItemAction do nothing on tap.
                    onClickItemAction(item);
                }
            });

            switch (item.getType()) {
                case InfoCreated:{
                    // Example: a created record whose assocType is Type.TASK, with content "Q3
                    // plan", shows the created-task label, a colon and "Q3 plan"; without content
                    // only the label shows. Returning here skips the icon and black-text step
                    // below.
                    sourceName = "创建" + getTypeName(item.getAssocType());
                    if(!TextUtil.isEmpty(item.getContent())) {
                        workContent.setText(sourceName + "："+ item.getContent());
                    }else {
                        workContent.setText(sourceName );
                    }
                    return;
                }
                case InfoUpdated:
                    // Update and delete labels name the associated kind through getTypeName.
                    sourceName = "修改" + getTypeName(item.getAssocType()) + "资料 ";
                    break;
                case InfoDelete:
                    sourceName = "删除" + getTypeName(item.getAssocType()) + " ";
                    break;
                case LeaderTransferred:
                    sourceName = "转移责任人";
                    break;
                case MemberAdded:
                    sourceName = "添加参与人";
                    break;
                case MemberRemoved:
                    sourceName = "移除参与人";
                    break;
                case MemberChanged:
                    sourceName = "修改参与人";
                    break;
                // Customer links made from the task side and from the agenda side share one label
                // and the person icon.
                case TaskRelatedCustomerAdd : case AgendaRelatedCustomerAdd:
                    sourceName = "添加关联客户";
                    icon = R.drawable.agenda_remind_assoc_person_icon;
                    break;
                case TaskRelatedCustomerCancel: case AgendaRelatedCustomerCancel:
                    sourceName = "取消关联客户";
                    icon = R.drawable.agenda_remind_assoc_person_icon;
                    break;
                case RelatedTaskAdd:
                    sourceName = "添加关联任务";
                    icon = R.drawable.ic_operaton_task;
                    break;
                case RelatedTaskUpdate:
                    sourceName = "编辑关联任务";
                    icon = R.drawable.ic_operaton_task;
                    break;
                case RelatedTaskCancel:
                    sourceName = "取消关联任务";
                    icon = R.drawable.ic_operaton_task;
                    break;
                case RelatedAgendaAdd:
                    sourceName = "添加关联日程";
                    icon = R.drawable.ic_operaton_agenda;
                    break;
                case RelatedAgendaUpdate:
                    sourceName = "编辑关联日程";
                    icon = R.drawable.ic_operaton_agenda;
                    break;
                case RelatedAgendaCancel:
                    sourceName = "取消关联日程";
                    icon = R.drawable.ic_operaton_agenda;
                    break;
                case RelatedNoteAdd:
                    sourceName = "添加关联笔记";
                    icon = R.drawable.ic_operaton_note;
                    break;
                case RelatedNoteUpdate:
                    sourceName = "编辑关联笔记";
                    icon = R.drawable.ic_operaton_note;
                    break;
                case RelatedNoteDelete:
                    sourceName = "删除关联笔记";
                    icon = R.drawable.ic_operaton_note;
                    break;
                case RelatedBirthdayAdd:
                    sourceName = "设置生日提醒";
                    icon = R.drawable.ic_service_remind_birthday;

                    break;
                case RelatedBirthdayUpdate:
                    sourceName = "修改生日提醒";
                    icon = R.drawable.ic_service_remind_birthday;
                    break;
                case RelatedBirthdayDelete:
                    sourceName = "删除生日提醒";
                    icon = R.drawable.ic_service_remind_birthday;
                    break;
                // Order and tag labels carry their own colon and no icon, so the content follows
                // the label directly.
                case RelatedOrderAdd:
                    sourceName = "创建订单：";
                    break;
                case RelatedOrderDelete:
                    sourceName = "删除订单：";
                    break;
                case RelatedOrderUpdate:
                    sourceName = "编辑订单：";
                    break;
                case RelatedTagAdd:
                    sourceName="添加标签：";
                    break;
                case RelatedTagDelete:
                    sourceName="移除标签：";
                    break;


                default:
                    // A null label makes the text fall back to the raw content below.
                    sourceName = null;
                    break;
            }

            // The text is cleared first because the label is built with append calls, which would
            // otherwise add to the text the row showed before.
            workContent.setText("");
            // Example: RelatedTaskAdd with content "Visit" gives the add-related-task label, then
            // the task icon span, then "Visit" in black. With empty content only the label shows,
            // and the icon is skipped as well.
            if (!TextUtil.isEmpty(sourceName)) {
                workContent.append(sourceName);
                if (!TextUtil.isEmpty(item.getContent())) {
                    if (icon != 0) {
                        workContent.append(TrackingConstant.getOperateTypeImageSp(getContext(), icon));
                    }
                    workContent.append(TrackingConstant.toSpannableString(item.getContent(), Color.BLACK));
                }
            } else {
                // With no label for this type, the content alone is shown as the whole text,
                // without the black span styling.
                workContent.setText(item.getContent());
            }
        }

    }

    /**
     * Binds a call-log record: it picks the label and icon from the call direction and duration,
     * then opens the call summary on tap.
     */
    private void convertCallLog(AbsBaseAdapter.ViewHolder holder,Tracking item){
        final TextView operateTime = (TextView) holder.getView(R.id.tv_operate_time);
        TextView workContent = (TextView) holder.getView(R.id.tv_work_content);
        final View contentLayout = holder.getView(R.id.layout_tracking_content);
        int icon = 0;
        String sourceName;

        final CallLog callLog = item.getCallLog();
        int inOutCome = callLog.getIsInComing();
        // 1：来电，2：去电，3：未接来电
        switch (inOutCome) {
            case 1:
                // A zero or negative duration on an incoming call is shown as rejected rather than
                // as a zero-length call; this case shares the ico_incoming_miss icon with case 3.
                if(callLog.getDuration() <= 0){
                    sourceName = "拒接来电";
                    icon = R.mipmap.ico_incoming_miss;
                }else{
                    // Example: an incoming call with duration 65 shows the call_duration string
                    // followed by TimeUtil.formatDuration(65), together with the incoming-call
                    // icon.
                    sourceName = getString(R.string.call_duration) + TimeUtil.formatDuration(callLog.getDuration());
                    icon = R.mipmap.ico_incoming_call;
                }
                break;
            case 2:
                // For an outgoing call, a zero or negative duration means the call was not
                // connected.
                if(callLog.getDuration() <= 0){
                    sourceName =  "未接通";
                    icon = R.mipmap.ico_missed_call;
                }else{
                    sourceName = getString(R.string.call_duration) + TimeUtil.formatDuration(callLog.getDuration());
                    icon = R.mipmap.ico_outgoing_call;
                }
                break;
            case 3:
                icon = R.mipmap.ico_incoming_miss;
                sourceName = getString(R.string.phone_call_missed);
                break;
            default:
                sourceName = null;
                break;
        }

        workContent.setText("");
        // Two spaces separate the label from the icon span that follows it.
        workContent.append(sourceName +"  ");
        if (icon != 0) {
            workContent.append(TrackingConstant.getOperateTypeImageSp(getContext(), icon));
        }

        operateTime.setText(TimeUtil.parseDateToMMddHHmm(item.getCreateTime()));
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call log is read from the record again at tap time; its table id opens the
                // summary, with 0 as the last argument.
                final CallLog log = item.getCallLog();
                CallSummaryActivity.redirectToEdit(getContext(), log.getTableId(), 0);
            }
        });

    }

    /**
     * Binds an SMS record: the text is a fixed SMS label, and only the icon changes with the
     * message type.
     */
    private void convertMessageLog(AbsBaseAdapter.ViewHolder holder,Tracking item){

        final TextView operateTime = (TextView) holder.getView(R.id.tv_operate_time);
        TextView workContent = (TextView) holder.getView(R.id.tv_work_content);
        final View contentLayout = holder.getView(R.id.layout_tracking_content);
        int icon = 0;
        int  msgType = item.getMessage().getMsgType();
        // 1：收件箱，2：已发送
        switch (msgType) {
            case 1:
                icon = R.mipmap.msg_inbox;
                break;
            case 2:
                icon = R.mipmap.msg_outbox;
                break;
            // Any type other than inbox or sent gets the error-box icon, so every SMS row gets an
            // icon.
            default:
                icon = R.mipmap.msg_errorbox;
                break;
        }

        // setText replaces any earlier text before the icon is appended.
        workContent.setText("短信  ");
        if (icon != 0) {
            workContent.append(TrackingConstant.getOperateTypeImageSp(getContext(), icon));
        }

        operateTime.setText(TimeUtil.parseDateToMMddHHmm(item.getCreateTime()));
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the message by its table id, which is read from the record at tap time.
                MessageRemindActivity.redirectToEdit(getContext(), item.getMessage().getTableId());
            }
        });

    }

    private String formatDuration(int duration) {
        if(duration <= 0){
            return getString(R.string.call_missed);
        }
        return getString(R.string.call_duration) + TimeUtil.formatDuration(duration);
    }


    /**
     * Each related-record case turns the record's relateToUUid into a local table id through the
     * provider for that kind, then opens that kind's screen. Agendas need the full record instead
     * and go through onClickAgenda. Info, member, tag and customer-link types fall to default and
     * ignore the tap.
     */
    protected void onClickItemAction(Tracking item) {
        int tableId = 0;
        switch (item.getType()) {
            case RelatedTaskAdd:
            case RelatedTaskCancel:
            case RelatedTaskUpdate:
                // Adding, cancelling and updating a related task all open the same task detail
                // screen.
                tableId = ProviderFactory.getProvider(TaskColumns.INSTANCE).getTableIdByUUID(item.getRelateToUUid());
                TaskDetailActivity.redirctTo(getContext(),tableId);
                break;
            case RelatedAgendaAdd:
            case RelatedAgendaCancel:
            case RelatedAgendaUpdate:
                final String uuid = item.getRelateToUUid();
                onClickAgenda(uuid);
                break;
            case RelatedNoteAdd:
            case RelatedNoteUpdate:
            case RelatedNoteDelete:
                tableId = ProviderFactory.getProvider(NoteColumns.INSTANCE).getTableIdByUUID(item.getRelateToUUid());
                NoteActivity.redirectToEdit(getContext(),tableId,false);
                break;
            case RelatedBirthdayAdd:
            case RelatedBirthdayUpdate:
            case RelatedBirthdayDelete:
                // Birthday reminders are looked up through a provider class rather than a column
                // set, and they open the customer event detail with 1 as the last argument.
                tableId = ProviderFactory.getProvider(EventProvider.class).getTableIdByUUID(item.getRelateToUUid());
                CustomerEventDetailActivity.redirectTo(getContext(),tableId, 1);
                break;
            // Adding, deleting and updating an order each resolve the id the same way and open the
            // order editor by table id.
            case RelatedOrderAdd:
                tableId = ProviderFactory.getProvider(OrderColumns.INSTANCE).getTableIdByUUID(item.getRelateToUUid());
                ActivityHelper.redirectTo(getContext(), new OrderEditActivity.OrderEditConfig().setTableId(tableId), OrderEditActivity.class);
                break;
            case RelatedOrderDelete:
                tableId = ProviderFactory.getProvider(OrderColumns.INSTANCE).getTableIdByUUID(item.getRelateToUUid());
                ActivityHelper.redirectTo(getContext(), new OrderEditActivity.OrderEditConfig().setTableId(tableId), OrderEditActivity.class);
                break;
            case RelatedOrderUpdate:
                tableId = ProviderFactory.getProvider(OrderColumns.INSTANCE).getTableIdByUUID(item.getRelateToUUid());
                ActivityHelper.redirectTo(getContext(), new OrderEditActivity.OrderEditConfig().setTableId(tableId), OrderEditActivity.class);
                break;
            default:break;
        }

    }

    /**
     * Loads the agenda by UUID and opens the screen for its category. A missing agenda, or a
     * category other than Normal, Event or Custom, ends without navigating.
     */
    protected void onClickAgenda(final String uuid) {
        Agenda agenda = ProviderFactory.getProvider(AgendaColumns.INSTANCE).getByUUID(uuid);
        if (agenda == null) return;

        if (agenda.getAgendaCategory() == Agenda.AgendaCategory.Normal) {

            // Normal agendas pass their date along with the table id, and 2 as the last argument.
            AgendaDetailActivity.redirectToEdit(getContext(), agenda.getTableId(),
                    agenda.getAgendaDate(), 2);

        } else if (agenda.getAgendaCategory() == Agenda.AgendaCategory.Event) {

            ServiceRemindDetailActivity.redirectTo(getContext(), agenda.getTableId());

        } else if (agenda.getAgendaCategory() == Agenda.AgendaCategory.Custom) {

            // A custom agenda has no screen of its own here: its AgendaLink is fetched through
            // GenericTask, and if the link points to an order, the order editor opens.
            GenericTask<Agenda, AgendaLink> task = new GenericTask<Agenda, AgendaLink>() {

                @Override
                protected AgendaLink doTask(Agenda... agenda) throws Exception {
                    // The link is selected with a where clause on agenda_id, built from the
                    // agenda's id rather than its table id or UUID; the agenda passed to execute
                    // arrives here as agenda[0].
                    AgendaLink agendaLink = ProviderFactory.getProvider(AgendaLinkColumns.INSTANCE).get("agenda_id = " + agenda[0].getId());
                    return agendaLink;
                }

                @Override
                protected void onTaskSuccess(AgendaLink result) {
                    // If there is no link, or the link points to anything other than an order, the
                    // tap has no effect.
                    if (result == null) return;

                    // 17：订单
                    if (result.getAssocType() == Type.ORDER) {

                        // The outer adapter is named explicitly because this code runs inside the
                        // anonymous task. The order is opened by its assoc id through setId,
                        // unlike the table-id route in onClickItemAction.
                        ActivityHelper.redirectTo(CustomerTrackingAdapter.this.getContext(), new OrderEditActivity.OrderEditConfig().setId(result.getAssocId()), OrderEditActivity.class);

                    }
                }
            };

            // The agenda passed here is the only argument that doTask reads.
            task.execute(agenda);
        }
    }

    // 11：客户，15：任务，16：日程
    private String getTypeName(int assocType) {
        // Maps an associated type to the kind word used in the created, updated and deleted
        // labels; any other type gives null.
        switch (assocType) {
            case Type.TASK:
                return "任务";
            case Type.AGENDA:
                return "日程";
            case Type.CUSTOMER:
                return "客户";
            default:
                return null;
        }
    }

}
