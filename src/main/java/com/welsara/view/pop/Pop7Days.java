/*
 * Popup inviting the user to join an activity. The join button sends a request and opens
 * New7DaysHomeActivity only when the request succeeds; close just dismisses.
 */
package com.welsara.view.pop;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.welsara.modules.activities.new7days.New7DaysHomeActivity;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class Pop7Days extends PopBase {

    public Pop7Days(Activity context) {
        super(context);
    }

    @Override
    public View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.pop_7days, null);
    }

    @OnClick({R.id.ibtn_close, R.id.tv_join})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_close:
                dismiss();
                break;
            case R.id.tv_join:
                // The popup is dismissed at once without waiting for the request. The success
                // callback still holds mContext, so the activity can start after dismissal. Errors
                // are handed to NetUtils.onThrowableMsg.
                new NetUtils<>(APIService.create(CommonApi.class).ac_7activity()).subscribe(resp -> mContext.startActivity(new Intent(mContext, New7DaysHomeActivity.class)) , NetUtils.onThrowableMsg);
                dismiss();
                break;
            default:
                break;
        }
    }

}
