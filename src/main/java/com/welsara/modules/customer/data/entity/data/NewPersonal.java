package com.welsara.modules.customer.data.entity.data;

import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 籍贯: 省, 市, 县
 */
public class NewPersonal extends BaseCustomerData {

    private static final long serialVersionUID = 1L;

    private String birthProvince;
    private String birthCity;
    private String birthDistrict;

    public NewPersonal() {
        setMimeType("new_personal_info");
    }

    public String getBirthProvince() {
        return birthProvince;
    }

    public void setBirthProvince(String birthProvince) {
        this.birthProvince = birthProvince;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public void setBirthCity(String birthCity) {
        this.birthCity = birthCity;
    }

    public String getBirthDistrict() {
        return birthDistrict;
    }

    public void setBirthDistrict(String birthDistrict) {
        this.birthDistrict = birthDistrict;
    }

    /**
     * 省, 市, 县直接相连, 空的部分略去
     */
    public String getAddress() {
        return TextUtil.concat("", birthProvince, birthCity, birthDistrict);
    }
}
