/*
 * Step 1 page of the 7-day program, titled 新手指南. It records step 1 through New7DaysUtil.setp as
 * soon as it is created. Its bottom button opens the full-screen Pop7DaysPay popup.
 */
package com.welsara.modules.activities.new7days;

import android.os.Bundle;
import android.view.View;

import com.welsara.common.BaseActivity;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.pop.Pop7DaysPay;
import com.cyrofen.baoyi.R;

public class New7DaysGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new7days_guide);
		initView();
		// This runs on every onCreate, so a recreated activity calls setp(1) again.
		New7DaysUtil.setp(1);
	}

	@OnClick({R.id.tv_bottom})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_bottom:
				new Pop7DaysPay(mContext).showFullScreen();
				break;
		}
	}

	private void initView() {
		setTitle("新手指南");
	}

}
