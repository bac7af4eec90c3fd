/*
 * Home screen of the 7-day program, with seven step buttons and a bottom button that opens
 * Pop7DaysPay. On each resume, every button's label, text colour and background are rebuilt from
 * the stored New7DaysBean flags and from UConfig.isNew7. A tap opens that step's page and closes
 * this screen, unless isNew7 reports the step as locked. A Handler/Runnable pair for showing the
 * popup is cleared in onPause.
 */
package com.welsara.modules.activities.new7days;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.welsara.common.BaseActivity;
import com.welsara.config.UConfig;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.pop.Pop7DaysPay;
import com.cyrofen.baoyi.R;

public class New7DaysHomeActivity extends BaseActivity {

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
	@ViewInject(R.id.tv_step7)
	TextView tv_step7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new7days_home);
		initView();
	}

	@OnClick({R.id.tv_bottom, R.id.tv_step1, R.id.tv_step2, R.id.tv_step3,
			R.id.tv_step4, R.id.tv_step5, R.id.tv_step6, R.id.tv_step7})
	public void onClick(View view) {
		boolean isDone = false;
		switch (view.getId()) {
			case R.id.tv_bottom:
				new Pop7DaysPay(mContext).showFullScreen();
				break;
			case R.id.tv_step1:
				// Buttons are numbered from 1, while isNew7 takes a zero-based index (step1 → 0).
				// A true result ignores the tap, matching the 未解锁 label that onResume shows for
				// that step.
				isDone = UConfig.isNew7(0);
				if (isDone) {
					return;
				}
				startActivity(new Intent(mContext, New7DaysGuideActivity.class));
				// Each step page is entered with this screen finished, so leaving the step page
				// does not return to this instance.
				finish();
				break;
			case R.id.tv_step2:
				isDone = UConfig.isNew7(1);
				if (isDone) {
					return;
				}
				startActivity(new Intent(mContext, New7DaysSafetyActivity.class));
				finish();
				break;
			case R.id.tv_step3:
				isDone = UConfig.isNew7(2);
				if (isDone) {
					return;
				}
				startActivity(new Intent(mContext, New7DaysStep3Activity.class));
				finish();
				break;
			case R.id.tv_step4:
				isDone = UConfig.isNew7(3);
				if (isDone) {
					return;
				}
				startActivity(new Intent(mContext, New7DaysStep4Activity.class));
				finish();
				break;
			case R.id.tv_step5:
				isDone = UConfig.isNew7(4);
				if (isDone) {
					return;
				}
				startActivity(new Intent(mContext, New7DaysStep5Activity.class));
				finish();
				break;
			case R.id.tv_step6:
				isDone = UConfig.isNew7(5);
				if (isDone) {
					return;
				}
				startActivity(new Intent(mContext, New7DaysStep6Activity.class));
				finish();
				break;
			case R.id.tv_step7:
				isDone = UConfig.isNew7(6);
				if (isDone) {
					return;
				}
				startActivity(new Intent(mContext, New7DaysStep7Activity.class));
				finish();
				break;
		}
	}

	private void initView() {
		setTitle("7日通关解锁客户经营秘籍");
	}

	/**
	 * Progress is re-read on every resume, so labels pick up changes made on other screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		New7DaysBean new7DaysBean = UConfig.getNew7Days();
		tv_step1.setText(getBtnText(1, new7DaysBean.a));
		tv_step2.setText(getBtnText(2, new7DaysBean.b));
		tv_step3.setText(getBtnText(3, new7DaysBean.c));
		tv_step4.setText(getBtnText(4, new7DaysBean.d));
		tv_step5.setText(getBtnText(5, new7DaysBean.e));
		tv_step6.setText(getBtnText(6, new7DaysBean.f));
		tv_step7.setText(getBtnText(7, new7DaysBean.g));

		tv_step1.setTextColor(getBtnTxtColor(1, new7DaysBean.a));
		tv_step2.setTextColor(getBtnTxtColor(2, new7DaysBean.b));
		tv_step3.setTextColor(getBtnTxtColor(3, new7DaysBean.c));
		tv_step4.setTextColor(getBtnTxtColor(4, new7DaysBean.d));
		tv_step5.setTextColor(getBtnTxtColor(5, new7DaysBean.e));
		tv_step6.setTextColor(getBtnTxtColor(6, new7DaysBean.f));
		tv_step7.setTextColor(getBtnTxtColor(7, new7DaysBean.g));

		tv_step1.setBackgroundResource(getBtnBg(1, new7DaysBean.a));
		tv_step2.setBackgroundResource(getBtnBg(2, new7DaysBean.b));
		tv_step3.setBackgroundResource(getBtnBg(3, new7DaysBean.c));
		tv_step4.setBackgroundResource(getBtnBg(4, new7DaysBean.d));
		tv_step5.setBackgroundResource(getBtnBg(5, new7DaysBean.e));
		tv_step6.setBackgroundResource(getBtnBg(6, new7DaysBean.f));
		tv_step7.setBackgroundResource(getBtnBg(7, new7DaysBean.g));
	}

	/**
	 * index is 1-based and is converted with index - 1 for isNew7. E.g. step 3 with flag 0 and
	 * isNew7(2) false gives white, with flag 1 it gives red, and with isNew7(2) true it gives
	 * white whatever the flag.
	 */
	private int getBtnTxtColor(int index, int step) {
		int color = step == 0 ? R.color.white : R.color.text_color_red;
		boolean showWhiteBackground = UConfig.isNew7(index - 1);
		if (showWhiteBackground) {
			color = R.color.white;
		}
		return ContextCompat.getColor(mContext, color);
	}

	/**
	 * Flag 0 gives a red fill and any other flag a red border. The lock check from isNew7
	 * overrides both with the grey background.
	 */
	private int getBtnBg(int index, int step) {
		int color = step == 0 ? R.drawable.bg_red_corner4 : R.drawable.bg_red_border_corner4;
		boolean showWhiteBackground = UConfig.isNew7(index - 1);
		if (showWhiteBackground) {
			color = R.drawable.bg_grey_corner4;
		}
		return color;
	}

	/**
	 * Flag 0 gives 去开启 and any other value gives 已开启, but a locked step always reads 未解锁.
	 */
	private String getBtnText(int index, int step) {
		String a = step == 0 ? "去开启" : "已开启";
		boolean showWhiteBackground = UConfig.isNew7(index - 1);
		if (showWhiteBackground) {
			a = "未解锁";
		}
		return a;
	}

	/**
	 * The Handler is created with the activity, so it runs on the thread that builds it, and the
	 * Runnable opens the full-screen pay popup.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			new Pop7DaysPay(mContext).showFullScreen();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Removing pending callbacks here stops the popup from appearing after the screen has left
		// the foreground.
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}
	}

}
