/*
 * Builds one editable payment row of an order: discount ratio, payment amount, payment date,
 * reminder time and remark, plus a confirmation area for payments that are already saved. The
 * constructor inflates and injects the views, then setupParams works out the starting dates and
 * setupViews fills the fields and wires the listeners. setupParams must run first, because
 * setupViews reads its results. Ratio and amount are kept in step through ProductTradingLayout
 * against mProductTotalPrice, which is set by onCallback or setProductTotalPrice. Confirming a
 * payment writes the confirm amount, time and operator into the shared OrderPayment and locks the
 * row; buildSectionItem copies the other field values into that same object for saving.
 */
package com.welsara.modules.order.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.common.ui.selection.BaseSectionView;
import com.welsara.common.ui.selection.SectionItemViewRemoveListener;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.common.widget.LabelValueEditLayout;
import com.welsara.modules.order.data.entity.OrderPayment;
import com.welsara.modules.product.ui.ProductTradingLayout;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.ui.RemindDateTimePickerDialog;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * 付款信息布局
 */
public class OrderPaymentLayout extends LinearLayout implements BaseSectionView.ISectionItemView<OrderPayment>, IProductTradingCallback{

    @ViewInject(R.id.order_payment_discount)
    private EditText mDiscountRatioEt;

    @ViewInject(R.id.order_payment_amount)
    private EditText mPaymentAmountEt;

    /**
     * Not injected: it is assigned in confirmDateSelect each time the confirm dialog content is
     * built, and onPaymentConfirmChecked reads it.
     */
    private EditText mConfirmAmountEt;

    @ViewInject(R.id.payment_confirm_record_layout)
    private LinearLayout mConfirmRecordLayout;

    @ViewInject(R.id.order_payment_confirm_amount)
    private TextView mConfrimAmount;

    @ViewInject(R.id.payment_confirm_date)
    private TextView mPaymentConfirmDate;

    @ViewInject(R.id.payment_confirm_operator)
    private TextView mPaymentConfirmOperator;

    @ViewInject(R.id.order_payment_delete)
    private ImageView mDelete;

    @ViewInject(R.id.order_payment_date)
    private TextView mRemindDate;

    @ViewInject(R.id.order_payment_remind)
    private TextView mRemindTimeTextView;

    @ViewInject(R.id.order_remind_remark)
    private LabelValueEditLayout mRemarkEt;

    @ViewInject(R.id.order_payment_split_line)
    private View mSplitLine;

    @ViewInject(R.id.order_payment_confirm_layout)
    private LinearLayout mConfirmLayout;

    @ViewInject(R.id.order_payment_confirm)
    private CheckedTextView mConfirmPayment;

    /**
     * Shared with the owning section. Confirmation and buildSectionItem write into this instance
     * and return it rather than a copy.
     */
    private OrderPayment mOrderPayment;
    private SectionItemViewRemoveListener mRemoveListener;

    /**
     * Day chosen in the confirm dialog. It starts at today's midnight and is overwritten by the
     * date picker.
     */
    private DateTime mConfirmDateTime;
    private RemindDateTimePickerDialog mDateTimePickerDialog;

    /**
     * Day the payment is due. It is kept at midnight until buildSectionItem adds the reminder's
     * hour and minute.
     */
    protected DateTime mPaymentReturnDateTime;

    private RemindDateTimePickerDialog mRemindTimeDialog;
    /**
     * Only its hour and minute are used when saving. The date part is replaced by
     * mPaymentReturnDateTime.
     */
    private DateTime mRemindTime;
    private RemindInadvance mRemindInadvance = RemindInadvance.OnTime;

    public OrderPaymentLayout(Context context, OrderPayment orderPayment, ViewGroup parent) {
        super(context);
        this.mOrderPayment = orderPayment;

        setOrientation(VERTICAL);
        View view = View.inflate(getContext(), R.layout.order_payment_layout, this);
        ViewUtils.inject(view);

        // The divider is shown only when the parent already holds at least one child, so the first
        // row has no line above it.
        mSplitLine.setVisibility(parent.getChildCount() >= 1 ? View.VISIBLE : View.GONE);

        setupParams();
        setupViews();
    }

