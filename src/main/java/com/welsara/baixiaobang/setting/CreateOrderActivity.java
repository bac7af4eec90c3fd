/*
 * Shows a payment order and lets the user pay it with WeChat or Alipay through the BeeCloud SDK,
 * or confirm it directly when its amount is zero. onCreate configures BeeCloud and calls
 * createOrder, which sends the request data from the launching intent in a background CommonTask.
 * On success the result is kept in mOrderResult and orderNo, and setupViews fills the views and
 * installs the payment-method adapter, so the payment buttons exist only after an order exists.
 * Payment outcomes come back through bcCallback, and zero-amount confirmation goes through
 * ZeroPayRequest. Both success paths set RESULT_OK, post a RenewEvent, finish, and log the user
 * out three seconds later.
 */
package com.welsara.baixiaobang.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.welsara.baixiaobang.setting.advance.AdvancedType;
import com.welsara.baixiaobang.setting.advance.RenewEvent;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.widget.LoadingBar;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.ViewUtil;
import com.welsara.modules.user.service.LoginAction;
import com.welsara.modules.user.service.UserExtensionHelper;
import com.welsara.support.beecloud.BeeCloudConfig;
import com.welsara.support.beecloud.instant.CreateOrderRequest;
import com.welsara.support.beecloud.instant.ZeroPayRequest;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnItemClick;
import com.cyrofen.baoyi.R;

import java.util.Timer;
import java.util.TimerTask;

public class CreateOrderActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {
    
    /**
     * Intent extra key under which redirectTo stores the serializable request data. createOrder
     * and bcCallback both read it back from the intent.
     */
    private static final String EXTRA_ORDER = "order";
    /**
     * Set only when order creation succeeds. alipay and wechatPay read its title, amount and order
     * number.
     */
    private CreateOrderRequest.ResultData mOrderResult;
    
    /**
     * Stays null until an order is created, so the zero-pay confirm handler returns early before
     * that.
     */
    String orderNo; 
    
    @ViewInject(R.id.order_title)
    TextView mOrderTitle;
    
    @ViewInject(R.id.order_amount)
    TextView mOrderAmount;
    
    @ViewInject(R.id.order_no)
    TextView mOrderNo;
    
    @ViewInject(android.R.id.list)
    ListView mPayListView;
    
    @ViewInject(R.id.ll_pay)
    LinearLayout ll_pay;
    
    @ViewInject(R.id.ll_confirm)
    LinearLayout ll_confirm;//不需要支付
    
    /**
     * Created lazily by getLoadingBar and released in onDestroy.
     */
    private LoadingBar mLoadingBar;
        
    /**
     * The context is cast to Activity, so it must be one. Request code 12001 is the value the
     * caller sees in onActivityResult, which gets RESULT_OK after a successful payment.
     */
    public static void redirectTo (Context context, CreateOrderRequest.RequestData requestData) {
        Intent intent = new Intent(context, CreateOrderActivity.class);
        intent.putExtra(EXTRA_ORDER, requestData);
        ((Activity) context).startActivityForResult(intent, 12001);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle("订单支付").disableAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_order_contentview);
        ViewUtils.inject(this);
        
        // BeeCloud is configured before any order or payment call is made.
        BeeCloudConfig.config(this);
        
