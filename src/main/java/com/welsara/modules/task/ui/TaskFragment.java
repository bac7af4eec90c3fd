/*
 * Backs an abstract task editing screen, filling its views from a Task entity and keeping the
 * user's remind choices until a subclass saves them. init binds the annotated views to the cached
 * layout and then calls load. setupViews copies the entity's content, association text, due time
 * and in-advance reminder into the views, and checks the type tag whose value matches the content.
 * The picker dialogs and the tag screen report back through callbacks into the shared fields
 * mRemindTime and mRemindInadvance, which the getters expose. mTagsTypeTags must be filled, for
 * example by loadTaskTypeTag, before setupViews runs, because its loop walks that list.
 */
package com.welsara.modules.task.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.eventbus.WorkRefreshEvent;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.util.SystemUtil;
import com.welsara.common.ui.CalendarItemSectionLayout;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.calendar.ui.CalendarItemBaseFragment;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.ui.RemindDateTimePickerDialog;
import com.welsara.modules.remind.ui.RemindInadvancePickerDialog;
import com.welsara.modules.remind.ui.RemindTimeInAdvanceFlowLayout;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsActivity;
import com.welsara.modules.tags.ui.TagsConfig;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.data.entity.TaskLink;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The fragment is its own listener for both the date-time picker and the in-advance picker, so
 * every remind choice comes back through onDateTimeSetChange, onCancel or onInadvanceChecked.
 */
public abstract class TaskFragment extends CalendarItemBaseFragment<TaskLink, Task> implements RemindDateTimePickerDialog.DateTimeSetListener, RemindTimeInAdvanceFlowLayout.RemindCheckedCallback {

    @ViewInject(R.id.task_detail_edit)
    protected EditText mEditText;

    @ViewInject(R.id.collaboration_team_view)
    private View mTeamInfoView;

    @ViewInject(R.id.task_detail_create_info)
    protected TextView mTaskCreateInfo;

    @ViewInject(R.id.task_detail_assoc)
    protected CalendarItemSectionLayout mAssocLayout;

    @ViewInject(R.id.task_detail_remind_inadvance)
    private CalendarItemSectionLayout mRemindAdvanceLayout;
    @ViewInject(R.id.task_detail_remind_time)
    private CalendarItemSectionLayout mRemindTimeLayout;
    @ViewInject(R.id.task_detail_delete)
    protected LinearLayout mTaskDelete;
    /**
     * Task type tags loaded by loadTaskTypeTag and replaced by the list returned from
     * TagsActivity; their checked flags carry the current selection into the next TagsActivity
     * launch.
     */
    protected ArrayList<Tag> mTagsTypeTags;

    protected RemindInadvancePickerDialog mRemindInadvanceDialog;
    private RemindDateTimePickerDialog mDateTimePickerDialog;

    /**
     * Null means no remind time is set; getRemindTime turns null into 0.
     */
    private Calendar mRemindTime;
    /**
     * Starts at Never, and a new task keeps that value because setupViews only restores the stored
     * value when the entity id is nonzero.
     */
    private RemindInadvance mRemindInadvance = RemindInadvance.Never;

    @Override
    protected ColumnsType<Task> getColumnsType() {
        return TaskColumns.INSTANCE;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Injection has to run before load, because the later setup code uses the injected views.
        ViewUtils.injectSuperClss(this, getCacheView());
        load();
    }

    @Override
    protected void setupViews() {
        mEditText.setText(getEntity().getContent());
        TextUtil.setEditSelection(mEditText);

        mAssocLayout.setText(getAssocBuildHelper().buildAssocToSpannableText(getActivity()));

        // A due time of 0 means none is set, so the calendar stays null and the remind time
        // section shows no text.
        Calendar calendar = null;
        if (getEntity().getDueTime() != 0) {
            calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(getEntity().getDueTime());
        }
        setRemindTime(calendar);

        // Only a stored task (nonzero id) restores its saved in-advance value, and a null stored
        // value falls back to Never.
        if (getEntity().getId() != 0) {
            setRemindInadvance(getEntity().getRemindInadvance() != null ? getEntity().getRemindInadvance() : RemindInadvance.Never);
        }

        mAssocLayout.setItemClickListener(this);
        mRemindTimeLayout.setItemClickListener(this);
        mRemindAdvanceLayout.setItemClickListener(this);

        setupTeamInfo(mTeamInfoView);

        // Marks the tag whose value equals the current content, so that TagsActivity opens with
        // that type preselected.
        for (Tag tag : mTagsTypeTags) {
            if (tag.getValue().equals(getEntity().getContent())) {
                tag.setChecked(true);
            }
        }
    }

    protected void loadTaskTypeTag() {
        // The cast needs TagProvider to hand back an ArrayList.
        mTagsTypeTags = (ArrayList<Tag>) TagProvider.loadTags(TagTypes.TASK_TYPE);
    }

    protected void setRemindInadvance(RemindInadvance remindInadvance) {
        mRemindInadvance = remindInadvance;
        mRemindAdvanceLayout.setText(remindInadvance.label);
    }

