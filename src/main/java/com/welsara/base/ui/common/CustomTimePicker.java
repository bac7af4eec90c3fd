/*
 * Time picker that replaces the selection divider of its hour, minute and AM/PM number pickers
 * with an app drawable. It finds the three pickers through the platform's internal view id class
 * by reflection, then writes the drawable into NumberPicker's private divider field. Reflection
 * failures are logged and the picker keeps its default look.
 */
package com.welsara.base.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.welsara.base.R;

import java.lang.reflect.Field;

/**
 * 自定义 TimePicker
 */
public class CustomTimePicker extends TimePicker {

    private static final String TAG = "CustomTimePicker";

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            // These ids are not public, so they are read from the internal R class; getInt(null)
            // works because the fields are static.
            Class<?> idclass = Class.forName("com.android.internal.R$id");
            Field hourField = idclass.getField("hour");
            Field minuteField = idclass.getField("minute");
            Field amPmField = idclass.getField("amPm");

            NumberPicker mHourSpinner = (NumberPicker) this.findViewById(hourField.getInt(null));
            NumberPicker mMinuteSpinner = (NumberPicker) this.findViewById(minuteField.getInt(null));
            NumberPicker mAmPmSpinner = (NumberPicker) this.findViewById(amPmField.getInt(null));

            // The divider field is private, so access must be enabled before it can be written.
            Field mSelectionDividerField = Class.forName("android.widget.NumberPicker").getDeclaredField("mSelectionDivider");
            mSelectionDividerField.setAccessible(true);

            // A picker missing from this layout comes back null and is skipped, while the others
            // still change.
            if (mHourSpinner != null) {
                mSelectionDividerField.set(mHourSpinner,
                        getResources().getDrawable(R.drawable.custom_picker_selection_divider));
            }

            if (mMinuteSpinner != null) {
                mSelectionDividerField.set(mMinuteSpinner,
                        getResources().getDrawable(R.drawable.custom_picker_selection_divider));
            }

            if (mAmPmSpinner != null) {
                mSelectionDividerField.set(mAmPmSpinner,
                        getResources().getDrawable(R.drawable.custom_picker_selection_divider));
            }

        } catch (ClassNotFoundException e) {
            // Each failure is only logged, so construction still completes.
            Log.e(TAG, "ClassNotFoundException in CustomTimePicker", e);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "NoSuchFieldException in CustomTimePicker", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException in CustomTimePicker", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException in CustomTimePicker", e);
        }

    }

}
