/*
 * Builds reminder entries for order payments. loadRemindPayments queries unconfirmed payments
 * joined with their reminder, keeping rows whose remind time (payment date minus the reminder's
 * advance offset) lies in the requested range. loadRemindDatas wraps each row in
 * RemindOrderPaymentData, and loadRemindData rebuilds one entry by local id with its reminder and
 * order number attached. createRemindData turns a changed payment entity into an entry, rejecting
 * payments whose order is missing or whose customer denies the current member any permission.
 */
package com.welsara.modules.remind.loader.impl;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilPostUpdateInterceptor;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.loader.CalendarDataLoaderHelper;
import com.welsara.modules.collaboration.data.entity.TeamMemberRole;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.order.data.columns.OrderColumns;
import com.welsara.modules.order.data.columns.OrderPaymentColumns;
import com.welsara.modules.order.data.entity.Order;
import com.welsara.modules.order.data.entity.OrderPayment;
import com.welsara.modules.order.provider.OrderPaymentWithRemindQuery;
import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.data.model.impl.RemindOrderPaymentData;
import com.welsara.modules.remind.loader.RemindDataLoaderBase;
import com.welsara.modules.remind.provider.RemindQueryExtension;
import com.welsara.modules.remind.service.RemindProviderHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemindOrderPaymentLoader extends RemindDataLoaderBase implements ContentProviderUtilPostUpdateInterceptor {

    public static List<OrderPayment> loadRemindPayments(Date beginDate, Date endDate) {
        // A null begin date means there is nothing left to load for this range, so an empty list
        // is returned without querying.
        Date fixedBeginDate = CalendarDataLoaderHelper.fixDateRangeByCurrentDate(beginDate, endDate);
        if (fixedBeginDate == null) {
            return new ArrayList<>();
        }
        // Unconfirmed payments with a reminder whose remind time falls into the range
        String selection = String.format("%s = 0 and %s > 0 and (%s - %s) between %s and %s",
                "confirm_time", RemindQueryExtension.getRemindColumn("remind_inadvance"),
                "payment_date", RemindInadvance.buildCodeToMillisSql(
                        RemindQueryExtension.getRemindColumn("remind_inadvance")),
                fixedBeginDate.getTime(), endDate.getTime());
        // Every value is formatted into the selection as a literal, so no selection arguments are
        // passed. For example, with payment_date 1,000,000 and an advance expression that
        // evaluates to 600,000, the remind time is 400,000, and the row is kept when begin ≤
        // 400,000 ≤ end, because SQL BETWEEN includes both ends.
        return OrderPaymentWithRemindQuery.queryRemindPayments(BaseApplication.getInstance(),
                selection, null, null);
    }

    @Override
    public boolean isRemindDataLoadEnabled() {
        // The loader is switched on or off only by this static config flag.
        return RemindConfig.RemindFilterConfig.ORDER_PAYMENT;
    }

    @Override
    public List<RemindData> loadRemindDatas(Date beginDate, Date endDate) {
        // Each queried row becomes exactly one entry, in query order.
        List<OrderPayment> payments = loadRemindPayments(beginDate, endDate);
        List<RemindData> datas = new ArrayList<>();
        for (OrderPayment payment : payments) {
            datas.add(new RemindOrderPaymentData(payment));
        }
        return datas;
    }

    @Override
    public RemindData loadRemindData(int id, long occurTime) {
        // This lookup does not join the reminder, so the reminder is fetched separately below by
        // the payment's UUID and type.
        OrderPayment payment = ProviderFactory.getProvider(OrderPaymentColumns.INSTANCE).getAvailableByLocalId(id);
        if (payment != null) {
            payment.setRemind(RemindProviderHelper.getRemind(payment.getUUID(), Type.ORDER_PAYMENT));
            Order order = ProviderFactory.getProvider(OrderColumns.INSTANCE).getById(payment.getOrderId());
            // If the order no longer exists, the order number is left as loaded, but the entry is
            // still returned.
            if (order != null) {
                payment.setOrderNo(order.getNo());
            }
            return new RemindOrderPaymentData(payment);
        }
        // An unknown or unavailable id gives null rather than an entry.
        return null;
    }

    @Override
    protected ColumnsType<? extends SyncableEntity> getColumnsType() {
        return OrderPaymentColumns.INSTANCE;
    }

    @Override
    protected RemindData createRemindData(SyncableEntity syncableEntity) {
        ContentProviderUtil orderProvider = ProviderFactory.getProvider(OrderColumns.INSTANCE);
        OrderPayment payment = (OrderPayment) syncableEntity;
        // A payment whose order cannot be found yields null, so no entry is created for it.
        Order order = (Order) orderProvider.getById(payment.getOrderId());
        if (order == null) {
            return null;
        }
        // Permission is checked on the order's customer, not on the payment. Only NoPermission is
        // rejected, so any other role passes, which is looser than the task loader's
        // direct-permission rule.
        TeamMemberRole role =  TeamPermissionVerification.loadRole(Type.CUSTOMER, order.getCustomerId());
        if(role == TeamMemberRole.NoPermission) {
            return null;
        }
        return new RemindOrderPaymentData(payment);
    }

    @Override
    public int getRemindType() {
        return Type.ORDER_PAYMENT;
    }

}
