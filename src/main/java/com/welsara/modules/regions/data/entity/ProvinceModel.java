package com.welsara.modules.regions.data.entity;

import com.welsara.base.data.entity.Entity;

import java.util.List;

/**
 * 省份, 其城市列表在首次选择时加载并缓存
 */
public class ProvinceModel extends Entity {

    private static final long serialVersionUID = 1L;

    private String provinceId;

    private String province;

    private List<CityModel> city_list;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<CityModel> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<CityModel> city_list) {
        this.city_list = city_list;
    }
}
