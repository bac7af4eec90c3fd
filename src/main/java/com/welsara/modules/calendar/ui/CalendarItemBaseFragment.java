/*
 * Base screen for viewing, creating and editing calendar items, with subclasses supplying the
 * views, validation, save logic and entity. load starts a LoadingTask with the "_id" and
 * "assoc_table_id" arguments, and onTaskResult either closes the activity or stores the entity and
 * calls setupViews. A lazily created CalendarItemAssocHelper collects linked customers from
 * selection screens and from the creating record, and its text goes to handleAssocResult. Saving
 * and deleting run on background tasks and finish the activity. When the entity is
 * ICollaboratable, a team helper handles team display, permission checks and its own activity
 * results.
 */
package com.welsara.modules.calendar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.eventbus.WorkRefreshEvent;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.common.Type;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.CalendarItemSectionLayout;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.data.columns.CalendarItemLinkColumns;
import com.welsara.modules.calendar.data.entity.CalendarItem;
import com.welsara.modules.calendar.data.entity.CalendarItemLink;
import com.welsara.modules.collaboration.data.model.ICollaboratable;
import com.welsara.modules.collaboration.ui.team.CalendarItemTeamInfoHelper;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.modules.user.service.UserProviderHelper;
import com.welsara.support.assoc.AssocHelper;
import com.welsara.thirdlibs.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public abstract class CalendarItemBaseFragment<E extends CalendarItemLink, T extends CalendarItem> extends SimpleFragment
        implements CalendarItemSectionLayout.ISectionItemListener, LoadingTask.LoadingTaskCallback<Integer, T>,
        ActivityCustomTitle.TitlebarActionListener, CalendarItemTeamInfoHelper.TeamCollaborationCallback {

    /**
     * Created on first use by getAssocBuildHelper; always read through that getter so the cleared
     * listener is installed.
     */
    private CalendarItemAssocHelper mAssocBuildHelper;

    /**
     * Set by onTaskResult and may be null when a new item is being created; the abstract getEntity
     * is what save, delete and permission code use.
     */
    protected T mEntity;

    /**
     * Only non-null after setupTeamInfo has run for an ICollaboratable entity.
     */
    protected CalendarItemTeamInfoHelper mTeamInfoHelper;

    /**
     * The fragment is its own callback, so the loaded entity arrives in onTaskResult.
     */
    protected void load() {
        new LoadingTask<Integer, T>(getActivity())
                .setTaskCallback(this).execute(getTableId(), getAssocTableId());
    }

    /**
     * Load the params from assoc entity to build a entity associate information.
     */
    protected void loadCreateAssoc() {
        // Zero, which is also the default when the argument is missing, means the screen was not
        // opened from another record.
        if (getAssocTableId() == 0) {
            return;
        }

        // 11 is the customer assoc type
        if (getAssocType() == Type.CUSTOMER) {
            ContentProviderUtil<Customer> providerUtil = ProviderFactory.getProvider(CustomerColumns.INSTANCE);
            Customer customer = providerUtil.getByLocalId(getAssocTableId());
            getAssocBuildHelper().addCustomer(customer);
        }
    }

    protected void loadAssoc(T calendarItem, CalendarItemAssocHelper assocHelper) {

    }

    /**
     * Each argument getter falls back to 0 when its key is missing, and all of them need
     * getArguments to be non-null.
     */
    protected int getAssocTableId() {
        return getArguments().getInt("assoc_table_id", 0);
    }

    @Override
    public int getAssocType() {
        return getArguments().getInt("assoc_type", 0);
    }

    private int getTableId() {
        return getArguments().getInt("_id", 0);
    }

    /**
     * Called when calendarItem entity gets from the content provider.
     */
    @Override
    public void onTaskResult(NormalTask.TaskResult<T> result) {
        // Only an existing item (non-zero "_id") closes the screen on failure or a null result.
        // For a new item (id 0), a null result is accepted and setupViews runs with mEntity still
        // null.
        if (getTableId() != 0 && (!result.isSuccess() || result.getResult() == null)) {
            getActivity().finish();
        } else {
            mEntity = result.getResult();
            setupViews();
        }
    }

    /**
     * Setup view components.
     */
    protected abstract void setupViews();

    /**
     * Get columns type associate with the entity.
     */
    protected abstract ColumnsType<T> getColumnsType();

    /**
     * Get associate build helper instance.
     */
    protected CalendarItemAssocHelper getAssocBuildHelper() {
        // The listener makes clearing the associations call handleAssocResult(null), so subclasses
        // can reset the displayed text.
        if (mAssocBuildHelper == null) {
            mAssocBuildHelper = new CalendarItemAssocHelper();
            mAssocBuildHelper.setOnAssocClearedListener(new AssocHelper.OnAssocClearedListener() {

                @Override
                public void onAssocCleared() {
                    handleAssocResult(null);
                }
            });
        }

        return mAssocBuildHelper;
    }

    /**
     * Hide the cursor until the EditText is clicked.
     */
    protected void setEditTextCursor(final EditText editText) {
        // The cursor stays hidden until the first click and then remains visible.
        editText.setCursorVisible(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setCursorVisible(true);
            }
        });
    }

    /**
     * Does nothing when validation fails. Otherwise saveOrUpdateProcess runs in the background and
     * the activity is finished only when it returns true.
     */
    public void onSaveOrBackPressed() {
        if (!isRequiredFieldValid()) {
            return;
        }

        new GenericTask<Void, Void>() {

            @Override
            protected Void doTask(Void... params) throws Exception {
                if (saveOrUpdateProcess()) {
                    getActivity().finish();
                }
                return null;
            }

            @Override
            protected void onTaskSuccess(Void result) {
                super.onTaskSuccess(result);

                // An immediate sync is requested only for collaboratable entities that belong to a
                // team.
                if (getEntity() instanceof ICollaboratable) {
                    if (((ICollaboratable) getEntity()).getTeam() != null) {
                        BatchSync.syncImmediateIfAvailable(getActivity());
                    }
                }
            }
        }.execute();
    }

    /**
     * Save or update entity into provider.
     */
    protected abstract boolean saveOrUpdateProcess();

    /**
     * Return the record entity instance which will be processed.
     *
     * @return The instance of record entity.
     */
    protected abstract T getEntity();

    /**
     * Check if require field is a valid value.
     */
    protected abstract boolean isRequiredFieldValid();

    protected void showDeleteConfirmDialog(String title, String message) {
        Dialog dialog = ViewFactory.getAlertDialog(getActivity(), title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The reminder is removed before the item itself, then the onDeleted hook runs and
                // a refresh event is posted so that item lists reload.
                new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
                    @Override
                    public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                        if (getEntity().getRemind() != null) {
                            RemindProviderHelper.deleteRemind(getEntity().getRemind());
                        }
                        ProviderFactory.getProvider(getColumnsType()).delete(getEntity());
                        onDeleted(getEntity());
                        //发送消息，更新日程列表
                        EventBus.getDefault().post(new WorkRefreshEvent(null));
                        return null;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Void> result) {
                        // The activity is closed whether or not the delete succeeded.
                        getActivity().finish();
                    }
                }).execute();
            }
        }, null);
        dialog.show();
    }

    @Override
    public void doTitlebarAction(View view) {
        onSaveOrBackPressed();
    }

    protected void onDeleted(T calendarItem) {

    }

    /**
     * Display create information.
     */
    protected String formatCreateInfo() {
        // Returns null when no entity has been loaded.
        return mEntity == null ? null : formatCreateInfo(mEntity.getUserId(), mEntity.getCreateTime());
    }

    /**
     * Returns null when the user cannot be found or has an empty name. Otherwise it gives the
     * user's name, a creation label and the time as month-day hour:minute, and a createTime of 0
     * is shown as the current time.
     */
    public static String formatCreateInfo(int userId, long createTime) {
        UserSimpleInfo user = UserProviderHelper.getUserSimpleInfo(userId);

        if (user == null || TextUtils.isEmpty(user.getName())) {
            return null;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");

        return String.format(Locale.getDefault(), "%s 创建于: %s", user.getName(),
                formatter.format(createTime == 0 ? System.currentTimeMillis() : createTime));
    }

    /**
     * Display the dialog for user to select entity which associate to the calendarItem.
     */
    protected <T extends CalendarItemLink> void showAssocSelectionDialog(String title) {
        // The fragment is passed as the host, so the selection result comes back through this
        // fragment.
        getAssocBuildHelper().showAssocSelectionDialog(this, title, null);
    }

    /**
     * Display the screen for user to select entity which associate to the calendarItem.
     */
    protected <T extends CalendarItemLink> void showAssocSelectionScreen(final int assocType) {
        getAssocBuildHelper().showAssocSelectionScreen(null, this, assocType, null);
    }

    protected abstract void handleAssocResult(CharSequence result);

    protected <T extends CalendarItemLink> void insertCalendarItemLink(CalendarItemLinkColumns<T> columnsType, int foreignId) {
        getAssocBuildHelper().insertCalendarItemLink(columnsType, foreignId);
    }

    public static <T extends CalendarItemLink, E extends SyncableEntity> void saveOrUpdateCalendarLinks
            (CalendarItemLinkColumns<T> linkColumnsType, int foreignId, int assocType, List<E> oldValues, List<E> newValues) {
        // Static pass-through so that subclasses can sync link rows without holding a helper.
        CalendarItemAssocHelper.saveOrUpdateCalendarLinks(linkColumnsType, foreignId, assocType, oldValues, newValues);
    }

    private static <E extends SyncableEntity> void saveTracking(CalendarItemLinkColumns linkColumnsType,
                                                                int foreignId, int assocType, List<E> oldValues, List<E> newValues) {

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. The team helper gets the first chance, and when it
        // consumes the result, super.onActivityResult is skipped.
        if (resultCode == Activity.RESULT_OK) {
            if (mTeamInfoHelper != null) {
                if (mTeamInfoHelper.handleOnActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }

            // 1001: customer selection, 1101: single assoc selection
            if (requestCode == RequestCodes.CUSTOMER_CHOOSE
                    || requestCode == 1101) {
                if (requestCode == RequestCodes.CUSTOMER_CHOOSE) {
                    // A customer selection replaces the helper's whole customer list with the
                    // returned list; the other request code only rebuilds the text from the
                    // current state.
                    getAssocBuildHelper().setCustomers((List<CustomerSimpleInfo>) data.getSerializableExtra("selectionReturn"));
                }
                handleAssocResult(getAssocBuildHelper().buildAssocToSpannableText(getActivity()));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // for work team collaboration

    protected void setupTeamInfo(View contentView) {
        if (!(getEntity() instanceof ICollaboratable)) {
            return;
        }

        // The last argument is true only for an item that already exists (non-zero id).
        mTeamInfoHelper = new CalendarItemTeamInfoHelper(null, this, contentView, getEntity().getId() != 0);
        mTeamInfoHelper.setCalendarItem(getEntity());
        mTeamInfoHelper.showTeamInfo(((ICollaboratable) getEntity()).getTeam());
        mTeamInfoHelper.setTeamCollaborationCallback(this);
    }

    protected boolean hasPermission() {
        // Entities that are not ICollaboratable are always permitted.
        if (!(getEntity() instanceof ICollaboratable)) {
            return true;
        }

        return CalendarItemTeamInfoHelper.hasPermission(((ICollaboratable) getEntity()).getTeam(), getEntity());
    }

    protected boolean showNoPermission() {
        // Returns true after showing the toast, so callers can stop the action when it returns
        // true.
        if (!hasPermission()) {
            TextUtil.makeShortToast(getActivity(), "无权限操作");
            return true;
        }
        return false;
    }

    protected boolean showNoPermissionDelete() {
        // New items (id 0) are never blocked, and existing ones can be deleted only by the user
        // who created them.
        if (getEntity().getId() != 0 && getEntity().getUserId() != BaseApplication.getInstance().getCurrentUserId()) {
            TextUtil.makeShortToast(getActivity(), "您不是当前任务的创建者,无权限删除");
            return true;
        }
        return false;
    }

    @Override
    public void onTeamLeaderChanged(boolean leader) {
    }
}
