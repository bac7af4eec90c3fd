/*
 * Adapts an OrderPayment to RemindData. The remind time is the payment date itself, the associated
 * name is the order number, and both icons are the order icon.
 */
package com.welsara.modules.remind.data.model.impl;

import com.welsara.base.util.StringUtil;
import com.welsara.modules.order.data.entity.OrderPayment;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.RemindDataBase;
import com.cyrofen.baoyi.R;

public class RemindOrderPaymentData extends RemindDataBase implements RemindData {

    protected OrderPayment mPayment;

    private String mContent;

    public RemindOrderPaymentData(OrderPayment payment) {
        super(payment);
        mPayment = payment;
        // Content is fixed at construction. %% prints a literal percent sign, and passing the
        // ratio through Double.valueOf makes a ratio of 30 print as (30.0%), after the amount as
        // StringUtil.twoDecimal renders it.
        mContent = String.format("计划回款\u00a5%s(%s%%)", StringUtil.twoDecimal(mPayment.getAmount()),
                Double.valueOf(mPayment.getRatio()));
    }

    @Override
    public long getRemindTime() {
        // No in-advance offset is applied: the reminder fires at the payment date itself.
        return mPayment.getPaymentDate();
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public String getAssocName() {
        return mPayment.getOrderNo();
    }

    @Override
    public int getAssocIconRes() {
        return R.mipmap.ic_agenda_order;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_agenda_order;
    }

    public OrderPayment getPayment() {
        return mPayment;
    }
}
