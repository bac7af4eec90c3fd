/*
 * Lists the person-type customers from the contact-record query in a letter-indexed RecyclerView
 * inside a view-pager page. It also shows a count of customers from the unfinished query, and that
 * label opens CustomerListActivity. initData runs the two queries on the IO scheduler and applies
 * each result on the main thread. The first result replaces mList, or sets an empty view that
 * links to adding contacts. The second result sets the label's text and colour. Row taps open the
 * customer detail, and long presses go to the base class's longClick.
 */
package com.welsara.modules.customer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.BaseViewPagerFragment;
import com.welsara.common.util.CustomerUtil;
import com.welsara.common.util.ViewUtil;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerContactRecordQuery;
import com.welsara.modules.customer.provider.CustomerQueryCriteria;
import com.welsara.modules.customer.provider.CustomerUnfinishedQuery;
import com.welsara.modules.customer.ui.phone.AddContactsActivity;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.SheetItemDecoration;
import com.welsara.view.widget.LetterIndexView;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 客户列表
 */
public class CustomerListFragment extends BaseViewPagerFragment {

    @ViewInject(R.id.letterView) LetterIndexView letterView;
    @ViewInject(R.id.tv_index) TextView tv_index;
    @ViewInject(R.id.rv_customer) RecyclerView rv_customer;
    /**
     * Label showing how many customers the unfinished query returned; clicking it opens the full
     * unfinished list.
     */
    @ViewInject(R.id.tv_unfinished) TextView tv_unfinished;

    List<CustomerSimpleInfo> mList = new ArrayList<>();
    /**
     * Kept so that a later initData, and onDestroy, can stop an earlier unfinished-count query
     * before its result arrives.
     */
    private Subscription mUnfinishedSubscription;


    @Override
    protected int getCacheViewRes() {
        return R.layout.fragment_customer_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The view setup must come before the data load, because both query callbacks use
        // myAdapter and tv_unfinished.
        initView();
        initData();
    }

    CustomerAdapter myAdapter;
    private void initView(){
        rv_customer.addItemDecoration(new SheetItemDecoration(mContext, ViewUtil.dip2px(20), ViewUtil.dip2px(20)));
        rv_customer.setLayoutManager(new LinearLayoutManager(mContext));
        myAdapter = new CustomerAdapter(mList, ScreenUtil.getCurrentScreenHeight(mContext));
        myAdapter.bindToRecyclerView(rv_customer);

        letterView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String letter) {
                tv_index.setVisibility(View.VISIBLE);
                tv_index.setText(letter);
                // Finds the first customer in mList whose alpha string equals the letter; with no
                // match the position stays 0 and the list scrolls to the top.
                int position = 0;
                for (int i = 0; i < mList.size(); i++) {
                    CustomerSimpleInfo c = mList.get(i);
                    if (letter.equals(c.getAlphaString())) {
                        position = i;
                        break;
                    }
                }
                rv_customer.scrollToPosition(position);

            }

            @Override
            public void onCancel() {
                tv_index.setText("");
                tv_index.setVisibility(View.GONE);
            }
        });
        myAdapter.setOnItemClickListener((adapter, view, position) -> {
            CustomerSimpleInfo item = myAdapter.getItem(position);
            CustomerInfoActivity.goTo(mContext, item.getTableId(), item.getCustomerType());
        });
        // A long press hands the customer to the base class's longClick, and returning true
        // consumes the event so no click follows.
        myAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            CustomerSimpleInfo item = myAdapter.getItem(position);
            longClick(item);
            return true;
        });

    }


    @Override
    protected void initData() {
        super.initData();
        // The subscription for the main list is not stored; its result replaces mList whenever it
        // arrives.
        Observable.create((Observable.OnSubscribe<List<CustomerSimpleInfo>>) subscriber -> {
            subscriber.onNext(getAllCustomer());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Clearing happens inside the callback rather than before the query, so the
                    // old rows stay visible until the new ones are ready.
                    mList.clear();
                    if (list != null) {
                        mList.addAll(list);
                    }
                    if (mList.isEmpty()) {
                        // The empty view is set only when there are no rows. It offers a shortcut
                        // to AddContactsActivity.
                        View emptyView = View.inflate(mContext, R.layout.empty_customer_list_home, null);
                        TextView tv_add_customer = (TextView) emptyView.findViewById(R.id.tv_add_customer);
                        tv_add_customer.setOnClickListener(view -> {
                            AddContactsActivity.redirectToActivity(mContext);
                        });
                        myAdapter.setEmptyView(emptyView);
                    }
                    myAdapter.notifyDataSetChanged();
                });
        // Ends any earlier count query first, so a stale count cannot overwrite a newer one when
        // initData runs again.
        if (mUnfinishedSubscription != null) {
            mUnfinishedSubscription.unsubscribe();
        }
        mUnfinishedSubscription = Observable.create((Observable.OnSubscribe<List<CustomerSimpleInfo>>) subscriber -> {
            subscriber.onNext(getUnfinished());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (list != null) {
                        // For example, 12 results show "未整理(12)"; a null result leaves the label
                        // unchanged.
                        tv_unfinished.setText("未整理("+list.size()+")");
                        // The colour resource is chosen by CustomerUtil from the unfinished count
                        // and the application-wide customerTotal.
                        tv_unfinished.setTextColor(getResources().getColor(CustomerUtil.getTColorBySize(list.size(), BaseApplication.getInstance().customerTotal)));
                    }
                });
    }

    private List<CustomerSimpleInfo> getUnfinished() {
        return CustomerUnfinishedQuery.queryCustomer(mContext);
    }

    private List<CustomerSimpleInfo> getAllCustomer() {
        // The criteria limit the contact-record query to customers of type Person.
        return CustomerContactRecordQuery.queryCustomer(mContext, new CustomerQueryCriteria().
                setCustomerType(CustomerType.Person).
                buildCondition());
    }

    @Override
    public void updateTotal() {
        super.updateTotal();
        // updateTotal can be called before init has created the adapter, so the refresh is skipped
        // while myAdapter is null.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Only the count subscription is stored, so it is the only one ended here.
        if (mUnfinishedSubscription != null) {
            mUnfinishedSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick({R.id.tv_unfinished})
    public void onClick(View v){
        int id = v.getId();
        // The @OnClick annotation binds this handler to tv_unfinished. The id check keeps any
        // other view from launching the screen.
        if (id == R.id.tv_unfinished) {
            CustomerListActivity.start(mContext, "未整理");
        }
    }
}
