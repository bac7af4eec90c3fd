package com.welsara.modules.tracking.service;

import com.welsara.common.Type;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.service.TeamProviderHelper;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.tracking.data.entity.Tracking;

/**
 * 客户-关联类型的跟踪记录帮助类
 */
public class TrackingCustomerHelper {
	
	/**
	 * 添加客户基本信息的跟踪记录
	 * @param customer
	 */
	public static void trackInfoCreated(int customer, String fieldDisplay) {
		// Authentication is checked before the team lookup and before the record is written.
		AuthHelper.checkAuthentication();
		
		StringBuffer sb = new StringBuffer();
		
		// 11: 客户业务类型
		Team team = TeamProviderHelper.getByAssoc(Type.CUSTOMER, customer);
		// With no team, the content is just fieldDisplay, or an empty string if that is empty too.
		if (team != null) {
			// Any team found here is assumed to have a leader; a null leader would throw before
			// anything is saved.
			sb.append("责任人：" + team.getLeader().getName());
			
			String members = TeamProviderHelper.getTeamMembersString(team.getId());
			if (!TextUtil.isEmpty(members)) {
				sb.append("；参与人：" + members);
			}
		}
		
		// fieldDisplay is appended as is, with no separator after the member list, so any
		// separator it needs must already be in it.
		if (!TextUtil.isEmpty(fieldDisplay)) {
			sb.append(fieldDisplay);
		}
		
		saveTracking(customer, sb.toString(), Tracking.TrackingType.InfoCreated);
	}
	
	/**
	 * 添加关联任务的跟踪记录
	 * @param customer
	 * @param taskUUId
	 * @param content
	 */
	public static void taskRelatedAdd(int customer, String taskUUId, String content) {
		AuthHelper.checkAuthentication();
		// Linked records store "content@AssocUUId=uuid", e.g. "Call@AssocUUId=ab12". A null
		// content or UUID becomes the text "null" in the string.
		saveTracking(customer, content + "@AssocUUId=" + taskUUId, Tracking.TrackingType.RelatedTaskAdd);
	}
	
	/**
	 * 更新关联任务的跟踪记录
	 * @param customer
	 * @param taskUUId
	 * @param content
	 */
	public static void taskRelateUpdate(int customer, String taskUUId, String content) {
		AuthHelper.checkAuthentication();
		saveTracking(customer, content + "@AssocUUId=" + taskUUId, Tracking.TrackingType.RelatedTaskUpdate);
	}
	
	/**
	 * 删除关联任务的跟踪记录
	 * @param customer
	 * @param taskUUId
	 * @param content
	 */
	public static void taskRelatedDelete(int customer, String taskUUId, String content) {
		AuthHelper.checkAuthentication();
		saveTracking(customer, content + "@AssocUUId=" + taskUUId, Tracking.TrackingType.RelatedTaskCancel);
	}
	
	/**
	 * 添加关联日程的跟踪记录
	 * @param customer
	 * @param agendaUUId
	 * @param content
	 */
	public static void agendaRelatedAdd(int customer, String agendaUUId, String content) {
		AuthHelper.checkAuthentication();
		saveTracking(customer, content + "@AssocUUId=" + agendaUUId, Tracking.TrackingType.RelatedAgendaAdd);
	}
	
	/**
	 * 更新关联日程的跟踪记录
	 * @param customer
	 * @param agendaUUId
	 * @param content
	 */
	public static void agendaRelatedUpdate(int customer, String agendaUUId, String content) {
		AuthHelper.checkAuthentication();
		saveTracking(customer, content + "@AssocUUId=" + agendaUUId, Tracking.TrackingType.RelatedAgendaUpdate);
	}
	
	/**
	 * 删除关联日程的跟踪记录
	 * @param customer
	 * @param agendaUUId
	 * @param content
	 */
	public static void agendaRelatedDelete(int customer, String agendaUUId, String content) {
		AuthHelper.checkAuthentication();
		saveTracking(customer, content + "@AssocUUId=" + agendaUUId, Tracking.TrackingType.RelatedAgendaCancel);
	}
	
	/**
	 * 添加关联特殊日的跟踪记录
	 * @param customer
	 * @param dayUUId
	 * @param content
	 */
	public static void setBirthdayRelatedAdd(int customer, String dayUUId, String content) {
		AuthHelper.checkAuthentication();
		saveTracking(customer, content + "@AssocUUId=" + dayUUId, Tracking.TrackingType.RelatedBirthdayAdd);
	}
	
	/**
	 * 更新关联特殊日的跟踪记录
	 * @param customer
	 * @param dayUUId
	 * @param content
	 */
	public static void setBirthdayRelatedUpdate(int customer, String dayUUId, String content) {
		AuthHelper.checkAuthentication();
		saveTracking(customer, content + "@AssocUUId=" + dayUUId, Tracking.TrackingType.RelatedBirthdayUpdate);
	}
	
