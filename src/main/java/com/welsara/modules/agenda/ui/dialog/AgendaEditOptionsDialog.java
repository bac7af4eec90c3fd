/*
 * Builds the confirmation dialogs for deleting or editing a single or repeating agenda entry.
 * Every dialog goes through createSingleChoiceDialog. That method remembers the tapped row in a
 * ReturnValue holder and, on confirm, passes that row index (not the button id) to the caller's
 * listener. The from argument picks the choice list: 1 offers current-and-later plus all, and any
 * other value offers only all. A delete choice runs deleteSchedule on a background task, while an
 * edit choice becomes a ModifyMode handed to a callback, which by default opens the edit screen.
 */
package com.welsara.modules.agenda.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welsara.baixiaobang.eventbus.WorkRefreshEvent;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaModifyCriteria;
import com.welsara.modules.agenda.service.AgendaProviderHelper;
import com.welsara.modules.agenda.ui.edit.AgendaEditActivity;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.Date;

public class AgendaEditOptionsDialog {

    /**
     * Row order matters: when from is 1, the click handlers treat index 0 as current-and-later and
     * index 1 as all.
     */
    public static final String[] EDIT_CHOICE_ITEMS = {"只更改当前及将来重复的活动", "更改所有重复的活动"};
    public static final String[] DELETE_CHOICE_ITEMS = {"只删除当前及将来重复的活动", "删除所有重复的活动"};
    /**
     * Single-row lists used when from is not 1, so their only row, index 0, means all.
     */
    public static final String[] EDIT_ALL = {"更改所有重复的活动"};
    public static final String[] DELETE_ALL = {"删除所有重复的活动"};

    /**
     * Receives the mode picked in the edit dialog; it is called only after confirm is pressed with
     * a row selected.
     */
    public interface AgendaModifyModeSelected {
        void onSelected(AgendaModifyCriteria.ModifyMode modifyMode);
    }

    /**
     * Mutable holder that lets the anonymous listeners in createSingleChoiceDialog share the
     * selected index; a null value means nothing is selected yet.
     */
    public static class ReturnValue<T> {
        private T mValue;

        public T getValue() {
            return mValue;
        }

        public void setValue(T value) {
            mValue = value;
        }
    }

    public static void showAgendaDeleteDialog(final Context ctx, final Agenda agenda, final Date date, final int from) {
        // With from 1 the "all" row (index 1) is preselected; otherwise the single row at index 0
        // is.
        createSingleChoiceDialog(ctx, "要删除日程吗?", from == 1 ? DELETE_CHOICE_ITEMS : DELETE_ALL, from == 1 ? 1 : 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 means current-and-later from date only when from is 1; with the
                // single-row list it means delete all.
                if (which == 0) {
                    deleteSchedule((Activity) ctx, agenda, (from == 1 ? AgendaModifyCriteria.currentAndLater(date) : AgendaModifyCriteria.all()));
                } else if (which == 1) {
                    deleteSchedule((Activity) ctx, agenda, AgendaModifyCriteria.all());
                }
            }
        }, null).show();
    }

    /**
     * Deletes off the UI thread and posts a refresh event with no date. On success it finishes the
     * activity; on failure it shows a toast and leaves the activity open. Callers must pass a
     * Context that is an Activity, because it is cast.
     */
    private static void deleteSchedule(final Activity activity, final Agenda agenda, final AgendaModifyCriteria updateCriteria) {
        new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
            @Override
            public Void doTask(GenericTask<Void, Void> task, Void... param) throws Exception {
                AgendaProviderHelper.deleteAgenda(agenda, updateCriteria);
                EventBus.getDefault().post(new WorkRefreshEvent(null));
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                if (!result.isSuccess()) {
                    TextUtil.makeShortToast(activity, "删除日程失败");
                    return;
                }
                activity.finish();
            }
        }).execute();
    }

    public static void showScheduleEditDialog(final Context context, final Agenda agenda, final Date date, final int from) {
        showScheduleEditDialog(context, agenda, date, from, true);
    }

    /**
     * Opens the edit screen for this agenda's table id with the chosen mode name and the date in
     * millis; when isClose is true, the calling context, cast to Activity, is finished.
     */
    public static void showScheduleEditDialog(final Context ctx, final Agenda agenda, final Date date, final int from, final boolean isClose) {
        showScheduleEditDialog(ctx, from, new AgendaModifyModeSelected() {
            @Override
            public void onSelected(AgendaModifyCriteria.ModifyMode modifyMode) {
                AgendaEditActivity.redirectToEditRepeat(ctx, agenda.getTableId(), modifyMode.name(), date.getTime());
                if (isClose) {
                    ((Activity) ctx).finish();
                }
            }
        });
    }

    /**
     * 显示修改框
     */
    public static void showScheduleEditDialog(final Context context, final int from, final AgendaModifyModeSelected modeSelected) {
        createSingleChoiceDialog(context, "日程修改", from == 1 ? EDIT_CHOICE_ITEMS : EDIT_ALL, from == 1 ? 1 : 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0 || which == 1) {
                    // Example: from 1 with row 0 gives CurrentAndLater, while from 1 with row 1,
                    // or any other from with row 0, gives All.
                    AgendaModifyCriteria.ModifyMode mode = (from == 1 && which == 0) ? AgendaModifyCriteria.ModifyMode.CurrentAndLater : AgendaModifyCriteria.ModifyMode.All;
                    if (modeSelected != null) {
                        modeSelected.onSelected(mode);
                    }
                }
            }
        }, null).show();
    }

    /**
     * Returns the dialog without showing it. A defaultChoice of -1 leaves no row checked, so
     * confirm does nothing until the user taps one.
     */
    public static Dialog createSingleChoiceDialog(final Context context, String title, String[] choices, int defaultChoice, final DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        final ReturnValue<Integer> returnValue = new ReturnValue<Integer>();
        if (defaultChoice != -1) {
            returnValue.setValue(defaultChoice);
        }
        builder.setSingleChoiceItems(choices, defaultChoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                returnValue.setValue(which);
            }
        });
        builder.setPositiveButton(context.getString(R.string.common_button_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (returnValue.getValue() != null) {
                    // Passes the remembered row index as which, so okClickListener sees the choice
                    // rather than the positive-button id.
                    okClickListener.onClick(dialog, returnValue.getValue());
                }
            }
        });
        // cancelListener may be null, in which case the cancel button only dismisses the dialog.
        builder.setNegativeButton(context.getString(R.string.common_button_cancel), cancelListener);
        return builder.create();
    }

}
