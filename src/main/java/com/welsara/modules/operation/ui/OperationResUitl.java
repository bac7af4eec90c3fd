/*
 * Maps each kind of operation to an icon resource held in iconRes; EventBirth and EventMemorial
 * share the same birthday icon.
 */
package com.welsara.modules.operation.ui;

import com.cyrofen.baoyi.R;

public enum  OperationResUitl {
	PersonCustomer(R.mipmap.ic_agenda_customer),
	CompanyCustomer(R.mipmap.ic_agenda_company),
	Deal(R.mipmap.ic_agenda_deal),
	Task(R.mipmap.ic_agenda_task),
	ServiceRemindVisit(R.mipmap.ic_service_remind_visit),
	ServiceRemindCall(R.mipmap.ic_agenda_call),
	ServiceRemindMessage(R.mipmap.ic_agenda_sms),
	ServiceRemindOther(R.mipmap.ic_agenda_other),
	EventBirth(R.mipmap.ic_agenda_birthday),
	EventMemorial(R.mipmap.ic_agenda_birthday);

	public final int iconRes;

	OperationResUitl(int iconRes) {
		this.iconRes = iconRes;
	}
}
