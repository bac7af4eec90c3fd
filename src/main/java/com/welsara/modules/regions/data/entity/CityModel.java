package com.welsara.modules.regions.data.entity;

import com.welsara.base.data.entity.Entity;

import java.util.List;

/**
 * 城市, father 为所属省份的id, 其区县列表在首次选择时加载并缓存
 */
public class CityModel extends Entity {

    private static final long serialVersionUID = 1L;

    private String cityId;

    private String city;

    private String father;

    private List<AreaModel> county_list;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFather() {
        return father;
    }

    public void setFather(String father) {
        this.father = father;
    }

    public List<AreaModel> getCounty_list() {
        return county_list;
    }

    public void setCounty_list(List<AreaModel> county_list) {
        this.county_list = county_list;
    }
}
