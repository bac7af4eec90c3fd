/*
 * Converts an OrderPayment to and from JSON. The two timestamps travel as datetime strings: build
 * formats the longs with toDatetimeString and parse turns the strings back with parseDatetime. The
 * order number, the operator and the remind are not included.
 */
package com.welsara.modules.order.data.mapper;

import com.welsara.base.data.mapper.EntityBuilderHelper;
import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.modules.order.data.entity.OrderPayment;

import org.json.JSONObject;

public class OrderPaymentMapper implements EntityMapper<OrderPayment> {
    @Override
    public void build(OrderPayment entity, JSONObject data) throws Exception {
        // These keys must match the ones parse reads, or that field is lost on a round trip.
        data.put("order_id", entity.getOrderId());
        data.put("ratio", entity.getRatio());
        data.put("amount", entity.getAmount());
        data.put("payment_date", EntityBuilderHelper.toDatetimeString(entity.getPaymentDate()));
        data.put("confirm_amount", entity.getConfirmAmount());
        data.put("confirm_time", EntityBuilderHelper.toDatetimeString(entity.getConfirmTime()));
        data.put("remarks", entity.getRemarks());
    }

    @Override
    public OrderPayment createEntityInstance() {
        return new OrderPayment();
    }

    @Override
    public void parse(OrderPayment entity, JSONObject data) throws Exception {
        entity.setOrderId(EntityBuilderHelper.fetchInt(data, "order_id"));
        entity.setRatio(EntityBuilderHelper.fetchDouble(data, "ratio"));
        entity.setAmount(EntityBuilderHelper.fetchDouble(data, "amount"));
        // optString hands the raw text to parseDatetime; org.json gives an empty string for a
        // missing key instead of throwing.
        entity.setPaymentDate(EntityBuilderHelper.parseDatetime(data.optString("payment_date")));
        entity.setConfirmAmount(EntityBuilderHelper.fetchDouble(data, "confirm_amount"));
        entity.setConfirmTime(EntityBuilderHelper.parseDatetime(data.optString("confirm_time")));
        entity.setRemarks(EntityBuilderHelper.fetchString(data, "remarks"));
    }
}
