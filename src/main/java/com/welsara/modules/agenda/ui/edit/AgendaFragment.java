/*
 * An abstract editing screen for one agenda entry. After the views are injected and load() runs,
 * setupViews fills the fields from the entity and from the start and end times that a subclass
 * sets in initAgendaDateTime. A single RemindDateTimePickerDialog serves the start, end and
 * repeat-end pickers, and mPickerType tells its one listener which field it is editing. The repeat
 * choice comes from an AgendaRepeatPopup and the reminder from a RemindInadvancePickerDialog,
 * while tag and address choices come back through onActivityResult. isRequiredFieldValid checks
 * content and time order, and saveOrUpdateProcess copies the screen state into the entity.
 */
package com.welsara.modules.agenda.ui.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.util.SystemUtil;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.CalendarItemSectionLayout;
import com.welsara.common.ui.IViewPagerSelectedHandler;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.agenda.data.columns.AgendaColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.data.entity.AgendaLink;
import com.welsara.modules.calendar.ui.CalendarItemBaseFragment;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.ui.RemindDateTimePickerDialog;
import com.welsara.modules.remind.ui.RemindInadvancePickerDialog;
import com.welsara.modules.remind.ui.RemindTimeInAdvanceFlowLayout;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsActivity;
import com.welsara.modules.tags.ui.TagsConfig;
import com.welsara.support.amap.ui.SelectAddressActivity;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Subclasses must implement initAgendaDateTime, which has to set mStartDateTime and mEndDateTime,
 * because setupViews formats both right after calling it.
 */
