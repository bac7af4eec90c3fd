/*
 * Drives a team editing screen through two tag grids: a leader grid limited to one item and a
 * members grid, each sending add and click events back to this helper, with the leader grid also
 * sending replace events. An add opens member selection with a request code chosen by which grid
 * fired it. In realtime mode, displayTeamInfo attaches change listeners so that each member edit
 * is written through TeamProviderHelper in a background task, tracked, and reported back to the
 * grid through its callback. Without those listeners, collectMembersSelection splits the grid's
 * pending changes into lists the caller supplies. mTeam, mLeader, mContext and mContentView are
 * inherited from the base helper.
 */
package com.welsara.modules.collaboration.ui.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.GenericTask.GenericTaskCallback;
import com.welsara.base.control.NormalTask.TaskResult;
import com.welsara.base.widget.TagGridView;
import com.welsara.base.widget.TagGridView.AddAction;
import com.welsara.base.widget.TagGridView.ItemChangingCallback;
import com.welsara.base.widget.TagGridView.ItemClickedListener;
import com.welsara.base.widget.TagGridView.ItemRemovingListener;
import com.welsara.base.widget.TagGridView.ItemReplacingListener;
import com.welsara.base.widget.TagGridView.ItemsReplacingListener;
import com.welsara.base.widget.TagGridView.ReplaceAction;
import com.welsara.base.widget.TagGridView.TagGridItem;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.Type;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.model.Leader;
import com.welsara.modules.collaboration.data.model.TeamMember;
import com.welsara.modules.collaboration.service.TeamProviderHelper;
import com.welsara.modules.customer.ui.CustomerSendHelper;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.modules.user.service.UserProviderHelper;
import com.welsara.support.faceinfo.FaceInfoGridItemPopulation;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组编辑界面的辅助类
 *
 */
