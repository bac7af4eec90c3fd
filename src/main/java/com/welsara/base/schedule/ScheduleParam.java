/*
 * Describes one scheduled call of a ScheduleAction class, built by chained setters and read by
 * Scheduler and ScheduleReceiver. Scheduler reads the time, interval and identity fields and packs
 * them into a broadcast intent, with the identity encoded as a URI. ScheduleReceiver rebuilds a
 * param from that intent using the static URI readers, which leaves time and interval at zero.
 * Unset fields keep their defaults: id 0, time 0, and interval 0, which Scheduler treats as a
 * one-shot alarm.
 */
package com.welsara.base.schedule;

import android.net.Uri;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ScheduleParam {

    private Class<? extends ScheduleAction> mActionClass;
    private String mAction;
    private String mType;
    private int mId;

    private Bundle mData;
    private long mTime;
    private long mInterval;

    public ScheduleParam(Class<? extends ScheduleAction> actionClass) {
        mActionClass = actionClass;
    }

    public ScheduleParam action(String action) {
        mAction = action;
        return this;
    }

    public ScheduleParam type(String type) {
        mType = type;
        return this;
    }

    public ScheduleParam id(int id) {
        mId = id;
        return this;
    }

    public ScheduleParam data(Bundle data) {
        mData = data;
        return this;
    }

    public ScheduleParam at(long time) {
        mTime = time;
        return this;
    }

    /**
     * The delay is turned into an absolute wall-clock time when this is called, not when the alarm
     * is set; for example, delay(1800000) at time T stores T + 1800000, which Scheduler then
     * converts to the elapsed-realtime clock.
     */
    public ScheduleParam delay(long delay) {
        return at(System.currentTimeMillis() + delay);
    }

    public ScheduleParam repeat(long interval) {
        mInterval = interval;
        return this;
    }

    Class<? extends ScheduleAction> getActionClass() {
        return mActionClass;
    }

    public String getAction() {
        // When no action was given, the action class name is used, so the URI and intent still
        // carry a non-null action segment.
        return mAction == null ? mActionClass.getName() : mAction;
    }

    public String getType() {
        return mType;
    }

    public int getId() {
        return mId;
    }

    public Bundle getData() {
        return mData;
    }

    long getTime() {
        return mTime;
    }

    long getInterval() {
        return mInterval;
    }

    Uri getUri() {
        // The class name becomes the URI authority and action, type and id become path segments 0,
        // 1 and 2, which is the layout the static getAction(Uri) and getId(Uri) read back; a null
        // type is concatenated as the text "null".
        return Uri.parse("schedule://" + getActionClass().getName() + "/" + getAction() + "/" + getType() + "/" + getId());
    }

    /**
     * Omits time and interval, which ScheduleReceiver cannot recover from the intent and always
     * leaves at zero.
     */
    public String getParamString() {
        return String.format("ScheduleParam (actionClass = %s, action = %s, type = %s, id = %s, data = %s)",
                mActionClass.getName(),
                mAction,
                mType,
                mId,
                mData
        );
    }

    @Override
    public String toString() {
        return String.format("ScheduleParam (actionClass = %s," +
                        " action = %s, type = %s, id = %s, data = %s, time = %s, interval = %s)",
                mActionClass.getName(),
                mAction,
                mType,
                mId,
                mData,
                mTime > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()).format(mTime) : "0",
                mInterval
        );
    }

    static String getAction(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    static int getId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(2));
    }

}
