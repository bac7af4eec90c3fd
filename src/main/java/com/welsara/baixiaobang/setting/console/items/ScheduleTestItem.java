/*
 * Console action that queues eight delayed schedules aimed back at this class, and reports each
 * one when it fires. onActionClick registers them from 10 to 80 seconds out, each with a different
 * mix of action, type and id. doScheduleAction shows a toast with the action, type, id and data it
 * receives.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.content.Context;
import android.widget.Toast;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.base.schedule.ScheduleAction;
import com.welsara.base.schedule.ScheduleParam;
import com.welsara.base.schedule.Scheduler;

public class ScheduleTestItem extends ConsoleActivity.SimpleActionResultingConsoleItem implements ScheduleAction{
	
	@Override
	protected void onActionClick() {
		// Delays are in milliseconds, so 10000L is 10 seconds. Each later call adds another 10
		// seconds.
		Scheduler.schedule(mActivity, new ScheduleParam(ScheduleTestItem.class).delay(10000L));
		Scheduler.schedule(mActivity, new ScheduleParam(ScheduleTestItem.class).type("typeA").delay(20000L));
		Scheduler.schedule(mActivity, new ScheduleParam(ScheduleTestItem.class).type("typeB").delay(30000L));
		Scheduler.schedule(mActivity, new ScheduleParam(ScheduleTestItem.class).action("actionA").delay(40000L));
		Scheduler.schedule(mActivity, new ScheduleParam(ScheduleTestItem.class).action("actionB").delay(50000L));
		
		// These three share the action actionA. The last two also share typeB and differ only by
		// id 99.
		Scheduler.schedule(mActivity, new ScheduleParam(ScheduleTestItem.class).action("actionA").type("typeA").delay(60000L));
		Scheduler.schedule(mActivity, new ScheduleParam(ScheduleTestItem.class).action("actionA").type("typeB").delay(70000L));
		Scheduler.schedule(mActivity, new ScheduleParam(ScheduleTestItem.class).action("actionA").type("typeB").id(99).delay(80000L));
	}

	@Override
	public void doScheduleAction(Context context, ScheduleParam param) {
		Toast.makeText(BaseApplication.getInstance(), "Action = " + param.getAction() + ", type = " + param.getType() + ", id = " + param.getId() + ", data = " + param.getData(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected String getActionName() {
		return "Test Schedule";
	}
	
}
