/*
 * Shows a six-step walkthrough as a sequence of images in one ImageView. mCurrentStep records
 * which image is shown, and the next button advances it. Step 2 waits on the add-contacts dialog,
 * and an ImportContactEvent received while the activity is started also jumps to step 3. The last
 * step changes the button label, and pressing it again opens home.
 */
package com.welsara.modules.user.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.baixiaobang.eventbus.ImportContactEvent;
import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.base.ui.BaseFragmentActivity;
import com.welsara.modules.customer.ui.phone.AddContactsHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class ReadyActivity extends BaseFragmentActivity {

    @ViewInject(R.id.img_ready_content)
    protected ImageView mContentImgV;

    @ViewInject(R.id.tv_ready_next_btn)
    protected TextView mNextTvBtn;
    /**
     * Holds 1 to 6 once onCreate has shown step 1; any other value makes the next button do
     * nothing.
     */
    protected int mCurrentStep;
    @OnClick(R.id.tv_ready_next_btn)
    private void onClickNextBtn(View view){
        switch (mCurrentStep){
            case 1:
                showStep2();
                break;
            case 2:
                // Step 3 is reached only from the dialog's listener, so the step stays at 2 until
                // the dialog is answered.
                AddContactsHelper.showAddContactDialog2(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showStep3();
                    }
                });
                break;
            case 3:
                showStep4();
                break;
            case 4:
                showStep5();
                break;
            case 5:
                showStep6();
                break;
            case 6:
                // The last step opens home and closes the walkthrough, so back on home does not
                // return to it.
                startActivity(new Intent(this,HomeActivity.class));
                finish();
                break;
            default :
                break;
        }

    }


    /**
     * Clears the existing task so back from the walkthrough does not return to login.
     */
    public static void redirectTo(Context context){
        Intent intent = new Intent(context,ReadyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_content);
        // Views must be injected before showStep1 touches mContentImgV.
        ViewUtils.inject(this);
        showStep1();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so import events are handled only while the
        // screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any import event moves to step 3, whatever the current step is.
     */
    public void onEventMainThread(ImportContactEvent event){
        showStep3();
    }


    public void showStep1(){
        // Step 1 sets its image as the view background, while later steps set the image source.
        mContentImgV.setBackgroundResource(R.mipmap.ready_1);
        mCurrentStep = 1;
    }


    public void showStep2(){
        mContentImgV.setImageResource(R.mipmap.ready_2);
        mCurrentStep = 2;
    }

    public void showStep3(){
        mContentImgV.setImageResource(R.mipmap.ready_3);
        mCurrentStep = 3;
        mNextTvBtn.setText("下一步");
    }

    public void showStep4(){
        mContentImgV.setImageResource(R.mipmap.ready_4);
        mCurrentStep = 4;
    }

    public void showStep5(){
        mContentImgV.setImageResource(R.mipmap.ready_5);
        mCurrentStep = 5;
    }

    public void showStep6(){
        mContentImgV.setImageResource(R.mipmap.ready_6);
        mNextTvBtn.setText("启动客户经营加速之旅");
        mCurrentStep  = 6;
    }

}
