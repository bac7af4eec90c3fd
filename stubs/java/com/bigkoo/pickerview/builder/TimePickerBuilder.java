/*
 * Stand-in for Android-PickerView's TimePickerBuilder: collects the options of a TimePickerView
 * (which wheels show, texts, colours, start date, labels) and builds it.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    /** The options read by TimePickerView. */
    public static class Options {
        public Context context;
        public OnTimeSelectListener listener;
        /** Year, month, day, hour, minute, second wheels shown or not. */
        public boolean[] type = {true, true, true, false, false, false};
        public String cancelText = "取消";
        public String submitText = "确定";
        public int contentTextSize = 18;
        public int titleSize = 18;
        public boolean outSideCancelable = true;
        public boolean cyclic;
        public int submitColor = 0xff057dff;
        public int cancelColor = 0xff057dff;
        public int titleBgColor = 0xfff5f5f5;
        public int bgColor = 0xffffffff;
        public Calendar date;
        public String[] labels = {"年", "月", "日", "时", "分", "秒"};
        public boolean centerLabel = true;
        public boolean dialog;
        /** Kept for reference: the wheels always show (and return) solar dates. */
        public boolean lunarCalendar;
    }

    private final Options mOptions = new Options();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mOptions.context = context;
        mOptions.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        mOptions.type = type;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        mOptions.cancelText = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        mOptions.submitText = text;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) {
        mOptions.contentTextSize = size;
        return this;
    }

    public TimePickerBuilder setTitleSize(int size) {
        mOptions.titleSize = size;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mOptions.outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        mOptions.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        mOptions.submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        mOptions.cancelColor = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        mOptions.titleBgColor = color;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        mOptions.bgColor = color;
        return this;
    }

    /** The date the wheels start on; now when not set. */
    public TimePickerBuilder setDate(Calendar date) {
        mOptions.date = date;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        mOptions.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        mOptions.centerLabel = centerLabel;
        return this;
    }

    public TimePickerBuilder isDialog(boolean dialog) {
        mOptions.dialog = dialog;
        return this;
    }

    public TimePickerBuilder setLunarCalendar(boolean lunar) {
        mOptions.lunarCalendar = lunar;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mOptions);
    }
}
