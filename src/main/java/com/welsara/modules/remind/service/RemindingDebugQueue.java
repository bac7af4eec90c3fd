/*
 * Keeps a public in-memory list of scheduled reminders sorted by remind time; in product config
 * mode every method returns without touching it.
 */
package com.welsara.modules.remind.service;

import android.annotation.TargetApi;
import android.os.Build;

import com.welsara.base.ApplicationConfig;
import com.welsara.config.AppConfig;
import com.welsara.modules.remind.data.model.RemindData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemindingDebugQueue {
    /**
     * Stays null until the first add in a non-product build, so readers must handle null.
     */
    public static List<RemindData> list;

    public static void add(RemindData data){
        if(AppConfig.configMode == ApplicationConfig.ConfigMode.Product){
            return;
        }
        if(list == null){
            list = new ArrayList<RemindData>();
        }
        // An entry equal to data is removed before adding, so re-scheduling a reminder leaves one
        // entry at its new position.
        if(list.contains(data)){
            list.remove(data);
        }
        list.add(data);
        Collections.sort(list, new Comparator<RemindData>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public int compare(RemindData lhs, RemindData rhs) {
                long lt = lhs.getRemindTime();
                long rt = rhs.getRemindTime();
                // Sorts in ascending order of remind time; equal times keep their order because
                // Collections.sort is stable.
                return (lt < rt) ? -1 : ((lt == rt) ? 0 : 1);
            }
        });
    }

    public static void remove(RemindData data){
        if(AppConfig.configMode == ApplicationConfig.ConfigMode.Product){
            return;
        }
        if(list != null) {
            list.remove(data);
        }
    }

    public static void clear(){
        if(AppConfig.configMode == ApplicationConfig.ConfigMode.Product){
            return;
        }
        if(list != null) {
            list.clear();
        }
    }

}
