/*
 * Fills a tracking row for link events between items. These are customers added to or removed from
 * tasks and agendas, and tasks, agendas or notes added, edited or removed on a customer. A switch
 * on the event type picks a verb phrase, an icon and whether the content uses the delete format.
 * The associated type then sets the related-item image and labels. Finally, these choices decide
 * which views are visible and how the content text is formatted.
 */
package com.welsara.modules.tracking.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.Type;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.tracking.TrackingConstant;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.data.model.TrackingDetail;
import com.cyrofen.baoyi.R;

public class TrackingItemRelatedPopulation extends TrackingItemBasePopulation {

    
    @Override
    public void convert(Context context, AbsBaseAdapter.ViewHolder holder, Tracking data, int position) {
        TextView tv_operator = (TextView) holder.getView(R.id.tv_operator);
        TextView tv_operate_time = (TextView) holder.getView(R.id.tv_operate_time);
        TextView tv_operate_typeName = (TextView) holder.getView(R.id.tv_operate_typeName);
        ImageView tv_icn = (ImageView) holder.getView(R.id.tv_operate_content_image);
        TextView tv_operate_content = (TextView) holder.getView(R.id.tv_operate_content);
        TextView tv_related_type = (TextView) holder.getView(R.id.tv_related_type);
        ImageView related_image = (ImageView) holder.getView(R.id.imageView_related_name_head);
        TextView tv_related_name = (TextView) holder.getView(R.id.tv_related_name);
        
        tv_operate_time.setText(TimeUtil.parseDate(data.getCreateTime()));

        /**
         * 操作内容
         */
        String content = null;
        // This default icon is kept only by the three note cases. Every other listed case replaces
        // it, and the default branch clears it to 0.
        int iconRes = R.drawable.agenda_ic_schedule_remind_note;
        //取消或删除操作时,内容按删除格式显示
        boolean isDeleteOperate = true;
        
        // isDeleteOperate starts true, so only cases that set it false use plain content. For
        // example, RelatedTaskCancel gives the "cancelled task" phrase and the task icon and keeps
        // isDeleteOperate true, so its content goes through getDeleteOperteContent.
        switch (data.getType()) {
        case TaskRelatedCustomerAdd://任务关联客户
        case AgendaRelatedCustomerAdd://日程关联客户
            content = "添加了客户";
            iconRes = R.drawable.ic_tracking_customer;
            isDeleteOperate = false;
            break;
        case TaskRelatedCustomerCancel://任务取消客户
        case AgendaRelatedCustomerCancel://日程取消客户关联
            content = "取消了客户";
            iconRes = R.drawable.ic_tracking_customer;
            break;
        case RelatedTaskAdd: //客户关联任务
            content = "添加了任务";
            iconRes = R.drawable.ic_tracking_task;
            isDeleteOperate = false;
            break;
        case RelatedTaskUpdate:
            content = "编辑了任务";
            iconRes = R.drawable.ic_tracking_task;
            isDeleteOperate = false;
            break;
        case RelatedTaskCancel:
            content = "取消了任务";
            iconRes = R.drawable.ic_tracking_task;
            break;
        case RelatedAgendaAdd:
            content = "添加了日程";
            iconRes = R.drawable.ic_tracking_agenda;
            isDeleteOperate = false;
            break;
        case RelatedAgendaUpdate:
            content = "编辑了日程";
            iconRes = R.drawable.ic_tracking_agenda;
            isDeleteOperate = false;
            break;
        case RelatedAgendaCancel:
        	content = "取消了日程";
            iconRes = R.drawable.ic_tracking_agenda;
            break;
        case RelatedNoteAdd:
            content = "添加了笔记";
            isDeleteOperate = false;
            break;
        case RelatedNoteUpdate:
            content = "编辑了笔记";
            isDeleteOperate = false;
            break;
        case RelatedNoteDelete:
            content = "删除了笔记";
            break;
        // Unlisted event types get no phrase, no icon and plain content, so both the sentence and
        // the icon are hidden below.
        default:
            content = null;
            iconRes = 0;
            isDeleteOperate = false;
            break;
        }


		// The related image and type label follow the associated type; for any other type both
		// keep what a recycled row last showed.
		if (data.getAssocType() == Type.CUSTOMER) {
			related_image
					.setBackgroundResource(R.drawable.ic_tracking_customer);
			tv_related_type.setText("归属客户");
		} else if (data.getAssocType() == Type.AGENDA) {
			related_image.setBackgroundResource(R.drawable.ic_tracking_agenda);
			tv_related_type.setText("归属日程");
			tv_operator.setText("日程动态");
		} else if (data.getAssocType() == Type.TASK) {
			related_image.setBackgroundResource(R.drawable.ic_tracking_task);
			tv_related_type.setText("归属任务");
		}
        // Sets the source label for all three associated types; for AGENDA this writes the same
        // text already set above.
        if (data.getAssocType() == Type.CUSTOMER) {
      	  tv_operator.setText("客户动态");
        }else if (data.getAssocType() == Type.AGENDA) {
      	  tv_operator.setText("日程动态");
        }else if (data.getAssocType() == Type.TASK) {
      	  tv_operator.setText("任务动态");
        }
        
        //如果有内容加上细节内容
        TrackingDetail tracking = (TrackingDetail) data;
        // Requires data to be a TrackingDetail, or the preceding cast throws ClassCastException.
        tv_related_name.setText(tracking.getRelateName());
        
        // The sentence needs data.getUser() to be non-null. It is hidden when the event type
        // produced no phrase.
        if (!TextUtil.isEmpty(content)) {
        	tv_operate_typeName.setText(data.getUser().getName() + " " + content);
        	tv_operate_typeName.setVisibility(View.VISIBLE);
        }else{
        	tv_operate_typeName.setVisibility(View.GONE);
        }
        
        // iconRes is 0 only from the default branch, so every listed event type shows an icon.
        if (iconRes != 0) {
        	tv_icn.setVisibility(View.VISIBLE);
        	tv_icn.setImageResource(iconRes);
        } else {
        	tv_icn.setVisibility(View.GONE);
        }
        
        // Cancel and delete events, which left isDeleteOperate true, show their content through
        // the delete formatter; all others show the raw content.
        if (isDeleteOperate) {//如果是删除或取消，按删除格式显示内容
            tv_operate_content.setText(TrackingConstant.getDeleteOperteContent(data.getContent()));
        } else {
        	tv_operate_content.setText(data.getContent());
        }

    }

}