    /**
     * @param calendar (Calendar instance if set, otherwise null)
     */
    private void setRemindTime(Calendar calendar) {
        // Seconds are dropped, so a pick at 09:30:42 is kept as 09:30:00.
        if (calendar != null) {
            calendar.set(Calendar.SECOND, 0);//设置秒钟为0
        }
        this.mRemindTime = calendar;
        // Text is shown only when there is a calendar with a nonzero time; otherwise the section
        // is cleared.
        mRemindTimeLayout.setText(calendar != null && calendar.getTimeInMillis() != 0 ? TimeUtil.parseDate(calendar.getTimeInMillis()) : null);
        // Only a real remind date is broadcast, so clearing through onCancel posts no refresh
        // event.
        if (mRemindTime != null) {
            EventBus.getDefault().post(new WorkRefreshEvent(mRemindTime.getTime()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2000 is the request code that selectContentTag passes to TagsActivity.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            mTagsTypeTags = (ArrayList<Tag>) data.getSerializableExtra("Serializable");
            String selectTagName = TagProvider.buildSelectedTagString(mTagsTypeTags);
            // An empty selection leaves the typed content unchanged; otherwise the content is
            // replaced and the cursor moves to its end.
            if (!TextUtil.isEmpty(selectTagName)) {
                mEditText.setText(selectTagName);
                mEditText.setSelection(mEditText.getText().length());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Task getEntity() {
        // With no loaded entity, a new Task owned by the current user is created once and reused.
        if (mEntity == null) {
            mEntity = new Task();
            mEntity.setUserId(BaseApplication.getInstance().getCurrentUserId());
        }
        return mEntity;
    }

    @Override
    protected void handleAssocResult(CharSequence assocText) {
        mAssocLayout.setText(assocText);
    }

    @Override
    public void onItemClick(View view) {
        // The clicked section is found by identity. The keyboard is hidden before either picker
        // opens so it does not cover the dialog.
        if (mAssocLayout == view) {
            showAssocSelectionDialog(getString(R.string.task_for_title));
        } else if (mRemindTimeLayout == view) {
            SystemUtil.hideSoftInput(getActivity(), view);
            showRemindTimePickerDialog();
        } else if (mRemindAdvanceLayout == view) {
            SystemUtil.hideSoftInput(getActivity(), view);
            showRemindInadvancePickerDialog();
        }
    }

    @OnClick(2131296973) // 选择任务类型
    protected void selectContentTag(View tagView) {
        // Opens the tag picker for one optional type with input of at most 16 characters; the
        // result comes back through onActivityResult under code 2000.
        TagsActivity.redirectToForResult(this, TagTypes.TASK_TYPE, mTagsTypeTags, new TagsConfig().setMultiSelect(false).setMandatory(false).setMaxInputLength(16), 2000);
    }

    protected void showRemindTimePickerDialog() {
        // The dialog is built once and reused, and each time it opens it is preset to the current
        // remind time or to now.
        if (mDateTimePickerDialog == null) {
            mDateTimePickerDialog = new RemindDateTimePickerDialog(getActivity(), RemindDateTimePickerDialog.DateTimeType.TASK_REMIND_TIME);
            mDateTimePickerDialog.setTimeSetListener(this);
        }
        mDateTimePickerDialog.setDateTime(mRemindTime != null ? mRemindTime : Calendar.getInstance(Locale.getDefault()));
        mDateTimePickerDialog.show();
    }

    @Override
    public void onDateTimeSetChange(Calendar calendar, RemindInadvance remindInadvance) {
        // The in-advance argument is not used here; only the picked calendar is applied.
        setRemindTime(calendar);
    }

    @Override
    public void onCancel() {
        // Cancelling the picker clears the remind time.
        setRemindTime(null);
    }

    protected void showRemindInadvancePickerDialog() {
        // Built on first open, with its initial choice taken from the current mRemindInadvance
        // code.
        if (mRemindInadvanceDialog == null) {
            mRemindInadvanceDialog = new RemindInadvancePickerDialog(getActivity(), RemindInadvance.TASK, mRemindInadvance.code);
            mRemindInadvanceDialog.setTitle("设置提醒");
            mRemindInadvanceDialog.setRemindCheckedCallback(this);
        }
        mRemindInadvanceDialog.show();
    }

    @Override
    public void onInadvanceChecked(RemindInadvance inadvance) {
        setRemindInadvance(inadvance);
    }

    @OnClick(2131297747)
    protected void delete(View view) {
        showDeleteConfirmDialog("删除任务", "确定删除此任务吗?");
    }

    @Override
    protected void onDeleted(Task entity) {
        saveDeleteTracking(entity);
    }

    /**
     * 保存删除跟踪信息
     */
    protected void saveDeleteTracking(Task task) {
        // Writes one customer-related delete record for each associated customer, then one
        // task-level InfoDelete record, then posts a refresh event with a null date.
        if (getAssocBuildHelper().getCustomers().size() > 0) {

            for (CustomerSimpleInfo customer : getAssocBuildHelper().getCustomers()) {
                TrackingCustomerHelper.taskRelatedDelete(customer.getId(), task.getUUID(), task.getContent());
            }
        }
        TrackingProviderHelper.buildTaskTracking(task.getId(), task.getUUID(), task.getContent(), null, Tracking.TrackingType.InfoDelete);

        EventBus.getDefault().post(new WorkRefreshEvent(null));
    }

    @Override
    protected boolean isRequiredFieldValid() {
        // Empty content blocks saving and shows a toast.
        if (TextUtils.isEmpty(getTaskContent())) {
            TextUtil.makeShortToast(getActivity(), "请输入任务内容");
            return false;
        }

        return true;
    }

    protected String getTaskContent() {
        return TextUtil.getEditTextContent(mEditText);
    }

    protected long getRemindTime() {
        // Returns 0 when no time is set, the same convention setupViews reads from the due time.
        return mRemindTime != null ? mRemindTime.getTimeInMillis() : 0;
    }

    public Date getRemindTimeDate() {
        return mRemindTime.getTime();
    }

    protected RemindInadvance getRemindInadvance() {
        return mRemindInadvance;
    }

    @Override
    protected int getCacheViewRes() {
        return R.layout.task_fragment_contentview;
    }

}
