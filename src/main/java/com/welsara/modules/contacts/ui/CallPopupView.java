/*
 * Shows a floating caller card for one customer as a system overlay window and fills it with the
 * customer's details and call history. The constructor attaches the inflated layout to the
 * WindowManager and then binds views through setupViews, which starts displayCalllog. That task
 * loads the tag lists and call logs, and its result callback renders the tag summary and the
 * sorted list. The close and show-detail buttons both go through removeContentView, which detaches
 * the window and clears mContentView and mWindowManager so later calls do nothing.
 */
package com.welsara.modules.contacts.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.Logger;
import com.welsara.base.util.ScreenUtil;
import com.welsara.base.widget.CircleImageView;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.contacts.provider.CallQuery;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.thirdlibs.slidebottompanel.SlideBottomPanel;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Each instance owns one overlay window, which exists from construction until removeContentView
 * runs; a new card needs a new instance.
 */
public class CallPopupView {
    /**
     * ViewUtils.inject fills these annotated fields, and setupViews then assigns them again with
     * findViewById, so both paths point at the same views.
     */
    @ViewInject(R.id.call_popup_slide_bottom_panel)
    private SlideBottomPanel mSlideBottomPanel;// 底部滑动布局

    @ViewInject(android.R.id.list)
    private ListView mCallListView;// 沟通列表

    @ViewInject(R.id.call_popup_list_layout)
    private LinearLayout mListParentLayout;// 沟通列表布局

    @ViewInject(R.id.call_popup_info_bg)
    private LinearLayout mCallPopupInfoLayout;// 客户信息背景

    @ViewInject(R.id.call_popup_head_portrait)
    private CircleImageView mHeadPortrait; // 客户头像
    @ViewInject(R.id.call_popup_customer_worth)
    private TextView mCustomerWorth; // 客户价值

    @ViewInject(R.id.call_popup_customer_name)
    private TextView mCustomerName; // 客户姓名
    @ViewInject(R.id.call_popup_customer_title)
    private TextView mCustomerTitle; // 客户职务

    @ViewInject(R.id.call_popup_customer_company)
    private TextView mCustomerCompany; // 客户公司

    @ViewInject(R.id.call_popup_customer_remark)
    private TextView mRemark; // 客户备注

    @ViewInject(R.id.tv_call_record)
    private TextView mCallRecordTv;// 通话记录

    @ViewInject(R.id.call_popup_assoc_deal)
    private TextView mAssocDeal;// 相关商机

    private ImageView mColseBtnImage;// 关闭按钮
    private View mRemarkLayout; // 备注布局
    private View mCompanyLayout; // 公司布局
    private View mAssocDealLayout;// 相关商机布局

    /**
     * Customer shown on the card; its getId() keys the call-log and tag queries, while
     * getTableId() is what the detail screen receives.
     */
    private CustomerSimpleInfo mCustomerSimpleInfo;

    private WindowManager mWindowManager = null;

    /**
     * The three tag lists start empty so setCustomerLevel can read them before loading.
     * displayCalllog replaces them with loaded lists.
     */
    protected List<Tag> mCustomerWorthList = new ArrayList<>();
    protected List<Tag> mCustomerRelationList = new ArrayList<>();
    protected List<Tag> mCustomerStateList = new ArrayList<>();

    private View mContentView;
    private Context mContext;

