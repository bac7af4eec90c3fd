/*
 * Task query under the "self" path that swaps in a secondary self teaming helper for the tasks
 * table. Selection, joins, filtering and row mapping otherwise follow TaskTeamingQuery.
 */
package com.welsara.modules.task.provider;

import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingSecondarySelfQueryHelper;

public class TaskSelfQuery extends TaskTeamingQuery {

    private static final String PATH = "self";
    public static final Uri URI = buildUri(PATH);

    public TaskSelfQuery() {
        super(new TeamingSecondarySelfQueryHelper("tasks", Type.TASK));
    }

    @Override
    public String getPath() {
        return PATH;
    }

}
