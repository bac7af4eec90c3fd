/*
 * Keeps the editing state of one customer date event (its type, date, linked customer, reminder
 * time and lead) and runs the dialogs that change it, reporting each change through
 * EventEditChangedCallback. The constructor seeds the state from the given entity. Picking a
 * customer (assocCustomer, then handleActivityResult) or changing the type from the popup calls
 * assocCustomerEvent. That method loads the customer's events of that type in a GenericTask and
 * then takes a single match, asks the user to choose when there are several, or clears the entity
 * and date when there are none. The birthday and reminder dialogs are built once, reused, and
 * write back into the shared fields.
 */
package com.welsara.modules.customer.ui.event;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.dialog.BirthdayPickerDialog;
import com.welsara.common.ui.dialog.DialogPlusViewFactory;
import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.impl.data.EventProvider;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.ui.RemindDateTimePickerDialog;
import com.welsara.thirdlibs.dialogplus.DialogPlus;
import com.welsara.thirdlibs.dialogplus.OnItemClickListener;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CustomerEventHelper {
	/**
	 * onEventDateChanged gets (null, null) when the date picker is cancelled, so implementers must
	 * accept nulls.
	 */
	public interface EventEditChangedCallback {
		void onEventAssocCustomer(Customer which); // 在选中关联客户后

		void onEventTypeChanged(String eventType);

		void onEventDateChanged(Calendar selectDate, String selectDay);
	}

	private Context mContext;
	private EventEntity mEventEntity; // 此处的id有用
	/**
	 * Null when the entity has no value, after a cancelled date pick, or when the customer has no
	 * events of the chosen type.
	 */
	private Calendar mEventDateCal;
	/**
	 * Zero means no customer is linked, and assocCustomerEvent then does nothing.
	 */
	private int mCustomerId;
	private PopupMenu mEventTypePopuop;
	private EventEditChangedCallback mCallback;
	private BirthdayPickerDialog mBirthdayPickerDialog;
    /**
     * Set only when the entity already has a reminder or after the reminder dialog reports a
     * choice; otherwise null.
     */
    private Calendar mRemindCal;
    private RemindInadvance mRemindInadvance = RemindInadvance.OneDay;
    private RemindDateTimePickerDialog mRemindTimeDialog;
	private RemindDateTimePickerDialog.DateTimeSetListener mDateTimeSetListener;

	/**
	 * Passed to the customer selector as its preselection.
	 */
	private ArrayList<CustomerSimpleInfo> mAssocCustomer = new ArrayList<>();
	// 1 = 生日, 3 = 纪念日
	private int mEventType = 1;


	public CustomerEventHelper(Context context, EventEntity eventEntity) {
		this.mContext = context;
		// A null argument is replaced by a new entity so that init can read ids and values without
		// null checks.
		this.mEventEntity = eventEntity == null ? new EventEntity() : eventEntity;
		init();
	}

	private void init() {
		mCustomerId = mEventEntity.getCustomerId();

		// Only a saved entity (non-zero id) supplies its type; a new one keeps the default of 1.
		if (mEventEntity.getId() != 0) {
			mEventType = mEventEntity.getType();
		}
		mEventDateCal = EventEntity.buildEvnetCalendar(mEventEntity.getValue());

        // The reminder time and lead are restored only when the entity has a reminder; otherwise
        // the OneDay default stands.
        if (mEventEntity.getRemind() != null) {
            mRemindCal = Calendar.getInstance();

            mRemindCal.setTimeInMillis(mEventEntity.getRemindTime());
            mRemindInadvance = mEventEntity.getRemindInadvance();
        }

        mEventTypePopuop = new PopupMenu(getContext()) {
            @Override
            protected String[] getPopupItems() {
                return concatPopupItemStringResId(R.string.event_birthday, R.string.event_memorial);
            }

            @Override
            protected void onItemClick(String text) {
                // Any item other than the birthday text maps to type 3.
                int newEventType = text.equals(getString(R.string.event_birthday)) ? 1 : 3;

                // Picking the type that is already active does nothing, so the events are not
                // reloaded.
                if (mEventType != newEventType) {
                    mEventType = newEventType;

                    assocCustomerEvent(mCustomerId, newEventType);

                    if (mCallback != null) {
                        mCallback.onEventTypeChanged(text);
                    }
                }
            }
        };

        // A new entity that already belongs to a customer looks up that customer's events at once,
        // and the result may replace mEventEntity.
        if (mEventEntity.getId() == 0 && mEventEntity.getCustomerId() != 0) {
            assocCustomerEvent(mEventEntity.getCustomerId(), mEventType);
        }
	}


	public void showEventTypePopup(View anchor) {
		mEventTypePopuop.showAtLocation(anchor);
	}

	public Calendar getEventDateCal() {
		return mEventDateCal;
	}

    public Calendar getRemindCal() {
        return mRemindCal;
    }

    public RemindInadvance getRemindInadvance() {
        return mRemindInadvance;
    }

	/**
	 * With a fragment the selector result goes to the fragment; otherwise it goes to the context.
	 * The bundle carries the current entity.
	 */
	public void assocCustomer(Fragment fragment) {
		CustomerSelectActivity.CustomerSelectConfig config = new CustomerSelectActivity.CustomerSelectConfig();
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", mEventEntity);
		config.setCustomerType(19);
		config.setRequestCode(RequestCodes.CUSTOMER_CHOOSE)
			.setTitle("关联客户")
			.setSingleSelection()
            .setSelectedList(mAssocCustomer)
			.setBundle(bundle);
		
		if (fragment != null) {
			SelectionProcessor.redirectTo(fragment, CustomerSelectActivity.class, config);
		} else {
			SelectionProcessor.redirectTo(getContext(), CustomerSelectActivity.class, config);
		}
	}

	/**
	 * The host must forward its onActivityResult here. Results that are not OK, or that have other
	 * request codes, are ignored.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == RequestCodes.CUSTOMER_CHOOSE) {
				CustomerSimpleInfo which = (CustomerSimpleInfo) data.getSerializableExtra("selectionReturn");
				
				mCustomerId = which.getId();
				
				// Reloads with the current type, so the events offered match the type already
				// chosen.
				assocCustomerEvent(mCustomerId, getEventType());
				
				if (mCallback != null) {
					mCallback.onEventAssocCustomer(which);
				}
			}
		}
	}

	public int getEventType() {
		return mEventType;
	}


	/**
	 * The dialog is created on the first call with the date held at that moment, and later calls
	 * reuse it.
	 */
	public void showBirthdayPickerDialog() {
		// With no date yet, the picker starts at today.
		if (mEventDateCal == null) {
			mEventDateCal = Calendar.getInstance(Locale.getDefault());
		}

		if (mBirthdayPickerDialog == null) {
			mBirthdayPickerDialog = new BirthdayPickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Months are zero-based here, so 5 March arrives as (year, 2, 5). The field is
					// read when the callback runs, so the calendar recreated after a cancel is the
					// one updated.
					mEventDateCal.set(year, monthOfYear, dayOfMonth);

					// 在保存时把EventEntity值更新好
					getEventEntity().buildFormattedBirthday(monthOfYear, dayOfMonth);

					if (mCallback != null) {
						mCallback.onEventDateChanged(mEventDateCal, buildEventDay(mEventDateCal));
					}
				}
			}, mEventDateCal.get(Calendar.YEAR), mEventDateCal.get(Calendar.MONTH), mEventDateCal.get(Calendar.DAY_OF_MONTH));

			mBirthdayPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling clears the date completely rather than keeping the previous one.
					mEventDateCal = null;

					if (mCallback != null) {
						mCallback.onEventDateChanged(null, null);
					}
				}
			});
		}
		mBirthdayPickerDialog.show();
	}

	/**
	 * A null calendar yields null, so the cleared date can be passed straight to the callback.
	 */
	private String buildEventDay(Calendar calendar) {
		if (calendar == null) {
			return null;
		}
		return TimeUtil.formatBirthDay(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

	}

	/**
	 * The entity is rebuilt lazily, because assocCustomerEvent and the new-date choice set
	 * mEventEntity to null.
	 */
	public EventEntity getEventEntity() {
		if (mEventEntity == null) {
			mEventEntity = new EventEntity();
		}
		return mEventEntity;
	}

	/**
	 * The dialog is built once, with its lead taken from mRemindInadvance and its time from
	 * mRemindCal, or from now if that is null, at the first call.
	 */
	public void showRemindTimePickerDialog() {
		if (mRemindTimeDialog == null) {
			mRemindTimeDialog = new RemindDateTimePickerDialog(getContext(), RemindDateTimePickerDialog.DateTimeType.BIRTHDAY, mRemindInadvance.code);
			mRemindTimeDialog.setTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {
				@Override
				public void onDateTimeSetChange(Calendar cal, RemindInadvance remindInadvance) {
					// Internal state is updated before the outside listener is told, so getters
					// already return the new values.
					mRemindCal = cal;
					mRemindInadvance = remindInadvance;

					if (mDateTimeSetListener != null) {
						mDateTimeSetListener.onDateTimeSetChange(cal, remindInadvance);
					}
				}

				@Override
				public void onCancel() {
				}

			});

			mRemindTimeDialog.hideDatePicker(true);

			mRemindTimeDialog.setDateTime(mRemindCal != null ? mRemindCal : Calendar.getInstance(Locale.getDefault()));
		}
		mRemindTimeDialog.show();
	}

    /**
     * A zero customer id skips the lookup entirely. Arguments go to execute in the order customer
     * id, then type.
     */
    private void assocCustomerEvent(int customerId, int selectType) {
        if (customerId != 0) {
            GenericTask<Integer, List<EventEntity>> loadTask = new GenericTask<Integer, List<EventEntity>>();
            loadTask.setTaskCallback(new GenericTask.GenericTaskCallback<Integer, List<EventEntity>>() {

                @Override
                public List<EventEntity> doTask(GenericTask<Integer, List<EventEntity>> task, Integer... params) throws Exception {
                    // params[0] is the customer id and params[1] the event type, matching the
                    // execute call below.
                    return ProviderFactory.getProvider(EventProvider.class).getCustomerEventList(params[0], params[1]);
                }

                @Override
                public void onTaskResult(final NormalTask.TaskResult<List<EventEntity>> taskResult) {
                    // There are three outcomes: one event is taken directly, several open a
                    // chooser, and none clears the state.
                    if (!taskResult.getResult().isEmpty()) {
                        if (taskResult.getResult().size() == 1) {
                            setAssocEvent(taskResult.getResult().get(0));
                        } else {
                            // The last item is always the new-date entry. For example, two events
                            // give three items, and position 2 means a new date.
                            final String[] items = getEventSelectItems(taskResult.getResult());
                            DialogPlusViewFactory.showItemLongOperationDialog(getContext(), getContext().getString(R.string.event_remind_remind_date), items, new OnItemClickListener() {
									@Override
									public void onItemClick(DialogPlus dialog,
											Object item, View view,
											int position) {
										if (position == items.length - 1) {
											// 新日期
											mEventEntity = null;
											showBirthdayPickerDialog();
										} else {
											setAssocEvent(taskResult.getResult().get(position));
										}
										dialog.dismiss();
									}
								});
                         
                        }
                    } else {
                        // 没有相关日期
                        mEventEntity = null;
                        mEventDateCal = null;
                    }
                }
            });

            loadTask.execute(customerId, selectType);
        }
    }

	/**
	 * Takes a loaded event as the one being edited, rebuilds the calendar from its value and
	 * reports the date.
	 */
	private void setAssocEvent(EventEntity event) {
		mEventEntity = event;
		mEventDateCal = EventEntity.buildEvnetCalendar(mEventEntity.getValue());

		if (mCallback != null) {
			mCallback.onEventDateChanged(mEventDateCal, buildEventDay(mEventDateCal));
		}
	}

	private String[] getEventSelectItems(List<EventEntity> events) {
		// The array is one longer than the list to hold the trailing new-date entry.
		String[] items = new String[events.size() + 1];

		for (int i = 0; i < events.size(); i++) {
			items[i] = events.get(i).getEventDate();
		}

		items[events.size()] = getContext().getString(R.string.event_remind_new_date);

		return items;
	}


	public void setCallback(EventEditChangedCallback callback) {
		this.mCallback = callback;
	}

	/**
	 * This listener is called after the helper has stored the reminder choice.
	 */
	public void setDateTimeSetListener(RemindDateTimePickerDialog.DateTimeSetListener dateTimeSetListener) {
		this.mDateTimeSetListener = dateTimeSetListener;
	}

	public int getCustomerId() {
		return mCustomerId;
	}


	private Context getContext() {
		return mContext;
	}

}
