/*
 * Header view that shows how many concerned groups exist and routes a tap to the matching group
 * screen. The constructor inflates the layout and injects annotated fields and click handlers.
 * loadConcernedGroups fetches the groups on a background task, then stores the count in
 * mGroupCount and writes it into the count label. The tap handler reads mGroupCount, so until a
 * load succeeds it stays 0 and a tap opens group creation.
 */
package com.welsara.modules.customer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.common.animation.ExpandCollapseAnimation;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.collaboration.ui.group.GroupCreateActivity;
import com.welsara.modules.collaboration.ui.group.GroupListActivity;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.List;
import java.util.Locale;

public class ConcernedGroupHeader extends LinearLayout {

    /**
     * Size of the last successfully loaded group list. It decides where a tap navigates.
     */
    private int mGroupCount;
    @ViewInject(R.id.group_count)
    private TextView mGroupCountTextView;

    public ConcernedGroupHeader(Context context) {
        this(context, null, -1);
    }

    public ConcernedGroupHeader(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConcernedGroupHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into this view, then binds @ViewInject fields and @OnClick methods.
        // mGroupCountTextView is usable only after this.
        ViewUtils.inject(View.inflate(getContext(), R.layout.customer_group_header, this));
    }

    private int mExpandCollapseStatus = 1;

    @OnClick(R.id.layout)
    private void expand(View view) {
        // With at least one group, the tap lists the groups; with none, it opens the create
        // screen.
        if (mGroupCount > 0) {
            GroupListActivity.redirectTo(getContext());
        } else {
            GroupCreateActivity.redirectToCreate(getContext());
        }
    }

    private void animateView(View view, int status1, int status2) {
        Animation animation = new ExpandCollapseAnimation(view, status1, status2);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    private static Animation createSwitchAnimation(boolean expanded) {
        Animation animation = new RotateAnimation(expanded ? 180 : 0, expanded ? 0 : 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        return animation;
    }

    public void loadConcernedGroups() {
        // The fetch runs in doTask, and the view is updated in onTaskResult.
        new GenericTask<Void, List<Group>>().setTaskCallback(
                new GenericTask.GenericTaskCallback<Void, List<Group>>() {
                    @Override
                    public List<Group> doTask(GenericTask<Void, List<Group>> task, Void... params) throws Exception {
                        return GroupProviderHelper.getConcernedGroups();
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<List<Group>> result) {
                        // A failed fetch keeps the previous count and label unchanged.
                        if (!result.isSuccess()) return;
                        // A null or empty result is treated like zero groups. Otherwise the size
                        // is shown with the default locale, so three groups display as "(3个)".
                        if (result.getResult() != null && !result.getResult().isEmpty()) {
                            mGroupCount = result.getResult().size();
                            mGroupCountTextView.setText(String.format(Locale.getDefault(), "(%d个)", mGroupCount));
                        } else {
                            mGroupCount = 0;
                            mGroupCountTextView.setText("(点击创建团队)");
                        }
                    }
                }).execute();
    }
}
