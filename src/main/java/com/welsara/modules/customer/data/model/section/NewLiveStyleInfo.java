/*
 * Carries a customer's lifestyle section as a plain data holder under BaseSectionData: every
 * attribute is a list of Tag objects except one NewLiveStyleOther object. No method here
 * transforms data; each getter returns the stored reference and each setter replaces it, so a
 * caller that edits a returned list changes this object's state. All fields start as null until
 * set, so readers must handle null as well as empty lists.
 */
package com.welsara.modules.customer.data.model.section;

import com.welsara.modules.customer.data.entity.data.NewLiveStyleOther;
import com.welsara.modules.tags.data.model.Tag;

import java.util.List;

/**
 * 生活方式
 */

public class NewLiveStyleInfo extends BaseSectionData {
    /**
     * Fixed serialization ID; keeping it at 1 stops Java serialization from deriving a new ID from
     * the class shape, so adding a field does not change it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Tag list with no inline note; stays null until setPhysicalList stores a list.
     */
    private List<Tag> physicalList;

    private List<Tag> otherHobby;//其他生活习惯

    /**
     * The only attribute that is not a list; it stays null unless setNewLiveStyleInfoOther stores
     * an object.
     */
    private NewLiveStyleOther newLiveStyleInfoOther;

    private List<Tag> lunchLocation;//午饭

    private List<Tag> dinnerLocation;//晚饭

    private List<Tag> liquorType;//酒水类型

    private List<Tag> liquorCapacity;//酒量

    private List<Tag> smokeBrand;//烟的品牌

    private List<Tag> likeGreensType;//喜欢的菜色

    private List<Tag> likeTeaType;//喜欢的茶的类型

    private List<Tag> likeCoffeeType;//喜欢的咖啡的类型

    private List<Tag> likeBooks;//书的类型

    private List<Tag> likeHolidayWay;//喜欢的度假方式

    private List<Tag> likeEnjoyExercise;//喜欢的运动

    private List<Tag> likeEnjoyTopice;//喜欢的聊天方式

    private List<Tag> likeComeToFront;//喜欢的当中的东西

    private List<Tag> likeAttachImportance;//喜欢的沟通技巧

    /**
     * The four lists from here on carry no inline notes; like the rest they are plain Tag lists
     * with matching get and set methods and no checks.
     */
    private List<Tag> describeCustomer;

    private List<Tag> customerAchievement;

    private List<Tag> customerLongTarget;

    private List<Tag> customerShortTarget;

    /**
     * Held apart from likeEnjoyExercise: each has its own accessors, and nothing in the class
     * keeps the two in step.
     */
    private List<Tag> likeExerciseType;//喜欢的运动

    /**
     * Returns the live list rather than a copy, so edits made through it show up in this object.
     */
    public List<Tag> getPhysicalList() {
        return physicalList;
    }

    /**
     * Stores the caller's list reference as given; null is accepted and later reads return null.
     */
    public void setPhysicalList(List<Tag> physicalList) {
        this.physicalList = physicalList;
    }

    public List<Tag> getOtherHobby() {
        return otherHobby;
    }

    public void setOtherHobby(List<Tag> otherHobby) {
        this.otherHobby = otherHobby;
    }

    /**
     * Returns the same NewLiveStyleOther instance that was last set, or null if none was.
     */
    public NewLiveStyleOther getNewLiveStyleInfoOther() {
        return newLiveStyleInfoOther;
    }

    public void setNewLiveStyleInfoOther(NewLiveStyleOther newLiveStyleInfoOther) {
        this.newLiveStyleInfoOther = newLiveStyleInfoOther;
    }

    public List<Tag> getLunchLocation() {
        return lunchLocation;
    }

    public void setLunchLocation(List<Tag> lunchLocation) {
        this.lunchLocation = lunchLocation;
    }

    public List<Tag> getDinnerLocation() {
        return dinnerLocation;
    }

