package com.welsara.modules.user.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.customer.data.entity.IPerson;
import com.welsara.modules.customer.provider.CustomerBaseQuery;
import com.welsara.modules.user.data.model.UserSimpleInfo;

import java.util.List;

/**
 * Lists and looks up users by querying customer rows whose creating_way is 10 at the "user-simple"
 * path. It maps each row into UserSimpleInfo with the inherited customer mapping. When a row has
 * no head portrait, it falls back to a drawable chosen from the person's gender code. The static
 * helpers wrap a mapper that owns its own query instance for row mapping.
 */
public class UserSimpleInfoQuery extends CustomerBaseQuery {

    private static final String PATH = "user-simple";
    public static Uri URI = buildUri(PATH);

    @Override
    public String getPath() {
        return PATH;
    }


    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);
    }

    @Override
    protected void appendMainWhere(StringBuffer sb) {
        super.appendMainWhere(sb);
        // The condition begins with "and" so it appends to whatever super.appendMainWhere
        // produced, and every query from this class is limited to these rows.
        sb.append("and customer.creating_way = 10 ");
    }

    public void create(Cursor c, UserSimpleInfo entity) {
        super.create(c, entity);
        // A null portrait means no image, so the gender code from the row picks a default drawable
        // resource instead.
        if(entity.getHeadPortrait() == null) {
            entity.setHeadPortraitRes(IPerson.PersonGender.fromCode(entity.getGender()).genderRes);
        }
    }

    public static List<UserSimpleInfo> queryUsers(Context context) {

        // With null selection and args, every user row at this URI is returned, sorted
        // case-insensitively by lowercasing sort_key.
        return query(context, URI, null, null, "lower(customer.sort_key) asc",
                new ProviderQuery.QueryMapper<UserSimpleInfo>() {

                    // The query object is used only for its create method, so each mapper builds
                    // one and reuses it for all rows.
                    private UserSimpleInfoQuery query = new UserSimpleInfoQuery();

                    @Override
                    public UserSimpleInfo createInstance() {
                        return new UserSimpleInfo();
                    }

                    @Override
                    public void create(Cursor c, UserSimpleInfo entity) {
                        query.create(c, entity);
                    }
                });
    }

    public static UserSimpleInfo querySimpleInfo(Context context, String selection, String[] selectionArgs) {
        return queryOne(context, URI, selection, selectionArgs, new ProviderQuery.QueryMapper<UserSimpleInfo>() {

            private UserSimpleInfoQuery query = new UserSimpleInfoQuery();

            @Override
            public UserSimpleInfo createInstance() {
                return new UserSimpleInfo();
            }

            @Override
            public void create(Cursor c, UserSimpleInfo entity) {
                query.create(c, entity);
            }
        });
    }

    public static UserSimpleInfo querySimpleInfoById(Context context, int id) {
        // Filters on the user_id column, passing the int id as a single string argument.
        return querySimpleInfo(context, "user_id = ?", new String[]{String.valueOf(id)});
    }
}
