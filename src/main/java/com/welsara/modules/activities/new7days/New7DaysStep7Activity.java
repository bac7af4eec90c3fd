/*
 * Shows four sub-steps about reminders, each a button styled from the New7DaysStep7Bean flags read
 * from UConfig on every resume. Each of the four step cases ends in finish(). Only the bottom
 * button, which opens Pop7DaysPay, keeps the screen. Step flags are written elsewhere, for example
 * by New7DaysUtil.setp7, and appear here the next time the screen resumes.
 */
package com.welsara.modules.activities.new7days;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.welsara.common.BaseActivity;
import com.welsara.common.MyEvent;
import com.welsara.config.UConfig;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.modules.operation.ui.OperationLogActivity;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.pop.Pop7DaysPay;
import com.cyrofen.baoyi.R;

/**
 *无压工作智能提醒
 */
public class New7DaysStep7Activity extends BaseActivity {

    /**
     * Four injected views, matching the four status fields that onResume reads.
     */
    @ViewInject(R.id.tv_step1)
    TextView tv_step1;
    @ViewInject(R.id.tv_step2)
    TextView tv_step2;
    @ViewInject(R.id.tv_step3)
    TextView tv_step3;
    @ViewInject(R.id.tv_step4)
    TextView tv_step4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new7days_step7);
        initView();

    }

    private void initView(){
        setTitle("无压工作智能提醒");
    }

    //方式一：注解实现点击监听
    @OnClick({R.id.tv_step1,R.id.tv_step2,R.id.tv_step3,R.id.tv_step4,R.id.tv_step5,R.id.tv_step6,R.id.tv_bottom})
    public void onClick(View view){
        // Each step behaves differently: step 1 opens the workbench, step 2 posts MyEvent 81 with 1
        // and closes, step 3 only closes, and step 4 opens the operation log.
        switch (view.getId()){

            case R.id.tv_step1:
                //工作台
                CalendarHomeActivity.redirectTo(mContext);
                finish();
                break;
            case R.id.tv_step2:
                // Payload 1, where the other step screens post 2 or 3 with the same code 81.
                EventBus.getDefault().post(new MyEvent(81,new Integer(1)));
                finish();
                break;
            case R.id.tv_step3:
                finish();
                break;
            case R.id.tv_step4:
                //操作记录页
                OperationLogActivity.redirectTo(mContext);
                finish();
                break;

            case R.id.tv_bottom:
                // The popup shows over this activity, which stays open.
                new Pop7DaysPay(mContext).showFullScreen();
                break;
        }

    }



    @Override
    protected void onResume() {
        super.onResume();

        // Read fresh on each resume, so progress recorded while the user was on another screen is
        // reflected.
        New7DaysStep7Bean step7Bean = UConfig.getNew7DaysStep7();
        tv_step1.setText(getBtnText(step7Bean.step1Status));
        tv_step2.setText(getBtnText(step7Bean.step2Status));
        tv_step3.setText(getBtnText(step7Bean.step3Status));
        tv_step4.setText(getBtnText(step7Bean.step4Status));

        tv_step1.setTextColor(getBtnTxtColor(step7Bean.step1Status));
        tv_step2.setTextColor(getBtnTxtColor(step7Bean.step2Status));
        tv_step3.setTextColor(getBtnTxtColor(step7Bean.step3Status));
        tv_step4.setTextColor(getBtnTxtColor(step7Bean.step4Status));

        tv_step1.setBackgroundResource(getBtnBg(step7Bean.step1Status));
        tv_step2.setBackgroundResource(getBtnBg(step7Bean.step2Status));
        tv_step3.setBackgroundResource(getBtnBg(step7Bean.step3Status));
        tv_step4.setBackgroundResource(getBtnBg(step7Bean.step4Status));
    }


    private int getBtnTxtColor(int status){
        // Status 0 maps to white text on the filled red drawable, and any other value to red text
        // on the outlined one, matching getBtnBg and getBtnText.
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
