/*
 * Shows customers in collapsible sections for one tag type, which is passed in through the
 * fragment arguments. The first section is "未整理", queried with an empty tag value. After it comes
 * one section per non-empty entry in the tag's comma-separated value, titled and queried by the
 * text before "@seqid=". getData builds these Level0Item sections on the IO scheduler, and the
 * main-thread callback replaces mList and refreshes CustomerMultiAdapter. Row taps open the
 * customer detail, and long presses go to the base class's longClick.
 */
package com.welsara.modules.customer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.BaseViewPagerFragment;
import com.welsara.common.util.ViewUtil;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerTagTypesLinkQuery;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.service.CustomTagsProvider;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.view.SheetItemDecoration;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 客户列表
 */
public class CustomerListTagFragment extends BaseViewPagerFragment {

    @ViewInject(R.id.rv_customer) RecyclerView rv_customer;

    List<MultiItemEntity> mList = new ArrayList<>();


    @Override
    protected int getCacheViewRes() {
        return R.layout.fragment_customer_list_group;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static final String TAG_TYPE = "TagType";
    /**
     * Stores the tag type in the arguments under TAG_TYPE, so the value is kept in the fragment's
     * arguments Bundle and init can read it back.
     */
    public static CustomerListTagFragment newIntance(int type) {
        CustomerListTagFragment f = new CustomerListTagFragment();
        Bundle b = new Bundle();
        b.putInt(TAG_TYPE, type);
        f.setArguments(b);
        return f;
    }

    int tagType;
    @Override
    protected void init(Bundle savedInstanceState) {
        // tagType must be read before initData, because getData queries by it on the IO thread.
        tagType = getArguments().getInt(TAG_TYPE);
        initView();
        initData();
    }

    CustomerMultiAdapter myAdapter;
    private void initView(){
        rv_customer.addItemDecoration(new SheetItemDecoration(mContext, ViewUtil.dip2px(20), ViewUtil.dip2px(20)));
        rv_customer.setLayoutManager(new LinearLayoutManager(mContext));
        myAdapter = new CustomerMultiAdapter(mList, ScreenUtil.getCurrentScreenHeight(mContext));
        myAdapter.bindToRecyclerView(rv_customer);
        myAdapter.setOnItemClickListener((adapter, view, position) -> {
            CustomerSimpleInfo item = (CustomerSimpleInfo) myAdapter.getItem(position);
            CustomerInfoActivity.goTo(mContext, item.getTableId(), item.getCustomerType());
        });
        myAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            CustomerSimpleInfo item = (CustomerSimpleInfo) myAdapter.getItem(position);
            longClick(item);
            return true;
        });

    }


    @Override
    protected void initData() {
        super.initData();
        Observable.create((Observable.OnSubscribe<List<MultiItemEntity>>) subscriber -> {
            subscriber.onNext(getData());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    mList.clear();
                    if (list != null) {
                        mList.addAll(list);
                    }
                    myAdapter.notifyDataSetChanged();
                });

    }

    private List<MultiItemEntity> getData() {
        List<MultiItemEntity> list = new ArrayList<>();
        // An empty tag value selects the customers with no value for this tag type, and they form
        // the first section.
        List<CustomerSimpleInfo> cList = CustomerTagTypesLinkQuery.queryGroupCustomers(getContext(), tagType, "");
        addGroup("未整理", cList, list);
        // one group per tag value of this tag type
        Tags tags = new CustomTagsProvider().getTag(tagType);
        // split stays null when there is no tag or the tag has no value, and then only the first
        // section is built.
        String[] split = null;
        if (tags != null) {
            if (tags.getValue() != null) {
                split = tags.getValue().split(",");
            }
        }
        if (split != null) {
            for (String str : split) {
                if (!TextUtils.isEmpty(str)) {
                    // Only the text before "@seqid=" is used, both as the section title and as the
                    // query value. For example, "VIP@seqid=2,,Gold" gives the sections "VIP" and
                    // "Gold", and the empty middle entry is skipped.
                    String[] parts = str.split("@seqid=");
                    List<CustomerSimpleInfo> bList = CustomerTagTypesLinkQuery.queryGroupCustomers(getContext(), tagType, parts[0]);
                    addGroup(parts[0], bList, list);
                }
            }
        }
        return list;
    }

    private void addGroup(String title, List<CustomerSimpleInfo> cList, List<MultiItemEntity> list) {
        // Each call appends one header, even when there are no customers, so every tag value gets
        // its own section.
        Level0Item am = new Level0Item();
        am.title = title;
        for (CustomerSimpleInfo cs : cList) {
            am.addSubItem(cs);
        }
        // The header's total is the number of customers added as sub-items; an empty list gives 0.
        am.total = cList.size();
        list.add(am);
    }



    @Override
    public void updateTotal() {
        super.updateTotal();
        // Skips the refresh while init has not yet created the adapter.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }


}
