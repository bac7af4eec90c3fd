package com.welsara.base.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.welsara.base.R;

import java.lang.reflect.Field;

/**
 * 自定义 DatePicker：滚轮样式(不显示日历)，年月日滚轮使用自定义的分割线
 */
public class CustomDatePicker extends DatePicker {

    private static final String TAG = "CustomDatePicker";

    /**
     * Defaults to the spinner style (Widget.DatePicker). The selection divider of the year, month
     * and day pickers is swapped through reflection; if a lookup fails, the error is logged and
     * the default look stays.
     */
    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_DatePicker);
        setCalendarViewShown(false);

        try {
            // These ids are internal and absent from the public R class, so they are resolved at
            // runtime.
            Class<?> idclass = Class.forName("com.android.internal.R$id");
            String[] names = {"year", "month", "day"};

            Field mSelectionDividerField = Class.forName("android.widget.NumberPicker").getDeclaredField("mSelectionDivider");
            mSelectionDividerField.setAccessible(true);

            for (String name : names) {
                NumberPicker spinner = (NumberPicker) this.findViewById(idclass.getField(name).getInt(null));
                // Null when the current layout has no view with that id; that picker is skipped.
                if (spinner != null) {
                    mSelectionDividerField.set(spinner,
                            getResources().getDrawable(R.drawable.custom_picker_selection_divider));
                }
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException in CustomDatePicker", e);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "NoSuchFieldException in CustomDatePicker", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException in CustomDatePicker", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException in CustomDatePicker", e);
        } catch (ClassCastException e) {
            Log.e(TAG, "ClassCastException in CustomDatePicker", e);
        }
    }
}
