/*
 * Fills a tracking row for events about an item's own data: creation, update or deletion. It
 * builds a sentence from the operator's name and a verb phrase with the type name. It then picks
 * an icon and labels from the associated type (customer, agenda or task) and shows the related
 * item's name. The detail text and icon appear only when the event has both a sentence and
 * non-empty content.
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

public class TrackingItemNormalPopulation extends TrackingItemBasePopulation {

    @Override
    public void convert(Context context, AbsBaseAdapter.ViewHolder holder, Tracking data, int position) {
        TextView tv_operator = (TextView) holder.getView(R.id.tv_operator);//动态来源
        TextView tv_operate_typeName = (TextView) holder.getView(R.id.tv_operate_typeName);//内容来源
        ImageView tv_icn = (ImageView) holder.getView(R.id.tv_operate_content_image);
        TextView tv_operate_content = (TextView) holder.getView(R.id.tv_operate_content);
        TextView tv_operate_time = (TextView) holder.getView(R.id.tv_operate_time);
        TextView tv_related_type = (TextView) holder.getView(R.id.tv_related_type);
        ImageView related_image = (ImageView) holder.getView(R.id.imageView_related_name_head);
        TextView tv_related_name = (TextView) holder.getView(R.id.tv_related_name);
        
        View layout_related= holder.getView(R.id.layout_related);
        
        // 操作时间
        tv_operate_time.setText(TimeUtil.parseDate(data.getCreateTime()));
        // Stays null for any event type other than the three below, which skips the whole sentence
        // and detail block.
        String content = null;
        
        // Each phrase is a verb plus the display name of the associated type; for update and
        // delete a suffix meaning "information" is added.
        switch (data.getType()){
        case InfoCreated:
           
            content = "创建了" + TrackingConstant.getTypeName(data.getAssocType());
            break;
        case InfoUpdated:
          
            content = "修改了" + TrackingConstant.getTypeName(data.getAssocType()) + "资料";
            break;
        case InfoDelete:
        	
           content = "删除了" + TrackingConstant.getTypeName(data.getAssocType()) + "资料";
           break;
        }

        // 归属类型的图标和名称
        int iconRes = 0;
        // iconRes stays 0 for any other associated type, and the related-type label is then not
        // written here, so a recycled row keeps its earlier text.
        if (data.getAssocType() == Type.CUSTOMER) {
            iconRes = R.drawable.ic_tracking_customer;
            tv_related_type.setText("归属客户");
        } else if (data.getAssocType() == Type.AGENDA) {
            iconRes = R.drawable.ic_tracking_agenda;
            tv_related_type.setText("归属日程");
        } else if (data.getAssocType() == Type.TASK) {
            iconRes = R.drawable.ic_tracking_task;
            tv_related_type.setText("归属任务");
        } 
        
      // Sets the row's source label from the same associated type as the icon.
      if (data.getAssocType() == Type.CUSTOMER) {
    	  tv_operator.setText("客户动态");
      }else if (data.getAssocType() == Type.AGENDA) {
    	  tv_operator.setText("日程动态");
      }else if (data.getAssocType() == Type.TASK) {
    	  tv_operator.setText("任务动态");
      }
      
        // Cleared first because views are reused, so a recycled row does not show a previous
        // record's detail text.
        tv_operate_content.setText("");
        
        // 如果有内容加上细节内容
        if (!TextUtil.isEmpty(content)) {
        	// Needs data.getUser() to be non-null to build the "name + phrase" sentence.
        	tv_operate_typeName.setVisibility(View.VISIBLE);
        	tv_operate_typeName.setText(data.getUser().getName() + " " + content);
        	// Hidden by default and shown again only when there is detail content and a known
        	// icon.
        	tv_icn.setVisibility(View.GONE);
        	
            // 有详细内容时显示图标和内容
            if (!TextUtil.isEmpty(data.getContent())) {

	                // 换图标
	                if (iconRes != 0) {
	                	// Detail content shows the associated type's icon beside it.
	                	tv_icn.setVisibility(View.VISIBLE);
	                    tv_icn.setImageResource(iconRes);
	                } else {
	                	tv_icn.setVisibility(View.GONE);
	                }
	
	                    tv_operate_content.setText(data.getContent());
	                
            }
        }
            // The related block is shown for every row, but the image only changes when an icon
            // was chosen, so an unknown type keeps the previous background.
            layout_related.setVisibility(View.VISIBLE);
            if (iconRes != 0) {
                related_image.setBackgroundResource(iconRes);
            }
            // Requires data to be a TrackingDetail, otherwise the cast throws ClassCastException.
            TrackingDetail tracking = (TrackingDetail) data;
            tv_related_name.setText(tracking.getRelateName());
    }
}
