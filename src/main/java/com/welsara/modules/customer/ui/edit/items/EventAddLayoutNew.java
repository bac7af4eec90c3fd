/*
 * Edits one customer event as a horizontal row: a spinner picks the event type or a custom label,
 * an embedded date layout holds the date text, a bell icon opens a reminder time dialog, and an
 * operation icon asks a listener to add or remove the row. The constructor must run setupViews,
 * which also wires the spinner and operation icon, before resetCommViews fills and selects the
 * spinner, and then resetViews reloads the saved date. Every handler writes into the same mEntity,
 * and buildEntity returns that instance, or null for a new row left without a date.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.welsara.base.R;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.dialog.MyDateClearYearPickerDialog;
import com.welsara.common.ui.dialog.SimpleEditDialog;
import com.welsara.common.util.TextUtil;
import com.welsara.common.widget.SimpleDateRangeLayout;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.ui.edit.CustomerDataBuilder;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.ui.RemindDateTimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the lunar picker's time listener, as the builder that hands back the edited entity,
 * and as the spinner's selection listener.
 */
public class EventAddLayoutNew extends LinearLayout implements OnTimeSelectListener, CustomerDataBuilder<EventEntity>, AdapterView.OnItemSelectedListener {
    /**
     * Edited in place by the reminder dialog, the spinner handler and buildEntity; buildEntity
     * returns this same instance.
     */
    protected EventEntity mEntity;
    protected Spinner mSpinner;
    /**
     * Row position in the parent list: 0 makes the operation icon an add button, and any other
     * value makes it a delete button.
     */
    protected int mCurPosition;
    /**
     * Spinner items: a fresh copy of the type list, plus custom labels inserted just before its
     * last item.
     */
    private List<EventEntity> mTypeList;
    private LabelValueAdapter mAdapter;
    private SimpleEditDialog mLabelEditDialog;
    protected ImageView mOperation;
    protected BaseAddMultiLayout.OnAddOrRemoveListener<EventEntity> mAddOrRemoveListener;

    private Calendar mEventCal;
    /**
     * Last reminder time, read from the entity when it has one or taken from the dialog; it seeds
     * the dialog each time the dialog opens.
     */
    private Calendar mRemindCal;
    /**
     * Holds the date last chosen in the lunar picker, set by onTimeSelect.
     */
    private Calendar lunchCalendar;
    private ImageView mBirthDayRemind;
    /**
     * How far ahead the reminder fires; without a stored reminder time it starts at one day.
     */
    private RemindInadvance mRemindInadvance;

    /**
     * Created on the first bell click and reused afterwards.
     */
    private RemindDateTimePickerDialog mDateTimePickerDialog;
    private MyDateClearYearPickerDialog mBirthdayPickerDialog;
    private TimePickerView pvTime;
    private SimpleDateRangeLayout mSimpleDateRangeLayout;
    LinearLayout ll_date;

    public EventAddLayoutNew(Context context) {
        super(context);
    }

    public EventAddLayoutNew(Context context, EventEntity entity, int curPosition) {
        super(context);
        mEntity = entity;
        mCurPosition = curPosition;

        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        setGravity(Gravity.CENTER_VERTICAL);

        // Built before setupViews because setupViews adds it into the inflated date container.
        mSimpleDateRangeLayout = new SimpleDateRangeLayout(context, -1, com.cyrofen.baoyi.R.string.hoisting_date_hint);
        setupViews();
        resetCommViews();
        resetViews();
    }

