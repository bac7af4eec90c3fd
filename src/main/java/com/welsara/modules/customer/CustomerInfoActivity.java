/*
 * Shows one customer's detail screen: a header with avatar, gender icons, name, company, coloured
 * tag labels and a row of checkbox tags, above five tabs of customer-linked fragments. onCreate
 * reads the table id from the intent, builds the pager and fills the header through initData,
 * which loads a CustomerContentData and reads tag values out of it by numeric key. Save and sync
 * events set the needReload flag, and onResume then rebuilds the header. The tab fragments are
 * created lazily and kept in fields so each tab reuses one instance.
 */
package com.welsara.modules.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.welsara.baixiaobang.setting.export.ExcelUtil;
import com.welsara.common.BaseActivity;
import com.welsara.common.MyEvent;
import com.welsara.common.Type;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.util.ViewUtil;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.calendar.ui.CalendarAssocFragment;
import com.welsara.modules.contacts.ui.CallMessageFragment;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetExtendOther;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetOther;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.content.CustomerContentLoader;
import com.welsara.modules.customer.ui.menu.CustomerDetailPopup;
import com.welsara.modules.note.ui.NoteListFragment;
import com.welsara.modules.push.FNUUtils;
import com.welsara.modules.tracking.ui.CustomerTrackingListFragment;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;

public class CustomerInfoActivity extends BaseActivity {

    @ViewInject(R.id.viewpager)
    ViewPager viewpager;

    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;