public abstract class TeamInfoViewComplexHelper extends TeamInfoViewBaseHelper implements TeamInfoViewHelper,
        ReplaceAction, AddAction, ItemRemovingListener, ItemReplacingListener, ItemsReplacingListener, ItemClickedListener {

    /**
     * Set once by the constructor and read by displayTeamInfo to decide whether grid edits are
     * saved as they happen.
     */
    protected boolean mRealtimeSave;

    protected TagGridView mLeaderTagGridView;
    protected TagGridView mMembersTagGridView;

    public TeamInfoViewComplexHelper(Context context, View contentView, boolean realtimeSave) {
        super(context, contentView);
        mRealtimeSave = realtimeSave;

        mLeaderTagGridView = (TagGridView) mContentView.findViewById(R.id.fragment_leader);
        mLeaderTagGridView.setEditable(1);
        // The leader grid holds at most one tag, which is why getLeader only reads index 0.
        mLeaderTagGridView.setMaxCount(1);
        mLeaderTagGridView.setAddAction(this);
        mLeaderTagGridView.setItemPopulation(new FaceInfoGridItemPopulation<TeamMember>());
        mLeaderTagGridView.setItemClickedListener(this);
        mLeaderTagGridView.setReplaceAction(this);

        mMembersTagGridView = (TagGridView) mContentView.findViewById(R.id.fragment_team_member);
        mMembersTagGridView.setEditable(3);
        mMembersTagGridView.setAddAction(this);
        mMembersTagGridView.setItemClickedListener(this);
        mMembersTagGridView.setItemPopulation(new FaceInfoGridItemPopulation<TeamMember>());
    }

    public boolean isRealtimeSave() {
        return mRealtimeSave;
    }

    @Override
    public void doTagGridAddAction(TagGridView tagGridView) {
        // The request code lets the result handler tell a leader pick from a member pick.
        selectMembers(tagGridView == mLeaderTagGridView ? RequestCodes.TEAM_LEADER_SELECT : RequestCodes.TEAM_MEMBER_SELECT);
    }

    @Override
    public void doTagGridReplaceAction(TagGridView tagGridView) {
        transferLeader();
    }

    @Override
    protected void transferLeader() {
        // Does nothing for a missing team or one whose id is still 0.
        if (mTeam == null || mTeam.getId() == 0) return;

        // Only customer-associated teams get a transfer screen; any other association type leaves
        // this a no-op.
        if (mTeam.getAssocType() == Type.CUSTOMER) {
            CustomerSendHelper.redirectCustomerTransfer(mContext, mTeam.getAssocId());
        }
    }

    @Override
    protected void displayTeamInfo() {
        // Listeners are attached only in realtime mode, so without it removals and replacements
        // change the grids locally and nothing here saves them.
        if (mRealtimeSave) {
            mLeaderTagGridView.setItemReplacingListener(this);
            mMembersTagGridView.setItemRemovingListener(this);
            mMembersTagGridView.setItemsReplacingListener(this);
        }
    }

    protected void showLeader(boolean isListTagView) {
        // Falls back to the current user when no leader has been loaded.
        if (mLeader == null) {
            mLeader = Leader.createFrom(BaseApplication.getInstance().getCurrentUser());
        }
        // If mLeader is still null here, the leader grid is left unchanged.
        if (mLeader != null) {
            TagGridItem item = new TagGridItem(mLeader);
            // A list-style view swaps the single item in place; otherwise the grid's whole item
            // list is replaced with a one-element list.
            if (isListTagView) {
                mLeaderTagGridView.replaceItem(item);
            } else {
                List<TagGridItem> items = new ArrayList<TagGridItem>();
                items.add(item);
                mLeaderTagGridView.setItems(items);
            }
        }
    }

    protected void showMembers() {
        if (mTeam == null) return;

        List<TeamMember> members = mTeam.getMembers();
        // A null or empty member list still calls setItems with an empty list, so earlier tags are
        // cleared rather than kept.
        if (members != null && members.size() > 0) {
            List<TagGridItem> items = new ArrayList<TagGridItem>();
            for (TeamMember member : members) {
                items.add(new TagGridItem(member));
            }
            mMembersTagGridView.setItems(items);
        } else {
            mMembersTagGridView.setItems(new ArrayList<TagGridItem>());
        }
    }

    protected void clearMembers() {
        mMembersTagGridView.resetItems();
    }

    protected void collectMembersSelection(Team team, List<TeamMember> addedMembers,
                                        List<TeamMember> removedMembers) {
        // Items whose change type is neither New nor Removed are skipped; results are appended to
        // the caller's lists, which are not cleared first.
        List<TagGridItem> items = mMembersTagGridView.getChangedItems();
        for (TagGridItem item : items) {
            if (item.getChangeType() == TagGridItem.ChangeType.New) {
                addedMembers.add((TeamMember) item.getData());
            } else if (item.getChangeType() == TagGridItem.ChangeType.Removed) {
                removedMembers.add((TeamMember) item.getData());
            }
        }
    }

    protected Leader getLeader() {
        // Reads the grid rather than mLeader, so a replaced leader is returned; null when the grid
        // is empty, and the cast assumes the item data is a Leader.
        List items = mLeaderTagGridView.getItems();
        if (items != null && items.size() > 0) {
            Object data = ((TagGridItem)items.get(0)).getData();
            return (Leader) data;
        }
        return null;
    }

    @Override
    public boolean handleOnActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode == RequestCodes.CUSTOMER_TRANSFER
                || requestCode == RequestCodes.DEAL_TRANSFER) {
            // After a successful customer or deal transfer the hosting screen is closed, which
            // requires mContext to be an Activity; the method returns false in every case.
            if (responseCode == Activity.RESULT_OK) {
                ((Activity)mContext).finish();
            }
        }
        return false;
    }

    /*
     * 群组成员实时保存
     */
    @Override
    public void onTagItemRemoving(TagGridView tagGridView, final TagGridItem item,
                                  final ItemChangingCallback callback) {
        // Removal runs off the calling thread: the member is removed by user id, then tracked as a
        // one-element list, and the grid's callback gets the task's success flag.
        new GenericTask<Void, Void>().setTaskCallback(new GenericTaskCallback<Void, Void>() {
            @Override
            public Void doTask(GenericTask<Void, Void> genericTask, Void... params)
                    throws Exception {
                TeamMember member = (TeamMember) item.getData();
                TeamProviderHelper.removeMember(mTeam, member.getUserId());

                List<TeamMember> members = new ArrayList<TeamMember>();
                members.add(member);
                TrackingProviderHelper.trackMemberRemoved(mTeam, members);
                return null;
            }

            @Override
            public void onTaskResult(TaskResult<Void> result) {
                callback.onTagItemChangeCallback(result.isSuccess());

            }
        }).execute();
    }

    @Override
    public final void onTagItemReplacing(TagGridView tagGridView, TagGridItem oldItem,
                                         TagGridItem newItem, ItemChangingCallback callback) {
        // This method is final, so subclasses change leader saving by overriding
        // saveLeaderRealtime.
        saveLeaderRealtime(newItem, callback);
    }

    @Override
    public final void onTagItemsReplacing(TagGridView tagGridView,
                                          List<TagGridItem> items,
                                          final ItemChangingCallback callback) {
        saveMembersRealtime(items, callback);
    }

    protected void saveLeaderRealtime(TagGridItem newItem, ItemChangingCallback callback) {
        // The new item's data must be a UserSimpleInfo; the leader is only set on mTeam here.
        Leader leader = Leader.createFrom((UserSimpleInfo) newItem.getData());
        mTeam.setLeader(leader);
    }

    /**
     * For items [New A, Removed B, unchanged C] the task calls addMember for A and removeMember
     * for B, skips C, then tracks removal of [B] and addition of [A].
     */
    protected void saveMembersRealtime(final List<TagGridItem> items, final ItemChangingCallback callback) {
        new GenericTask<Void, Boolean>().setTaskCallback(new GenericTaskCallback<Void, Boolean>() {
            @Override
            public Boolean doTask(GenericTask<Void, Boolean> genericTask, Void... params)
                    throws Exception {
                List<TeamMember> added = new ArrayList<TeamMember>();
                List<TeamMember> removed = new ArrayList<TeamMember>();
                for (TagGridItem item : items) {
                    if (item.getChangeType() == TagGridItem.ChangeType.New) {
                        TeamMember member = (TeamMember) item.getData();
                        TeamProviderHelper.addMember(mTeam, member.getUserId());
                        added.add(member);
                    } else if (item.getChangeType() == TagGridItem.ChangeType.Removed) {
                        TeamMember member = (TeamMember) item.getData();
                        TeamProviderHelper.removeMember(mTeam, member.getUserId());
                        removed.add(member);
                    }
                }
                // Each tracking call is made only when its list is non-empty, with removals
                // recorded before additions.
                if (!removed.isEmpty()) {
                    TrackingProviderHelper.trackMemberRemoved(mTeam, removed);
                }
                if (!added.isEmpty()) {
                    TrackingProviderHelper.trackMemberAdded(mTeam, added);
                }
                return true;
            }

            @Override
            public void onTaskResult(TaskResult<Boolean> result) {
                // The grid is told the outcome first; a sync is requested only on success.
                callback.onTagItemChangeCallback(result.isSuccess());
                if (result.isSuccess()) {
                    BatchSync.syncImmediateIfAvailable(mContext);
                }
            }
        }).execute();
    }

    @Override
    public void onTagItemClicked(TagGridView tagGridView, TagGridItem item) {
        Object data = item.getData();

        // Stays 0 when the data is neither a Leader nor a TeamMember; the group id likewise falls
        // back to 0 without a team.
        int userId = 0;
        if (data instanceof Leader) {
            userId = ((Leader)data).getUserId();
        } else if (data instanceof TeamMember) {
            userId = ((TeamMember)data).getUserId();
        }

        UserProviderHelper.showGroupMemberDetail(mContext, userId, mTeam != null ? mTeam.getGroupId() : 0);
    }

}
