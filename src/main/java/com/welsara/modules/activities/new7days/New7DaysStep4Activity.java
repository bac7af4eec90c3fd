/*
 * Shows three sub-steps as buttons whose label, text colour and background come from status flags
 * read from UConfig on every resume. Tapping a step opens a hint dialog. Its confirm callback
 * posts MyEvent code 81 with payload 2 on EventBus and closes the screen. The bottom button opens
 * the Pop7DaysPay popup. The screen never changes the flags itself, so a button turns to done only
 * after the stored New7DaysStep4Bean changes, for example through New7DaysUtil.setp4, and this
 * activity resumes.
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
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.pop.Pop7DaysPay;
import com.cyrofen.baoyi.R;

/**
 * 客户资料整理
 */
public class New7DaysStep4Activity extends BaseActivity {

    @ViewInject(R.id.tv_step1)
    TextView tv_step1;
    @ViewInject(R.id.tv_step2)
    TextView tv_step2;
    @ViewInject(R.id.tv_step3)
    TextView tv_step3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new7days_step4);
        initView();

    }

    private void initView(){
        setTitle("客户资料整理功能");
    }

    //方式一：注解实现点击监听
    @OnClick({R.id.tv_step1,R.id.tv_step2,R.id.tv_step3,R.id.tv_bottom})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_step1:
                // Step one and step three show the same instruction text, and nothing runs until
                // the user confirms the dialog.
                ViewFactory.getAlertDialog(mContext, "提示", "进入通讯录，点击某个客户详情，进入编辑", (dialog, which) -> {
                    EventBus.getDefault().post(new MyEvent(81,new Integer(2)));
                    finish();
                }, true).show();

                break;
            case R.id.tv_step2:
                ViewFactory.getAlertDialog(mContext, "提示", "进入通讯录，点击某个客户详情，查看客户旅程", (dialog, which) -> {
                    EventBus.getDefault().post(new MyEvent(81,new Integer(2)));
                    finish();
                }, true).show();
                break;
            case R.id.tv_step3:
                ViewFactory.getAlertDialog(mContext, "提示", "进入通讯录，点击某个客户详情，进入编辑", (dialog, which) -> {
                    EventBus.getDefault().post(new MyEvent(81,new Integer(2)));
                    finish();
                }, true).show();
                break;
            case R.id.tv_bottom:
                // The popup opens on top of this screen and leaves it running.
                new Pop7DaysPay(mContext).showFullScreen();
                break;
        }

    }



    @Override
    protected void onResume() {
        super.onResume();

        // Read on resume rather than in onCreate, so flags changed while another screen was on top
        // show when the user returns.
        New7DaysStep4Bean step4Bean = UConfig.getNew7DaysStep4();
        tv_step1.setText(getBtnText(step4Bean.step1Status));
        tv_step2.setText(getBtnText(step4Bean.step2Status));
        tv_step3.setText(getBtnText(step4Bean.step3Status));
        tv_step1.setTextColor(getBtnTxtColor(step4Bean.step1Status));
        tv_step2.setTextColor(getBtnTxtColor(step4Bean.step2Status));
        tv_step3.setTextColor(getBtnTxtColor(step4Bean.step3Status));

        tv_step1.setBackgroundResource(getBtnBg(step4Bean.step1Status));
        tv_step2.setBackgroundResource(getBtnBg(step4Bean.step2Status));
        tv_step3.setBackgroundResource(getBtnBg(step4Bean.step3Status));
    }


    private int getBtnTxtColor(int status){
        // Status 0 gives white text for the filled red button; any other value, such as the 1
        // written by setp4, gives red text for the outlined button.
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