    protected void setupViews() {
        // Passing this as root attaches the layout to this row, and the returned view is this row,
        // so the lookups below search its children.
        View root = LayoutInflater.from(getContext()).inflate(com.cyrofen.baoyi.R.layout.customer_edit_item_event_layout, this);
        mBirthDayRemind = (ImageView) root.findViewById(com.cyrofen.baoyi.R.id.contact_birthday_remind);
        ll_date = (LinearLayout) root.findViewById(com.cyrofen.baoyi.R.id.ll_date);
        ll_date.addView(mSimpleDateRangeLayout);

        // A nonzero stored remind time means a reminder exists, so its time and lead are loaded
        // and the bell shows as active.
        if (mEntity.getRemindTime() != 0) {
            mRemindCal = Calendar.getInstance(Locale.getDefault());
            mRemindCal.setTimeInMillis(mEntity.getRemindTime());

            mRemindInadvance = mEntity.getRemindInadvance();
            mBirthDayRemind.setImageResource(com.cyrofen.baoyi.R.drawable.customer_event_remind_focus);
        } else {
            mBirthDayRemind.setImageResource(com.cyrofen.baoyi.R.drawable.customer_event_remind_unfocus);
            mRemindInadvance = RemindInadvance.OneDay;
        }

        mBirthDayRemind = (ImageView) root.findViewById(com.cyrofen.baoyi.R.id.contact_birthday_remind);
        mBirthDayRemind.setOnClickListener(v -> {
            // A reminder needs a date to attach to, so the dialog stays closed until the date
            // layout holds text.
            if (TextUtils.isEmpty(getValue())) {
                TextUtil.makeShortToast(getContext(), "请先选择日期");
                return;
            }

            if (mDateTimePickerDialog == null) {
                // The lead code passed here is fixed when the dialog is first built; later changes
                // reach this class only through the callback.
                mDateTimePickerDialog = new RemindDateTimePickerDialog(getContext(), RemindDateTimePickerDialog.DateTimeType.BIRTHDAY, mRemindInadvance.code);
                mDateTimePickerDialog.setTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {
                    @Override
                    public void onDateTimeSetChange(Calendar cal, RemindInadvance inadvance) {
                        mRemindCal = cal;
                        mRemindInadvance = inadvance;
                        // The entity may have no Remind object yet, so one is created before its
                        // time and lead are written.
                        if (mEntity.getRemind() == null) {
                            mEntity.setRemind(new Remind());
                        }
                        mEntity.getRemind().setRemindTime(mRemindCal.getTimeInMillis());
                        mEntity.getRemind().setRemindInadvance(mRemindInadvance);
                        mBirthDayRemind.setImageResource(com.cyrofen.baoyi.R.drawable.customer_event_remind_focus);
                        markModifyFlag();
                    }

                    @Override
                    public void onCancel() {
                        // Clearing keeps the Remind object and leaves mRemindCal unchanged, so
                        // reopening the dialog still starts at the last chosen time.
                        if (mEntity.getRemind() != null) {
                            mEntity.getRemind().clearRemind();
                        }
                        mBirthDayRemind.setImageResource(com.cyrofen.baoyi.R.drawable.customer_event_remind_unfocus);
                        markModifyFlag();
                    }
                });

                mDateTimePickerDialog.hideDatePicker(true);
            }

            // Opens at the last chosen reminder time, or at the current time when none has been
            // set.
            mDateTimePickerDialog.setDateTime(mRemindCal != null ? mRemindCal : Calendar.getInstance(Locale.getDefault()));
            mDateTimePickerDialog.show();
        });

