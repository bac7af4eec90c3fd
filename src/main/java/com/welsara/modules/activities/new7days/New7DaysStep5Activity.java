/*
 * Shows three sub-steps as buttons styled from the New7DaysStep5Bean flags, which are read from
 * UConfig on each resume. Status 0 gives a filled red "体验" button, and any other value gives an
 * outlined "完成" one. Tapping any of the three steps posts MyEvent code 81 with payload 2 on
 * EventBus and closes the screen at once, with no dialog. The bottom button opens Pop7DaysPay.
 */
package com.welsara.modules.activities.new7days;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.welsara.common.BaseActivity;
import com.welsara.common.MyEvent;
import com.welsara.config.UConfig;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.pop.Pop7DaysPay;
import com.cyrofen.baoyi.R;

/**
 *理单神器
 */
public class New7DaysStep5Activity extends BaseActivity {

    /**
     * Only these three step views are injected, and only they are restyled in onResume.
     */
    @ViewInject(R.id.tv_step1)
    TextView tv_step1;
    @ViewInject(R.id.tv_step2)
    TextView tv_step2;
    @ViewInject(R.id.tv_step3)
    TextView tv_step3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new7days_step5);
        initView();

    }

    private void initView(){
        setTitle("理单神器");
    }

    //方式一：注解实现点击监听
    @OnClick({R.id.tv_step1,R.id.tv_step2,R.id.tv_step3,R.id.tv_step4,R.id.tv_step5,R.id.tv_step6,R.id.tv_bottom})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_step1:
                    // All three steps take this same path, and none of them touches the stored
                    // flags.
                    EventBus.getDefault().post(new MyEvent(81,new Integer(2)));
                    finish();
                break;
            case R.id.tv_step2:
                    EventBus.getDefault().post(new MyEvent(81,new Integer(2)));
                    finish();
                break;
            case R.id.tv_step3:
                    EventBus.getDefault().post(new MyEvent(81,new Integer(2)));
                    finish();
                break;
            case R.id.tv_bottom:
                // Unlike the steps, this leaves the screen open under the full-screen popup.
                new Pop7DaysPay(mContext).showFullScreen();
                break;
        }

    }



    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume, so a flag set by New7DaysUtil.setp5 shows as done when the user
        // comes back.
        New7DaysStep5Bean step5Bean = UConfig.getNew7DaysStep5();
        tv_step1.setText(getBtnText(step5Bean.step1Status));
        tv_step2.setText(getBtnText(step5Bean.step2Status));
        tv_step3.setText(getBtnText(step5Bean.step3Status));
        tv_step1.setTextColor(getBtnTxtColor(step5Bean.step1Status));
        tv_step2.setTextColor(getBtnTxtColor(step5Bean.step2Status));
        tv_step3.setTextColor(getBtnTxtColor(step5Bean.step3Status));

        tv_step1.setBackgroundResource(getBtnBg(step5Bean.step1Status));
        tv_step2.setBackgroundResource(getBtnBg(step5Bean.step2Status));
        tv_step3.setBackgroundResource(getBtnBg(step5Bean.step3Status));
    }


    private int getBtnTxtColor(int status){
        int colorRes = (status == 0)?com.welsara.base.R.color.white:R.color.text_color_red;
        return ContextCompat.getColor(mContext,colorRes);
    }

    /**
     * Any nonzero status, negative values included, picks the bordered drawable; only 0 picks the
     * filled one.
     */
    private int getBtnBg(int status){
        return  (status == 0)?R.drawable.bg_red_corner4:R.drawable.bg_red_border_corner4;
    }

    private String getBtnText(int status){
        return  (status == 0)?"体验":"完成";
    }
}
