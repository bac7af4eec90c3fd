/*
 * Confirmation screen shown after paying for the 21-day program. It shows an expiry date, which is
 * one year after the stored first-payment time. The submit button opens the 21-day home screen,
 * and the back button behaves like the system back key.
 */
package com.welsara.modules.activities.new21days;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welsara.common.BaseActivity;
import com.welsara.common.util.TimeUtil;
import com.welsara.config.UConfig;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class New21DaysPaySuccessActivity extends BaseActivity {

	@ViewInject(R.id.tv_endtime)
	TextView tv_endtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new21days_pay_success);
		initView();

	}

	@OnClick({R.id.tv_submit, R.id.ibtn_back})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ibtn_back:
				onBackPressed();
				break;
			case R.id.tv_submit:
				startActivity(new Intent(mContext, New21DaysHomeActivity.class));
				// Closing this screen after starting the home screen keeps the payment
				// confirmation out of the back stack.
				finish();
				break;
		}
	}

	private void initView() {
		// The expiry comes from UConfig.getFirstPaytime() plus one year via TimeUtil, not from the
		// current time, so reopening this screen shows the same date while that stored time is
		// unchanged.
		long endTime = TimeUtil.getYearAdd(UConfig.getFirstPaytime(), 1);
		String format = TimeUtil.formatYMD_NYR(endTime);
		tv_endtime.setText("到期时间：" + format);
	}

}
