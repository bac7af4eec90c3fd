/*
 * Fills the remind row for plain reminders and task reminders, and provides the call or SMS action
 * that the event population also uses. displayRemind resets the row, then shows either a done
 * checkbox for CalendarTaskData or, for any other entry, the type icon, content and action button.
 * When an agenda is of the call or message type, the action button queries the agenda's customers.
 * It then either acts on a single result directly or lets the user pick from a dialog of names.
 */
package com.welsara.modules.calendar.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.dialog.DialogPlusViewFactory;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.provider.AgendaCustomerQuery;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarAgendaData;
import com.welsara.modules.calendar.data.model.impl.CalendarTaskData;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.thirdlibs.dialogplus.DialogPlus;
import com.welsara.thirdlibs.dialogplus.OnItemClickListener;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CalendarHomeAdapterRemindPopulation extends CalendarHomeAdapter.CalendarHomeAdapterChildPopulation {

    public CalendarHomeAdapterRemindPopulation(BaseExpandableAdapterHelper adapter) {
        super(adapter);
    }

    @Override
    public View getChildConvertView(int groupPosition, int childPosition) {
        return View.inflate(getContext(), R.layout.calendar_home_list_item_remind, null);
    }

    @Override
    public void convertChild(AbsBaseAdapter.ViewHolder holder, CalendarData item, int groupPosition, int childPosition) {
        displayRemind(holder, item);
    }

    private void displayRemind(AbsBaseAdapter.ViewHolder holder, CalendarData item) {
        // 默认隐藏操作按钮和重复图标，显示提醒图标
        holder.getView(R.id.schedule_remind_operation).setVisibility(View.GONE);
        holder.getView(R.id.img_repeat).setVisibility(View.GONE);
        holder.getView(R.id.img_task_remind).setVisibility(View.VISIBLE);
        // Remind rows show the entry's remind time rather than its start time, formatted as HH:mm.
        final TextView scheduleRemindTime = (TextView) holder.getView(R.id.schedule_remind_time);
        scheduleRemindTime.setText(formatAgendaTime(item.getRemindTime()));
        scheduleRemindTime.setVisibility(View.VISIBLE);

        // Task entries get the checkbox presentation; every other entry, whatever its data type,
        // is bound as a plain reminder.
        if (item instanceof CalendarTaskData) {
            displayTaskRemind(holder, item);
        } else {
            displayNormalRemind(holder, item);
        }
    }

    /**
     * Undoes the task presentation a recycled row may carry: the type icon comes back, the
     * checkbox is hidden, and the text colors are restored.
     */
    private void displayNormalRemind(AbsBaseAdapter.ViewHolder holder, CalendarData item) {
        ImageView scheduleRemindType = (ImageView) holder.getView(R.id.schedule_remind_type);
        TextView scheduleRemindTime = (TextView) holder.getView(R.id.schedule_remind_time);
        TextView scheduleRemindContent = (TextView) holder.getView(R.id.schedule_remind_content);

        scheduleRemindType.setVisibility(View.VISIBLE);
        holder.getView(R.id.schedule_task_done).setVisibility(View.GONE);

        scheduleRemindContent.setTextColor(Color.parseColor("#ff525252"));
        scheduleRemindTime.setTextColor(Color.parseColor("#333333"));
        // Re-evaluates the action button that displayRemind hid, so it reappears only for call or
        // message agendas.
        CalendarHomeAdapterRemindPopulation.callMessageOperation((TextView) holder.getView(R.id.schedule_remind_operation), item);
        scheduleRemindContent.setText(item.getContent());
        scheduleRemindType.setImageResource(item.getIconRes());
    }

    /**
     * Shows the checkbox in place of the type icon and checks it when the task status is Done. The
     * action button stays hidden, as displayRemind left it.
     */
    private void displayTaskRemind(AbsBaseAdapter.ViewHolder holder, CalendarData item) {
        CheckedTextView scheduleTaskDone = (CheckedTextView) holder.getView(R.id.schedule_task_done);
        TextView scheduleRemindTime = (TextView) holder.getView(R.id.schedule_remind_time);
        TextView scheduleRemindContent = (TextView) holder.getView(R.id.schedule_remind_content);
        scheduleTaskDone.setVisibility(View.VISIBLE);
        holder.getView(R.id.schedule_remind_type).setVisibility(View.GONE);
        CalendarTaskData taskData = (CalendarTaskData) item;
        scheduleTaskDone.setChecked(taskData.getTask().getStatus() == Task.TaskStatus.Done);
        // The checked state just applied is read back and passed on together with the time and
        // content views.
        CalendarHomeAdapterTaskPopulation.resetTaskDisplayByStatus(item, scheduleTaskDone.isChecked(),
                scheduleRemindTime, scheduleRemindContent);
    }

    /**
     * Sets up the action button for any entry. Only CalendarAgendaData whose agenda type is
     * EventCall or EventMessage shows it, labelled for a call or an SMS; all other entries hide
     * it, so a recycled button stays hidden unless the current entry needs it.
     */
    public static void callMessageOperation(TextView scheduleRemindOperator,  CalendarData item) {

        if (item instanceof CalendarAgendaData) {
            final CalendarAgendaData serviceData = (CalendarAgendaData) item;
            if (serviceData.getAgenda().getAgendaType() == Agenda.AgendaType.EventCall) {
                scheduleRemindOperator.setVisibility(View.VISIBLE);
                scheduleRemindOperator.setText("打电话");
                scheduleRemindOperator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag true selects a phone call and false an SMS; the last argument
                        // is the action label passed on to CallHelper.
                        callOrMessage(scheduleRemindOperator.getContext(), serviceData, true, "拨打电话");
                    }
                });
            } else if (serviceData.getAgenda().getAgendaType() == Agenda.AgendaType.EventMessage) {
                scheduleRemindOperator.setVisibility(View.VISIBLE);
                scheduleRemindOperator.setText("发短信");
                scheduleRemindOperator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callOrMessage(scheduleRemindOperator.getContext(), serviceData, false, "发送短信");
                    }
                });
            } else {
                scheduleRemindOperator.setVisibility(View.GONE);
            }
        } else {
            scheduleRemindOperator.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the customers linked to the agenda by its id and acts on them. Nothing happens if
     * the query fails or returns none; a single customer is called or messaged directly, and
     * several are offered by name in a dialog.
     */
    private static void callOrMessage(final Context context,
                                      final CalendarAgendaData agendaData,
                                      final boolean phoneCall,
                                      final String action) {
        GenericTask<CalendarAgendaData, List<CustomerSimpleInfo>> task
                = new GenericTask<CalendarAgendaData, List<CustomerSimpleInfo>>();
        task.setTaskCallback(new GenericTask.GenericTaskCallback<CalendarAgendaData, List<CustomerSimpleInfo>>() {
            @Override
            public List<CustomerSimpleInfo> doTask(GenericTask<CalendarAgendaData, List<CustomerSimpleInfo>> task, CalendarAgendaData... params) throws Exception {
                // Reads the captured agendaData rather than the params array, so the argument
                // given to execute is not used here.
                return AgendaCustomerQuery.queryAgendaCustomers(context, agendaData.getAgenda().getId());
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<CustomerSimpleInfo>> result) {
                if (result.isSuccess() && !(result.getResult() == null || result.getResult().isEmpty())) {
                    if (result.getResult().size() == 1) {
                        CustomerSimpleInfo customerSimpleInfo = result.getResult().get(0);
                        // A single null entry in the list is skipped without any action.
                        if (customerSimpleInfo != null) {
                            CallHelper.numberOperation(context, phoneCall, customerSimpleInfo.getId(), action);
                        }
                    } else {
                        // Names are copied in list order so that a dialog position maps back to
                        // the same customer.
                        String[] contacts = new String[result.getResult().size()];
                        int index = 0;
                        for (CustomerSimpleInfo info : result.getResult()) {
                            contacts[index] = info.getName();
                            index ++;
                        }
                        DialogPlusViewFactory.showItemLongOperationDialog(context,
                                phoneCall ? "拨打电话" : "发送短信", contacts, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                        // Position 0 is ignored, and positions from 1 map to list
                                        // index position - 1; for example, position 2 selects the
                                        // second customer. The dialog is dismissed in every case.
                                        if (position >= 1) {
                                            CustomerSimpleInfo info = result.getResult().get(position - 1);
                                            if (info != null) {
                                                CallHelper.numberOperation(context, phoneCall, info.getId(), action);
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            }
        });
        // Starts the task with the agenda data; the customer list then reaches onTaskResult above.
        task.execute(agendaData);
    }
}
