/*
 * Maps a tapped or long-pressed calendar list entry to its action by testing its concrete
 * CalendarData subtype in a fixed order. Taps open the matching detail or edit screen; for a
 * custom agenda, the agenda's link is first loaded on a background task. Long presses return a
 * CalendarItemLongClickOptions whose labels the caller shows and whose callback receives the
 * chosen index. The callback performs the deletion or reminder cancellation and writes operation
 * and tracking records. Callers get null for entries that have no long-press menu.
 */
package com.welsara.modules.calendar.ui;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.common.Type;
import com.welsara.common.exception.PermissionException;
import com.welsara.common.ui.ActivityHelper;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaLinkColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.data.entity.AgendaLink;
import com.welsara.modules.agenda.service.AgendaModifyCriteria;
import com.welsara.modules.agenda.service.AgendaProviderHelper;
import com.welsara.modules.agenda.ui.dialog.AgendaEditOptionsDialog;
import com.welsara.modules.agenda.ui.edit.AgendaEditActivity;
import com.welsara.modules.agenda.ui.edit.ServiceRemindDetailActivity;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarAgendaData;
import com.welsara.modules.calendar.data.model.impl.CalendarCallData;
import com.welsara.modules.calendar.data.model.impl.CalendarCustomerEventData;
import com.welsara.modules.calendar.data.model.impl.CalendarMessageData;
import com.welsara.modules.calendar.data.model.impl.CalendarNoteData;
import com.welsara.modules.calendar.data.model.impl.CalendarOrderPaymentData;
import com.welsara.modules.calendar.data.model.impl.CalendarTaskData;
import com.welsara.modules.contacts.ui.CallSummaryActivity;
import com.welsara.modules.contacts.ui.MessageRemindActivity;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.ui.event.CustomerEventDetailActivity;
import com.welsara.modules.note.ui.NoteActivity;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.order.data.entity.OrderPayment;
import com.welsara.modules.order.ui.OrderEditActivity;
import com.welsara.modules.remind.data.columns.RemindColumns;
import com.welsara.modules.remind.data.entity.IRemindable;
import com.welsara.modules.remind.data.model.RemindDataBase;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.task.data.columns.TaskLinkColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.provider.impl.TaskProvider;
import com.welsara.modules.task.ui.TaskDetailActivity;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.service.TrackingProviderHelper;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class CalendarListItemClickHelper {

	/**
	 * Without a clicked date, a repeating agenda falls back to its stored date.
	 */
	public static void onItemClicked(Context context, CalendarData item) {
		onItemClicked(context, item, null);
	}

	public static void onItemClicked(final Context ctx, CalendarData item, Date date) {
		if (item instanceof CalendarAgendaData) {
			final Agenda agenda = ((CalendarAgendaData) item).getAgenda();
			// For a Normal agenda, the date passed on is the agenda's own date when it does not
			// repeat or when no date was given; otherwise it is the date of the clicked
			// occurrence.
			if (agenda.getAgendaCategory() == Agenda.AgendaCategory.Normal) {
				long agendaDate = 0;
				if (agenda.getRepeatType() == Agenda.RepeatType.NoRepeat) {
					agendaDate = agenda.getAgendaDate();
				} else if (date == null) {
					agendaDate = agenda.getAgendaDate();
				} else {
					agendaDate = date.getTime();
				}

				if (agenda.getRepeatType() == Agenda.RepeatType.NoRepeat) {
					AgendaEditActivity.redirectToEditNoRepeat(ctx, agenda.getTableId(), agendaDate);
				} else {
					// Repeating agendas open an options dialog for the occurrence with the time
					// cut to the start of that day; for example, a tap at 15:30 passes midnight of
					// the same day.
					AgendaEditOptionsDialog.showScheduleEditDialog(ctx,
							agenda,
							new DateTime(agendaDate).withTimeAtStartOfDay().toDate(),
							1, false);
				}
			} else if (agenda.getAgendaCategory() == Agenda.AgendaCategory.Event) {
				ServiceRemindDetailActivity.redirectTo(ctx, agenda.getTableId());
			} else if (agenda.getAgendaCategory() == Agenda.AgendaCategory.Custom) {

				// The link lookup runs through GenericTask, and navigation waits for onTaskSuccess
				// with the loaded link.
				new GenericTask<Agenda, AgendaLink>() {

					@Override
					protected AgendaLink doTask(Agenda... p) throws Exception {
						AgendaLink link = ProviderFactory.getProvider(AgendaLinkColumns.INSTANCE)
								.get("agenda_id = " + p[0].getId());
						return link;
					}

					@Override
					protected void onTaskSuccess(AgendaLink result) {
						// No link row for this agenda means no screen is opened.
						if (result == null) {
							return;
						}

						// assoc type 17: the agenda is linked to an order
						if (result.getAssocType() == Type.ORDER) {
							ActivityHelper.redirectTo(ctx,
									new OrderEditActivity.OrderEditConfig().setId(result.getAssocId()),
									OrderEditActivity.class);
						}
					}

				}.execute(agenda);
			}
		
		} else if (item instanceof CalendarCustomerEventData) {
			// Every other entry type opens its screen by table id. An unknown type, or an agenda
			// of any other category, does nothing.
			EventEntity event = ((CalendarCustomerEventData) item).getEvent();

			CustomerEventDetailActivity
					.redirectTo(ctx, event.getTableId(), event.getType());

		} else if (item instanceof CalendarTaskData) {
			Task task = ((CalendarTaskData) item).getTask();
			TaskDetailActivity.redirctTo(ctx, task.getTableId());
			
		} else if (item instanceof CalendarNoteData) {
			NoteActivity.redirectToEdit(ctx, ((CalendarNoteData) item).getNote().getTableId(), false);
			
		} else if (item instanceof CalendarCallData) {
			CallSummaryActivity.redirectToEdit(ctx, ((CalendarCallData) item).getCall().getTableId(), 0);
			
		} else if (item instanceof CalendarMessageData) {
			MessageRemindActivity.redirectToEdit(ctx, ((CalendarMessageData) item).getMessage().getTableId());
			
		} else if (item instanceof CalendarOrderPaymentData) {
			// A payment opens the edit screen of the order it belongs to, looked up by order id.
			OrderPayment payment = ((CalendarOrderPaymentData) item).getPayment();
			ActivityHelper.redirectTo(ctx,
					new OrderEditActivity.OrderEditConfig().setId(payment.getOrderId()),
					OrderEditActivity.class);
		}
	}

	/**
	 * Assoc callers pass no date, so a repeating agenda offers only DELETE_ALL.
	 */
	public static CalendarItemLongClickOptions getLongClickOptionsForAssoc(CalendarData item, int assocType, int assocId) {
		return getLongClickOptions(item, null, assocType, assocId);
	}
	
	/**
	 * Home callers pass the shown date, which enables the current-and-later choice for repeating
	 * agendas; assocType and assocId are zero.
	 */
	public static CalendarItemLongClickOptions getLongClickOptionsForHome(CalendarData item, Date date) {
		return getLongClickOptions(item, date, 0, 0);
	}
	
	/**
	 * @param date 这个参数用来判断用户是在全部日程还是当天日程删除日程
	 */
	private static CalendarItemLongClickOptions getLongClickOptions(CalendarData item, Date date, int assocType, int assocId) {
		// Returns null for entry types or agenda categories not matched below; callers must treat
		// null as no menu.
		if (item instanceof CalendarAgendaData) {
			final Agenda agenda = ((CalendarAgendaData) item).getAgenda();

			if (agenda.getAgendaCategory() == Agenda.AgendaCategory.Normal) {
				return getAgendaLongClickOptions(agenda, date, assocType, assocId);

			} else if (agenda.getAgendaCategory() == Agenda.AgendaCategory.Event) {
				// Event and Custom agendas share the single delete-service-reminder menu.
				return getCustomerServiceLongClickOptions(agenda);
			
			} else if (agenda.getAgendaCategory() == Agenda.AgendaCategory.Custom) {
				return getCustomerServiceLongClickOptions(agenda);
			}
			
		} else if (item instanceof CalendarCustomerEventData) {
			EventEntity event = ((CalendarCustomerEventData) item).getEvent();
			return getEventLongClickOptions(event);
			
		} else if (item instanceof CalendarTaskData) {
			Task task = ((CalendarTaskData) item).getTask();
			return getTaskLongClickOptions(task, assocType, assocId);
			
		} else if (item instanceof CalendarNoteData) {
			// Notes, calls, messages and payments offer only reminder cancellation.
			return getCancelRemindLongClickOptions(item);
			
		} else if (item instanceof CalendarCallData) {
			return getCancelRemindLongClickOptions(item);
			
		} else if (item instanceof CalendarMessageData) {
			return getCancelRemindLongClickOptions(item);

		} else if (item instanceof CalendarOrderPaymentData) {
			return getCancelRemindLongClickOptions(item);
		}

		return null;
	}
	
	private static CalendarItemLongClickOptions getAgendaLongClickOptions(final Agenda agenda, final Date date, final int assocType, final int assocId) {
		final Agenda.RepeatType repeatType = agenda.getRepeatType();
		
		CalendarItemLongClickOptions options = new CalendarItemLongClickOptions();
		
		// Labels: one delete item for a non-repeating agenda, DELETE_ALL when no date is known,
		// and DELETE_CHOICE_ITEMS otherwise. The callback's which indexes into whichever array was
		// chosen.
		options.setItems(repeatType == Agenda.RepeatType.NoRepeat ? new String[] { "删除该日程" } :
			date == null ? AgendaEditOptionsDialog.DELETE_ALL : AgendaEditOptionsDialog.DELETE_CHOICE_ITEMS);
		
		options.setCallback(new CalendarItemLongClickCallback() {
			
			@Override
			public void onItemLongClick(int which) {
				
				// The creator check runs before any deletion, so a PermissionException leaves the
				// agenda untouched and propagates to whoever invoked the callback.
				if (agenda.getUserId() != BaseApplication.getInstance().getCurrentUserId()) {
					throw new PermissionException("您不是当前日程的创建者,无权限删除");
				}
				// Links are read before deleting so the tracking record can still list them.
				List list = ProviderFactory.getProvider(AgendaLinkColumns.INSTANCE).getList("agenda_id = " + agenda.getId(), null);
				
				// Index mapping: a non-repeating agenda is deleted whatever which is. With no
				// date, index 0 deletes all occurrences; with a date, 0 deletes from that date on
				// and 1 deletes all.
				if (agenda.getRepeatType() == Agenda.RepeatType.NoRepeat) {
					AgendaProviderHelper.deleteAgenda(agenda);
					
				} else if (date == null && which == 0) {
					AgendaProviderHelper.deleteAgenda(agenda, AgendaModifyCriteria.all());
					
				} else if (which == 0) {
					AgendaProviderHelper.deleteAgenda(agenda, AgendaModifyCriteria.currentAndLater(date));
					
				} else if (which == 1) {
					AgendaProviderHelper.deleteAgenda(agenda, AgendaModifyCriteria.all());
				}
				// Operation and tracking records are written after the delete branch, using the
				// agenda object already in memory.
				OperationHelper.buildAgendaOperation(agenda, OperationType.AgendaDelete);
				TrackingProviderHelper.buildAgendaTracking(agenda.getId(), agenda.getUUID(), agenda.getContent(), list, Tracking.TrackingType.InfoDelete);
			}
		});
		return options;
	}
	
	private static CalendarItemLongClickOptions getCustomerServiceLongClickOptions(final Agenda agenda) {
		CalendarItemLongClickOptions options = new CalendarItemLongClickOptions();
		options.setItems(new String[] { "删除该服务提醒" });
		options.setCallback(new CalendarItemLongClickCallback() {
			
			@Override
			public void onItemLongClick(int which) {
				// Index 0 is the only item in this menu.
				if (which == 0) {
					AgendaProviderHelper.deleteAgenda(agenda);
					OperationHelper.buildServiceOperation(agenda, OperationType.ServiceRemindDelete);
				}
			}
		});
		return options;
	}
	
	private static CalendarItemLongClickOptions getEventLongClickOptions(final EventEntity event) {
		CalendarItemLongClickOptions options = new CalendarItemLongClickOptions();
		// Events whose reminder is Never get no menu, so options becomes null.
		boolean isRemind = event.getRemindInadvance() != RemindInadvance.Never;
		if (isRemind) {
			options.setItems(new String[] { "取消提醒" });
			options.setCallback(new CalendarItemLongClickCallback() {
				
				@Override
				public void onItemLongClick(int which) {
					if (which == 0) {
						RemindProviderHelper.deleteRemind(event.getRemind());
						OperationHelper.buildEventOperation(event, OperationType.EventRemindCancel);
						// Requests a calendar refresh so the cancelled reminder disappears from
						// the list.
						CalendarHomeFragment.sendRefreshAgendaBroadcast(BaseApplication.getInstance());
					}
				}
			});
			
		} else {
			options = null;
		}
		
		return options;
	}
	
	private static CalendarItemLongClickOptions getTaskLongClickOptions(final Task task, final int assocType, final int assocId) {
		CalendarItemLongClickOptions options = new CalendarItemLongClickOptions();
		// The cancel-reminder item appears only when the task has a reminder other than Never and
		// a positive due time, so index 1 is reachable only then.
		options.setItems(task.getRemindInadvance() == null || task.getRemindInadvance() == RemindInadvance.Never
				|| task.getDueTime() <= 0 ? new String[] { "删除该任务" }
				: new String[] { "删除该任务", "取消提醒" });
		options.setCallback(new CalendarItemLongClickCallback() {
			
			@Override
			public void onItemLongClick(int which) {
				if (which == 0) {
					// As for agendas, only the creator may delete; the check comes before the link
					// read and the delete.
					if (task.getUserId() != BaseApplication.getInstance().getCurrentUserId()) {
						throw new PermissionException("您不是当前任务的创建者,无权限删除");
					}
					List list = ProviderFactory.getProvider(TaskLinkColumns.INSTANCE).getList("task_id = " + task.getId(), null);
					
					ProviderFactory.getProvider(TaskProvider.class).delete(task);
					OperationHelper.buildTaskOpertaion(task, OperationType.TaskDelete);
					TrackingProviderHelper.buildTaskTracking(task.getId(), task.getUUID(), task.getContent(), list, Tracking.TrackingType.InfoDelete);
					
				} else if (which == 1) {
					RemindProviderHelper.deleteRemind(task.getRemind());
					OperationHelper.buildTaskOpertaion(task, OperationType.TaskCancelRemind);
				}
			}
		});
		return options;
	}
	
	private static CalendarItemLongClickOptions getCancelRemindLongClickOptions(final CalendarData data) {
		return getCancelRemindLongClickOptions(new CalendarItemLongClickCallback() {
			
			@Override
			public void onItemLongClick(int which) {
				// The cast requires every entry routed here to be a RemindDataBase, otherwise it
				// throws ClassCastException. which is ignored because the menu has one item.
				IRemindable remindable = ((RemindDataBase) data).getRemindable();
				ProviderFactory.getProvider(RemindColumns.INSTANCE).delete(remindable.getRemind());
			}
		});
	}
	
	/**
	 * Shared builder: a single cancel-reminder label bound to the given callback.
	 */
	private static CalendarItemLongClickOptions getCancelRemindLongClickOptions(CalendarItemLongClickCallback callback) {
		CalendarItemLongClickOptions options = new CalendarItemLongClickOptions();
		options.setItems(new String[] { "取消提醒" });
		options.setCallback(callback);
		return options;
	}
	
	/**
	 * Pairs menu labels with a callback; the callback's which argument is the position of the
	 * chosen label in items.
	 */
	public static class CalendarItemLongClickOptions {
		
		/**
		 * 长按dialog的选项
		 */
		private String[] items;
		/**
		 * Set by every builder in this class before the options are returned.
		 */
		private CalendarItemLongClickCallback callback;
		
		
		public void setItems(String[] items) {
			this.items = items;
		}
		
		
		public String[] getItems() {
			return items;
		}
		
		
		public void setCallback(CalendarItemLongClickCallback callback) {
			this.callback = callback;
		}
		
		
		public CalendarItemLongClickCallback getCallback() {
			return callback;
		}
		
	}
	
	/**
	 * Implementations may throw PermissionException from onItemLongClick, which the caller must
	 * handle.
	 */
	public interface CalendarItemLongClickCallback {
		
		void onItemLongClick(int which);
	}
}
