/*
 * Task query under the "access" path whose teaming helper is a secondary access helper linking
 * through the task_link table by task_id. Results are grouped by tasks.id, giving one row per
 * task.
 */
package com.welsara.modules.task.provider;

import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingSecondaryAccessQueryHelper;

public class TaskAccessQuery extends TaskTeamingQuery{

    private static final String PATH = "access";
    public static final Uri URI = buildUri(PATH);


    public TaskAccessQuery() {
        super(new TeamingSecondaryAccessQueryHelper("tasks", Type.TASK, "task_link", "task_id"));
    }

    public TeamingSecondaryAccessQueryHelper getTeamingQueryHelper() {
        return (TeamingSecondaryAccessQueryHelper) mTeamingQueryHelper;
    }

    @Override
    public String getGroupSql() {
        return "group by tasks.id ";
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
