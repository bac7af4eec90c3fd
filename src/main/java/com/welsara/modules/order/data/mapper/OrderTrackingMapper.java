/*
 * Converts an OrderTracking to and from JSON using order_id, content and tracking_time. The entity
 * holds the tracking time as a long and the JSON holds it as a datetime string. toDatetimeString
 * converts it on the way out and parseDatetime on the way in.
 */
package com.welsara.modules.order.data.mapper;

import com.welsara.base.data.mapper.EntityBuilderHelper;
import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.modules.order.data.entity.OrderTracking;

import org.json.JSONObject;

public class OrderTrackingMapper implements EntityMapper<OrderTracking> {
    @Override
    public void build(OrderTracking orderTracking, JSONObject data) throws Exception {
        data.put("order_id", orderTracking.getOrderId());
        data.put("content", orderTracking.getContent());
        data.put("tracking_time", EntityBuilderHelper.toDatetimeString(orderTracking.getTrackingTime()));
    }

    @Override
    public OrderTracking createEntityInstance() {
        return new OrderTracking();
    }

    @Override
    public void parse(OrderTracking orderTracking, JSONObject data) throws Exception {
        orderTracking.setOrderId(EntityBuilderHelper.fetchInt(data, "order_id"));
        orderTracking.setContent(EntityBuilderHelper.fetchString(data, "content"));
        // As in the other mappers, optString passes the text through unchanged, and the conversion
        // back to a long happens in parseDatetime.
        orderTracking.setTrackingTime(EntityBuilderHelper.parseDatetime(data.optString("tracking_time")));
    }
}