        createOrder();
    }
    
    private void createOrder() {
        // Runs CreateOrderRequest in a CommonTask, passing the request data taken from the intent
        // as the only parameter. The result is handled in onTaskResult.
        new CommonTask<CreateOrderRequest.RequestData, CreateOrderRequest.ResultData>(this).setTaskCallback(new LoadingTask.LoadingTaskCallback<CreateOrderRequest.RequestData, CreateOrderRequest.ResultData>() {
            @Override
            public CreateOrderRequest.ResultData doTask(LoadingTask<CreateOrderRequest.RequestData, CreateOrderRequest.ResultData> task, CreateOrderRequest.RequestData... params) throws Exception {
                return new CreateOrderRequest().process(params[0]);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<CreateOrderRequest.ResultData> taskResult) {
                // A successful task with a null result is treated as a failure, so setupViews
                // never receives null.
                if (taskResult.isSuccess() && taskResult.getResult() != null) {
                    
                    mOrderResult = taskResult.getResult();
                    setupViews(taskResult.getResult());
                }else {
                    TextUtil.makeShortToast(CreateOrderActivity.this, "订单创建失败");
                }
            }
        }).execute(new CreateOrderRequest.RequestData[]{(CreateOrderRequest.RequestData) getIntent().getSerializableExtra(EXTRA_ORDER)});
    }

    private void setupViews(CreateOrderRequest.ResultData result) {
        orderNo = result.getOrderNo();
        // The amount is stored in the smallest currency unit and shown divided by 100. For
        // example, 1990 is displayed as "19.9".
        mOrderAmount.setText(String.valueOf(result.getAmount() / 100f));
        mOrderTitle.setText(result.getTitle());
        mOrderNo.setText(result.getOrderNo());
        Integer[] imgs = { R.drawable.wechat,R.drawable.alipay};
        String[] names = {"微信支付", "支付宝支付"};
        String[] descs = {"使用微信支付，以人民币CNY计费", "使用支付宝支付，以人民币CNY计费"};
        // The three arrays are index-aligned. Position 0 is WeChat and position 1 is Alipay,
        // matching the position checks in the click handlers.
        mPayListView.setAdapter(new PayMethodListItem(this, imgs, names, descs));
        // The list itself is disabled, so each row's button listener set in getView handles
        // payment clicks.
        mPayListView.setEnabled(false);
        mPayListView.setDivider(null);

        // For an amount of 0 or less, the payment section is hidden and the confirm section shown,
        // so the order is settled through tv_confirm instead.
        if (result.getAmount() / 100f <= 0){//不需要支付
            ll_pay.setVisibility(View.GONE);
            ll_confirm.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Maps an advanced-service type to the user-extension field names to refresh after payment.
     * Matched names are passed with a "," separator to TextUtil.concat, Team and Offline give
     * their expTime, and any other type gives an empty string. The type must not be null, because
     * equals is called on it.
     */
    public static String getNeedInsertOrUpdateExtensionParams(String type){
        StringBuilder builder=new StringBuilder();
        if(type.equals(AdvancedType.StoreCapacity.type)){
            builder.append(TextUtil.concat(",", "store_capacity", "store_exp_time"));
        }else if(type.equals(AdvancedType.CloudStorage.type)){
            builder.append(TextUtil.concat(",", "cross_device_notice", "advance_exp_time", "enable_store_pwd"));
        }else if(type.equals(AdvancedType.Team.type)){
            builder.append(AdvancedType.Team.expTime);
        }else if(type.equals(AdvancedType.Offline.type)){
            builder.append(AdvancedType.Offline.expTime);
        }
        return builder.toString();
    }


    /**
     * Adapter over parallel icon, name and description arrays. Its row count comes from the icon
     * array.
     */
    public class PayMethodListItem extends BaseAdapter {

        private LayoutInflater mInflater;
        private Integer[] payIcons;
        private String[] payNames;
        private String[] payDescs;

        public PayMethodListItem(Context context, Integer[] imgs, String[] names, String[] descs){
            payIcons = imgs;
            payNames = names;
            payDescs = descs;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null icon array yields an empty list. The name array is assumed to be at least as
            // long as the icon array.
            return payIcons == null ? 0 : payIcons.length;
        }

        @Override
        public Object getItem(int position) {
            return  payNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in the view tag, so findViewById runs only
            // once per inflated row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pay_list_item, null);
                holder = new ViewHolder();
                holder.layoutBtn = convertView.findViewById(R.id.layout_play_list_item_btn);
                holder.payIcon = (ImageView) convertView.findViewById(R.id.payIcon);
                holder.payName = (TextView) convertView.findViewById(R.id.payName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.payIcon.setImageResource(payIcons[position]);
            holder.payName.setText(payNames[position]);

            // The listener is reassigned on every bind, because a recycled row may now show a
            // different position.
            holder.layoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (position ==0){//微信支付
                        
                        wechatPay();
                    }else if(position ==1){//支付宝支付

                        alipay();
                    }

                    // Marks a payment in progress so that onResume, reached when the user returns
                    // from the payment app, can dismiss the loading bar.
                    mIsPaying = true;
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public ImageView payIcon;
            public TextView payName;
            public TextView payDesc;
            public View layoutBtn;
            
        }

    }

    private boolean mIsPaying;
    /**
     * Creates the loading bar on first use, so it can be shown and dismissed from several
     * callbacks without checking for null.
     */
    private LoadingBar getLoadingBar() {
        if (mLoadingBar == null) {
            mLoadingBar = new LoadingBar(this);
        }
        return mLoadingBar;
    }

    @OnItemClick(android.R.id.list)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        

        // The loading bar is shown before the payment request. It is dismissed in onResume or in
        // bcCallback.
        getLoadingBar().show(); 

        if (position ==0){//微信支付
            
            wechatPay();
        }else if(position ==1){//支付宝支付

            alipay();
        }
               
        mIsPaying = true;
    }
    @OnClick(R.id.tv_confirm)
    private void onClick(View view) {
        if(view.getId()==R.id.tv_confirm){//点击确定

            // Guards against confirming before an order number has been received.
            if (TextUtils.isEmpty(orderNo))return;

            ZeroPayRequest.RequestData mRequestData = new ZeroPayRequest.RequestData();
            mRequestData.orderNo=orderNo;
            new CommonTask<ZeroPayRequest.RequestData, ZeroPayRequest.ResultData>(this).setTaskCallback(new LoadingTask.LoadingTaskCallback<ZeroPayRequest.RequestData, ZeroPayRequest.ResultData>() {
                @Override
                public ZeroPayRequest.ResultData doTask(LoadingTask<ZeroPayRequest.RequestData, ZeroPayRequest.ResultData> task, ZeroPayRequest.RequestData... params) throws Exception {
                    return new ZeroPayRequest().process(params[0]);
                }

                @Override
                public void onTaskResult(NormalTask.TaskResult<ZeroPayRequest.ResultData> taskResult) {
                    if (taskResult.isSuccess() && taskResult.getResult() != null) {

                        ViewUtil.showToast("支付成功");
                        //发送消息到组件或者页面中，更新附加服务紧急事件
                        EventBus.getDefault().post(new RenewEvent());
                        setResult(Activity.RESULT_OK);
                        finish();

                        // A one-shot timer: the task cancels its own timer when it fires, which
                        // stops the timer thread. It then switches to the UI thread to show the
                        // toast and log out, 3000 ms after the activity has finished.
                        final Timer timer = new Timer();
                        TimerTask task = new TimerTask() {
                            public void run () {
                                timer.cancel();
                                runOnUiThread(() -> {
                                    ViewUtil.showToast("请重新登录确定是否缴费成功");
                                    LoginAction.logout(CreateOrderActivity.this);

                                });
                            }
                        };
                        timer.schedule(task, 3000 );//延时3s执行退出登录
                    }else {
                        ViewUtil.showToast("支付失败");
                    }
                }
            }).execute(new ZeroPayRequest.RequestData[]{mRequestData});
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Dismisses only if a payment was started. This avoids closing a bar shown for some other
        // reason on an ordinary resume.
        if (mLoadingBar != null && mLoadingBar.isShowing() && mIsPaying){
            
            mLoadingBar.dismiss();
        }
    }

    private void alipay() {

        // The SDK takes the amount as an int in the same smallest unit, so the value is cast
        // rather than divided. The optional extra-parameters argument is null.
        BCPay.getInstance(CreateOrderActivity.this).reqAliPaymentAsync(
                mOrderResult.getTitle(),
                (int) mOrderResult.getAmount(),
                mOrderResult.getOrderNo(),
                null, bcCallback);
    }

    /**
     * 调起微信支付的方法
     */
    private void wechatPay() {

        //使用微信支付
        if (BCPay.isWXAppInstalledAndSupported() &&
                BCPay.isWXPaySupported()) {
            // Runs only when WeChat is installed and supports payment. Otherwise a toast is shown
            // and no request is sent.
            BCPay.getInstance(CreateOrderActivity.this).reqWXPaymentAsync(
                    mOrderResult.getTitle(),
                    (int) mOrderResult.getAmount(),
                    mOrderResult.getOrderNo(),
                    null, bcCallback);
        }else {
            
            TextUtil.makeShortToast(CreateOrderActivity.this, "您尚未安装微信或者安装的微信版本不支持");
        }
    }

    /**
     * Receives the BeeCloud result for both WeChat and Alipay requests and handles it through
     * mHandler.
     */
    private BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {

            // The generic BCResult is cast to BCPayResult to read the result code and error
            // details.
            final BCPayResult payResult = (BCPayResult) bcResult;

            //此处关闭loading界面
            mHandler.post(() -> {

                mIsPaying = false;
                
                final String result = payResult.getResult();
                
                // On "SUCCESS", the user extension fields for the ordered type are refreshed
                // first. Finishing, the RenewEvent and the delayed logout happen in that update's
                // callback, whatever its success flag.
                if (result.equals("SUCCESS")) {

                    UserExtensionHelper.updateSpecfiedUserExtension(CreateOrderActivity.this, getNeedInsertOrUpdateExtensionParams(((CreateOrderRequest.RequestData) getIntent().getSerializableExtra(EXTRA_ORDER)).getType()), new UserExtensionHelper.UserExtensionResultCallback() {
                        @Override
                        public void callback(boolean success) {
                            getLoadingBar().dismiss();

                            TextUtil.makeShortToast(CreateOrderActivity.this, "用户支付成功");

                            //发送消息到组件或者页面中，更新附加服务紧急事件
                            EventBus.getDefault().post(new RenewEvent());

                            
                            setResult(Activity.RESULT_OK);
                            CreateOrderRequest.RequestData request = (CreateOrderRequest.RequestData) getIntent().getSerializableExtra(EXTRA_ORDER);
                            if (request != null) {
                                request.getType();
                            }

                            finish();
                            
                            final Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                public void run () {
                                    timer.cancel();
                                    runOnUiThread(() -> {
                                        TextUtil.makeLongToast(CreateOrderActivity.this, "请重新登录确定是否缴费成功");
                                        LoginAction.logout(CreateOrderActivity.this);

                                    });
                                }
                            };
                            timer.schedule(task, 3000 );//延时3s执行退出登录
                        }
                    });
                    // Returns here because the extension callback dismisses the loading bar
                    // itself. The final dismiss below is reached only for the other result codes.
                    return;
                }else if (result.equals("CANCEL")) {
                    TextUtil.makeLongToast(CreateOrderActivity.this, "用户取消支付");
                } else if (result.equals("FAIL")) {
                    String toastString = "支付失败, 原因: " + payResult.getErrCode() +
                            " # " + payResult.getErrMsg() + " # " + payResult.getDetailInfo();

                    // The generic error text is replaced only when the error message is
                    // PAY_FACTOR_NOT_SET and the detail starts with the Alipay parameter prefix.
                    if (payResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                            && payResult.getDetailInfo().startsWith("支付宝参数")) {
                        toastString = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                    }

                    TextUtil.makeLongToast(CreateOrderActivity.this, toastString);

                    //发送消息到组件或者页面中，更新附加服务紧急事件
                    EventBus.getDefault().post(new RenewEvent());
                    
                } else if (result.equals("UNKNOWN")) {
                    TextUtil.makeLongToast(CreateOrderActivity.this, "订单状态未知");
                } else {
                    TextUtil.makeLongToast(CreateOrderActivity.this, "invalid return");
                }

                // Runs for CANCEL, FAIL, UNKNOWN and any other code, so the loading bar closes and
                // the user can choose a method again.
                getLoadingBar().dismiss();
            });
        }

    };

    @Override
    protected void onDestroy() {
        
        // Dismissing before super.onDestroy and clearing the field means a later getLoadingBar
        // call would create a new bar rather than reuse this one.
        if (mLoadingBar != null) {
            
            mLoadingBar.dismiss();
            mLoadingBar = null;
        }
        
        super.onDestroy();
    }

}
