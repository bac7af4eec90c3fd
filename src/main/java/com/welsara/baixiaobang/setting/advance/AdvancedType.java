/*
 * Lists the advanced account tiers, each with a request type code, a display label and the field
 * name of its expiry time. Lookups go from a type code or an expiry field name back to the tier.
 */
package com.welsara.baixiaobang.setting.advance;

public enum AdvancedType {

    CloudStorage("advance", "可信云存储安全高级帐户", "advance_exp_time"),//云存储高级帐户
    Team("team", "团队协作高级帐户", "team_exp_time"),//团队协作高级帐户
    StoreCapacity("store", "大容量高级会员", "store_exp_time"),//大容量高级会员
    Offline("offline", "离线无忧版帐户", "offline_exp_time");//离线无忧版帐户

    public String type;
    public String label;
    public String expTime;

    AdvancedType(String type, String label, String expTime) {
        this.type = type;
        this.label = label;
        this.expTime = expTime;
    }

    /**
     * Linear scan over all tiers; returns null when no code matches, including for null input.
     */
    public static AdvancedType fromCode(String type) {
        for (AdvancedType advancedType : values()) {
            if (advancedType.type.equals(type)) {
                return advancedType;
            }
        }
        return null;
    }

    /**
     * Same scan on the expiry field name; null when nothing matches.
     */
    public static AdvancedType fromTime(String time) {
        for (AdvancedType advancedType : values()) {
            if (advancedType.expTime.equals(time)) {
                return advancedType;
            }
        }
        return null;
    }
}
