/*
 * Base list query for trackings under the list path: it adds the author's face info columns
 * through a join on tracking.user_id and maps each row into a Tracking with its user attached.
 */
package com.welsara.modules.tracking.provider;

import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.tracking.data.columns.TrackingColumns;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.user.provider.UserSimpleInfoQueryHelper;

public class TrackingListQuery extends TrackingBaseQuery {

    private static final String PATH = "list";

    public static Uri URI = buildUri(PATH);

    public TrackingListQuery() {

    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        sb.append(UserSimpleInfoQueryHelper.getFaceInfoSelection());
    }

    @Override
    public void extendFrom(StringBuffer from) {
        super.extendFrom(from);
        from.append(UserSimpleInfoQueryHelper.getFaceInfoJoin("tracking.user_id"));
    }

    @Override
    public void create(Cursor c, Tracking bean) {
        // Fills the tracking columns through TrackingColumns first, then builds the user from the
        // joined columns, which exist only when this class's select and from clauses have run.
        TrackingColumns.INSTANCE.create(c, bean);
        bean.setUser(UserSimpleInfoQueryHelper.createUser(c));
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