    /**
     * The layout is inflated from the application context, but ctx supplies the window service,
     * the dp conversion and the overlay-permission checks.
     */
    public CallPopupView(Context ctx, CustomerSimpleInfo customerSimpleInfo) {
        mContentView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.call_popup_contentview, null);
        this.mCustomerSimpleInfo = customerSimpleInfo;
        this.mContext = ctx;
        // The two-int constructor sets type and flags, but type and flags are both overwritten
        // below, so the SDK branch decides the final window type.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window is fixed at 300×450 dp, converted to pixels for the current screen density,
        // and anchored to the top.
        layoutParams.width = ScreenUtil.dip2px(mContext, 300f);
        layoutParams.height = ScreenUtil.dip2px(mContext, 450f);
        layoutParams.gravity = Gravity.TOP;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the card pass to the app underneath, and
        // FLAG_NOT_FOCUSABLE keeps the keyboard and back key with that app.
        layoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        if (mWindowManager == null) {
            mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        }
        // Android O and later only accept TYPE_APPLICATION_OVERLAY for app overlays. Below O,
        // TYPE_TOAST is the fallback when SYSTEM_ALERT_WINDOW is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Settings.canDrawOverlays(ctx)) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            String packageName = ctx.getPackageName();
            // From M onward the overlay grant is queried through Settings.canDrawOverlays; on
            // older releases the manifest permission is checked through PackageManager instead.
            boolean isAllow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? Settings.canDrawOverlays(ctx)
                    : ctx.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packageName) == PackageManager.PERMISSION_GRANTED;
            if (!isAllow) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        // The view must be attached and then injected before setupViews, because setupViews reads
        // the layout's children and their layout params.
        mWindowManager.addView(mContentView, layoutParams);
        ViewUtils.inject(mContentView);
        setupViews();
    }

    /**
     * Repeated calls are harmless because the fields are cleared in finally, so the null check
     * fails on the next call even if removeView threw.
     */
    public void removeContentView() {
        if (mWindowManager != null && mContentView != null) {
            try {
                mContentView.setOnTouchListener(null);
                mWindowManager.removeView(mContentView);
            } catch (Exception e) {
                // removeView can throw, for example when the view is no longer attached; the error
                // is only logged so the fields are still cleared.
                Logger.e(e);
            } finally {
                mContentView = null;
                mWindowManager = null;
            }
        }
    }

    /**
     * Binds every view, wires the drag, close and detail buttons, sizes the panel, fills the
     * customer fields and finally starts the asynchronous call-log load.
     */
    private void setupViews() {
        mCallPopupInfoLayout = (LinearLayout) mContentView.findViewById(R.id.call_popup_info_bg);
        mSlideBottomPanel = (SlideBottomPanel) mContentView.findViewById(R.id.call_popup_slide_bottom_panel);
        mListParentLayout = (LinearLayout) mContentView.findViewById(R.id.call_popup_list_layout);
        mCallListView = (ListView)mContentView.findViewById(android.R.id.list);
        mCallRecordTv = (TextView) mContentView.findViewById(R.id.tv_call_record);
        mCustomerWorth = (TextView) mContentView.findViewById(R.id.call_popup_customer_worth);
        mHeadPortrait = (CircleImageView) mContentView.findViewById(R.id.call_popup_head_portrait);
        mCustomerName = (TextView) mContentView.findViewById(R.id.call_popup_customer_name);
        mCustomerTitle = (TextView) mContentView.findViewById(R.id.call_popup_customer_title);
        mCustomerCompany = (TextView) mContentView.findViewById(R.id.call_popup_customer_company);
        mRemark = (TextView) mContentView.findViewById(R.id.call_popup_customer_remark);
        mAssocDeal = (TextView) mContentView.findViewById(R.id.call_popup_assoc_deal);

        mColseBtnImage = (ImageView) mContentView.findViewById(R.id.call_popup_close);
        mRemarkLayout = mContentView.findViewById(R.id.layout_popup_remark);
        mCompanyLayout = mContentView.findViewById(R.id.layout_popup_company);
        mAssocDealLayout = mContentView.findViewById(R.id.layout_popup_assoc_deal);

        Button showDetailButton = (Button) mContentView.findViewById(R.id.btn_call_popup_show_detail);
        View dragDownButton = mContentView.findViewById(R.id.call_popup_drag_down);
        dragDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dragDownOnClickAction();
            }
        });
        mColseBtnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeContentView();
            }
        });
        showDetailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The overlay is removed before the detail screen opens, so the card does not stay
                // on top of it.
                removeContentView();
                CustomerDetailActivity.redirectToService(
                        mContext,
                        mCustomerSimpleInfo.getTableId(),
                        mCustomerSimpleInfo.getCustomerType(),
                        4);
            }
        });
        // The panel height comes from the info background drawable's intrinsic height, so that
        // background must be non-null. Its parents must be FrameLayouts for these casts to hold.
        // The list container and the info block are both set to that height so they line up.
        int height = mCallPopupInfoLayout.getBackground().getIntrinsicHeight();
        mSlideBottomPanel.setPanelHeight(height);
        ((FrameLayout.LayoutParams)mListParentLayout.getLayoutParams()).height = height;
        ((FrameLayout.LayoutParams)mCallPopupInfoLayout.getLayoutParams()).height = height;

        CustomerSimpleInfo simpleInfo = mCustomerSimpleInfo;
        mCustomerName.setText(String.format("%s", simpleInfo.getName()));
        mCustomerTitle.setText((simpleInfo.getJobTitle()));
        // An empty job title hides its view instead of leaving a blank line.
        mCustomerTitle.setVisibility(TextUtils.isEmpty(simpleInfo.getJobTitle())?View.GONE:View.VISIBLE);

        String company = null;
        // A company name is looked up only for a Person customer with a nonzero company id.
        // Otherwise company stays null and the company row is hidden.
        if (simpleInfo.getCustomerType() == CustomerType.Person && simpleInfo.getCompanyId() != 0) {
            Customer com = ProviderFactory.getProvider(CustomerProvider.class).getAvailableById(simpleInfo.getCompanyId());
            if (com != null) company = com.getName();
        }

        mCustomerCompany.setText(company);
        mCompanyLayout.setVisibility(TextUtils.isEmpty(company)?View.GONE:View.VISIBLE);

        // A remark is shown with the "备注：" prefix; an empty or null remark hides the whole remark
        // row.
        if(!TextUtils.isEmpty(simpleInfo.getRemark())) {
            mRemarkLayout.setVisibility(View.VISIBLE);
            mRemark.setText(String.format(Locale.getDefault(), "备注：%s", simpleInfo.getRemark()));
        }else{
            mRemarkLayout.setVisibility(View.GONE);
        }

        // 显示头像
        CustomerAdapterHelper.setHeadPortrait(simpleInfo.getHeadPortrait(), mHeadPortrait, simpleInfo.getCustomerType(), simpleInfo.getGender());
        // 显示沟通记录
        displayCalllog(simpleInfo.getId());
    }

    /**
     * Joins the worth, relation and state tags with " | ", using a placeholder for each empty
     * list. With all three lists empty the text is "未评星级 | 关系未定 | 状态未设".
     */
    public void setCustomerLevel() {
        StringBuilder sb = new StringBuilder();
        if (mCustomerWorthList.size() > 0) {
            sb.append(TagProvider.buildSelectedTagString(mCustomerWorthList));
        } else {
            sb.append("未评星级");
        }
        sb.append(" | ");
        if (mCustomerRelationList.size() > 0) {
            sb.append(TagProvider.buildSelectedTagString(mCustomerRelationList));
        } else {
            sb.append("关系未定");
        }
        sb.append(" | ");
        if (mCustomerStateList.size() > 0) {
            sb.append(TagProvider.buildSelectedTagString(mCustomerStateList));
        } else {
            sb.append("状态未设");
        }
        mCustomerWorth.setText(sb.toString());
    }

    /**
     * doTask fetches the three tag lists and the calls for customerId. onTaskResult renders both,
     * but only when the call query returned a non-null list. With a null list the tag line and the
     * call list stay unset.
     */
    private void displayCalllog(int customerId) {
        // 加载沟通记录
        GenericTask<Integer, List<CallLog>> loadCallLogTask = new GenericTask<>();
        loadCallLogTask.setTaskCallback(new GenericTask.GenericTaskCallback<Integer, List<CallLog>>() {
            @Override
            public List<CallLog> doTask(GenericTask<Integer, List<CallLog>> genericTask, Integer... params) throws Exception {
                // params[0] is the customerId passed to execute below; the same id keys all four
                // queries.
                mCustomerWorthList = TagProvider.loadRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH, params[0]);
                mCustomerRelationList = TagProvider.loadRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION, params[0]);
                mCustomerStateList = TagProvider.loadRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_STATE, params[0]);
                return CallQuery.queryCustomerCalls(mContext, params[0]);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<CallLog>> taskResult) {
                if (null != taskResult.getResult()) {
                    // The tag line is refreshed here, after doTask has replaced the three lists.
                    setCustomerLevel();
                    List<CallLog> callLogList = taskResult.getResult();
                    // 按创建时间倒序
                    Collections.sort(callLogList, new Comparator<CallLog>() {
                        @TargetApi(Build.VERSION_CODES.KITKAT)
                        @Override
                        public int compare(CallLog lhs, CallLog rhs) {
                            // The operands are swapped, so the later createTime sorts first. With
                            // times 100 and 200, compare(100, 200) sets lv=200 and rv=100, which
                            // returns 1, so 200 comes first. Index 0 is therefore the most recent
                            // call.
                            long lv = rhs.getCreateTime();
                            long rv = lhs.getCreateTime();
                            return lv < rv ? -1 : (lv == rv ? 0 : 1);
                        }
                    });

                    // A new adapter is built for every result, wrapping the sorted list.
                    CallAdapter adapter = new CallAdapter(mContext, callLogList);
                    mCallListView.setAdapter(adapter);
                    if (callLogList != null && callLogList.size() > 0) {
                        // With three logs the text reads "3次联络 | " followed by the formatted time
                        // of the newest call, which the sort placed at index 0.
                        mCallRecordTv.setText(String.format("%d次联络 | %s",
                                callLogList.size(),
                                TimeUtil.formatLastCall(BaseApplication.getInstance(), callLogList.get(0).getCreateTime())));
                    } else {
                        mCallRecordTv.setText("0次联络");
                    }
                }
            }
        });
        loadCallLogTask.execute(customerId);
    }

    // 向下拖拽点击事件
    private void dragDownOnClickAction() {
        // Toggles the bottom panel, closing it when it is showing and opening it when it is not.
        if (mSlideBottomPanel.isPanelShowing()) {
            mSlideBottomPanel.hide();
        } else {
            mSlideBottomPanel.displayPanel();//打开
        }
    }

    /**
     * Renders one row per call, with a direction icon and date in one view and an optional summary
     * below.
     */
    private class CallAdapter extends AbsBaseAdapter<CallLog, AbsBaseAdapter.ViewHolder> {
        public CallAdapter(Context context, List<CallLog> data) {
            super(context, data);
        }
        @Override
        protected View getConvertView(int position) {
            // The row view is inflated directly from call_popup_list_item for each call.
            View view = View.inflate(getContext(), R.layout.call_popup_list_item, null);
            return view;
        }
        @Override
        protected void convert(AbsBaseAdapter.ViewHolder holder, CallLog item, int position) {

            TextView dateView = (TextView) holder.getView(R.id.call_popup_date);
            TextView summaryView = (TextView) holder.getView(R.id.call_popup_summary);

            Drawable drawable = null;
            // Code 1 picks the incoming icon and code 2 the outgoing icon, each switching to a
            // missed-call icon when duration is zero or negative. Code 3 always uses
            // ico_incoming_miss. Any other value leaves drawable null.
            switch (item.getIsInComing()) {
                case 1:
                    if (item.getDuration() <= 0) {
                        drawable = mContext.getResources().getDrawable(R.mipmap.ico_incoming_miss);
                    } else {
                        drawable = mContext.getResources().getDrawable(R.mipmap.ico_incoming_call);
                    }
                    break;
                case 2:
                    if (item.getDuration() <= 0) {
                        drawable = mContext.getResources().getDrawable(R.mipmap.ico_missed_call);
                    } else {
                        drawable = mContext.getResources().getDrawable(R.mipmap.ico_outgoing_call);
                    }
                    break;
                case 3:
                    drawable = mContext.getResources().getDrawable(R.mipmap.ico_incoming_miss);
                    break;
            }
            // A null drawable clears the left icon, so a recycled row cannot keep the icon of an
            // earlier call.
            dateView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            dateView.setText(TimeUtil.getCallLogDate(item.getCreateTime()));
            summaryView.setText(item.getSummary());
            // The summary row is hidden when the summary is empty, so a call without notes shows
            // only its date line.
            summaryView.setVisibility(TextUtils.isEmpty(item.getSummary())?View.GONE:View.VISIBLE);
        }
    }
}
