/*
 * Shareable certificate page for the 21-day program, filled from the username and time stored in
 * UConfig. The bottom button captures the sl_body ScrollView through ViewUtil.viewShot2 and then
 * shows a toast saying the picture was saved to the album to send to friends. There is no other
 * state and no network call.
 */
package com.welsara.modules.activities.new21days;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.common.BaseActivity;
import com.welsara.common.util.ViewUtil;
import com.welsara.config.UConfig;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class New21DaysShareActivity extends BaseActivity {

	@ViewInject(R.id.sl_body)
	ScrollView sl_body;
	@ViewInject(R.id.tv_content1)
	TextView tv_content1;
	@ViewInject(R.id.tv_username)
	TextView tv_username;
	@ViewInject(R.id.tv_time)
	TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new21days_share);
		initView();
	}

	@OnClick({R.id.tv_bottom})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_bottom:
				// The capture targets the ScrollView container, so all of the certificate content
				// inside sl_body is the subject passed to viewShot2.
				ViewUtil.viewShot2(mContext, sl_body);
				// The toast follows the capture call directly, and no result from viewShot2 is
				// read here.
				Toast.makeText(mContext, "图片已保存到相册，可发送给好友", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	private void initView() {
		String username = UConfig.getNew21daysUsername();
		// When the stored username is null or empty, tv_content1 and tv_username keep whatever
		// text the layout gives them.
		if (!TextUtils.isEmpty(username)) {
			tv_content1.setText("你的好友：" + UConfig.getNew21daysUsername() + "在使用星途，获得");
			tv_username.setText(username);
		}
		String time = UConfig.getNew21daysTime();
		// The time string is shown as stored, after the label prefix, and an empty value leaves
		// tv_time untouched.
		if (!TextUtils.isEmpty(time)) {
			tv_time.setText("认证时间：" + time);
		}
	}

}
