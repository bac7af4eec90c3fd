/*
 * Shared base for creating and editing service reminders stored as Agenda items. It binds the
 * views and routes each row click to a picker, a popup or the association screen. The state it
 * keeps is a remind time, a repeat type and a repeat end date. The end date can only be picked
 * after a remind time exists, and it is hidden whenever the repeat type is NoRepeat. Saving copies
 * this state and the text fields into the entity, stores it, schedules its remind and posts a
 * refresh event. Subclasses add their own steps after that save.
 */
package com.welsara.modules.agenda.ui.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.eventbus.WorkRefreshEvent;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.util.SystemUtil;
import com.welsara.bean.TagsKey;
import com.welsara.common.Type;
import com.welsara.common.ui.CalendarItemSectionLayout;
import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.agenda.data.columns.AgendaColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.data.entity.AgendaLink;
import com.welsara.modules.agenda.service.AgendaProviderHelper;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.modules.calendar.ui.CalendarItemBaseFragment;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.remind.ui.RemindDateTimePickerDialog;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.task.MultiTagsSelectActivity;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * 编辑记录，包括新建和编辑
 */
public abstract class ServiceRemindFragment extends CalendarItemBaseFragment<AgendaLink, Agenda>
        implements ActivityCustomTitle.TitlebarActionListener {

    ////////////////////////////////控件//////////////////////////////////////////////////////
    @ViewInject(R.id.service_remind_assoc)
    private CalendarItemSectionLayout mAssocLayout;                 // 关联对象
    @ViewInject(R.id.service_remind_type)
    protected CalendarItemSectionLayout mServiceRemindTypeLayout;             // 服务类型
    @ViewInject(R.id.service_remind_time)
    private CalendarItemSectionLayout mRemindTimeLayout;            // 提醒时间
    @ViewInject(R.id.service_remind_repeat)
    protected CalendarItemSectionLayout mRemindRepeatLayout;                // 提醒重复
    @ViewInject(R.id.service_remind_remark)
    private EditText mServiceRemarkEt;                                  // 备注
    @ViewInject(R.id.service_remind_parent_layout)
    private LinearLayout mParentLayout;  //父布局
    @ViewInject(R.id.service_repeat_end)
    protected CalendarItemSectionLayout mRepeatEndTimeLayout;
    ///////////////////////////////// 变量信息 ////////////////////////////////////////
    //提醒时间
    protected DateTime mRemindTime;
    /**
     * Created on first use and reused afterwards, so its initial date is set only once.
     */
    private RemindDateTimePickerDialog mRemindTimePickerDialog;
    //重复方式
    protected Agenda.RepeatType mRepeatType = Agenda.RepeatType.NoRepeat;
    private AgendaRepeatPopup mRepeatPopup;
    //重复截止日期
    private DateTime mRepeatEndDateTime;
    /**
     * A separate dialog instance for the repeat end date, also created lazily.
     */
    private RemindDateTimePickerDialog mDateTimePickerDialog;

    // 服务Type（标签）
    private PopupMenu mServiceTypePopuop;
    /**
     * Filled by loadAgendaTypeTag from the service-type tags, usually on a background task.
     */
    protected ArrayList<Tag> mServiceTypeTags;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Binds the annotated fields and click handlers declared in this class against the cached
        // view. This must happen before load so the fields exist when the views are set up later.
        ViewUtils.injectSuperClss(this, getCacheView());
        load();
    }

    @Override
    protected int getCacheViewRes() {
        return R.layout.service_remind_fragment_contentview;
    }

    @Override
    protected ColumnsType<Agenda> getColumnsType() {
        return AgendaColumns.INSTANCE;
    }

    @Override
    protected Agenda getEntity() {
        // A create screen has no stored entity, so a blank Agenda owned by the current user is
        // made on first access and reused on later calls.
        if (mEntity == null) {
            mEntity = new Agenda();
            mEntity.setUserId(BaseApplication.getInstance().getCurrentUserId());
        }
        return mEntity;
    }

    @Override
    protected void setupViews() {
        // 关联对象
        mAssocLayout.setText(getAssocBuildHelper().buildAssocToSpannableText(getActivity()));
        mServiceRemarkEt.setText(getEntity().getRemarks());
        // The cursor starts hidden; setEditTextCursor handles showing it.
        mServiceRemarkEt.setCursorVisible(false);
        setEditTextCursor(mServiceRemarkEt);

        mAssocLayout.setItemClickListener(this);
        mRemindTimeLayout.setItemClickListener(this);
        mRemindRepeatLayout.setItemClickListener(this);
        mRepeatEndTimeLayout.setItemClickListener(this);
        mServiceRemindTypeLayout.setItemClickListener(this);
    }

    /**
     * 加载Agenda类型标签
     */
    protected void loadAgendaTypeTag() {
        mServiceTypeTags = (ArrayList<Tag>) TagProvider.loadTags(TagTypes.SERVICE_TYPE);
        Agenda.checkAndInitDefaultTags(mServiceTypeTags);
    }

    @Override
    protected boolean isRequiredFieldValid() {
        // At least one associated customer is required, judged by whether the association text is
        // empty.
        if (TextUtils.isEmpty(mAssocLayout.getText())) {
            TextUtil.makeShortToast(getActivity(), R.string.event_remind_please_assoc_customer);
            return false;
        }
        // A repeat end must be strictly later than the remind time, so an equal instant is
        // rejected.
        if ((mRepeatEndDateTime != null) && !mRepeatEndDateTime.isAfter(mRemindTime)) {
            TextUtil.makeShortToast( getActivity(), "截止时间必须大于提醒时间" );
            return false;
        }
        return true;
    }

    protected String getServiceContent() {
        return mServiceRemindTypeLayout.getText();
    }

    @Override
    protected void handleAssocResult(CharSequence assocToSpannableText) {
        mAssocLayout.setText(assocToSpannableText);
    }

    @Override
    public void onItemClick(View v) {
        // Clicks are dispatched by comparing view identity against each section layout.
        if (v == mServiceRemindTypeLayout) {
            showServiceTypePopup(v);
        } else if (v == mAssocLayout) {
            showAssocSelectionScreen(Type.CUSTOMER);
        } else if (v == mRemindTimeLayout) {
            // Hides the soft keyboard so it does not cover the dialog or popup that follows.
            SystemUtil.hideSoftInput(getActivity(), v);
            showRemindTimePickerDialog();
        } else if (v == mRemindRepeatLayout) {
            SystemUtil.hideSoftInput(getActivity(), v);
            showRepeatPopup(v);
        } else if (v == mRepeatEndTimeLayout) {
            SystemUtil.hideSoftInput(getActivity(), v);
            showRepeatEndTimePickerDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            if (data != null) {
                // Only the result of request code 1010 is handled here. Its Tag extra's value
                // replaces the service type text.
                int origin = data.getIntExtra("type", 0);
                if (requestCode == 1010){
                    Tag tag=(Tag)data.getSerializableExtra("selectionReturn");
                    mServiceRemindTypeLayout.setText(tag.getValue());
                }

            }
        }
    }

    /**
     * 选择截止日期
     */
    private void showRepeatEndTimePickerDialog() {
        // 不允许先拾取截至日期（此时没有选好提醒时间）
        if (mRemindTime == null) {
            // Without a remind time there is nothing to compare the end date against, so picking
            // stops here.
            TextUtil.makeShortToast(getActivity(), R.string.service_remind_set_the_date);
            return;
        }
        if (mDateTimePickerDialog == null) {
            mDateTimePickerDialog = new RemindDateTimePickerDialog(getActivity());
            // The listener reads mRemindTime at the moment of selection, so a changed remind time
            // still applies to the reused dialog.
            mDateTimePickerDialog.setTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {
                @Override
                public void onDateTimeSetChange(Calendar calendar, RemindInadvance inadvance) {
                    // Both sides are compared at day precision. An end date on the same day as the
                    // remind is rejected whatever its time of day, while the following day is
                    // accepted.
                    DateTime selectedDateTime=new DateTime(calendar).withTimeAtStartOfDay();
                    if ((!selectedDateTime.isAfter( mRemindTime.withTimeAtStartOfDay() ))){
                        TextUtil.makeShortToast(getActivity(),"截止时间必须大于开始时间");
                        return;
                    }
                    setRepeatEndDate(selectedDateTime);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        mDateTimePickerDialog.show();
    }

    /**
     * 选择服务类型
     */
    private void showServiceTypePopup(View v) {
        // Seven fixed service-stage labels are offered, each paired with its tag type key. The
        // selection comes back through onActivityResult.
        List<TagsKey> list = new ArrayList<>();
        list.add(new TagsKey("关系建立", TagTypes.SERVICE_TYPE_1));
        list.add(new TagsKey("意识培育", TagTypes.SERVICE_TYPE_2));
        list.add(new TagsKey("需求激发", TagTypes.SERVICE_TYPE_3));
        list.add(new TagsKey("展业推进", TagTypes.SERVICE_TYPE_4));
        list.add(new TagsKey("促成签单", TagTypes.SERVICE_TYPE_5));
        list.add(new TagsKey("售后服务", TagTypes.SERVICE_TYPE_6));
        list.add(new TagsKey("关系维系", TagTypes.SERVICE_TYPE_7));
        MultiTagsSelectActivity.start(this, "选择服务", list);
    }

    /**
     * 选择提醒时间
     */
    public void showRemindTimePickerDialog() {
        if (mRemindTimePickerDialog == null) {
            // A date-picking dialog for the remind time itself.
            mRemindTimePickerDialog = new RemindDateTimePickerDialog(getActivity(), RemindDateTimePickerDialog.DateTimeType.PICK_DATE);
            mRemindTimePickerDialog.setTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {
                @Override
                public void onDateTimeSetChange(Calendar calendar, RemindInadvance inadvance) {
                    setRemindTime(calendar);
                }

                @Override
                public void onCancel() {
                    // Cancelling clears the remind time rather than keeping the previous value.
                    setRemindTime(null);
                }
            });
            // Seeded only on first creation, with the current remind time or now. Later opens keep
            // the dialog's own state.
            mRemindTimePickerDialog.setDateTime(mRemindTime != null ? mRemindTime.toCalendar(Locale.getDefault()) : Calendar.getInstance(Locale.getDefault()));
        }
        mRemindTimePickerDialog.show();
    }

    protected void setRemindTime(Calendar calendar) {
        mRemindTime = calendar != null ? new DateTime(calendar) : null;
        // Shown as "yyyy-MM-dd HH:mm" in the default locale. A null calendar clears both the field
        // and the text.
        mRemindTimeLayout.setText(calendar != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(calendar.getTimeInMillis()) : null);
    }

    /**
     * 选择重复方式
     */
    public void showRepeatPopup(View v) {
        if (mRepeatPopup == null) {
            mRepeatPopup = new AgendaRepeatPopup(getActivity()) {
                @Override
                protected void onRepeatSelect(Agenda.RepeatType repeatType, String repeatTitle) {
                    mRepeatType = repeatType;
                    mRemindRepeatLayout.setText(repeatTitle);

                    // NoRepeat clears and hides the end date. Any other type keeps the chosen end
                    // date, or fills in a default one.
                    setRepeatEndDate(repeatType == Agenda.RepeatType.NoRepeat? null: getRepeatEndCalendar());
                }
            };
        }
        // The popup's repeat labels are built from the remind time, or from now when none is set.
        mRepeatPopup.showAtLocation(mRemindTime != null ? mRemindTime.toCalendar(Locale.getDefault()) : Calendar.getInstance(Locale.getDefault()), v);
    }

    /**
     * 返回重复截至时间
     */
    private DateTime getRepeatEndCalendar() {
        if (mRepeatEndDateTime != null) {
            return mRepeatEndDateTime;
        }
        // The default is one year after the remind time, keeping its time of day. For example, a
        // remind one year before some date gives exactly that date. With no remind time, the
        // current moment is used.
        return (mRemindTime == null) ? new DateTime() : mRemindTime.plusYears(1);
    }

    /**
     * 设置截至时间视图
     */
    protected void setRepeatEndDate(DateTime dateTime){
        if (dateTime != null) {
            mRepeatEndDateTime = dateTime;
            mRepeatEndTimeLayout.setText(mRepeatEndDateTime.toString(DateTimeFormat.forPattern("YYYY年MM月dd日")));
            mRepeatEndTimeLayout.setVisibility(View.VISIBLE);
        } else {
            mRepeatEndDateTime = null;
            mRepeatEndTimeLayout.setText(null);
            mRepeatEndTimeLayout.setVisibility(View.GONE);
        }

        // Redraws the parent layout after the end-date row is shown or hidden.
        mParentLayout.postInvalidate();
    }

    @Override
    protected boolean saveOrUpdateProcess() {
        // Every service reminder is saved in the Event category.
        getEntity().setAgendaCategory(Agenda.AgendaCategory.Event);
        getEntity().setContent(getServiceContent());
        getEntity().setRemarks(TextUtil.getEditTextContent(mServiceRemarkEt));
        if (mRemindTime != null) {
            // Start, end and date all come from the same instant, so the stored item has no
            // duration.
            getEntity().setStartTime(mRemindTime.toCalendar(Locale.getDefault()));
            getEntity().setEndTime(mRemindTime.toCalendar(Locale.getDefault()));
            getEntity().setAgendaDate(mRemindTime.toCalendar(Locale.getDefault()));
        }

        getEntity().setRepeatType(mRepeatType);

        // For repeating items, a missing end date defaults to the start of the day one year after
        // the remind time. It is stored as epoch milliseconds; 0 means no end, matching how the
        // edit screen reads it back.
        if(mRepeatType != Agenda.RepeatType.NoRepeat) {
            if (mRepeatEndDateTime == null) {
                mRepeatEndDateTime = mRemindTime.plusYears(1).withTimeAtStartOfDay();
            }
            getEntity().setRepeatEndDate(mRepeatEndDateTime.toDate().getTime());
        } else {
            getEntity().setRepeatEndDate(0);
        }
        if (getEntity().getAgendaType() != Agenda.AgendaType.EventCall) {
            if (getEntity().getAgendaType() == Agenda.AgendaType.EventMessage) {

            }
        }
        // The agenda is saved first, and the remind is then stored under its UUID.
        AgendaProviderHelper.saveAgenda(getEntity());
        if (mRemindTime != null) {
            RemindProviderHelper.saveRemindToService(getEntity().getUUID(), mRemindTime.toCalendar(Locale.getDefault()).getTimeInMillis());
            // The refresh event carries the remind date, so listeners know which day changed.
            EventBus.getDefault().post(new WorkRefreshEvent(mRemindTime.toDate()));

            // 为日程界面创建，则跳转到日程界面
            if (getArguments().getBoolean("create_quick")) {
                CalendarHomeActivity.redirectTo(getActivity(), mRemindTime.toDate());
            }
        }
        // Returns false here; both subclasses return true after finishing their own steps.
        return false;
    }

    @OnClick({R.id.service_remind_delete})
    protected void deleteServiceRemind(View v){
        // Only shows the confirmation dialog. This class's onDeleted performs no further action.
        showDeleteConfirmDialog("删除服务", "确定删除此服务吗?");
    }

    @Override
    protected void onDeleted(Agenda entity) {

    }

}
