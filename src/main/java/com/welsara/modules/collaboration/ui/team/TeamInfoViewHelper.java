/*
 * Contract for team editing helpers: display a team, validate input, save and return the team, and
 * handle activity results.
 */
package com.welsara.modules.collaboration.ui.team;

import android.content.Intent;

import com.welsara.modules.collaboration.data.entity.Team;

/**
 * 群组编辑界面的辅助类
 *
 */
public interface TeamInfoViewHelper {

    void showTeamInfo(Team team);

    boolean validateInput();

    Team saveTeamInfo(int userId, int groupId);

    boolean handleOnActivityResult(int requestCode, int responseCode, Intent data);

}
