/*
 * Holds a customer's eating and drinking preferences as six tag lists, each read and written
 * through a plain getter and setter pair. Nothing is defaulted or copied, so each list is null
 * until its setter runs, and callers share the list they pass in.
 */
package com.welsara.modules.customer.data.model.section;

import com.welsara.modules.tags.data.model.Tag;

import java.util.List;

/***
 * 饮食习惯类
 * 
 */

public class EatingHabit extends BaseSectionData {

    /**
     * Serial version identifier checked by Java serialization; changing it makes earlier
     * serialized forms incompatible.
     */
    private static final long serialVersionUID = 1L;

    // 抽烟
    private List<Tag> smokeList;
    // 喝酒
    private List<Tag> wineList;
    // 喝茶
    private List<Tag> teaList;
    // 是否喝咖啡
    private List<Tag> coffeeList;
    // 饮食
    private List<Tag> dishesList;
    // 饮料
    private List<Tag> drinkList;

    public List<Tag> getSmokeList() {
        return smokeList;
    }

    public void setSmokeList(List<Tag> smokeList) {
        this.smokeList = smokeList;
    }

    public List<Tag> getWineList() {
        return wineList;
    }

    public void setWineList(List<Tag> wineList) {
        this.wineList = wineList;
    }

    public List<Tag> getTeaList() {
        return teaList;
    }

    public void setTeaList(List<Tag> teaList) {
        this.teaList = teaList;
    }

    /**
     * Coffee is stored as a tag list like the other categories, not as a yes-or-no flag.
     */
    public List<Tag> getCoffeeList() {
        return coffeeList;
    }

    public void setCoffeeList(List<Tag> coffeeList) {
        this.coffeeList = coffeeList;
    }

    public List<Tag> getDishesList() {
        return dishesList;
    }

    public void setDishesList(List<Tag> dishesList) {
        this.dishesList = dishesList;
    }

    /**
     * Drinks are kept apart from wine, tea and coffee, so each category is read from its own list.
     */
    public List<Tag> getDrinkList() {
        return drinkList;
    }

    public void setDrinkList(List<Tag> drinkList) {
        this.drinkList = drinkList;
    }

}
