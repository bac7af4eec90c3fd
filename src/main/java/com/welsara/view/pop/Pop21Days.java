/*
 * Full-screen popup that steps through three panels. It starts on fl_700mb, moves to ll_letter
 * where a name is entered, and ends on ll_certificate, which shows that name and the entry time.
 * The name and time are saved in UConfig, so once a name exists the constructor opens straight on
 * the certificate panel. initData starts two background loads: one fetches the current user's
 * Customer, and one fetches pay packages to show the cloud storage expiry in tv_endtime. Other
 * buttons open the share activity or save the certificate area as an image.
 */
package com.welsara.view.pop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.setting.advance.AdvancedType;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TimeUtil;
import com.welsara.common.util.ViewUtil;
import com.welsara.config.UConfig;
import com.welsara.modules.activities.new21days.New21DaysShareActivity;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.user.service.UserProviderHelper;
import com.welsara.support.beecloud.entity.PayPackage;
import com.welsara.support.beecloud.instant.PayPackageRequest;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.List;

public class Pop21Days extends PopBase {

    @ViewInject(R.id.fl_700mb)
    FrameLayout fl_700mb;
    @ViewInject(R.id.ll_letter)
    LinearLayout ll_letter;
    @ViewInject(R.id.ll_certificate)
    LinearLayout ll_certificate;
    @ViewInject(R.id.tv_username)
    TextView tv_username;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_endtime)
    TextView tv_endtime;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.ll_certificate_pic)
    LinearLayout ll_certificate_pic;
    @ViewInject(R.id.tv_name)
    TextView tv_name;

    Customer mCustomer;

    /**
     * PopBase's constructor has already injected the views when initData runs, so tv_time and the
     * panels can be used here. The customer argument is later replaced by loadCustomer's result.
     */
    public Pop21Days(Activity context, Customer customer) {
        super(context);
        mCustomer = customer;
        initData();
        if (!TextUtils.isEmpty(UConfig.getNew21daysUsername())) {
            fl_700mb.setVisibility(View.GONE);
            ll_letter.setVisibility(View.GONE);
            ll_certificate.setVisibility(View.VISIBLE);
            tv_name.setText("兹证明：" + UConfig.getNew21daysUsername());
        }
    }

    @Override
    public View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.pop_21days, null);
    }

    @OnClick({R.id.ibtn_close, R.id.tv_open, R.id.tv_share, R.id.tv_download, R.id.tv_700mb_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_close:
                dismiss();
                break;
            case R.id.tv_share:
                mContext.startActivity(new Intent(mContext, New21DaysShareActivity.class));
                break;
            case R.id.tv_download://保存到相册
                savePic();
                break;
            // Only switches panels and saves nothing. Without a stored name, the next opening
            // starts at fl_700mb again.
            case R.id.tv_700mb_submit: //领取700mb
                fl_700mb.setVisibility(View.GONE);
                ll_letter.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_open:
                // The input is trimmed, so a name of only spaces counts as empty. The toast
                // appears and the letter panel stays open.
                String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, "请填写姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                UConfig.setNew21daysUsername(name);
                // The time is formatted once and saved. tv_time then reads it back from UConfig,
                // so the displayed and stored values match.
                UConfig.setNew21daysTime(TimeUtil.formatYMD_NYR(System.currentTimeMillis()));
                tv_name.setText("兹证明：" + name);
                tv_time.setText("认证时间：" + UConfig.getNew21daysTime());
                ll_letter.setVisibility(View.GONE);
                ll_certificate.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initData() {
        loadCustomer();
        loadAdvance();

        String time = UConfig.getNew21daysTime();
        if (!TextUtils.isEmpty(time)) {
            tv_time.setText("认证时间："+time);
        }
    }

    /**
     * The lookup runs in the task's background step. The UI is updated in onTaskResult only when
     * the task succeeds; on failure nothing is shown.
     */
    protected void loadCustomer() {
        new GenericTask<Integer, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Integer, Void>() {
            @Override
            public Void doTask(GenericTask<Integer, Void> task, Integer... params) throws Exception {
                mCustomer = UserProviderHelper.getUserCustomerByUserId(BaseApplication.getInstance().getCurrentUserId());
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> taskResult) {
                if (taskResult.isSuccess()) {
                    updateCustomerInfo();
                }
            }
        }).execute(new Integer[0]);
    }

    /**
     * Shows the stored name from UConfig, not a field of the loaded mCustomer.
     */
    private void updateCustomerInfo() {
        tv_username.setText(UConfig.getNew21daysUsername());
    }

    /**
     * A null result or an empty package list ends the callback without touching tv_endtime.
     */
    private void loadAdvance() {
        new CommonTask<Void, PayPackageRequest.ResultData>(mContext, false)
                .setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, PayPackageRequest.ResultData>() {
            @Override
            public PayPackageRequest.ResultData doTask(LoadingTask<Void, PayPackageRequest.ResultData> task, Void... params) {
                PayPackageRequest.RequestData data = new PayPackageRequest.RequestData();
                return new PayPackageRequest().process(data);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<PayPackageRequest.ResultData> taskResult) {
                if (taskResult.getResult() == null || taskResult.getResult().getPayPackageList().isEmpty()) {
                    return;
                }
                List<PayPackage> payPackageList = taskResult.getResult().getPayPackageList();
                intAdvance(payPackageList);
            }
        }).execute(new Void[0]);
    }

    /**
     * Each CloudStorage package overwrites tv_endtime, so with several matches the last one in
     * list order is shown. With no match, the text keeps its layout value.
     */
    private void intAdvance(List<PayPackage> payPackageList) {
        for (PayPackage som : payPackageList) {
            if (AdvancedType.CloudStorage.type.equals(som.getType())) {
                tv_endtime.setText(""+som.getExpireTime());
            }
        }
    }

    /**
     * Captures ll_certificate_pic, the certificate area, through ViewUtil.viewShot2, then confirms
     * with a toast.
     */
    private void savePic() {
        ViewUtil.viewShot2(mContext, ll_certificate_pic);
        Toast.makeText(mContext, "图片已保存到相册", Toast.LENGTH_SHORT).show();
    }
}
