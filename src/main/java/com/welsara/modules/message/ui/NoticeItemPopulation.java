/*
 * Builds and fills list rows for notices, using a single row layout that holds two panels. A
 * system notice shows the help panel, whose content is one string split on @#split# into an image
 * resource id, a title, a body and an optional link. Every other type shows the message panel with
 * a sender label, a time and the raw content. Clicking a system notice that has the link part
 * opens that link in a web view.
 */
package com.welsara.modules.message.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.message.WebViewShowActivity;
import com.welsara.modules.message.data.entity.Notice;
import com.cyrofen.baoyi.R;

public class NoticeItemPopulation extends AbsBaseAdapter.ItemPopulationSimple<Notice> {
    @Override
    public View getConvertView(Context context, Notice notice, int position) {
        return View.inflate(context, R.layout.message_notice_item, null);
    }

    @Override
    public void convert(Context context, AbsBaseAdapter.ViewHolder viewHolder, Notice notice, int position) {
        // Each display method sets the visibility of both panels, so a reused row shows only the
        // panel for its current type.
        if (notice.getType() == Notice.NoticeType.System) {
            displaySystem(context, viewHolder, notice, position);
        } else {
            displayNormal(context, viewHolder, notice, position);
        }
    }

    @Override
    public boolean onItemClick(Context context, Notice notice) {
        if (notice.getType() == Notice.NoticeType.System) { // 跳转到网页显示详细信息
            String[] contents = notice.getContent().split("@#split#");
            // The link is the fourth part, so at least four parts are needed before contents[3] is
            // read.
            if (contents != null && contents.length > 3) { // 如果内部有link，则跳转到网页
                WebViewShowActivity.redirectTo(context, contents[3]);
            }
        }
        // True is returned whether or not a page was opened.
        return true;
    }

    /**
     * 显示一般通知消息
     */
    public void displayNormal(Context context, AbsBaseAdapter.ViewHolder viewHolder, Notice notice, int position) {
        // 两种消息显示的view
        View displayMessageView = viewHolder.getView(R.id.layout_message_content);
        View displayHelpView = viewHolder.getView(R.id.layout_help_content);

        displayHelpView.setVisibility(View.GONE);
        displayMessageView.setVisibility(View.VISIBLE);

        TextView operatorTextView = (TextView) viewHolder.getView(R.id.tv_operator);
        TextView operatetimeTextView = (TextView) viewHolder.getView(R.id.tv_operate_time);
        TextView messageContentTextView = (TextView) viewHolder
                .getView(R.id.tv_message_content);

        if (notice.getType() == Notice.NoticeType.Adage) {
            operatorTextView.setText("销售谚语");
        } else if (notice.getType() == Notice.NoticeType.Notice) {
            operatorTextView.setText("保易团队");
        } else if (notice.getType() == Notice.NoticeType.GroupMessage) {
            operatorTextView.setText("团队消息");
        }

        operatetimeTextView.setText(TimeUtil.parseDate(notice.getCreateTime()));
        messageContentTextView.setText(notice.getContent());
    }

    /**
     * 显示系统消息
     */
    public void displaySystem(Context context, AbsBaseAdapter.ViewHolder viewHolder, Notice notice, int position) {
        // 两种消息显示的view
        View displayMessageView = viewHolder.getView(R.id.layout_message_content);
        View displayHelpView = viewHolder.getView(R.id.layout_help_content);

        displayHelpView.setVisibility(View.VISIBLE);
        displayMessageView.setVisibility(View.GONE);
        TextView operatorTextView = (TextView) viewHolder.getView(R.id.tv_operator);
        TextView operatetimeTextView = (TextView) viewHolder.getView(R.id.tv_operate_time);

        // System notices always show the same fixed sender label.
        operatorTextView.setText("保易团队");
        operatetimeTextView.setText(TimeUtil.parseDate(notice.getCreateTime()));

        // 帮助信息
        TextView helpTitleTextView = (TextView) viewHolder.getView(R.id.tv_help_title);
        ImageView helpImageImageView = (ImageView) viewHolder
                .getView(R.id.img_help_imgage);
        TextView helpContentTextView = (TextView) viewHolder.getView(R.id.tv_help_content);
        String[] contents = notice.getContent().split("@#split#");
        // Only the first three parts are shown here. For "12@#split#Title@#split#Body" the split
        // gives three parts: image id 12, title "Title" and body "Body".
        if (contents != null && contents.length > 2) {
            helpTitleTextView.setText(contents[1]);
            // The first part must be an integer resource id, because Integer.parseInt throws
            // NumberFormatException on anything else.
            int resId = Integer.parseInt(contents[0]);
            helpImageImageView.setImageResource(resId);
            helpContentTextView.setText(contents[2]);
        }
    }
}