    private void setupParams() {
        // Defaults for a payment with no reminder: due today at 00:00, reminder at 08:00.
        mPaymentReturnDateTime = new DateTime(System.currentTimeMillis()).withTimeAtStartOfDay();
        mRemindTime = new DateTime(System.currentTimeMillis()).withTimeAtStartOfDay().plusHours(8);

        // A stored reminder means a stored payment date. The due day is truncated to midnight,
        // while the reminder keeps the full timestamp, so its hour and minute come through.
        if (mOrderPayment.getRemind() != null) {
            mPaymentReturnDateTime = new DateTime(mOrderPayment.getPaymentDate()).withTimeAtStartOfDay();
            mRemindTime = new DateTime(mOrderPayment.getPaymentDate());
            mRemindInadvance = mOrderPayment.getRemind().getRemindInadvance();
        }
    }

    private void setupViews() {
        // A zero ratio or amount leaves the field empty rather than showing "0.0".
        mDiscountRatioEt.setText(mOrderPayment.getRatio() != 0 ? String.valueOf(mOrderPayment.getRatio()) : null);
        mPaymentAmountEt.setText(mOrderPayment.getAmount() != 0 ? String.valueOf(mOrderPayment.getAmount()) : null);
        setPaymentDate(mPaymentReturnDateTime);
        setRemindTime(mRemindTime, mRemindInadvance);
        mRemarkEt.setText(mOrderPayment.getRemarks());

        confirmPayment();

        // The ratio and amount fields are linked only while the payment is unconfirmed; once
        // confirmed they are disabled and never recomputed.
        if (mOrderPayment.getConfirmTime() == 0) {
            mDiscountRatioEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only the field the user is typing in drives the other one. When the amount
                    // is rewritten here, its own watcher sees it is not focused and does nothing,
                    // which stops the two fields from updating each other in an endless loop.
                    // Nothing is computed until a total price is known.
                    if (mDiscountRatioEt.isFocused() && !mPaymentAmountEt.isFocused() && mProductTotalPrice != 0) {
                        ProductTradingLayout.setDeductPrice(editable.toString(), mPaymentAmountEt, mProductTotalPrice);
                    }
                }
            });
            mPaymentAmountEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Mirror of the ratio watcher: typing an amount recomputes the ratio from the
                    // total price, under the same focus guard.
                    if (mPaymentAmountEt.isFocused() && !mDiscountRatioEt.isFocused() && mProductTotalPrice != 0) {
                        ProductTradingLayout.setDiscountRatio(editable.toString(), mDiscountRatioEt, mProductTotalPrice);
                    }
                }
            });
        }
    }

    private void confirmPayment() {
        // Unconfirmed payments get the click handler that opens the confirm dialog; confirmed ones
        // show only the record of the confirmation.
        if (mOrderPayment.getConfirmTime() == 0) {
            mConfirmPayment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    final boolean checked = mConfirmPayment.isChecked();
                    if (!checked) {
                        // Each dialog opening resets the confirm date to today before
                        // confirmDateSelect reads it to fill the date field.
                        mConfirmDateTime = new DateTime(System.currentTimeMillis()).withTimeAtStartOfDay();
                        ViewFactory.getAlertDialog(getContext(), "确认回款", null, confirmDateSelect(), "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the OK button checks the box. Cancel has no listener, so
                                // the box stays unchecked and nothing is recorded.
                                mConfirmPayment.setChecked(true);
                                onPaymentConfirmChecked();
                            }
                        }, null).show();
                    } else {
                        mConfirmPayment.setChecked(!checked);
                    }
                }
            });
        } else {
            displayConfirmEvent();
        }

        // Edit controls stay enabled only until a confirm time is stored.
        boolean eventEnable = mOrderPayment.getConfirmTime() == 0;
        setEventEnable(eventEnable);

        // A payment with id 0 has not been saved yet, so the confirm area is hidden until it has.
        mConfirmLayout.setVisibility(mOrderPayment.getId() == 0 ? View.GONE : View.VISIBLE);
    }

    private void displayConfirmEvent() {
        mConfirmRecordLayout.setVisibility(View.VISIBLE);
        // The amount is shown with the 元 unit appended to the stored number.
        mConfrimAmount.setText(String.valueOf(mOrderPayment.getConfirmAmount()) + "元");
        mPaymentConfirmDate.setText(new DateTime(mOrderPayment.getConfirmTime()).toString(DateTimeFormat.forPattern("YYYY-MM-dd")));
        mPaymentConfirmOperator.setText(mOrderPayment.getOperator());
        // Hiding delete matches the guard in remove(), which also refuses confirmed payments.
        mDelete.setVisibility(View.GONE);
    }

    private void setEventEnable(boolean enable) {
        mDiscountRatioEt.setEnabled(enable);
        mPaymentAmountEt.setEnabled(enable);
        mRemindDate.setEnabled(enable);
        mRemindTimeTextView.setEnabled(enable);
        // The remark widget is made non-focusable rather than disabled, so the text stays readable
        // but cannot be edited.
        mRemarkEt.setFocusable(enable);

        // The confirm checkbox disappears once the row is locked, so a confirmation cannot be made
        // twice from this view.
        mConfirmPayment.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void onPaymentConfirmChecked() {
        // Reads from the dialog's amount field, which confirmDateSelect assigned when the dialog
        // content was built, before OK could be pressed.
        mOrderPayment.setConfirmAmount(ProductTradingLayout.getConvertedDouble(TextUtil.getEditTextContent(mConfirmAmountEt)));
        mOrderPayment.setConfirmTime(mConfirmDateTime.getMillis());
        mOrderPayment.setOperator(BaseApplication.getInstance().getCurrentUser().getName());

        // Tells subscribers that payment totals need recounting now that this payment counts as
        // confirmed.
        EventBus.getDefault().post(new OrderPaymentEditSectionView.ProductTradingEvent().setStatisticsPayment(true));
        setEventEnable(false);
        displayConfirmEvent();
    }

    private View confirmDateSelect() {
        View view = View.inflate(getContext(), R.layout.confirm_order_payment_contentview, null);
        mConfirmAmountEt = (EditText) view.findViewById(R.id.order_payment_confirm_amount);
        final TextView confirmDate = (TextView) view.findViewById(R.id.order_payment_confirm_date);
        // The confirm amount starts out as the row's current payment amount and can be edited in
        // the dialog.
        mConfirmAmountEt.setText(TextUtil.getEditTextContent(mPaymentAmountEt));
        confirmDate.setText(mConfirmDateTime.toString(DateTimeFormat.forPattern("YYYY-MM-dd")));
        confirmDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dateTimePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        // Calendar.getInstance() carries the current time of day and set() changes
                        // only year, month and day, so the picked date keeps today's clock time
                        // rather than midnight.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        mConfirmDateTime = new DateTime(calendar);
                        confirmDate.setText(mConfirmDateTime.toString(DateTimeFormat.forPattern("YYYY-MM-dd")));
                    }
                }, mConfirmDateTime.getYear(), mConfirmDateTime.getMonthOfYear() - 1, mConfirmDateTime.getDayOfMonth());
                dateTimePickerDialog.show();
            }
        });

        return view;
    }

    /**
     * Total product price that the ratio and amount are worked out against. Zero means no total is
     * known yet, and the watchers skip recalculation.
     */
    private double mProductTotalPrice;

    @Override
    public void onCallback(double value) {
        // Once the box is checked, price changes no longer alter this row. Otherwise the new total
        // is stored and the amount is recomputed from the current ratio.
        if (!mConfirmPayment.isChecked()) {
            this.mProductTotalPrice = value;
            ProductTradingLayout.setDeductPrice(TextUtil.getEditTextContent(mDiscountRatioEt), mPaymentAmountEt, mProductTotalPrice);
        }
    }
    @Override
    public void setSectionItemViewRemoveListener(SectionItemViewRemoveListener removeListener) {
        this.mRemoveListener = removeListener;
    }

    @Override
    public OrderPayment buildSectionItem() {
        // Ratio and amount are copied from the fields only while unconfirmed, so confirmed values
        // stay as they were recorded.
        if (mOrderPayment.getConfirmTime() == 0) {
            mOrderPayment.setRatio(ProductTradingLayout.getConvertedDouble(TextUtil.getEditTextContent(mDiscountRatioEt)));
            mOrderPayment.setAmount(ProductTradingLayout.getConvertedDouble(TextUtil.getEditTextContent(mPaymentAmountEt)));
        }

        if (null == mOrderPayment.getRemind()) {
            mOrderPayment.setRemind(new Remind());
        }

        // Joins the due day with the reminder's hour and minute: a due day at 00:00 and a reminder
        // at 08:30 give that day at 08:30. This one instant becomes both the payment date and the
        // reminder time.
        Calendar mRemindCalendar = mPaymentReturnDateTime.withTimeAtStartOfDay()
                .plusHours(mRemindTime.getHourOfDay())
                .plusMinutes(mRemindTime.getMinuteOfHour())
                .toCalendar(Locale.getDefault());
        mOrderPayment.setPaymentDate(mRemindCalendar.getTimeInMillis());
        mOrderPayment.getRemind().setRemindTime(mRemindCalendar.getTimeInMillis());
        mOrderPayment.getRemind().setRemindInadvance(mRemindInadvance);
        mOrderPayment.setRemarks(mRemarkEt.getText());

        // Applies to a saved payment whose box is checked but that has no confirm time yet. The
        // current time is stamped and the amount is read from the displayed confirm amount text.
        if (mOrderPayment.getId() != 0 && mConfirmPayment.isChecked() && mOrderPayment.getConfirmTime() == 0) {
            mOrderPayment.setConfirmTime(System.currentTimeMillis());
            mOrderPayment.setConfirmAmount(ProductTradingLayout.getConvertedDouble(TextUtil.getEditTextContent(mConfrimAmount)));
        }

        return mOrderPayment;
    }

    @OnClick(R.id.order_payment_delete)
    private void remove(View view) {
        // Confirmed payments cannot be removed; the user gets a toast instead.
        if (mOrderPayment.getConfirmTime() != 0) {
            TextUtil.makeShortToast(getContext(), "已确认回款，无法删除");
            return ;
        }

        // Removal is left to the registered listener. With no listener set, tapping delete does
        // nothing.
        if (mRemoveListener != null) {
            mRemoveListener.onSectionItemRemoving(this);
            postInvalidate();
        }
    }

    public void setProductTotalPrice(double productPrice) {
        this.mProductTotalPrice = productPrice;
    }

    @OnClick(R.id.order_payment_date)
    private void paymentDate(View view) {
        // The dialog is built once and reused. Its starting date is set only at creation, and
        // later openings keep whatever the dialog last held.
        if (mDateTimePickerDialog == null) {
            mDateTimePickerDialog = new RemindDateTimePickerDialog(getContext());
            mDateTimePickerDialog.setTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {
                @Override
                public void onDateTimeSetChange(Calendar c, RemindInadvance inadvance) {
                    mPaymentReturnDateTime = new DateTime(c);
                    setPaymentDate(mPaymentReturnDateTime);
                }

                @Override
                public void onCancel() {

                }
            });
            mDateTimePickerDialog.setDate(mPaymentReturnDateTime);
            // Only a day is picked here; the time of day comes from the reminder picker.
            mDateTimePickerDialog.hideTimePicker(true);
            mDateTimePickerDialog.setTitle("回款时间");
        }
        mDateTimePickerDialog.show();
    }

    private void setPaymentDate(DateTime dateTime) {
        mRemindDate.setText(dateTime.toString(DateTimeFormat.forPattern("YYYY-MM-dd")));
    }

    @OnClick(R.id.order_payment_remind)
    private void paymentRemindTime(View view) {
        if (mRemindTimeDialog == null) {
            // Built once, starting from the advance-notice setting current at that moment.
            mRemindTimeDialog = new RemindDateTimePickerDialog(getContext(), RemindDateTimePickerDialog.DateTimeType.AGENDA, mRemindInadvance.code);
            mRemindTimeDialog.setTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {
                @Override
                public void onDateTimeSetChange(Calendar c, RemindInadvance remindInadvance) {
                    mRemindTime = new DateTime(c);
                    mRemindInadvance = remindInadvance;
                    setRemindTime(mRemindTime, mRemindInadvance);
                }

                @Override
                public void onCancel() {

                }
            });
            mRemindTimeDialog.hideDatePicker(true);
            // Starts from the current reminder time, or from now if none is set.
            mRemindTimeDialog.setDateTime((mRemindTime != null ? mRemindTime : new DateTime(System.currentTimeMillis())).toCalendar(Locale.getDefault()));
        }
        // Refreshed on every opening, because the due day may have changed since the dialog was
        // built. The month is converted to 0-based for the dialog.
        mRemindTimeDialog.displayWeekString(mPaymentReturnDateTime.getYear(), mPaymentReturnDateTime.getMonthOfYear() - 1, mPaymentReturnDateTime.getDayOfMonth());
        mRemindTimeDialog.show();
    }

    private void setRemindTime(DateTime time, RemindInadvance remindInadvance) {
        // Shows the reminder's hour text followed by the label of its advance-notice setting.
        mRemindTimeTextView.setText(TimeUtil.parseHour(time.getMillis()) + " " + remindInadvance.label);
    }
}
