/*
 * Holds a customer's lifestyle answers as plain strings on one BaseCustomerData record: drinking
 * and smoking, reasons for objecting to them or to entertaining guests, tea, coffee and exercise.
 * The constructor fixes the record's mime type to "new_live_other", and each field has only a
 * getter and setter with no checking or conversion, so a stored string, null included, is read
 * back as it was set.
 */
package com.welsara.modules.customer.data.entity.data;

import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 生活方式
 */
public class NewLiveStyleOther extends BaseCustomerData {
    /**
     * Fixed at 1 so Java serialization keeps accepting older instances while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 是否饮酒
     */
    private String drinkLiquorState;
    /**
     * 反对饮酒原因
     */
    private String opposeDrinkLiquorState;

    /**
     * 是否吸烟
     */
    private String whetherSmokeState;
    /**
     * 反对吸烟原因
     */
    private String opposeSmokeState;

    /**
     * 反对招待客户的原因
     */
    private String opposeEntertainGuestsState;

    /**
     * Tea  是否喜欢喝茶
     */
    private String likeTeaState;

    /**
     * 是否喜欢喝咖啡
     */
    private String likeCoffeeState;
    /**
     * 是否经常运动
     */
    private String whetherExerciseState;


    public NewLiveStyleOther() {
        // This string is the only value set on construction, and each entity class in this package
        // passes its own distinct string, so it is what tells this record kind apart from the
        // others.
        setMimeType("new_live_other");
    }

    /**
     * 是否饮酒
     */
    public String getDrinkLiquorState() {
        return drinkLiquorState;
    }

    public void setDrinkLiquorState(String drinkLiquorState) {
        this.drinkLiquorState = drinkLiquorState;
    }

    /**
     * The reason is stored on its own and is not tied to drinkLiquorState; a reason may be present
     * whatever the answer is, and nothing clears it when the answer changes.
     */
    public String getOpposeDrinkLiquorState() {
        return opposeDrinkLiquorState;
    }

    public void setOpposeDrinkLiquorState(String opposeDrinkLiquorState) {
        this.opposeDrinkLiquorState = opposeDrinkLiquorState;
    }

    /**
     * 是否吸烟
     */
    public String getWhetherSmokeState() {
        return whetherSmokeState;
    }

    public void setWhetherSmokeState(String whetherSmokeState) {
        this.whetherSmokeState = whetherSmokeState;
    }

    /**
     * As with drinking, the smoking reason is kept independently of whetherSmokeState.
     */
    public String getOpposeSmokeState() {
        return opposeSmokeState;
    }

    public void setOpposeSmokeState(String opposeSmokeState) {
        this.opposeSmokeState = opposeSmokeState;
    }

    public String getOpposeEntertainGuestsState() {
        return opposeEntertainGuestsState;
    }

    public void setOpposeEntertainGuestsState(String opposeEntertainGuestsState) {
        this.opposeEntertainGuestsState = opposeEntertainGuestsState;
    }

    public String getLikeTeaState() {
        return likeTeaState;
    }

    public void setLikeTeaState(String likeTeaState) {
        this.likeTeaState = likeTeaState;
    }

    public String getLikeCoffeeState() {
        return likeCoffeeState;
    }

    public void setLikeCoffeeState(String likeCoffeeState) {
        this.likeCoffeeState = likeCoffeeState;
    }

    public String getWhetherExerciseState() {
        return whetherExerciseState;
    }

    public void setWhetherExerciseState(String whetherExerciseState) {
        this.whetherExerciseState = whetherExerciseState;
    }
}
