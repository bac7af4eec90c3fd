/*
 * Builds, on a TaskLoader, the timeline of calls and text messages for one customer record. It
 * first registers a contact record for each comma-separated phone in the customer's lookup field.
 * It then merges call and message items, sorts them by CallMessageItem's own ordering, and puts a
 * DATE header item before the first item of each day. The fragment's adapter relies on those
 * header items to show its date rows.
 */
package com.welsara.modules.contacts.ui;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.base.loader.TaskLoader;
import com.welsara.common.Type;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.model.CallMessageItem;
import com.welsara.modules.contacts.provider.CallQuery;
import com.welsara.modules.contacts.provider.MessageQuery;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.provider.impl.CustomerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallMessageLoader extends TaskLoader<List<CallMessageItem>> {

    private int mAssocTableId;
    private int mAssocType;

    public CallMessageLoader(Context context, int assocTableId, int assocType) {
        super(context);
        this.mAssocTableId = assocTableId;
        this.mAssocType = assocType;
    }

    @Override
    public List<CallMessageItem> doLoading() {
        // The customer is looked up by the local table id; if none is found, or its phone lookup
        // is empty, the registration step is skipped and the queries still run.
        Customer customer = ProviderFactory.getProvider(CustomerProvider.class)
                .getByLocalId(mAssocTableId);

        if (customer != null && !TextUtils.isEmpty(customer.getPhoneLookup())) {
            String[] phones = customer.getPhoneLookup().split(",");

            if (phones != null) {
                for (String phone : phones) {
                    CallHelper.addContactRecord(getContext(), customer.getId(), CustomerType.Person, phone);
                }
            }
        }

        // 1. 查询用户联系信息
        List<CallMessageItem> infos = new ArrayList<CallMessageItem>();
        infos.addAll(queryCall(getContext(), mAssocTableId, mAssocType));
        infos.addAll(queryMessage(getContext(), mAssocTableId, mAssocType));

        if (infos.isEmpty()) {
            // Returns a shared immutable empty list, so callers must not add to the result.
            return Collections.emptyList();
        }

        // 2.按照时间排序
        Collections.sort(infos);

        List<CallMessageItem> results = new ArrayList<CallMessageItem>();
        // 3. 在信息前加上日期
        for (int i = 0; i < infos.size(); i++) {
            CallMessageItem current = infos.get(i);

            // The first item is compared with itself, which is why it always gets a header through
            // the lastIdx == i check. Each later item is compared with the one before it.
            int lastIdx = i - 1;
            if (lastIdx <= 0) {
                lastIdx = 0;
            }
            CallMessageItem last = infos.get(lastIdx);

            long currFmtDate = current.getCreateTime();
            long lastFmtDate = last.getCreateTime();

            // Example: items at 09:00 and 15:00 on one day and 10:00 on the next become header,
            // item, item, header, item. Each header takes the create time of the first item of its
            // day.
            if (lastIdx == i || !TimeUtil.isSameDay(currFmtDate, lastFmtDate)) {
                CallMessageItem dateItem = new CallMessageItem();
                dateItem.setCategoryType(CallMessageItem.CategoryType.DATE);
                dateItem.setCreateTime(current.getCreateTime());
                results.add(dateItem);
            }

            results.add(current);
        }

        return results;
    }

    /**
     * Only Type.CUSTOMER associations return messages, and an unresolved id (0) returns an empty
     * list.
     */
    private List<CallMessageItem> queryMessage(Context context, int assocTableId, int assocType) {
        int localId = getAssocId(assocTableId, assocType);
        if (localId == 0) {
            return Collections.emptyList();
        }

        if (assocType == Type.CUSTOMER) {
            return MessageQuery.wrapMessageRecords(
                    MessageQuery.queryCustomerMessages(context, localId));
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Follows the same rules as queryMessage: it needs a resolved id and a Type.CUSTOMER
     * association.
     */
    private List<CallMessageItem> queryCall(Context context, int assocTableId, int assocType) {
        int localId = getAssocId(assocTableId, assocType);
        if (localId == 0) {
            return Collections.emptyList();
        }

        if (assocType == Type.CUSTOMER) {
            return CallQuery.wrapCallRecords(
                    CallQuery.queryCustomerCalls(context, localId));
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Resolves the id through the customer columns provider whatever the type; a result of 0 tells
     * the callers to return empty lists.
     */
    private int getAssocId(int assocId, int assocType) {
        return ProviderFactory.getProvider(CustomerColumns.INSTANCE).getIdByTableId(assocId);
    }
}