    @ViewInject(R.id.iv_avatar)
    ImageView iv_avatar;
    @ViewInject(R.id.iv_gender_male)
    ImageView iv_gender_male;
    @ViewInject(R.id.iv_gender_female)
    ImageView iv_gender_female;

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_position)
    TextView tv_position;

    @ViewInject(R.id.tv_worth)
    TextView tv_worth;
    @ViewInject(R.id.tv_state)
    TextView tv_state;
    @ViewInject(R.id.tv_relation)
    TextView tv_relation;
    @ViewInject(R.id.tv_source)
    TextView tv_source;

    @ViewInject(R.id.tv_company)
    TextView tv_company;

    @ViewInject(R.id.ll_tags)
    LinearLayout ll_tags;


    /**
     * Loaded by initData; getTag reads it, so it must be assigned before any tag lookup and
     * returns "" while still null.
     */
    CustomerContentData contentData;
    CalendarAssocFragment calendarAssocFragment;
    CustomerInfoFragment customerInfoFragment;
    CustomerTrackingListFragment trackingListFragment;
    NoteListFragment noteListFragment;
    CallMessageFragment callMessageFragment;


    /**
     * Stays 0 when the intent has no "tableId" extra, and the edit button treats 0 as no customer.
     */
    int tableId;
    /**
     * Banner data from the last load; the menu button ignores taps while this is still null.
     */
    CustomerSimpleInfo simpleInfo;
    Customer mCustomer;

    /**
     * Built in onCreate before initData, which uses it to lay out the checkbox tags.
     */
    CustomerInfoUtil infoUtil;

    /**
     * Opens the screen with both a table id and a customer type extra; start passes only the id.
     */
    public static void goTo(Context context, int _id, int customerType) {
        context.startActivity(
                new Intent(context, CustomerInfoActivity.class)
                        .putExtra("tableId", _id)
                        .putExtra("customerType", customerType));
    }

    public static void start(Context context, int _id) {
        context.startActivity(new Intent(context, CustomerInfoActivity.class).putExtra("tableId", _id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_info);
        // FNUUtils calls here cancel alarms under two fixed keys; onDestroy pairs them with
        // onFunUseEnd on the same keys.
        FNUUtils.cancelAlarm(this,"com.cyrofen.baoyiac_customer_manage");
        FNUUtils.cancelAlarm(this,"com.cyrofen.baoyiac_order_manage");
        EventBus.getDefault().register(this);
        tableId = getIntent().getIntExtra("tableId", 0);

        // The width handed over is the screen width less 103dp, e.g. a 1080px screen at density 3
        // gives about 1080 - 309 = 771px.
        infoUtil=new CustomerInfoUtil(mContext, ViewUtil.getScreenWidth(mContext) - ViewUtil.dip2px(103.0F));

        // initView must run first so the pager and menu exist; initData then fills the header
        // views.
        initView();
        initData();

        New7DaysUtil.setp4(1);
        New7DaysUtil.setp3(5);

    }

    @OnClick({R.id.btn_edit})
    public void onClick(View v) {

        if (v.getId() == R.id.btn_edit) {
            // Without a real id there is no record to edit, so the tap does nothing.
            if (this.tableId != 0) {
                CustomerAddActivity.start(mContext, this.tableId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData clears needReload, so the first onResume after onCreate does not load twice;
        // only a later save or sync event triggers a reload here.
        if (needReload) {
            initData();
        }
    }

    private void initView() {
        setTitle("客户详情");
        setRight(R.mipmap.btn_menu, v -> {
            if (simpleInfo == null) {
                return;
            }
            CustomerDetailPopup popup = new CustomerDetailPopup(mContext);
            popup.setCustomer(simpleInfo);
            popup.showAtLocation(v);
        });

        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewpager);
        ViewUtil.setTabWidth(tabLayout, ViewUtil.dip2px(20.0F));

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initData() {
        needReload = false;

        // Loads synchronously on the calling thread; every header value below comes from this
        // result or from the basic info fetched next.
        CustomerContentLoader loader = new CustomerContentLoader(mContext, tableId);
        contentData = loader.doLoading();
        mCustomer = contentData.getCustomer();
        BasicInfo basicInfo = CustomerEditHelper.getBasicInfo(mContext, tableId);

        simpleInfo = contentData.getBannerInfo();
        // A stored avatar document wins; otherwise the name check picks the launcher icon and any
        // other customer gets a gender-based drawable.
        if (simpleInfo.avatarDoc != null) {
            OssUtil.load(simpleInfo.avatarDoc, iv_avatar, 150);
        } else {
            if ("小易".equals(mCustomer.getName())) {
                iv_avatar.setImageResource(R.drawable.ic_launcher);
            } else {
                iv_avatar.setImageResource(mCustomer.getGenderAvatarRes());
            }
        }

        iv_gender_male.setVisibility(mCustomer.isMale() ? View.VISIBLE : View.GONE);
        iv_gender_female.setVisibility(mCustomer.isFemale() ? View.VISIBLE : View.GONE);

        setTitle(simpleInfo.getName());
        tv_name.setText(simpleInfo.getName());

        // The company line is only written when basic info and its company both exist; otherwise
        // the view keeps whatever text it already had.
        if (basicInfo != null&&basicInfo.getCompany()!=null) {
            tv_company.setText(basicInfo.getCompany().getCompanyName());
        }

        // The same key is read twice so the position line is hidden whenever its text is empty.
        tv_position.setText(getTag(0x10000028));
        tv_position.setVisibility(hasValue(getTag(0x10000028)) ? View.VISIBLE : View.GONE);

        // Each tag shows its stored value on its own coloured background, or falls back to the
        // grey default label when the value is empty.
        setTag(tv_worth, "客户价值", R.drawable.bg_customer_list_tag1, getTag(0x10000025));
        setTag(tv_state, "客户状态", R.drawable.bg_customer_list_tag2, getTag(0x10000024));
        setTag(tv_relation, "客户关系", R.drawable.bg_customer_list_tag3, getTag(0x10000023));
        setTag(tv_source, "客户来源", R.drawable.bg_customer_list_tag4, getTag(0x10000026));


        ArrayList<CheckBox> cbList =new ArrayList<>();

        // Shortens a long income bracket; an empty value stays empty, so the box shows the plain
        // label and is unchecked.
        String incomeText=incomeFilter(getTag(0x100000D1));

         infoUtil.addCheckBox2(cbList,TextUtils.isEmpty(incomeText)?"年收入":incomeText,!TextUtils.isEmpty(incomeText),null);


        NewFamilyAssetExtendOther incomData = (NewFamilyAssetExtendOther) ExcelUtil.getFirstData(contentData, "new_familyAssetExtend_info");
        // An empty entity stands in when the section has no data, so its getters can be called;
        // anything other than "1" leaves the box unchecked.
        if (incomData == null) {
            incomData = new NewFamilyAssetExtendOther();
        }
        //设置近期大额收入
        infoUtil.addCheckBox2(cbList,"近期大额收入",whether(incomData.getWhetherIncomeStateButton()),null);

        NewFamilyAssetOther familyAsset = (NewFamilyAssetOther) ExcelUtil.getFirstData(contentData, "new_familyAsset_info");
        if (familyAsset == null) {
            familyAsset = new NewFamilyAssetOther();
        }

        // Marriage and children boxes both switch their label and checked state on the same "1"
        // flag.
        infoUtil.addCheckBox2(cbList,whether(familyAsset.getWhetherMarriedStateButton())?"已婚":"婚姻",whether(familyAsset.getWhetherMarriedStateButton()),null);

        infoUtil.addCheckBox2(cbList,whether(familyAsset.getWhetherChildStateButton())?"已育":"生育",whether(familyAsset.getWhetherChildStateButton()),null);

        // Cleared first so a reload replaces the tag row instead of appending a second copy.
        ll_tags.removeAllViews();
        infoUtil.addTagsCheckBox(ll_tags,cbList);



    }

    /**
     * Maps the full bracket text to its lower bound, e.g. "年收入>=200万<500万" becomes ">=200万"; text
     * matching no case is returned unchanged.
     */
    private String incomeFilter(String income) {
        switch (income){
            case "年收入>=500万": income=">=500万";break;
            case "年收入>=200万<500万": income=">=200万";break;
            case "年收入>=80万<200万": income=">=80万";break;
            case "年收入>=15万<80万": income=">=15万";break;
            case "年收入>=8万<15万": income=">=8万";break;
            case "年收入>=3万<8万": income=">=3万";break;
            case "年收入<3万": income="<3万";break;
        }
        return income;
    }

    /**
     * Only the exact string "1" counts as yes; null, "" and "0" all give false, and equals on the
     * literal avoids a null dereference.
     */
    private boolean whether(String str) {
        return "1".equals(str);
    }
    private String getTag(int key) {
        if (contentData == null) {
            return "";
        }
        return ExcelUtil.getTagValue(contentData, key);
    }

    /**
     * Background and text colour follow the same emptiness test, so a filled tag gets the given
     * background with white text and an empty one gets tag0 with the normal text colour.
     */
    private void setTag(TextView tv, String defaultTxt, int bgResId, String txt) {
        tv.setText(!TextUtils.isEmpty(txt) ? txt : defaultTxt);
        tv.setBackgroundResource(!TextUtils.isEmpty(txt) ? bgResId : R.drawable.bg_customer_list_tag0);
        tv.setTextColor(ContextCompat.getColor(mContext,TextUtils.isEmpty(txt)?R.color.text_color_normal:com.welsara.base.R.color.white));
    }

    /**
     * Checks the box and shows the value when there is one; otherwise shows the default text
     * unchecked.
     */
    private void setTagCb(CheckBox cb, String defaultTxt, String txt) {

        if (!TextUtils.isEmpty(txt)) {
            cb.setText(txt);
            cb.setChecked(true);
        } else {
            cb.setText(defaultTxt);
            cb.setChecked(false);
        }
    }

    /**
     * Like whether, treats only "1" as checked and picks the matching label.
     */
    private void setTagCheck(CheckBox cb, String checked, String unchecked, String txt) {
        cb.setChecked("1".equals(txt));
        cb.setText("1".equals(txt) ? checked : unchecked);
    }

    private boolean hasValue(String txt) {

        return !TextUtils.isEmpty(txt);
    }


    /**
     * Only marks the data stale; the actual reload waits for onResume so the views are not rebuilt
     * while the screen is in the background.
     */
    @Subscribe
    public void onEvent(MyEvent event) {

        if (event.type == MyEvent.ET_CUSTOMER_SAVE
                || event.type == MyEvent.ET_SYNC_END) {
            needReload = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FNUUtils.onFunUseEnd(this,"com.cyrofen.baoyiac_customer_manage");
        FNUUtils.onFunUseEnd(this,"com.cyrofen.baoyiac_order_manage");
        // infoUtil is only null if onCreate failed before creating it.
        if(infoUtil!=null)
        infoUtil.onDestory();
    }

    /**
     * Each tab index maps to one fragment type, all given the same table id and Type.CUSTOMER.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        /**
         * Its length sets the tab count, so it must stay in step with the cases in getItem.
         */
        private String[] tabTitles = new String[]{"详情", "旅程", "工作", "笔记","通讯"};


        PagerAdapter(FragmentManager fragmentManager) {

            super(fragmentManager);
        }

        /**
         * FragmentPagerAdapter asks for an item only when the manager holds no fragment for that
         * position, and the cached field keeps one instance per tab.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (customerInfoFragment == null)
                        customerInfoFragment = CustomerInfoFragment.newInstance(tableId,Type.CUSTOMER);
                    return customerInfoFragment;
                case 1:
                    if (trackingListFragment == null)
                        trackingListFragment = CustomerTrackingListFragment.newInstance(tableId,Type.CUSTOMER);
                    return trackingListFragment;
                case 2:
                    if (calendarAssocFragment == null)
                        calendarAssocFragment = CalendarAssocFragment.newInstance(tableId,Type.CUSTOMER);
                    return calendarAssocFragment;
                case 3:
                    if (noteListFragment == null)
                        noteListFragment = NoteListFragment.newInstance(tableId,Type.CUSTOMER);
                    return noteListFragment;
                case 4:
                    if (callMessageFragment == null)
                        callMessageFragment = CallMessageFragment.newInstance(tableId,Type.CUSTOMER);
                    return callMessageFragment;

            }
            // Reached only for a position outside 0 to 4, which getCount never allows.
            return null;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return tabTitles[position];
        }

    }
}
