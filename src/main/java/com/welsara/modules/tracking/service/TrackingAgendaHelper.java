/*
 * Records agenda-related tracking entries. Each public entry point checks authentication first,
 * then stores the customer UUID as content against the agenda id. saveTracking tags every entry
 * with the agenda business type before delegating to TrackingProviderHelper.
 */
package com.welsara.modules.tracking.service;

import com.welsara.common.Type;
import com.welsara.common.service.AuthHelper;
import com.welsara.modules.tracking.data.entity.Tracking;

/**
 * 日程-关联类型的跟踪记录帮助类
 */
public class TrackingAgendaHelper {

	/**
	 * 添加关联客户的跟踪记录
	 * @param agenda
	 * @param customerUUId
	 */
	public static void customerRelatedAdd(int agenda, String customerUUId) {
		AuthHelper.checkAuthentication();
		saveTracking(agenda, customerUUId, Tracking.TrackingType.AgendaRelatedCustomerAdd);
	}
	
	/**
	 * 取消关联客户的跟踪记录
	 * @param agenda
	 * @param customerUUId
	 */
	public static void customerRelatedCancel(int agenda, String customerUUId) {
		AuthHelper.checkAuthentication();
		saveTracking(agenda, customerUUId, Tracking.TrackingType.AgendaRelatedCustomerCancel);
	}

	// 16: 日程业务类型
	public static Tracking saveTracking(int assocId, String content, Tracking.TrackingType type) {
		// assocId is stored under Type.AGENDA; the two wrappers above ignore the returned
		// Tracking.
		return TrackingProviderHelper.saveTracking(assocId, content, Type.AGENDA, type);
	}
}
