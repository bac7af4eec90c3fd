package com.welsara.base.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives alarms set by Scheduler. The intent action holds the action class name, the data URI
 * holds action and id, and the MIME type holds the schedule type.
 */
public class ScheduleReceiver extends BroadcastReceiver {

    /**
     * One shared instance per class name for the life of the process. The map is not synchronized,
     * and onReceive runs on the main thread.
     */
    private static final Map<String, ScheduleAction> ACTION_CACHE = new HashMap<String, ScheduleAction>();

    /**
     * Get action from cache by class name. When no instance is cached,
     * the class is loaded and a new instance is created and cached.
     *
     * @param className the class name, suggest method Class.getName() to be used.
     * @param throwException whether failures are rethrown instead of logged.
     * @return the cached action, or null if it could not be created.
     */
    public static ScheduleAction getActionFromCache(String className, boolean throwException) {
        ScheduleAction action = ACTION_CACHE.get(className);
        if (action == null) {
            try {
                // An unchecked cast: a class that does not implement ScheduleAction fails with
                // ClassCastException during instantiation, which is not caught here.
                Class<? extends ScheduleAction> cls = (Class<? extends ScheduleAction>) Class.forName(className);
                action = getActionFromCache(cls);
            } catch (ClassNotFoundException e) {
                if (throwException) {
                    throw new RuntimeException(e);
                } else {
                    // When throwException is false, failures are only logged and null is returned.
                    // Nothing is cached, so the next call tries again.
                    Scheduler.logr.e("Action class not found: " + className);
                }
            } catch (InstantiationException e) {
                if (throwException) {
                    throw new RuntimeException(e);
                } else {
                    Scheduler.logr.e("Failed to initialize action: " + className);
                }
            } catch (IllegalAccessException e) {
                if (throwException) {
                    throw new RuntimeException(e);
                } else {
                    Scheduler.logr.e("Failed to initialize action: " + className);
                }
            }
        }
        return action;
    }

    /**
     * Get action from cache by class name. A new instance will be created
     * when there are no stored instances.
     *
     * @param cls the class.
     * @return the cached action, or a new instance.
     * @throws InstantiationException if there are no parameterless constructors 
     * @throws IllegalAccessException if the nullary constructor is not accessible
     */
    public static ScheduleAction getActionFromCache(Class<? extends ScheduleAction> cls)
    throws InstantiationException, IllegalAccessException {
        ScheduleAction action = ACTION_CACHE.get(cls.getName());
        if (action == null) {
            action = cls.newInstance();
            ACTION_CACHE.put(cls.getName(), action);
        }
        return action;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String actionClassName = intent.getAction();
        if (TextUtils.isEmpty(actionClassName)) {
            return;
        }
        Scheduler.logr.v("Action " + actionClassName);
        ScheduleAction action = getActionFromCache(actionClassName, false);
        if (action != null) {
            // The parameter is rebuilt from the intent only. Time and interval are not carried, so
            // they read as 0 here.
            String scheduleAction = ScheduleParam.getAction(intent.getData());
            String scheduleType = intent.getType();
            // Parses the third path segment, so a URI not built by ScheduleParam.getUri can throw
            // here.
            int scheduleId = ScheduleParam.getId(intent.getData());
            Bundle data = intent.getBundleExtra(Scheduler.SCHEDULE_BUNDLE_EXTRA_NAME);
            ScheduleParam param = new ScheduleParam(action.getClass())
                    .action(scheduleAction)
                    .type(scheduleType)
                    .id(scheduleId)
                    .data(data);
            Scheduler.logr.v(param.getParamString());
            action.doScheduleAction(context, param);
        }
    }

}
