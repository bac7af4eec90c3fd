/*
 * Step 3 page of the 7-day program, offering six feature buttons. On each resume, their labels and
 * colours are set from the stored New7DaysStep3Bean flags. Taps either show an information dialog
 * or jump to another screen: address association, group SMS, or an EventBus event. Unlike the home
 * screen, these buttons have no lock check, so every one reacts to taps regardless of its flag.
 */
package com.welsara.modules.activities.new7days;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.ui.common.ViewFactory;
import com.welsara.common.BaseActivity;
import com.welsara.common.MyEvent;
import com.welsara.config.UConfig;
import com.welsara.modules.smscenter.ui.GroupSendSmsActivity;
import com.welsara.support.amap.ui.AssocAddressActivity;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.pop.Pop7DaysPay;
import com.cyrofen.baoyi.R;

public class New7DaysStep3Activity extends BaseActivity {

	@ViewInject(R.id.tv_step1)
	TextView tv_step1;
	@ViewInject(R.id.tv_step2)
	TextView tv_step2;
	@ViewInject(R.id.tv_step3)
	TextView tv_step3;
	@ViewInject(R.id.tv_step4)
	TextView tv_step4;
	@ViewInject(R.id.tv_step5)
	TextView tv_step5;
	@ViewInject(R.id.tv_step6)
	TextView tv_step6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new7days_step3);
		initView();
	}

	private void initView() {
		setTitle("展业场景智能提高效率");
	}

	@OnClick({R.id.tv_bottom, R.id.tv_step1, R.id.tv_step2, R.id.tv_step3,
			R.id.tv_step4, R.id.tv_step5, R.id.tv_step6})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_bottom:
				new Pop7DaysPay(mContext).showFullScreen();
				break;
			case R.id.tv_step1:
				// Information-only dialog, whose positive-button listener does nothing, so this
				// screen stays open.
				ViewFactory.getAlertDialog(mContext, "提示", "每天早9点会弹窗展示当天待办任务，可在'首页右上角-添加工作'设置具体任务",
						(dialog, which) -> {

						}, true).show();
				break;
			case R.id.tv_step2:
				ViewFactory.getAlertDialog(mContext, "提示", "当有来电时，会展示对方信息的弹窗\n（需要首先导入手机通讯录）",
						(dialog, which) -> {

						}, true).show();
				break;
			case R.id.tv_step3:
				// Steps 3 and 4 both open AssocAddressActivity with the same (0, 0) arguments and
				// close this page.
				AssocAddressActivity.redirectTo(mContext, 0, 0);
				finish();
				break;
			case R.id.tv_step4:
				AssocAddressActivity.redirectTo(mContext, 0, 0);
				finish();
				break;
			case R.id.tv_step5:
				ViewFactory.getAlertDialog(mContext, "提示", "进入通讯录，可以查看某个客户的详细资料",
						(dialog, which) -> {
							// Only after the dialog button is pressed does this post a MyEvent
							// with code 81 and payload 2 and then finish. Whatever subscriber
							// handles code 81 decides what happens next.
							EventBus.getDefault().post(new MyEvent<>(81, new Integer(2)));
							finish();
						}, true).show();
				break;
			case R.id.tv_step6:
				// Opens group SMS with false as its second argument and closes this page.
				GroupSendSmsActivity.redirectTo(mContext, false);
				finish();
				break;
		}
	}

	/**
	 * Labels are refreshed on each resume, so flags changed while the user was on another screen
	 * show here on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		New7DaysStep3Bean bean = UConfig.getNew7DaysStep3();
		tv_step1.setText(getBtnText(bean.a));
		tv_step2.setText(getBtnText(bean.b));
		tv_step3.setText(getBtnText(bean.c));
		tv_step4.setText(getBtnText(bean.d));
		tv_step5.setText(getBtnText(bean.e));
		tv_step6.setText(getBtnText(bean.f));

		tv_step1.setTextColor(getBtnTxtColor(bean.a));
		tv_step2.setTextColor(getBtnTxtColor(bean.b));
		tv_step3.setTextColor(getBtnTxtColor(bean.c));
		tv_step4.setTextColor(getBtnTxtColor(bean.d));
		tv_step5.setTextColor(getBtnTxtColor(bean.e));
		tv_step6.setTextColor(getBtnTxtColor(bean.f));

		tv_step1.setBackgroundResource(getBtnBg(bean.a));
		tv_step2.setBackgroundResource(getBtnBg(bean.b));
		tv_step3.setBackgroundResource(getBtnBg(bean.c));
		tv_step4.setBackgroundResource(getBtnBg(bean.d));
		tv_step5.setBackgroundResource(getBtnBg(bean.e));
		tv_step6.setBackgroundResource(getBtnBg(bean.f));
	}

	/**
	 * Flag 0 gives white text and any other value gives red text, with no lock override here.
	 */
	private int getBtnTxtColor(int step) {
		int color = step == 0 ? R.color.white : R.color.text_color_red;
		return ContextCompat.getColor(mContext, color);
	}

	/**
	 * Flag 0 gives a red fill and any other value gives a red border.
	 */
	private int getBtnBg(int step) {
		int color = step == 0 ? R.drawable.bg_red_corner4 : R.drawable.bg_red_border_corner4;
		return color;
	}

	/**
	 * Flag 0 reads 体验 and any other value reads 完成.
	 */
	private String getBtnText(int step) {
		return step == 0 ? "体验" : "完成";
	}

}