        setupCommViews(root);
    }

    /**
     * Only entities with a nonzero id, meaning already saved, are flagged; new rows leave the flag
     * untouched.
     */
    private void markModifyFlag() {
        if (mEntity.getId() != 0) {
            mEntity.setModifiedFlag(1);
        }
    }

    protected void resetViews() {
        // Saved entities reload their date here except at position 1; rows with id 0 keep the date
        // set in resetCommViews.
        if (mEntity.getId() != 0 && mCurPosition != 1) {
            mSimpleDateRangeLayout.setDate(mEntity.getValue());
            LogUtils.d(mEntity.getValue());
        }
    }

    /**
     * Builds a picker that shows only month and day on a lunar calendar, starting at today; any
     * earlier picker is dismissed first, and the chosen date arrives in onTimeSelect.
     */
    private void showLunarDateDialog() {
        final Calendar selectedDate = Calendar.getInstance();//系统当前时间

        if (pvTime != null) {
            pvTime.dismiss();
        }

        pvTime = new TimePickerBuilder(getContext(), this)
                .setType(new boolean[]{false, true, true, false, false, false})//年月日时分秒 的显示与否
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(20)
                .setTitleSize(20)
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setSubmitColor(getResources().getColor(com.cyrofen.baoyi.R.color.colorSubmit))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(com.cyrofen.baoyi.R.color.colorSubmit))//取消按钮文字颜色
                .setTitleBgColor(getResources().getColor(com.cyrofen.baoyi.R.color.colorBackground))//标题背景颜色
                .setBgColor(getResources().getColor(com.cyrofen.baoyi.R.color.colorBackground))//滚轮背景颜色
                .setDate(selectedDate)
                .setLabel("年", "月", "日", null, null, null)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .setLunarCalendar(true)//显示农历
                .setLunarCalendar(true)
                .build();
        pvTime.show();
    }

    /**
     * 联系事件对应类型 对应关系 不可变 不负责显隐控制
     */
    protected List<EventEntity> getLabelValueItems() {
        // A shared static list, so resetCommViews copies it before inserting custom entries.
        return EventColumns.LABEL_VALUES;
    }

    @Override
    public EventEntity buildEntity() {
        // An empty date means the row holds no event: a new entity yields null so nothing is
        // saved, while a saved one is flagged deleted but is still filled in and returned.
        if (TextUtils.isEmpty(getValue())) {
            if (mEntity.getId() == 0) {
                return null;
            } else {
                mEntity.setDeleteFlag(1);
            }
        }
        LabelValue labelValue = (LabelValue) mSpinner.getSelectedItem();
        int type = labelValue.getType();
        String label = labelValue.getLabel();

        mEntity.setType(type);
        // The label is copied only for the custom type; for other types the entity's label is left
        // as it was.
        if (type == getCustomType() && !TextUtils.isEmpty(label)) {
            mEntity.setLabel(label);
        }
        mEntity.setValue(getValue());
        // Flags any saved entity as modified here, whether or not a field changed.
        markModifyFlag();
        return mEntity;
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        if (lunchCalendar != null) {
            lunchCalendar = null;
        }
        // A new calendar is made on every selection, so an earlier result is never reused.
        lunchCalendar = Calendar.getInstance();
        lunchCalendar.setTime(date);
    }

    protected void setupCommViews(View root) {
        mSpinner = (Spinner) root.findViewById(R.id.spinner);
        // The operation icon is wired here too, so the spinner and the icon are both ready before
        // resetCommViews uses them.
        setupOperationViews(root);
    }

    private void resetCommViews() {
        // Rebuilt from the shared list so that inserts never touch that list.
        mTypeList = new ArrayList<EventEntity>();
        mTypeList.addAll(getLabelValueItems());
        // An entity with a custom label is itself inserted just before the last item, so its own
        // label can be shown and selected.
        if (mEntity.getType() == getCustomType() && !TextUtils.isEmpty(mEntity.getLabel())) {
            mTypeList.add(mTypeList.size() - 1, mEntity);
        }
        mAdapter = new LabelValueAdapter(getContext(), mTypeList);
        mSpinner.setAdapter(mAdapter);

        // Entity indices start at 1 while spinner positions start at 0. For example, index 1
        // selects position 0. A custom entry with a list size of 5 selects position 3, just before
        // the last item.
        final int index = (mEntity.getType() == getCustomType() && !TextUtils.isEmpty(mEntity.getLabel()))
                ? mTypeList.size() - 1 : mEntity.getIndex();
        mSpinner.setSelection(index - 1, true);

        // The icon depends only on mCurPosition, which is set once in the constructor.
        resetOperationViews();
        mSimpleDateRangeLayout.setDate(mEntity.getValue());
        // The selection listener is attached last, after the adapter, the initial selection and
        // the date are in place.
        mSpinner.setOnItemSelectedListener(this);
    }

    protected void setupOperationViews(View root) {
        mOperation = (ImageView) root.findViewById(com.cyrofen.baoyi.R.id.edit_operation);
        mOperation.setOnClickListener(view -> onOperationViewClick(view));

    }

    protected void resetOperationViews() {
        // Example: the first row (position 0) shows the red add icon, while rows 1 and up show the
        // delete selector.
        mOperation.setImageResource(mCurPosition == 0 ? com.cyrofen.baoyi.R.mipmap.ico_red_add : com.cyrofen.baoyi.R.drawable.edit_delete_selector);
    }

    /**
     * Position 0 asks the listener to add a row; other positions ask it to remove this one, first
     * flagging a saved entity (nonzero id) as deleted. Without a listener the click does nothing.
     */
    protected void onOperationViewClick(View v) {
        if (v.getId() == com.cyrofen.baoyi.R.id.edit_operation) {
            if (mAddOrRemoveListener != null) {
                if (mCurPosition != 0) {//如果原来存在才设为delete
                    if (mEntity.getId() != 0) {
                        mEntity.setDeleteFlag(1);
                    }
                }
                mAddOrRemoveListener.onAddOrRemove(mCurPosition == 0, this, mEntity);
            }
        }
    }

    public void setOnAddOrRemoveListener(BaseAddMultiLayout.OnAddOrRemoveListener<EventEntity> listener) {
        mAddOrRemoveListener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LabelValueAdapter adapter = (LabelValueAdapter) parent.getAdapter();
        LabelValue labelValue = (LabelValue) parent.getAdapter().getItem(position);
        int type = labelValue.getType();
        String label = labelValue.getLabel();

        if (mEntity.getId() != 0) {
            // && binds tighter than ||, so a saved entity is flagged when the type changes, or
            // when the type is custom and its label differs from the stored one.
            if (type != mEntity.getType() || type == getCustomType() && !label.equals(mEntity.getLabel())) {
                mEntity.setModifiedFlag(1);
            }
        }
        // The last item opens the custom label dialog, which is built once and reused.
        if (position == adapter.getCount() - 1) {
            if (mLabelEditDialog == null) {
                mLabelEditDialog = new SimpleEditDialog(getContext()) {

                    @Override
                    protected String getTitle() {
                        return EventAddLayoutNew.this.getContext().getString(com.cyrofen.baoyi.R.string.custom_label_name);
                    }

                    @Override
                    protected String getHint() {
                        return EventAddLayoutNew.this.getContext().getString(com.cyrofen.baoyi.R.string.custom_label_name_hint);
                    }
                };
                mLabelEditDialog.setListener(new SimpleEditDialog.OnDialogConfirmListener() {

                    @Override
                    public boolean onConfirm(String newLabel) {
                        // An empty name shows the hint as a toast and returns false to reject the
                        // input.
                        if (TextUtils.isEmpty(newLabel)) {
                            TextUtil.makeShortToast(getContext(), com.cyrofen.baoyi.R.string.custom_label_name_hint);
                            return false;
                        }
                        // The new label goes just before the last item. For example, with 5 items
                        // and the last at position 4, it is inserted at 4, the old last item moves
                        // to 5, and selecting the item just before the last picks the new label.
                        adapter.add(adapter.getCount() - 1, new EventEntity(getCustomType(), newLabel));
                        mSpinner.setSelection(adapter.getCount() - 2);
                        return true;
                    }
                });
            }
            mLabelEditDialog.showDialog();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The date text from the date layout; an empty string means no date was chosen, which blocks
     * the reminder dialog and empties the row in buildEntity.
     */
    protected String getValue() {
        return mSimpleDateRangeLayout.getDate();
    }

    /**
     * Spinner adapter that shows each entity's label as one line of text.
     */
    private class LabelValueAdapter extends AbsBaseAdapter<EventEntity, AbsBaseAdapter.ViewHolder> {

        LabelValueAdapter(Context context, List<EventEntity> data) {
            super(context, data);
        }

        @Override
        protected View getConvertView(int i) {
            return View.inflate(getContext(), com.cyrofen.baoyi.R.layout.adapter_label_value_spinner, null);
        }

        @Override
        protected void convert(ViewHolder holder, EventEntity item, int position) {
            ((TextView) holder.getView(com.cyrofen.baoyi.R.id.spinner_text)).setText(item.getLabel());
        }

    }

    /**
     * Type value that marks a custom label entry; both the spinner setup and buildEntity compare
     * against it, and subclasses can override it.
     */
    protected int getCustomType() {
        return 0;
    }
}
