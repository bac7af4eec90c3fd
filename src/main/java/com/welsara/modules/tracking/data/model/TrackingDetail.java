/*
 * Extends Tracking with the object a tracking row is tied to: a display name, an id and two enum
 * tags, which the per-type list queries fill after the base columns are read. Each enum pairs an
 * integer code with a display label.
 */
package com.welsara.modules.tracking.data.model;

import com.welsara.modules.tracking.data.entity.Tracking;

public class TrackingDetail extends Tracking {

    private String mRelateName;
    private int mRelateId;
    private RelateType mRelateType;
    private TrackingStyle mTrackingStyle;

    public String getRelateName() {
        return mRelateName;
    }

    public void setRelateName(String relateName) {
        mRelateName = relateName;
    }

    public int getRelateId() {
        return mRelateId;
    }

    public void setRelateId(int relateId) {
        mRelateId = relateId;
    }

    public RelateType getRelateType() {
        return mRelateType;
    }

    public void setRelateType(RelateType relateType) {
        mRelateType = relateType;
    }

    public TrackingStyle getTrackingStyle() {
        return mTrackingStyle;
    }

    public void setTrackingStyle(TrackingStyle trackingStyle) {
        mTrackingStyle = trackingStyle;
    }

    /**
     * Codes here run 1 to 3 and are separate from the assoc_type values that the list queries join
     * on.
     */
    public static enum RelateType {

        Customer(1, "客户"), Agenda(2, "日程"), Task(3, "任务");

        public final int code;

        public final String label;

        private RelateType(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    /**
     * Same three codes as RelateType; each per-type query sets both tags to the matching constant.
     */
    public static enum TrackingStyle {
        Customer(1, "创建/修改/关联客户"), Agenda(2, "创建/修改/关联日程"), Task(3, "创建/修改/关联任务");

        public final int code;

        public final String label;

        private TrackingStyle(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }
}
