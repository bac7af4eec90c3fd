/*
 * Builds SQL fragments that left-join a customer row as a user's face info under a table alias,
 * and reads those aliased columns back into UserSimpleInfo. The select text and the join text must
 * use the same alias as createUser, because column names are derived from it. A head portrait
 * resource code of -1 marks a company-type row and any other value is treated as a gender code.
 */
package com.welsara.modules.user.provider;

import android.database.Cursor;

import com.welsara.modules.customer.data.entity.IPerson;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.support.faceinfo.FaceInfoColumnsHelper;
import com.cyrofen.baoyi.R;

public class UserSimpleInfoQueryHelper {

    public static final String DEFAULT_ALIAS = "users";

    public static String getFaceInfoSelection() {
        return getFaceInfoSelection(DEFAULT_ALIAS);
    }

    public static String getFaceInfoSelection(String alias) {
        // With alias "users" this yields columns such as users_info.user_id as users_id and
        // users_info.name as users_name. The case expression stores -1 when customer_type equals
        // 11, otherwise the row's type, under users_head_portrait_res.
        return String.format(", %1$s_info.user_id %1$s_id, %1$s_info.name %1$s_name, " +
                "%1$s_info.head_portrait %1$s_head_portrait, " +
                "(case when %1$s_info.customer_type = %2$s then -1 else %1$s_info.type end) %1$s_head_portrait_res ",
                alias,
                Integer.valueOf(11));
    }

    public static String getFaceInfoJoin(String userColumn) {
        return getFaceInfoJoin(userColumn, DEFAULT_ALIAS);
    }

    public static String getFaceInfoJoin(String userColumn, String alias) {
        // A left join keeps the outer row even when no user-created customer matches, leaving the
        // face columns null. With alias "users" and column "t.owner", the join is on
        // users_info.user_id = t.owner.
        return String.format("left join customer %1$s_info on %1$s_info.user_id = %2$s and " +
                "%1$s_info.creating_way = 10 ",
                alias,
                userColumn);
    }

    public static UserSimpleInfo createUser(Cursor c) {
        return createUser(c, new UserSimpleInfo());
    }

    public static UserSimpleInfo createUser(Cursor c, String alias) {
        return createUser(c, new UserSimpleInfo(), alias);
    }

    public static <T extends UserSimpleInfo> T createUser(Cursor c, T user) {

        return createUser(c, user, DEFAULT_ALIAS);
    }

    public static <T extends UserSimpleInfo> T createUser(Cursor c, T user, String alias) {
        FaceInfoColumnsHelper.createFaceInfo(c, alias, user);

        // createFaceInfo fills the id from the aliased columns, and it is copied into userId so
        // both getters agree.
        user.setUserId(user.getId());
        if(user.getHeadPortrait() == null) {
            // -1 is the marker written by the case expression in getFaceInfoSelection, so it maps
            // to the company drawable and any other code is looked up as a gender.
            if(user.getHeadPortraitRes() == -1) {
                user.setHeadPortraitRes(R.drawable.ic_company_head_portrait);
            } else {
                user.setHeadPortraitRes(IPerson.PersonGender.fromCode(user.getHeadPortraitRes()).genderRes);
            }
        }
        return user;
    }
}
