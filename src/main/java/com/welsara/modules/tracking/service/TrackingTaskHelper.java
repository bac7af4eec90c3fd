/*
 * Records task-side entries when customers are linked to or unlinked from a task, checking
 * authentication and then saving through TrackingProviderHelper with the task association type.
 */
package com.welsara.modules.tracking.service;

import com.welsara.common.Type;
import com.welsara.common.service.AuthHelper;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.data.entity.Tracking.TrackingType;

public class TrackingTaskHelper {

    /**
     * buildTaskRelatedTracking passes the 、-joined customer names as taskTitle, which becomes the
     * entry content.
     */
    public static void customerRelatedAdd(int taskId, String taskTitle) {
        AuthHelper.checkAuthentication();
        saveTracking(taskId, taskTitle, TrackingType.TaskRelatedCustomerAdd);
    }

    public static void customerRelatedCancel(int taskId, String taskTitle) {
        AuthHelper.checkAuthentication();
        saveTracking(taskId, taskTitle, TrackingType.TaskRelatedCustomerCancel);
    }

    // 15 = task
    public static Tracking saveTracking(int taskId, String taskTitle, TrackingType infoCreated) {
        // Fixes the association type to Type.TASK, so callers supply only the task id, content and
        // tracking type.
        return TrackingProviderHelper.saveTracking(taskId, taskTitle, Type.TASK,
                infoCreated);
    }

}
