/*
 * Base helper for team info views: showTeamInfo stores the team and its leader, turns off create
 * mode once the team has an id, then calls the subclass's displayTeamInfo. Saving creates a team
 * from the association keys if none is held, saves it, then the members.
 */
package com.welsara.modules.collaboration.ui.team;

import android.content.Context;
import android.view.View;

import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.model.Leader;
import com.welsara.modules.collaboration.service.TeamProviderHelper;

public abstract class TeamInfoViewBaseHelper implements TeamInfoViewHelper {

    protected View mContentView;
    protected Context mContext;

    protected Team mTeam;
    protected Leader mLeader;

    /**
     * Starts true and is only ever set to false, so once a saved team has been shown the helper
     * stays out of create mode.
     */
    private boolean isCreateMode = true;

    public TeamInfoViewBaseHelper(Context context, View contentView) {
        this.mContext = context;
        this.mContentView = contentView;
    }

    @Override
    public final void showTeamInfo(Team team) {
        this.mTeam = team;
        // A null team is stored but nothing is displayed and the leader is left as it was.
        if (null != this.mTeam) {
            if (0 != this.mTeam.getId()) {
                this.isCreateMode = false;

            }
            this.mLeader = mTeam.getLeader();
            displayTeamInfo();
        }
    }

    protected abstract void displayTeamInfo();

    protected boolean isCreateMode() {
        return this.isCreateMode;
    }

    @Override
    public Team saveTeamInfo(int assocType, int assocId) {
        if (null == mTeam) {
            mTeam = new Team();
            mTeam.setAssocType(assocType);
            mTeam.setAssocId(assocId);
        }

        saveTeamInfo();
        return mTeam;
    }

    protected void saveTeamInfo() {
        TeamProviderHelper.saveTeam(mTeam);

        saveTeamMembers();
    }

    public abstract void saveTeamMembers();

    public void setVisible(boolean visible) {
        mContentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible() {
        return mContentView.getVisibility() == View.VISIBLE;
    }

    public Team getTeam() {
        return this.mTeam;
    }

    public Context getContext() {
        return mContext;
    }

    protected abstract void selectMembers(int requestCode);

    protected abstract void transferLeader();

    /**
     * Unlike showTeamInfo, this changes neither the leader nor create mode, and it does not
     * redisplay.
     */
    public void setTeam(Team team) {
        mTeam = team;
    }
}
