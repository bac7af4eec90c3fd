/*
 * Shows agenda customers grouped under the reminder tags of the type passed in the intent. getData
 * runs on an IO thread: it queries the agenda customers, loads the tags of that type and, for each
 * tag with a value, adds a header holding the customers whose service event equals the tag text.
 * addGroup sums the group sizes into total, which the main-thread callback passes to
 * CustomerMultiAdapter as the header denominator. Tapping a customer opens CustomerInfoActivity.
 */
package com.welsara.modules.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.BaseActivity;
import com.welsara.common.util.ViewUtil;
import com.welsara.modules.activities.new21days.New21DaysUtil;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.agenda.provider.AgendaEventCustomerQuery;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.push.FNUUtils;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.view.SheetItemDecoration;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomerRemindActivity extends BaseActivity {


    /**
     * title becomes the screen title, with a default when it is empty; type chooses which tags
     * form the groups.
     */
    public static void start(Context context, String title, int type) {
        context.startActivity(new Intent(context, CustomerRemindActivity.class).putExtra("title", title).putExtra("type", type));
    }

    List<MultiItemEntity> mList = new ArrayList<>();
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    CustomerMultiAdapter myAdapter;
    int total = 0;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_remind);
        // The same key is passed to FNUUtils.onFunUseEnd in onDestroy.
        FNUUtils.cancelAlarm(this, "com.cyrofen.baoyiac_workbench");
        type = getIntent().getIntExtra("type", 0);
        // initView must run before initData, because initData's main-thread callback uses
        // myAdapter.
        initView();
        initData();
        New7DaysUtil.setp7(1);
        New21DaysUtil.step(1, 4);

    }

    private void initView() {
        String title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? "任务提醒" : title);
        recyclerView.addItemDecoration(new SheetItemDecoration(mContext, ViewUtil.dip2px(20), ViewUtil.dip2px(20)));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myAdapter = new CustomerMultiAdapter(mList, ScreenUtil.getCurrentScreenHeight(mContext));
        myAdapter.bindToRecyclerView(recyclerView);
        // Header rows set their own click listener in CustomerMultiAdapter.convert, which expands
        // or collapses the group.
        myAdapter.setOnItemClickListener((adapter, view, position) -> {

            CustomerSimpleInfo simpleInfo = (CustomerSimpleInfo) adapter.getItem(position);
            CustomerInfoActivity.goTo(mContext, simpleInfo.getTableId(), simpleInfo.getCustomerType());

        });

    }


    private void initData() {
        mList.clear();
        // total is reset before the load because addGroup only adds to it.
        total = 0;
        Observable.create((Observable.OnSubscribe<List<MultiItemEntity>>) subscriber ->
                subscriber.onNext(getData())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(customerList -> {
                    if (customerList != null)
                        mList.addAll(customerList);
                    // When no customer matched, total is 0 and the adapter shows BaseApplication's
                    // customer total instead.
                    myAdapter.setTotal(total);
                    myAdapter.notifyDataSetChanged();
                });
    }

    private List<MultiItemEntity> getData() {

        List<MultiItemEntity> itemList = new ArrayList<>();
        List<CustomerSimpleInfo> agendaCustomerList = AgendaEventCustomerQuery.queryAgendaCustomers(mContext);
        // Tags with null or empty values are skipped below, and a null tag list gives no groups.
        List<Tag> tagList = TagProvider.loadTags(type);
        if (tagList != null) {
            for (Tag tag : tagList) {
                if (!TextUtils.isEmpty(tag.getValue())) {
                    // Only the text before "@seqid=" names the group, so "Call back@seqid=2"
                    // becomes "Call back"; a value without the marker is kept whole.
                    String value = tag.getValue().split("@seqid=")[0];
                    addGroup(value, agendaCustomerList, itemList);
                }
            }
        }
        return itemList;
    }


    /**
     * Every tag passed in yields a header, even one with no matching customers. A customer is
     * matched by exact equality of its service event with the tag text.
     */
    private void addGroup(String reminder, List<CustomerSimpleInfo> agendaCustomerList, List<MultiItemEntity> itemList) {
        Level0Item group = new Level0Item();
        group.title = reminder;
        for (CustomerSimpleInfo customerSimpleInfo : agendaCustomerList) {
            if (reminder.equals(customerSimpleInfo.getServiceEvent())) {
                group.addSubItem(customerSimpleInfo);
            }
        }
        // getSubItems can be null when nothing was added; that case counts as 0.
        group.total = (group.getSubItems() == null ? 0 : group.getSubItems().size());
        total += group.total;
        itemList.add(group);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FNUUtils.onFunUseEnd(this, "com.cyrofen.baoyiac_workbench");
    }
}