	/**
	 * 删除关联特殊日的跟踪记录
	 * @param customer
	 * @param dayUUId
	 * @param content
	 */
	public static void setBirthdayRelatedDelete(int customer, String dayUUId, String content) {
		AuthHelper.checkAuthentication();
		saveTracking(customer, content + "@AssocUUId=" + dayUUId, Tracking.TrackingType.RelatedBirthdayDelete);
	}
	
	/**
	 * 添加订单的跟踪记录，挂载到关联客户
	 * @param customer
	 * @param orderUUId
	 * @param content
	 */
	public static void orderRelatedAdd(int customer, String orderUUId, String content) {
		AuthHelper.checkAuthentication();
		saveTracking(customer, content + "@AssocUUId=" + orderUUId, Tracking.TrackingType.RelatedOrderAdd);
	}
	
	/**
	 * 更新订单的跟踪记录，挂载到关联客户
	 * @param customer
	 * @param orderUUId
	 * @param content
	 */
	public static void orderRelatedUpdate(int customer, String orderUUId, String content) {
		AuthHelper.checkAuthentication();
		saveTracking(customer, content + "@AssocUUId=" + orderUUId, Tracking.TrackingType.RelatedOrderUpdate);
	}
	
	/**
	 * 删除订单的跟踪记录，挂载到关联客户
	 * @param customer
	 * @param orderUUId
	 * @param content
	 */
	public static void orderRelatedDelete(int customer, String orderUUId, String content) {
		AuthHelper.checkAuthentication();
		saveTracking(customer, content + "@AssocUUId=" + orderUUId, Tracking.TrackingType.RelatedOrderDelete);
	}
	
	/**
	 * 添加关联标签的跟踪记录
	 * @param customer
	 * @param content 标签集
	 */
	public static void tagRelatedAdd(int customer, String content) {
		// Tag records hold only the tag set, with no "@AssocUUId=" suffix.
		AuthHelper.checkAuthentication();
		saveTracking(customer, content, Tracking.TrackingType.RelatedTagAdd);
	}
	
	/**
	 * 删除关联标签的跟踪记录
	 * @param customer
	 * @param content 标签集
	 */
	public static void tagRelatedDelete(int customer, String content) {
		AuthHelper.checkAuthentication();
		saveTracking(customer, content, Tracking.TrackingType.RelatedTagDelete);
	}
	
	/**
	 * 添加 将客户加入到团队的跟踪记录
	 * @param customer
	 * @param team
	 * @param teamName
	 */
	public static void setCustomerToTeam(int customer, int team, String teamName) {
		AuthHelper.checkAuthentication();
		// Here the suffix carries the numeric team id rather than a UUID, e.g.
		// "Sales@AssocUUId=42".
		saveTracking(customer, teamName + "@AssocUUId=" + team, Tracking.TrackingType.ToTeam);
	}
	
	/**
	 * 添加备注的跟踪记录，挂载到关联客户
	 * @param customer
	 * @param note
	 */
	public static void noteRelatedAdd(int customer, Note note) {
		AuthHelper.checkAuthentication();
		// note must not be null, because both its content and its UUID are read from it.
		saveTracking(customer, TrackingProviderHelper.getNoteTrackContent(note) + "@AssocUUId=" + note.getUUID(), Tracking.TrackingType.RelatedNoteAdd);
	}
	
	/**
	 * 更新备注的跟踪记录，挂载到关联客户
	 * @param customer
	 * @param note
	 */
	public static void noteRelatedUpdate(int customer, Note note) {
		AuthHelper.checkAuthentication();
		saveTracking(customer, TrackingProviderHelper.getNoteTrackContent(note) + "@AssocUUId=" + note.getUUID(), Tracking.TrackingType.RelatedNoteUpdate);
	}
	
	/**
	 * 删除备注的跟踪记录，挂载到关联客户
	 * @param customer
	 * @param note
	 * @param noteUUId
	 * @param deleteNoteDesc
	 */
	public static void noteRelatedDelete(int customer, Note note, String noteUUId, String deleteNoteDesc) {
		AuthHelper.checkAuthentication();
		// On delete, note may be null, and the caller's deleteNoteDesc is used instead. The UUID
		// always comes from noteUUId, never from note.
		String content = (note != null ? TrackingProviderHelper.getNoteTrackContent(note) : deleteNoteDesc);
		saveTracking(customer, content + "@AssocUUId=" + noteUUId, Tracking.TrackingType.RelatedNoteDelete);
	}
	
	// 11: 客户业务类型
	public static Tracking saveTracking(int assocId, String content, Tracking.TrackingType type) {
		return TrackingProviderHelper.saveTracking(assocId, content, Type.CUSTOMER, type);
	}
}
