/*
 * Lists the user's activities and opens the chosen one's home screen. On creation it asks the
 * server for the user's activities and sets a flag per known activity id. The click handler reads
 * those flags, so what a tap does depends on whether that response has arrived.
 */
package com.welsara.modules.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welsara.common.BaseActivity;
import com.welsara.modules.activities.new21days.New21DaysHomeActivity;
import com.welsara.modules.activities.new7days.New7DaysHomeActivity;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class MyActivitiesActivity extends BaseActivity {
    @ViewInject(R.id.ll_7)
    LinearLayout ll_7;
    @ViewInject(R.id.ll_21)
    LinearLayout ll_21;

    /**
     * Both flags stay false until the activity list returns, so a tap on the 7-day entry before
     * then is refused.
     */
    boolean new7DaysEnable = false;
    boolean new21DaysEnable = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_activities);
        initView();
    }

    @OnClick({R.id.ll_7, R.id.ll_21})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_7:
                // An ineligible user gets a toast and stays on this screen, because the early
                // return skips finish().
                if (!new7DaysEnable) {
                    showToast("您不具备7天活动资格");
                    return;
                }
                startActivity(new Intent(mContext, New7DaysHomeActivity.class));
                break;
            case R.id.ll_21:
                startActivity(new Intent(mContext, New21DaysHomeActivity.class));
                break;
        }
        // Reached after either entry has opened its screen, so this list closes behind it.
        finish();
    }

    private void initView() {
        setTitle("活动");
        new NetUtils<>(APIService.create(CommonApi.class)
                .get_useractivities())
                .subscribe(result -> {
                    if (result != null) {
                        for (UserActivityBean bean : result) {
                            // Activity id 1 drives the 7-day flag and id 2 the 21-day flag; a
                            // status of 3 leaves the flag false, and other ids are ignored.
                            // Example: id 1 with status 0 enables the 7-day entry.
                            switch (bean.activity_id) {
                                case 1:
                                    if (bean.status != 3) {
                                        new7DaysEnable = true;
                                    }
                                    break;
                                case 2:
                                    if (bean.status != 3) {
                                        new21DaysEnable = true;
                                    }
                                    break;
                            }
                        }
                    }

                }, NetUtils.onThrowableMsg);
    }
}
