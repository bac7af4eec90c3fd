/*
 * Loads orders through the provider layer and adds to each one its status tags, traded products,
 * related reminds and a payment summary. getAllOrders returns these orders grouped by status for
 * an expandable list, and getOrders returns one customer's orders as a flat list. Both loaders run
 * the same steps per order: sort the reminds by time, trim them to upcoming ones, then attach the
 * result of buildOrderPayment. The other static methods read orders, payments and trackings by id
 * or order id, save orders, and append tracking entries stamped with the current time.
 */
package com.welsara.modules.order.service;

import android.annotation.TargetApi;
import android.os.Build;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.provider.AgendaAssocQuery;
import com.welsara.modules.agenda.provider.AgendaQueryCriteria;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.service.CustomerProviderHelper;
import com.welsara.modules.order.data.columns.OrderColumns;
import com.welsara.modules.order.data.columns.OrderPaymentColumns;
import com.welsara.modules.order.data.columns.OrderTrackingColumns;
import com.welsara.modules.order.data.entity.Order;
import com.welsara.modules.order.data.entity.OrderExpandGroup;
import com.welsara.modules.order.data.entity.OrderExpandInfo;
import com.welsara.modules.order.data.entity.OrderPayment;
import com.welsara.modules.order.data.entity.OrderTracking;
import com.welsara.modules.product.service.ProductProviderHelper;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class OrderProviderHelper {
	
	
	
	
	/**
	 * Builds one group per status tag: preset tags first in their loaded order, then custom tags
	 * whose value is not already taken, so a custom tag that repeats a preset value adds no group.
	 * Orders come newest first by create_at and keep that order inside each group. A group with no
	 * matching order stays in the list with an empty child list.
	 */
	public static List<OrderExpandGroup> getAllOrders() {
		
		List<OrderExpandGroup> groupList = new ArrayList<OrderExpandGroup>();
		
		
		
		List<Order> orderList = ProviderFactory.getProvider(OrderColumns.INSTANCE).getList(null, "create_at desc");
		
		List<Tag>  labels = TagProvider.loadPresetTags(TagTypes.ORDER_STATUS_TYPE);
		List<Tag>  labelsAdd=TagProvider.loadCustomTags(TagTypes.ORDER_STATUS_TYPE);
		int labelsIndex = 0;
		// Maps a tag value to the index of its group in groupList; indices follow insertion order,
		// so the map and the list stay aligned.
		Map<String,Integer> labelMap = new HashMap<String,Integer>();
		
		for(Tag label:labels){
		 
			labelMap.put(label.getValue(), labelsIndex);
			labelsIndex++;
			
			OrderExpandGroup orderGrp = new OrderExpandGroup();
			orderGrp.setGroupTitle("订单状态："+label.getValue());
			orderGrp.setChildList(new ArrayList<OrderExpandInfo>());
			groupList.add(orderGrp);
		}
		
		for(Tag label:labelsAdd){
			if(!labelMap.containsKey(label.getValue())){
				
				labelMap.put(label.getValue(), labelsIndex);
				labelsIndex++;
				
				OrderExpandGroup orderGrp = new OrderExpandGroup();
				orderGrp.setChildList(new ArrayList<OrderExpandInfo>());
				orderGrp.setGroupTitle("订单状态："+label.getValue());
				groupList.add(orderGrp);
			}
		}
		
		for (Order order : orderList) {
			// 得到状态信息
			List<Tag> list = TagProvider.loadRefTags(TagTypes.ORDER_STATUS_TYPE, order.getId());
			// Only the first referenced status tag is used; with none, the status stays as loaded.
			if(list != null && list.size() > 0){
				Tag tag = list.get(0);
				order.setStatus(tag.getValue());
			}
			
			order.setProducts(ProductProviderHelper.getProductTradings(Type.ORDER, order.getId()));

			
			// load related reminds
			order.setRelatedReminds(AgendaAssocQuery.queryAssocAgendas(
					BaseApplication.getInstance(), new AgendaQueryCriteria()
							.setAssocId(order.getId())
							.setAssocType(Type.ORDER)
							.setLoadReminds(true)));
			
			// Sorts ascending by remind time so that the trimming loop below meets the earliest
			// reminds first.
			Collections.sort(order.getRelatedReminds(), new Comparator<Agenda>() {
				@Override
				@TargetApi(Build.VERSION_CODES.KITKAT)
				public int compare(Agenda agenda1, Agenda agenda2) {
					long date1 = agenda1.getRemindTime();
					long date2 = agenda2.getRemindTime();
					return date1 < date2 ? -1 : (date1 == date2 ? 0 : 1);
				}
			});
			
			// 设置收款计划
			OrderPayment orderPayment = buildOrderPayment(order.getId());
			order.setOrderPayment(orderPayment);

			// 动态将相关提醒中时间早于当前时间的数据去除
			long now = System.currentTimeMillis(); // 当前时间
			// Seven days in milliseconds is 604,800,000, which fits in an int before it is added
			// to the long.
			long week = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000; // 一周后
			boolean has = false;
			Iterator<Agenda> remindsIt = order.getRelatedReminds().iterator();
			// Drops reminds already past and keeps all of those within the next week; of the
			// reminds after the week it keeps only the first, which is the earliest. For example,
			// reminds at yesterday, in 2 days, in 10 days and in 20 days leave only in 2 days and
			// in 10 days.
			while (remindsIt.hasNext()) {
				Agenda remind = remindsIt.next();
				if (remind.getRemindTime() < now){
					remindsIt.remove();
					continue;
				}
				if (remind.getRemindTime() > week){
					if(has){
						remindsIt.remove();
						continue;
					}else{
						has = true;
					}
				}
			}
			
			OrderExpandInfo orderInfo = new OrderExpandInfo();
			orderInfo.setOrder(order);
			
			// The order's status value picks its group through the value-to-index map built above.
			// An order whose status matches no group is not listed.
			Integer groupIndex = labelMap.get(order.getStatus());
			if (groupIndex != null) {
				groupList.get(groupIndex).getChildList().add(orderInfo);
			}
			
		}

		return groupList;
	}
	

	/**
	 * Runs the same per-order steps as getAllOrders for one customer's orders, newest first, and
	 * returns them as a flat list. Here the status is the string built from all of the order's
	 * status tags, not just the first.
	 */
	public static List<Order> getOrders(int customerId) {

		List<Order> orderList = ProviderFactory.getProvider(
				OrderColumns.INSTANCE).getList(
				"customer_id = " + customerId,
				"create_at desc");

		for (Order order : orderList) {
			// 得到状态信息
			ArrayList<Tag> list = (ArrayList<Tag>) TagProvider.loadTags(TagTypes.ORDER_STATUS_TYPE, order.getId());
			if(list != null && !list.isEmpty()){
				String values = TagProvider.buildSelectedTagString(list);
				order.setStatus(values);
			}
			
			order.setProducts(ProductProviderHelper.getProductTradings(Type.ORDER, order.getId()));

			// load related reminds
			order.setRelatedReminds(AgendaAssocQuery.queryAssocAgendas(
					BaseApplication.getInstance(), new AgendaQueryCriteria()
							.setAssocId(order.getId())
							.setAssocType(Type.ORDER)
							.setLoadReminds(true)));
			
			Collections.sort(order.getRelatedReminds(), new Comparator<Agenda>() {
				@Override
				@TargetApi(Build.VERSION_CODES.KITKAT)
				public int compare(Agenda agenda1, Agenda agenda2) {
					long date1 = agenda1.getRemindTime();
					long date2 = agenda2.getRemindTime();
					return date1 < date2 ? -1 : (date1 == date2 ? 0 : 1);
				}
			});
			
			// 设置收款计划
			OrderPayment orderPayment = buildOrderPayment(order.getId());
			order.setOrderPayment(orderPayment);

			// 动态将相关提醒中时间早于当前时间的数据去除
			long now = System.currentTimeMillis(); // 当前时间
			long week = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000; // 一周后
			boolean has = false;
			Iterator<Agenda> remindsIt = order.getRelatedReminds().iterator();
			while (remindsIt.hasNext()) {
				Agenda remind = remindsIt.next();
				if (remind.getRemindTime() < now){
					remindsIt.remove();
					continue;
				}
				if (remind.getRemindTime() > week){
					if(has){
						remindsIt.remove();
						continue;
					}else{
						has = true;
					}
				}
			}
			
			
		}

		return orderList;
	}

	/**
	 * Reads the order's non-deleted payments by payment_date and returns the first one not yet
	 * confirmed (confirm time 0). If every payment is confirmed, it returns a new summary stamped
	 * with the current time: its amount is the sum of confirmed amounts and its ratio is the
	 * number of payments. For example, confirmed 100 and 200 give amount 300 and ratio 2. With no
	 * payments it returns null.
	 */
	private static OrderPayment buildOrderPayment(int orderId) {

		String where = "order_id = " + orderId
				+ " and delete_flag = 0";
		List<OrderPayment> paymentList = ProviderFactory.getProvider(
				OrderPaymentColumns.INSTANCE).getList(where,
				"payment_date");

		if ((paymentList != null) && (!paymentList.isEmpty())) {

			double confirmamount = 0.0;
			int ratio = 0;
			OrderPayment orderPayment = null;
			for (int i = 0; i < paymentList.size(); i++) {

				if (paymentList.get(i).getConfirmTime() == 0) {
					orderPayment = paymentList.get(i);
					break;
				}
				// Counts and sums only the confirmed payments met before the first unconfirmed
				// one; these totals are used only when no unconfirmed payment is found.
				ratio = ratio + 1;
				confirmamount = confirmamount
						+ paymentList.get(i).getConfirmAmount();

			}

			if ((orderPayment == null) && (ratio != 0)) {
				orderPayment = new OrderPayment();
				orderPayment.setConfirmTime(System.currentTimeMillis());

				orderPayment.setAmount(confirmamount);
				orderPayment.setRatio(ratio);
			}

			return orderPayment;
		}

		return null;

	}

	/**
	 * Looks up the order by its local row id, whereas getOrderById uses getById.
	 */
	public static Order getOrderByTableId(int customertopurchaseId) {
		return ProviderFactory.getProvider(OrderColumns.INSTANCE)
				.getByLocalId(customertopurchaseId);
	}

	public static Order getOrderById(int customertopurchaseId) {
		return ProviderFactory.getProvider(OrderColumns.INSTANCE)
				.getById(customertopurchaseId);
	}

	/**
	 * insertOrUpdate lets callers save both new and existing orders through one call.
	 */
	public static void saveOrder(Order order) {
		ProviderFactory.getProvider(OrderColumns.INSTANCE).insertOrUpdate(
				order);
	}


	/**
	 * Returns the order's non-deleted payments by payment_date, each with its remind looked up by
	 * the payment's UUID and the ORDER_PAYMENT type.
	 */
	public static List<OrderPayment> getOrderPayments(int orderId) {

		String selection = "order_id = " + orderId
				+ " and delete_flag = 0";
		List<OrderPayment> orderpaylist = ProviderFactory.getProvider(
				OrderPaymentColumns.INSTANCE).getList(selection,
				"payment_date");

		for (OrderPayment payment : orderpaylist) {
			payment.setRemind(RemindProviderHelper.getRemind(payment.getUUID(),
					Type.ORDER_PAYMENT));

			// The operator name is filled only for confirmed payments, and only when a customer
			// record exists for the payment's user id.
			if (payment.getConfirmTime() != 0) {

				Customer user = CustomerProviderHelper.queryUserCustomer(payment.getUserId());

				if (user != null) {
					payment.setOperator(user.getName());
				}
			}
		}

		return orderpaylist;

	}

	/**
	 * Returns the order's tracking entries ordered by tracking_time, ascending by SQL default;
	 * unlike the payment queries, it applies no delete filter.
	 */
	public static List<OrderTracking> getOrderTrackings(int orderId) {
		String selection = "order_id = " + orderId;
		return ProviderFactory.getProvider(OrderTrackingColumns.INSTANCE)
				.getList(selection, "tracking_time");

	}
	

	/**
	 * Appends a tracking entry whose content is a fixed prefix plus the new status, stamped with
	 * the current time; it does not change the order itself.
	 */
	public static void createStatusUpdateTracking(int orderId, String status) {
		OrderTracking tracking = new OrderTracking();
		tracking.setOrderId(orderId);
		tracking.setContent("更新状态：" + status);
		tracking.setTrackingTime(System.currentTimeMillis());
		ProviderFactory.getProvider(OrderTrackingColumns.INSTANCE)
				.insert(tracking);
	}


	/**
	 * Works like createStatusUpdateTracking but records a received amount; the double is
	 * concatenated with Java's default formatting, so 100 shows as 100.0.
	 */
	public static void createPaymentReceiveTracking(int orderId, double amount) {
		OrderTracking tracking = new OrderTracking();
		tracking.setOrderId(orderId);
		tracking.setContent("确认收款金额：" + amount);
		tracking.setTrackingTime(System.currentTimeMillis());
		ProviderFactory.getProvider(OrderTrackingColumns.INSTANCE)
				.insert(tracking);
	}

}
