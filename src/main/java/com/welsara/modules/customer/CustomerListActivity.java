/*
 * Shows a letter-indexed list of the customers returned by CustomerUnfinishedQuery, the same query
 * whose count CustomerListFragment shows on its "未整理" label. The list loads once on an IO thread
 * and is delivered on the main thread into mList, after which the adapter is given the total and
 * refreshed. Touching the letter bar scrolls to that letter, and tapping a row opens
 * CustomerInfoActivity.
 */
package com.welsara.modules.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.util.ScreenUtil;
import com.welsara.common.BaseActivity;
import com.welsara.common.util.ViewUtil;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerUnfinishedQuery;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.view.SheetItemDecoration;
import com.welsara.view.widget.LetterIndexView;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomerListActivity extends BaseActivity {

    @ViewInject(R.id.letterView) LetterIndexView letterView;
    @ViewInject(R.id.tv_index) TextView tv_index;
    @ViewInject(R.id.rv_customer) RecyclerView rv_customer;
    /**
     * Holds the rows for both the adapter and the letter search; it is filled only in the
     * main-thread callback of initData.
     */
    List<CustomerSimpleInfo> mList = new ArrayList<>();

    /**
     * Starts this screen with the given text as the "title" extra, which initView reads back as
     * the window title.
     */
    public static void start(Context context, String title) {
        Intent i = new Intent(context, CustomerListActivity.class);
        i.putExtra("title", title);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        // initView must run first, because the load callback in initData uses myAdapter, which
        // initView creates.
        initView();
        initData();
    }


    CustomerAdapter myAdapter;
    private Subscription mSubscription;
    private void initView(){
        this.setTitle(getIntent().getStringExtra("title"));
        rv_customer.addItemDecoration(new SheetItemDecoration(mContext, ViewUtil.dip2px(20), ViewUtil.dip2px(20)));
        rv_customer.setLayoutManager(new LinearLayoutManager(mContext));
        myAdapter = new CustomerAdapter(mList, ScreenUtil.getCurrentScreenHeight(mContext));
        myAdapter.bindToRecyclerView(rv_customer);

        letterView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String letter) {
                tv_index.setVisibility(View.VISIBLE);
                tv_index.setText(letter);
                // The scroll target is the index of the first customer whose alpha string equals
                // the touched letter; if none matches it stays 0, so the list jumps to the top.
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
                // Once the touch ends, clear and hide the letter bubble that onHit showed.
                tv_index.setText("");
                tv_index.setVisibility(View.GONE);
            }
        });
        myAdapter.setOnItemClickListener((adapter, view, position) -> {
            CustomerSimpleInfo item = myAdapter.getItem(position);
            CustomerInfoActivity.goTo(mContext, item.getTableId(), item.getCustomerType());
        });

    }

    private void initData() {
        // Empties the list before the query starts; the query's rows are appended when the
        // callback runs.
        mList.clear();
        mSubscription = Observable.create((Observable.OnSubscribe<List<CustomerSimpleInfo>>) subscriber -> {
            // Emits the one query result; subscribeOn runs this on the IO scheduler, and observeOn
            // hands the result to the main thread, where mList and the views are changed.
            subscriber.onNext(getAllCustomer());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (list != null) {
                        mList.addAll(list);
                    }
                    // A null result leaves mList empty, so the total given to the adapter is then
                    // 0.
                    myAdapter.setTotal(mList.size());
                    myAdapter.notifyDataSetChanged();
                });
    }

    private List<CustomerSimpleInfo> getAllCustomer() {
        return CustomerUnfinishedQuery.queryCustomer(mContext);
    }

    @Override
    protected void onDestroy() {
        // Stops delivery of a load still in flight, so the callback cannot reach the adapter after
        // the activity is destroyed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
