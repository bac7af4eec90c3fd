/*
 * Collects requested user ids into an open pull request, one with type 0 and status 0, whose
 * user_ids field is a comma-separated list. The list and string overloads turn their input into an
 * int array and call the varargs method. That method either inserts a new request or appends to
 * the existing one the ids it lacks.
 */
package com.welsara.modules.pushcenter.service;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.pushcenter.data.columns.PushRequestColumns;
import com.welsara.modules.pushcenter.data.entity.PushRequest;

import java.util.List;

public class PushRequestProviderHelper {

    public static void createPushRequestForPull(List<Integer> userIds) {
        int[] userIdsArray = new int[userIds.size()];
        for (int i = 0; i < userIdsArray.length; i++) {
            // Unboxing throws NullPointerException if the list holds a null element.
            userIdsArray[i] = userIds.get(i);
        }
        createPushRequestForPull(userIdsArray);
    }

    public static void createPushRequestForPull(int... userIds) {
        PushRequest existed = ProviderFactory.getProvider(PushRequestColumns.INSTANCE).get("type = 0 and status = 0");
        if (existed == null) {
            PushRequest createdPushRequest = new PushRequest().setType(0).setUserIds(userIds);
            ProviderFactory.getProvider(PushRequestColumns.INSTANCE).insert(createdPushRequest);
        } else {
            boolean needUpdate = false;
            // Wrapping both the stored list and each candidate in commas matches whole ids only.
            // With stored "3,15", ",3,15," does not contain ",5,", so 5 is appended. A plain
            // contains("5") would wrongly match 15.
            String wrappedUserIds = "," + existed.getUserIds() + ",";
            for (int userId : userIds) {
                String wrappedUserId = "," + userId + ",";
                if (!wrappedUserIds.contains(wrappedUserId)) {
                    existed.setUserIds(existed.getUserIds() + "," + userId);
                    // The wrapped copy grows too, so an id repeated within one call is appended
                    // only once.
                    wrappedUserIds += userId + ",";
                    needUpdate = true;
                }
            }
            if (needUpdate) {
                ProviderFactory.getProvider(PushRequestColumns.INSTANCE).update(existed);
            }
        }
    }

    public static void createPushRequest(PushRequest pushRequest) {
        // Only the user ids of the given request are used; its type and other fields are ignored.
        // An empty or non-numeric piece makes parseInt throw NumberFormatException.
        if (pushRequest.getUserIds().contains(",")) {
            String[] userIdsStr = pushRequest.getUserIds().split(",");
            int[] userIds = new int[userIdsStr.length];
            for (int i = 0; i < userIds.length; i++) {
                userIds[i] = Integer.parseInt(userIdsStr[i]);
            }
            createPushRequestForPull(userIds);
        } else {
            createPushRequestForPull(Integer.parseInt(pushRequest.getUserIds()));
        }
    }

}