    public void setDinnerLocation(List<Tag> dinnerLocation) {
        this.dinnerLocation = dinnerLocation;
    }

    public List<Tag> getLiquorType() {
        return liquorType;
    }

    public void setLiquorType(List<Tag> liquorType) {
        this.liquorType = liquorType;
    }

    public List<Tag> getLiquorCapacity() {
        return liquorCapacity;
    }

    public void setLiquorCapacity(List<Tag> liquorCapacity) {
        this.liquorCapacity = liquorCapacity;
    }

    public List<Tag> getSmokeBrand() {
        return smokeBrand;
    }

    public void setSmokeBrand(List<Tag> smokeBrand) {
        this.smokeBrand = smokeBrand;
    }

    public List<Tag> getLikeGreensType() {
        return likeGreensType;
    }

    public void setLikeGreensType(List<Tag> likeGreensType) {
        this.likeGreensType = likeGreensType;
    }

    public List<Tag> getLikeTeaType() {
        return likeTeaType;
    }

    public void setLikeTeaType(List<Tag> likeTeaType) {
        this.likeTeaType = likeTeaType;
    }

    public List<Tag> getLikeCoffeeType() {
        return likeCoffeeType;
    }

    public void setLikeCoffeeType(List<Tag> likeCoffeeType) {
        this.likeCoffeeType = likeCoffeeType;
    }

    public List<Tag> getLikeBooks() {
        return likeBooks;
    }

    public void setLikeBooks(List<Tag> likeBooks) {
        this.likeBooks = likeBooks;
    }

    public List<Tag> getLikeHolidayWay() {
        return likeHolidayWay;
    }

    public void setLikeHolidayWay(List<Tag> likeHolidayWay) {
        this.likeHolidayWay = likeHolidayWay;
    }

    public List<Tag> getLikeEnjoyExercise() {
        return likeEnjoyExercise;
    }

    public void setLikeEnjoyExercise(List<Tag> likeEnjoyExercise) {
        this.likeEnjoyExercise = likeEnjoyExercise;
    }

    public List<Tag> getLikeEnjoyTopice() {
        return likeEnjoyTopice;
    }

    public void setLikeEnjoyTopice(List<Tag> likeEnjoyTopice) {
        this.likeEnjoyTopice = likeEnjoyTopice;
    }

    public List<Tag> getLikeComeToFront() {
        return likeComeToFront;
    }

    public void setLikeComeToFront(List<Tag> likeComeToFront) {
        this.likeComeToFront = likeComeToFront;
    }

    public List<Tag> getLikeAttachImportance() {
        return likeAttachImportance;
    }

    public void setLikeAttachImportance(List<Tag> likeAttachImportance) {
        this.likeAttachImportance = likeAttachImportance;
    }

    public List<Tag> getDescribeCustomer() {
        return describeCustomer;
    }

    public void setDescribeCustomer(List<Tag> describeCustomer) {
        this.describeCustomer = describeCustomer;
    }

    public List<Tag> getCustomerAchievement() {
        return customerAchievement;
    }

    public void setCustomerAchievement(List<Tag> customerAchievement) {
        this.customerAchievement = customerAchievement;
    }

    public List<Tag> getCustomerLongTarget() {
        return customerLongTarget;
    }

    public void setCustomerLongTarget(List<Tag> customerLongTarget) {
        this.customerLongTarget = customerLongTarget;
    }

    public List<Tag> getCustomerShortTarget() {
        return customerShortTarget;
    }

    public void setCustomerShortTarget(List<Tag> customerShortTarget) {
        this.customerShortTarget = customerShortTarget;
    }

    public List<Tag> getLikeExerciseType() {
        return likeExerciseType;
    }

    /**
     * Replacing this list leaves likeEnjoyExercise as it was.
     */
    public void setLikeExerciseType(List<Tag> likeExerciseType) {
        this.likeExerciseType = likeExerciseType;
    }
}
