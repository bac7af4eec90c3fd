/*
 * Shows six sub-steps about entering customer data, styled from the New7DaysStep6Bean flags read
 * from UConfig on each resume. Steps one, three and five jump straight to a feature (adding a
 * contact, card scanning, the call-note editor) and then call finish(). Step two posts MyEvent
 * code 81 with payload 3. Step six shows a hint and, on confirm, posts code 81 with payload 2.
 * Step four only shows a hint and leaves the screen open, and the bottom button opens Pop7DaysPay.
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
import com.welsara.modules.cardscanning.ui.CardScanningActivity;
import com.welsara.modules.customer.ui.phone.AddContactsActivity;
import com.welsara.modules.note.ui.RecordActivity;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.pop.Pop7DaysPay;
import com.cyrofen.baoyi.R;

/**
 * 高效快捷录入客户信息
 */
public class New7DaysStep6Activity extends BaseActivity {

    /**
     * Six views injected by id; onResume dereferences all six without a null check.
     */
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
        setContentView(R.layout.activity_new7days_step6);
        initView();

    }

    private void initView(){
        setTitle("高效快捷录入客户信息");
    }

    //方式一：注解实现点击监听
    @OnClick({R.id.tv_step1,R.id.tv_step2,R.id.tv_step3,R.id.tv_step4,R.id.tv_step5,R.id.tv_step6,R.id.tv_bottom})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_step1:
                //添加新客户
                AddContactsActivity.redirectToActivity(mContext);
                finish();
                break;
            case R.id.tv_step2:

                // Payload 3 here, unlike the 2 posted by step six and by the step four and five
                // screens.
                EventBus.getDefault().post(new MyEvent(81,new Integer(3)));
                finish();
                break;
            case R.id.tv_step3:
                //名片扫描
                CardScanningActivity.redirectToDetail(mContext);
                finish();
                break;
            case R.id.tv_step4:
                // The confirm callback is empty, so this dialog only informs and the activity
                // stays open behind it.
                ViewFactory.getAlertDialog(mContext, "提示", "当通话结束时，会展示通话笔记弹窗，可快速记录通话信息", (dialog, which) -> {}, true).show();
                break;
            case R.id.tv_step5:
                //通话笔记编辑页
                RecordActivity.redirectToForResult(mContext);
                finish();
                break;
            case R.id.tv_step6:
                // The post and finish() run only from the dialog's callback, not when the step is
                // tapped.
                ViewFactory.getAlertDialog(mContext, "提示", "进入通讯录-编辑客户-地址信息编辑，可通过地图方便快捷的定位", (dialog, which) -> {
                    EventBus.getDefault().post(new MyEvent(81,new Integer(2)));
                    finish();
                }, true).show();

                break;
            case R.id.tv_bottom:
                new Pop7DaysPay(mContext).showFullScreen();
                break;
        }

    }



    @Override
    protected void onResume() {
        super.onResume();

        // Restyles all six buttons from the stored flags each time the screen comes back to the
        // front; a flag set by New7DaysUtil.setp6 shows on the next resume.
        New7DaysStep6Bean step6Bean = UConfig.getNew7DaysStep6();
        tv_step1.setText(getBtnText(step6Bean.step1Status));
        tv_step2.setText(getBtnText(step6Bean.step2Status));
        tv_step3.setText(getBtnText(step6Bean.step3Status));
        tv_step4.setText(getBtnText(step6Bean.step4Status));
        tv_step5.setText(getBtnText(step6Bean.step5Status));
        tv_step6.setText(getBtnText(step6Bean.step6Status));

        tv_step1.setTextColor(getBtnTxtColor(step6Bean.step1Status));
        tv_step2.setTextColor(getBtnTxtColor(step6Bean.step2Status));
        tv_step3.setTextColor(getBtnTxtColor(step6Bean.step3Status));
        tv_step4.setTextColor(getBtnTxtColor(step6Bean.step4Status));
        tv_step5.setTextColor(getBtnTxtColor(step6Bean.step5Status));
        tv_step6.setTextColor(getBtnTxtColor(step6Bean.step6Status));

        tv_step1.setBackgroundResource(getBtnBg(step6Bean.step1Status));
        tv_step2.setBackgroundResource(getBtnBg(step6Bean.step2Status));
        tv_step3.setBackgroundResource(getBtnBg(step6Bean.step3Status));
        tv_step4.setBackgroundResource(getBtnBg(step6Bean.step4Status));
        tv_step5.setBackgroundResource(getBtnBg(step6Bean.step5Status));
        tv_step6.setBackgroundResource(getBtnBg(step6Bean.step6Status));
    }


    private int getBtnTxtColor(int status){
        // Example: step4Status 1 gives red text on the bordered background with the label "完成".
        int colorRes = (status == 0)?com.welsara.base.R.color.white:R.color.text_color_red;
        return ContextCompat.getColor(mContext,colorRes);
    }

    private int getBtnBg(int status){
        return  (status == 0)?R.drawable.bg_red_corner4:R.drawable.bg_red_border_corner4;
    }

    private String getBtnText(int status){
        return  (status == 0)?"体验":"完成";
    }
}
