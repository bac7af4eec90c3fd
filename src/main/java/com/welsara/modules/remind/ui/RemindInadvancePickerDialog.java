/*
 * Shows a bottom dialog of advance-reminder options in which a single tap both selects and closes.
 * The constructor stores the initial choice from selectedCode through fromCode and pre-checks the
 * matching chips. The flow layout's callback then records the tapped option, dismisses, and
 * forwards it to the caller's callback if one is set. getRemindInadvance returns the latest
 * choice, or the initial one when nothing was tapped.
 */
package com.welsara.modules.remind.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.thirdlibs.dialogplus.DialogPlus;
import com.welsara.thirdlibs.dialogplus.ViewHolder;
import com.cyrofen.baoyi.R;

import java.util.Arrays;

public class RemindInadvancePickerDialog {
    private TextView mTitleTextView;
    private RemindTimeInAdvanceFlowLayout mRemindFlowLayout;

    private DialogPlus mDialogPlus;
    private RemindInadvance mRemindInadvance;

    private RemindTimeInAdvanceFlowLayout.RemindCheckedCallback mRemindCheckedCallback;

    /**
     * allInadvances must not be null, since Arrays.asList throws on a null array. selectedCode
     * both pre-checks matching chips and seeds the stored choice.
     */
    public RemindInadvancePickerDialog(Context context, RemindInadvance[] allInadvances, int selectedCode) {
        View dialogContentView = View.inflate(context, R.layout.remind_inadvance_picker_dialog, null);

        mTitleTextView = (TextView) dialogContentView.findViewById(R.id.remind_inadvance_title);
        mRemindFlowLayout = (RemindTimeInAdvanceFlowLayout) dialogContentView.findViewById(R.id.remind_inadvance_flowLayout);

        mRemindInadvance = RemindInadvance.fromCode(selectedCode);
        mRemindFlowLayout.addRemindList(Arrays.asList(allInadvances), selectedCode);
        mRemindFlowLayout.setRemindCheckedCallback(new RemindTimeInAdvanceFlowLayout.RemindCheckedCallback() {
            @Override
            public void onInadvanceChecked(RemindInadvance remindInadvance) {
                // The stored choice is updated before dismissing, so getRemindInadvance reflects
                // the tap even while the dialog is closing.
                mRemindInadvance = remindInadvance;
                dismiss();
                if (mRemindCheckedCallback != null){
                    mRemindCheckedCallback.onInadvanceChecked(remindInadvance);
                }
            }
        });

        mDialogPlus = new DialogPlus.Builder(context).setContentHolder(new ViewHolder(dialogContentView)).setGravity(
                DialogPlus.Gravity.BOTTOM).setCancelable(true).create();

    }

    /**
     * Returns this so the title can be chained between construction and show.
     */
    public RemindInadvancePickerDialog setTitle(String title) {
        mTitleTextView.setText(title);
        return this;
    }

    /**
     * 设置选项选中的回调函数
     * @param remindCheckedCallback
     */
    public void setRemindCheckedCallback(RemindTimeInAdvanceFlowLayout.RemindCheckedCallback remindCheckedCallback) {
        // Optional; when it is null a tap still records the choice and closes the dialog.
        mRemindCheckedCallback = remindCheckedCallback;
    }

    /**
     * 显示dialog库
     */
    public void show() {
        mDialogPlus.show();
    }

    /**
     * 隐藏dialog库
     */
    public void dismiss() {
        mDialogPlus.dismiss();
    }

    /**
     * 选中的remind
     * @return
     */
    public RemindInadvance getRemindInadvance() {
        return mRemindInadvance;
    }
}
