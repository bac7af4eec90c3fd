/*
 * Renders a task reminder into a view stub and handles taps on it. renderView inflates the task
 * layout, fills one text view with the reminder's content, the task's due time and an optional
 * associated name, and makes a tap open the calendar home screen for today and close the hosting
 * screen. updateTaskStatus sends a task's done flag to the task provider on a background
 * GenericTask.
 */
package com.welsara.modules.remind.ui.alarm.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.impl.RemindTaskData;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.provider.impl.TaskProvider;
import com.cyrofen.baoyi.R;

import java.util.Date;

public class TaskViewRender extends SimpleAssocViewRender {

	/**
	 * The stub must not have been inflated before, since it is given a layout and inflated here.
	 */
	@Override
	public void renderView(final ViewStub viewStub, RemindData data) {
		viewStub.setLayoutResource(R.layout.remind_view_task);
		View view = viewStub.inflate();
		TextView mDetailTv = (TextView) view.findViewById(R.id.remind_assoc_tv);
		
		// The data must be a RemindTaskData; any other RemindData subtype fails this cast with a
		// ClassCastException.
		Task task = ((RemindTaskData)data).getTask();
		StringBuffer buffer = new StringBuffer();
		buffer.append("任务内容：");
		buffer.append(data.getContent());
		buffer.append("\n");
		buffer.append("截止时间：");
		// The due time is formatted with the inherited mDateFormat, so the task's due time has to
		// be set for this line to render.
		buffer.append(mDateFormat.format(task.getDueTime()));
		
		// The associated-object line is added only when there is an associated name, so with an
		// empty name the text has just two lines.
		if (!TextUtil.isEmpty(data.getAssocName())) {
			buffer.append("\n");
			buffer.append("关联对象：");
			buffer.append(data.getAssocName());
		}
		
		mDetailTv.setText(buffer.toString());
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stub's context is also cast to Activity on the next line, so this view must
				// be hosted directly in an Activity.
				CalendarHomeActivity.redirectTo(viewStub.getContext(), new Date(), true);
				((Activity)viewStub.getContext()).finish();
			}
		});
	}

	/**
	 * Persists the done flag through TaskProvider off the calling thread and returns at once;
	 * nothing is notified when the update finishes or fails.
	 */
	private void updateTaskStatus(final Task taskEntity, final boolean done) {
		new GenericTask<Void, Void>().setTaskWorker(new GenericTask.GenericTaskWorker<Void, Void>() {

			@Override
			public Void doTask(GenericTask<Void, Void> task, Void... arg1) throws Exception {
				ProviderFactory.getProvider(TaskProvider.class).updateTaskDoneStatus(taskEntity.getId(), done);
				return null;
			}
		}).execute();
	}
}
