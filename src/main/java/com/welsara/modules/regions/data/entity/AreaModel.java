package com.welsara.modules.regions.data.entity;

import com.welsara.base.data.entity.Entity;

/**
 * 区县, father 为所属城市的id
 */
public class AreaModel extends Entity {

    private static final long serialVersionUID = 1L;

    private String areaID;

    private String area;

    private String father;

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFather() {
        return father;
    }

    public void setFather(String father) {
        this.father = father;
    }
}
