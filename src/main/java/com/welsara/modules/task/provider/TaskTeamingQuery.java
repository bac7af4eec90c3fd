/*
 * Adds teaming to the task base query. Each SQL-building step (select, from, where) and the row
 * mapping call the base version first and then the teaming helper, which appends its own clauses
 * and fills its own entity fields. The helper is fixed at construction; subclasses pass a
 * specialised one.
 */
package com.welsara.modules.task.provider;

import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingBaseQueryHelper;
import com.welsara.modules.task.data.entity.Task;

public class TaskTeamingQuery extends TaskBaseQuery{

    private static final String PATH = "teaming";
    public static final Uri URI = buildUri(PATH);

    /**
     * Shared with subclasses, which may cast it to the helper type they passed in, as
     * TaskAccessQuery does.
     */
    protected final TeamingBaseQueryHelper mTeamingQueryHelper;

    public TaskTeamingQuery(){
        this(new TeamingBaseQueryHelper("tasks", Type.TASK));
    }

    public TaskTeamingQuery(TeamingBaseQueryHelper teamingQueryHelper) {
        mTeamingQueryHelper = teamingQueryHelper;
    }

    @Override
    public void extendSelect(StringBuffer where) {
        super.extendSelect(where);
        mTeamingQueryHelper.extendSelect(where);
    }

    @Override
    public void extendFrom(StringBuffer where) {
        super.extendFrom(where);
        mTeamingQueryHelper.extendFrom(where);
    }

    @Override
    public void extendWhere(StringBuffer where) {
        super.extendWhere(where);
        mTeamingQueryHelper.extendWhere(where);
    }

    @Override
    public void create(Cursor cursor, Task entity) {
        super.create(cursor, entity);
        mTeamingQueryHelper.create(cursor, entity);
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
