/*
 * Popup with two choices, cloud storage and offline. Each opens its settings screen through that
 * activity's redirectTo and then dismisses; close only dismisses.
 */
package com.welsara.view.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.welsara.baixiaobang.setting.CloudStorageSettingActivity;
import com.welsara.baixiaobang.setting.OfflineSettingActivity;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class Pop7DaysPay extends PopBase {

    public Pop7DaysPay(Activity context) {
        super(context);
    }

    @Override
    public View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.pop_7days_pay, null);
    }

    /**
     * Ids not listed here fall to default and do nothing. A new button needs both an OnClick id
     * and a case.
     */
    @OnClick({R.id.ibtn_close, R.id.ll_cloud, R.id.ll_offline})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_close:
                dismiss();
                break;
            case R.id.ll_cloud:
                CloudStorageSettingActivity.redirectTo(mContext);
                dismiss();
                break;
            case R.id.ll_offline:
                OfflineSettingActivity.redirectTo(mContext);
                dismiss();
                break;
            default:
                break;
        }
    }

}
