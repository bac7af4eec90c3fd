/*
 * Converts an Order to and from a JSON object with snake_case keys. build and parse use the same
 * eight keys, so an order written by one reads back through the other. The status, the products,
 * the reminders and the payment are left out in both directions.
 */
package com.welsara.modules.order.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.order.data.entity.Order;

import org.json.JSONObject;

public class OrderMapper implements EntityMapper<Order> {
	
	@Override
	public void build(Order entity, JSONObject data) throws Exception {
		
		data.put("no", entity.getNo());
		data.put("customer_id", entity.getCustomerId());
		data.put("deal_id", entity.getDealId());
		data.put("source", entity.getSource());
		data.put("amount", entity.getAmount());
		data.put("commission_ratio", entity.getCommissionRatio());
		data.put("commission_amount", entity.getCommissionAmount());
		data.put("remarks", entity.getRemarks());
	}

	@Override
	public Order createEntityInstance() {
		return new Order();
	}

	@Override
	public void parse(Order entity, JSONObject data) throws Exception {
		
		entity.setNo(EntityMapperHelper.fetchString(data, "no"));
		entity.setCustomerId(EntityMapperHelper.fetchInt(data, "customer_id"));
		entity.setDealId(EntityMapperHelper.fetchInt(data, "deal_id"));
		entity.setSource(EntityMapperHelper.fetchString(data, "source"));
		entity.setAmount(EntityMapperHelper.fetchDouble(data, "amount"));
		entity.setCommissionRatio(EntityMapperHelper.fetchDouble(data, "commission_ratio"));
		entity.setCommissionAmount(EntityMapperHelper.fetchDouble(data, "commission_amount"));
		entity.setRemarks(EntityMapperHelper.fetchString(data, "remarks"));
	}
}