public abstract class AgendaFragment extends CalendarItemBaseFragment<AgendaLink, Agenda>
        implements IViewPagerSelectedHandler {

    @ViewInject(R.id.agenda_content)
    protected EditText mAgendaContentEt;

    @ViewInject(R.id.agenda_address)
    protected EditText mAddressEt;

    @ViewInject(R.id.agenda_start_time)
    private TextView mAgendaStartTime;

    @ViewInject(R.id.agenda_end_time)
    private TextView mAgendaEndTime;
    // 是否全天
    @ViewInject(R.id.agenda_all_day_check)
    private CheckedTextView mAllDayCheck;

    @ViewInject(R.id.agenda_assoc)
    private CalendarItemSectionLayout mAssocLayout;

    // 日程类型
    protected ArrayList<Tag> mAgendaTypeTags;

    @ViewInject(R.id.agenda_remark)
    protected EditText mRemarkEt;

    @ViewInject(R.id.agenda_remind_inadvance)
    protected CalendarItemSectionLayout mRemindInAdvanceLayout;

    // 提醒重复
    @ViewInject(R.id.agenda_remind_repeat)
    protected CalendarItemSectionLayout mRepeatLayout;

    /**
     * Start of the agenda. The pickers, the repeat popup, the repeat-end default and validation
     * all read it, so it must be non-null once the views are set up.
     */
    protected DateTime mStartDateTime;

    /**
     * End of the agenda. Choosing a new start resets it to one hour after the start, clamped to
     * the last millisecond of that day.
     */
    protected DateTime mEndDateTime;

    private RemindInadvancePickerDialog mRemindInadvanceDialog;

    /**
     * Stays Never until the reminder dialog callback replaces it.
     */
    protected RemindInadvance mRemindInadvance = RemindInadvance.Never;

    private AgendaRepeatPopup mAgendaRepeatPopup;

    // 重复结束时间
    @ViewInject(R.id.agenda_repeat_end)
    protected CalendarItemSectionLayout mRepeatEndTimeLayout;

    /**
     * Null means no repeat end is chosen; saveOrUpdateProcess then stores 0L.
     */
    protected DateTime mRepeatEndDateTime;

    private RemindDateTimePickerDialog mDateTimePickerDialog;

    /**
     * Tells the shared date-time picker's listener which field the current pick belongs to.
     */
    public enum DateTimePickerType {
        START_TIME, END_TIME, REPEAT_END_TIME
    }

    /**
     * Each click handler sets this just before it shows the dialog, so the listener applies the
     * result to the field that opened it.
     */
    private DateTimePickerType mPickerType = DateTimePickerType.START_TIME;

    /**
     * Starts as NoRepeat and is replaced whenever an item is picked in the repeat popup.
     */
    protected Agenda.RepeatType mRepeatType = Agenda.RepeatType.NoRepeat;

    @ViewInject(R.id.agenda_scroll)
    private ScrollView mScrollView;

    @ViewInject(R.id.collaboration_team_view)
    private View mTeamInfoView;

    @ViewInject(R.id.agenda_create_info)
    protected TextView mAgendaCreateInfo;

    @ViewInject(R.id.agenda_delete)
    protected LinearLayout mAgendaDelete;

    /**
     * 创建并返回一个Bundle对象
     * @param id ID
     * @param selectedDateInMillis 时间
     * @return
     */
    public static Bundle buildBundle(int id, long selectedDateInMillis) {
        // getSelectedDate reads "selectedDateInMillis" back and falls back to the current time
        // when the key is absent.
        Bundle bundle = new Bundle();
        bundle.putInt("_id", id);
        bundle.putLong("selectedDateInMillis", selectedDateInMillis);
        return bundle;
    }

    @Override
    protected ColumnsType<Agenda> getColumnsType() {
        return AgendaColumns.INSTANCE;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Binds the @ViewInject fields and @OnClick methods against the cached layout before
        // load() runs.
        ViewUtils.injectSuperClss(this, getCacheView());
        load();
    }

    /**
     * 初始化系统事件类型
     * @param type
     */
    protected void loadAgendaTypeTag(int type) {
        // Loads the tag list for TagTypes.AGENDA_TYPE. setupViews iterates this list without a
        // null check, so it must be loaded before setupViews runs.
        mAgendaTypeTags = (ArrayList<Tag>) TagProvider
                .loadTags(TagTypes.AGENDA_TYPE);
    }

    @Override
    protected void setupViews() {
        // 相关类别
        mAssocLayout.setText(getAssocBuildHelper().buildAssocToSpannableText(getActivity()));
        // 内容
        mAgendaContentEt.setText(getEntity().getContent());
        TextUtil.setEditSelection(mAgendaContentEt);
        // 地点
        mAddressEt.setText(getEntity().getAddress());
        // 备注
        mRemarkEt.setText(getEntity().getRemarks());

        // 日程时间
        initAgendaDateTime();

        // 开始时间
        mAgendaStartTime.setText(buildAgendaTime(mStartDateTime));
        // Only hours and minutes are shown for the end, because choosing a start keeps the end on
        // the start's day.
        mAgendaEndTime.setText(mEndDateTime.toString("HH:mm"));
        // 是否全天
        mAllDayCheck.setChecked(getEntity().isAllDay());
        // 时间选择器
        setupDateTimePickerDialog();
        // 相关类别
        mAssocLayout.setItemClickListener(this);
        // 提醒时间
        mRemindInAdvanceLayout.setItemClickListener(this);
        // 提醒重复
        mRepeatLayout.setItemClickListener(this);
        // 提醒重复结束时间
        mRepeatEndTimeLayout.setItemClickListener(this);

        setupTeamInfo(mTeamInfoView);

        // Checks every tag whose value equals the current content, so the list handed to
        // TagsActivity arrives with that type preselected. If the content matches no tag, nothing
        // is checked.
        for (Tag tag : mAgendaTypeTags) {
            if (tag.getValue().equals(getEntity().getContent())) {
                tag.setChecked(true);
            }
        }
    }

    @Override
    public void OnPageSelected() {
        // Returns the form to its top each time its pager page becomes selected.
        mScrollView.scrollTo(0, 0);
    }

    /**
     * 初始化日程开始结束时间
     */
    protected abstract void initAgendaDateTime();

    /**
     * 构建日程时间
     * @param cal
     * @return
     */
    protected String buildAgendaTime(DateTime cal) {
        // Builds a two-line label: month and day on the first line, then the short weekday name
        // (in the default locale) and the time, such as 14:30.
        return cal.toString(DateTimeFormat.forPattern("MM月dd日")) + "\n"
                + cal.toString("EEE HH:mm");
    }

    /**
     * 设置日程修改时间选择提示框
     */
    private void setupDateTimePickerDialog() {
        mDateTimePickerDialog = new RemindDateTimePickerDialog(getActivity());
        mDateTimePickerDialog
                .setTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {
                    @Override
                    public void onDateTimeSetChange(Calendar c, RemindInadvance r) {
                        // Picking a start resets the end to one hour later. Example: a start at
                        // 23:30 gives 00:30 on the next day, which is after 23:59:59.999, so the
                        // end becomes 23:59:59.999 and shows as 23:59. onAllDayChanged then
                        // redraws both labels to match the all-day check.
                        if (mPickerType == DateTimePickerType.START_TIME) {
                            mStartDateTime = new DateTime(c);
                            // 开始时间变化，自动更新结束时间
                            mEndDateTime = mStartDateTime.plusHours(1);
                            // 如果结束时间超过了当天的23:59，结束时间则设置为23:59
                            DateTime endTime = mStartDateTime.millisOfDay().withMaximumValue();
                            if (mEndDateTime.isAfter(endTime)) {
                                mEndDateTime = endTime;
                            }
                            onAllDayChanged(mStartDateTime, mEndDateTime,
                                    mAllDayCheck.isChecked());
                        } else if (mPickerType == DateTimePickerType.END_TIME) {
                            DateTime date = new DateTime(c);
                            // 结束时间必须大于开始时间
                            if (!date.isAfter(mStartDateTime)) {
                                TextUtil.makeShortToast(getActivity(), "结束时间必须大于开始时间");
                                return;
                            }
                            mEndDateTime = new DateTime(c);
                            mAgendaEndTime.setText(mEndDateTime.toString("HH:mm"));
                        } else if (mPickerType == DateTimePickerType.REPEAT_END_TIME) {
                            // Both values are cut to midnight, so the comparison is by day only. A
                            // repeat end on the start's own day is rejected, and the earliest
                            // accepted date is the next day.
                            DateTime date = new DateTime(c).withTimeAtStartOfDay();
                            // 截止时间必须大于开始时间
                            if (!date.isAfter(mStartDateTime.withTimeAtStartOfDay())) {
                                TextUtil.makeShortToast(getActivity(), "截止时间必须大于开始时间");
                                return;
                            }

                            setRepeatEndDate(date);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the repeat-end picker clears the repeat end date; cancelling
                        // the start or end picker changes nothing.
                        if (mPickerType == DateTimePickerType.REPEAT_END_TIME) {
                            setRepeatEndDate(null);
                        }
                    }
                });
    }

    /**
     * 日程内容分类
     * @param view
     */
    @OnClick(R.id.agenda_content_layout)
    protected void selectContentTag(View view) {
        agendaTagSelect();
    }

    /**
     * 跳转地图获取位置信息
     * @param view
     */
    @OnClick(R.id.agenda_address_layout)
    protected void selectAddress(View view) {
        SelectAddressActivity.redirectToForResult(this);
    }

    /**
     * 开始时间
     * @param view
     */
    @OnClick(R.id.agenda_start_time)
    private void startTime(View view) {
        SystemUtil.hideSoftInput(getActivity(), view);
        mPickerType = DateTimePickerType.START_TIME;
        mDateTimePickerDialog.setDate(mStartDateTime);
        mDateTimePickerDialog.setTime(mStartDateTime);
        // The date picker stays visible for the start, and the time picker is hidden when the
        // entry is all-day.
        showDateTimePickerDilaog(
                RemindDateTimePickerDialog.DateTimeType.AGENDA_START_TIME.title, false,
                mAllDayCheck.isChecked());
    }

    /**
     * 结束时间
     * @param view
     */
    @OnClick(R.id.agenda_end_time)
    private void endTime(View view) {
        SystemUtil.hideSoftInput(getActivity(), view);
        mPickerType = DateTimePickerType.END_TIME;
        mDateTimePickerDialog.setDate(mEndDateTime);
        mDateTimePickerDialog.setTime(mEndDateTime);
        // The date picker is hidden, so the end can only move within the date already held by
        // mEndDateTime.
        showDateTimePickerDilaog(
                RemindDateTimePickerDialog.DateTimeType.AGENDA_END_TIME.title, true, false);
    }

    /**
     * 重复结束时间
     * @return
     */
    private DateTime getRepeatEndCalendar() {
        // With no repeat end chosen yet, the default is one year after the start.
        return mRepeatEndDateTime != null ? mRepeatEndDateTime : mStartDateTime.plusYears(1);
    }

    /**
     * 显示日期时间选择对话框
     * @param title
     * @param disablePickDate
     * @param disablePickTime
     */
    private void showDateTimePickerDilaog(String title, boolean disablePickDate,
            boolean disablePickTime) {
        mDateTimePickerDialog.setTitle(title);
        mDateTimePickerDialog.hideTimePicker(disablePickTime);
        mDateTimePickerDialog.hideDatePicker(disablePickDate);
        mDateTimePickerDialog.show();
    }

    /**
     * 设置重复截止时间
     * @param repeatEndDate
     */
    protected void setRepeatEndDate(DateTime repeatEndDate) {
        // A null argument clears both the stored date and the row's text; otherwise the row shows
        // the date without a time.
        if (repeatEndDate != null) {
            mRepeatEndDateTime = repeatEndDate;
            mRepeatEndTimeLayout.setText(mRepeatEndDateTime.toString(DateTimeFormat
                    .forPattern("YYYY年MM月dd日")));
        } else {
            mRepeatEndDateTime = null;
            mRepeatEndTimeLayout.setText(null);
        }
    }

    /**
     * 获得选取的Date
     * @return
     */
    protected long getSelectedDate() {
        // Falls back to the current time when the arguments lack the key, for example when they
        // were not built with buildBundle.
        return getArguments().getLong("selectedDateInMillis",
                System.currentTimeMillis());
    }

    @Override
    protected Agenda getEntity() {
        // Creates an empty Agenda for the current user on first access, so this never returns null
        // and later setters always have a target.
        if (mEntity == null) {
            mEntity = new Agenda();
            mEntity.setUserId(BaseApplication.getInstance().getCurrentUserId());
        }
        return mEntity;
    }

    // 日程全天切换
    @OnClick(R.id.agenda_all_day)
    protected void onAgendaAllDayChecked(View view) {
        // Only the check state and the labels change here; the stored start and end times are left
        // as they are.
        mAllDayCheck.setChecked(!mAllDayCheck.isChecked());
        onAllDayChanged(mStartDateTime, mEndDateTime, mAllDayCheck.isChecked());
    }

    /**
     * 改变时间
     * @param start
     * @param end
     * @param allDay
     */
    protected void onAllDayChanged(DateTime start, DateTime end, boolean allDay) {
        // All-day changes only the display: the start shows midnight and the end shows 23:59. The
        // real times are kept, so unchecking brings the earlier times back.
        if (allDay) {
            mAgendaStartTime.setText(buildAgendaTime(start.withTimeAtStartOfDay()));
            mAgendaEndTime.setText(end.millisOfDay().withMaximumValue().toString("HH:mm"));
        } else {
            mAgendaStartTime.setText(buildAgendaTime(start));
            mAgendaEndTime.setText(end.toString("HH:mm"));
        }
    }

    @Override
    public void onItemClick(View view) {
        // Picks the action by identity among the four section layouts that setupViews registers
        // with this listener.
        if (view == mAssocLayout) {
            showAssocSelectionDialog(getString(R.string.task_for_title));
        } else if (view == mRemindInAdvanceLayout) {
            SystemUtil.hideSoftInput(getActivity(), view);
            showRemindInadvancePickerDialog();
        } else if (view == mRepeatLayout) {
            SystemUtil.hideSoftInput(getActivity(), view);
            showAgendaRemindRepeatPopup();
        } else if (view == mRepeatEndTimeLayout) {
            SystemUtil.hideSoftInput(getActivity(), view);
            repeatEndTime();
        }
    }

    /**
     * Tag分类
     */
    protected void agendaTagSelect() {
        // Opens the tag screen with single selection, no required pick and a 16-character limit on
        // input. The result arrives in onActivityResult under AGENDA_TYPE_TAGS.
        TagsActivity.redirectToForResult(
                AgendaFragment.this, TagTypes.AGENDA_TYPE, mAgendaTypeTags,
                new TagsConfig().setMultiSelect(false).setMandatory(false).setMaxInputLength(16),
                RequestCodes.AGENDA_TYPE_TAGS);
    }

    /**
     * 重复截止时间
     */
    private void repeatEndTime() {
        // The repeat-end picker shows only a date. It opens on the current repeat end, or on one
        // year after the start.
        mPickerType = DateTimePickerType.REPEAT_END_TIME;
        mDateTimePickerDialog.setDate(getRepeatEndCalendar());
        showDateTimePickerDilaog(
                RemindDateTimePickerDialog.DateTimeType.AGENDA_REPEAT_END_TIME.title, false, true);
    }

    /**
     * 提醒时间
     */
    public void showRemindInadvancePickerDialog() {
        // The dialog is built once with the current reminder code, and later taps reuse the same
        // instance. Its callback stores the choice and shows the choice's label.
        if (mRemindInadvanceDialog == null) {
            mRemindInadvanceDialog = new RemindInadvancePickerDialog(getActivity(),
                    RemindInadvance.TASK, mRemindInadvance.code);
            mRemindInadvanceDialog
                    .setRemindCheckedCallback(new RemindTimeInAdvanceFlowLayout.RemindCheckedCallback() {
                        @Override
                        public void onInadvanceChecked(RemindInadvance r) {
                            mRemindInadvance = r;
                            mRemindInAdvanceLayout.setText(r.label);
                        }
                    });
        }
        mRemindInadvanceDialog.show();
    }

    /**
     * 日程提醒重复
     */
    private void showAgendaRemindRepeatPopup() {
        if (mAgendaRepeatPopup == null) {
            // The popup is created once. Its onRepeatSelect override writes the chosen type and
            // label back into this fragment.
            mAgendaRepeatPopup = new AgendaRepeatPopup(getActivity()) {
                @Override
                protected void onRepeatSelect(Agenda.RepeatType repeat, String string) {
                    mRepeatType = repeat;

                    // NoRepeat hides and clears the repeat-end row. Any other type keeps the
                    // existing repeat end, or sets start plus one year, and shows the row.
                    if (repeat == Agenda.RepeatType.NoRepeat) {
                        mRepeatEndTimeLayout.setVisibility(View.GONE);
                        setRepeatEndDate(null);
                    } else {
                        setRepeatEndDate(getRepeatEndCalendar());
                        mRepeatEndTimeLayout.setVisibility(View.VISIBLE);
                    }

                    mRepeatLayout.setText(string);
                }
            };
        }
        // The popup's labels are built from the start date, so a weekly option names the start's
        // weekday.
        mAgendaRepeatPopup.showAtLocation(mStartDateTime.toCalendar(Locale.getDefault()),
                getActivity().getWindow().getDecorView());
    }

    @Override
    protected boolean isRequiredFieldValid() {
        // The checks run in order: content, end after start, then repeat end after start. The
        // first one that fails shows a toast and returns false.
        if (TextUtils.isEmpty(getAgendaContent())) {
            TextUtil.makeShortToast(getActivity(), "请输入日程内容");
            return false;
        }

        // 结束时间必须大于开始时间
        if (!mEndDateTime.isAfter(mStartDateTime)) {
            TextUtil.makeShortToast(getActivity(), "结束时间必须大于开始时间");
            return false;
        }

        // 截止时间必须大于开始时间
        if (mRepeatEndDateTime != null && !mRepeatEndDateTime.isAfter(mStartDateTime)) {
            TextUtil.makeShortToast(getActivity(), "截止时间必须大于开始时间");
            return false;
        }

        return true;
    }

    /**
     * 获取日程内容
     * @return
     */
    protected String getAgendaContent() {
        return TextUtil.getEditTextContent(mAgendaContentEt);
    }

    @Override
    public void onActivityResult(int requestCode, int resCode, Intent data) {
        // Only RESULT_OK results are handled, while super.onActivityResult runs for every result.
        if (resCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.AGENDA_TYPE_TAGS) {
                // Replaces the tag list with the returned one, writes the selected tags' text into
                // the content field and puts the cursor at its end.
                mAgendaTypeTags = (ArrayList<Tag>) data
                        .getSerializableExtra("Serializable");
                mAgendaContentEt.setText(TagProvider.buildSelectedTagString(mAgendaTypeTags));
                mAgendaContentEt.setSelection(mAgendaContentEt.getText().length());
            } else if (requestCode == 4000) {
                PoiItem poiItem = (PoiItem) data
                        .getParcelableExtra("searchResult");
                String customAddress = data
                        .getStringExtra("searchResultCustomAddress");
                handleLocationChanged(poiItem, customAddress);
            }
        }
        super.onActivityResult(requestCode, resCode, data);
    }

    private void handleLocationChanged(PoiItem poiItem, String customAddress) {
        // Uses the POI title, or its snippet when the title is empty, and any non-empty custom
        // address overrides both. The result is prefixed with the province, city and ad names from
        // the same PoiItem.
        String mAddress = TextUtils.isEmpty(poiItem.getTitle()) ? poiItem.getSnippet() : poiItem
                .getTitle();
        mAddress = TextUtils.isEmpty(customAddress) ? mAddress : customAddress;
        StringBuffer mBuffer = new StringBuffer().append(poiItem.getProvinceName())
                .append(poiItem.getCityName()).append(poiItem.getAdName()).append(mAddress);
        mAddressEt.setText(mBuffer.toString());

    }

    @Override
    protected void handleAssocResult(CharSequence assocText) {
        mAssocLayout.setText(assocText);
    }

    @Override
    protected boolean saveOrUpdateProcess() {
        // Copies the form into the entity and always sets the category to Normal.
        getEntity().setContent(getAgendaContent());
        getEntity().setRemarks(TextUtil.getEditTextContent(mRemarkEt));
        getEntity().setAgendaCategory(Agenda.AgendaCategory.Normal);
        getEntity().setAddress(TextUtil.getEditTextContent(mAddressEt));
        getEntity().setAllDay(mAllDayCheck.isChecked());
        // Start and end times are written only for timed entries; an all-day entry keeps whatever
        // times the entity already held.
        if (!getEntity().isAllDay()) {
            getEntity().setStartTime(mStartDateTime.toCalendar(Locale.getDefault()));
            getEntity().setEndTime(mEndDateTime.toCalendar(Locale.getDefault()));
        }
        // The agenda date always comes from the start, even for all-day entries.
        getEntity().setAgendaDate(mStartDateTime.toCalendar(Locale.getDefault()));
        getEntity().setRepeatType(mRepeatType);
        // The repeat end is stored as milliseconds at the start of its day, or 0L when none is
        // chosen.
        getEntity().setRepeatEndDate(
                mRepeatEndDateTime != null ? mRepeatEndDateTime.withTimeAtStartOfDay().toDate()
                        .getTime() : 0L);
        return false;
    }

    @Override
    protected int getCacheViewRes() {
        return R.layout.agenda_fragment_contentview;
    }

}
