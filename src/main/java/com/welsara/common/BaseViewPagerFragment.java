/*
 * Base pager page that reloads its data when customer records change, but only while it is
 * visible. It registers with EventBus in onCreate and unregisters in onDestroy. When mVisible is
 * set, onEvent reloads at once through initData. Otherwise it raises needReload, and the next
 * onResume, mResume or setUserVisibleHint(true) reloads instead. It also offers a long-press
 * action dialog for a customer, plus the delete and convert tasks that dialog starts; a successful
 * delete posts ET_CUSTOMER_DELETE, which comes back through onEvent on every registered page.
 */
package com.welsara.common;

import android.os.Bundle;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.common.ui.dialog.DialogPlusViewFactory;
import com.welsara.common.util.CommonTask;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.CustomerAddActivity;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.phone.AddContactsHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

public class BaseViewPagerFragment extends SimpleFragment implements DialogPlusViewFactory.Actions {
    /**
     * True between onResume or mResume and the matching onPause or mPause; it decides whether an
     * event reloads now or later.
     */
    protected boolean mVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Codes 10 and 11 both go to CallHelper.numberOperation, with true and false; 0 edits, 1
     * deletes and 2 converts. The edit entry gets the condition info.getId() != 0, and the convert
     * entry gets a Person customer type.
     */
    protected void longClick(final CustomerSimpleInfo info) {
        new DialogPlusViewFactory(mContext)
                .setTitle(info.getName())
                .addAction(10, R.string.send_call)
                .addAction(11, R.string.send_text_message)
                .addAction(0, R.string.contact_edit, info.getId() != 0)
                .addAction(1, R.string.delete_the_contact_content)
                .addAction(2, R.string.customer_converted_to_contact, info.getCustomerType() == CustomerType.Person)
                .setOnClickListener((dialogPlus, action, view, position) -> {
                    if (action.code == 10) {
                        CallHelper.numberOperation(mContext, true, info.getId(), info.getName());
                    } else if (action.code == 11) {
                        CallHelper.numberOperation(mContext, false, info.getId(), info.getName());
                    } else if (action.code == 0) {
                        // Edit passes getTableId, while the other actions pass getId.
                        CustomerAddActivity.start(mContext, info.getTableId());
                    } else if (action.code == 1) {
                        customerDelete(info);
                    } else if (action.code == 2) {
                        convertToContact(info);
                    }
                }).show();

    }

    @Override
    protected int getCacheViewRes() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    protected void initData() {

    }

    /**
     * Same steps as onResume, so a host can call it directly.
     */
    public void mResume() {
        mVisible = true;
        if (needReload) {
            needReload = false;
            initData();
        }
    }

    public void mPause() {
        mVisible = false;
    }

    public void updateTotal() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // needReload is cleared before initData, so the reload runs once even if several events
        // arrived while the page was hidden.
        if (isVisibleToUser) {
            if (needReload) {
                needReload = false;
                initData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mVisible = true;
        if (needReload) {
            needReload = false;
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mVisible = false;
    }

    @Subscribe
    public void onEvent(MyEvent event) {
        // Only customer save, customer delete and sync end pass; any other type returns without
        // touching state.
        switch (event.type) {
            case MyEvent.ET_CUSTOMER_SAVE:
            case MyEvent.ET_CUSTOMER_DELETE:
            case MyEvent.ET_SYNC_END:
                break;
            default:
                return;
        }
        if (mVisible) {
            initData();
        } else {
            needReload = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void customerDelete(CustomerSimpleInfo customer) {
        // Unlike convertToContact, this task passes false to CommonTask. On success it posts
        // ET_CUSTOMER_DELETE, which this page's onEvent turns into a reload if the page is
        // visible.
        new CommonTask<Void, Void>(getActivity(), false) {

            @Override
            protected Void doTask(Void... params) throws Exception {
                CustomerEditHelper.customerDelete(customer);
                return null;
            }

            @Override
            protected void onTaskSuccess(Void result) {
                EventBus.getDefault().post(new MyEvent<>(MyEvent.ET_CUSTOMER_DELETE));
            }
        }.execute();
    }

    protected void convertToContact(CustomerSimpleInfo item) {
        // No success handler, so no event is posted and pages do not reload after a conversion.
        new CommonTask<Void, Void>(getActivity()) {
            @Override
            protected Void doTask(Void... params) throws Exception {
                AddContactsHelper.convertCustomerToContact(BaseViewPagerFragment.this.getActivity(), item);
                return null;
            }
        }.execute();
    }
}
