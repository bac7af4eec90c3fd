/*
 * Provides access to group tracking records: lists and counts come from GroupTrackingListQuery, a
 * JSON array is mapped into GroupTracking entities with GroupTrackingMapper, and entities are
 * stored one by one through the tracking column provider.
 */
package com.welsara.modules.collaboration.service;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.columns.GroupTrackingColumns;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.collaboration.data.mapper.GroupTrackingMapper;
import com.welsara.modules.collaboration.provider.GroupTrackingListQuery;

import java.util.List;

import org.json.JSONArray;

public class GroupTrackingProviderHelper {

    public static List<GroupTracking> getGroupTrackingList() {
        return GroupTrackingListQuery.queryTrackings(BaseApplication.getInstance());
    }

    public static int getGroupTrackingCount() {
        return GroupTrackingListQuery.queryTrackingCount(BaseApplication.getInstance());
    }

    public static int getGroupTrackingUnreadCount() {
        return GroupTrackingListQuery.queryTrackingUnreadCount(BaseApplication.getInstance());
    }

    public static GroupTracking[] processJSONObectToGroupTracking(JSONArray trackingData) throws Exception {
        // A null or empty array yields null rather than an empty array; saveGroupTrackingList
        // accepts that null and does nothing.
        int length = trackingData != null ? trackingData.length() : 0;
        if (length > 0) {
            GroupTracking[] trackings = new GroupTracking[length];
            for (int i = 0; i < length; i++) {
                // Uses a new mapper for each element; an element that is not a JSON object or
                // fails to parse throws and aborts the whole conversion.
                trackings[i] =
                        EntityParserHelper.parse(trackingData.getJSONObject(i), new GroupTrackingMapper());
            }

            return trackings;
        }
        return null;
    }

    public static void saveGroupTrackingList(GroupTracking[] groupTrackings) {
        if (groupTrackings == null || groupTrackings.length == 0) {
            return;
        }

        for (GroupTracking tracking : groupTrackings) {
            saveGroupTracking(tracking);
        }
    }

    public static void saveGroupTracking(GroupTracking tracking) {
        ProviderFactory.getProvider(GroupTrackingColumns.INSTANCE).saveById(tracking);
    }
}
