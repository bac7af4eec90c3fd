package com.welsara.modules.smscenter.ui.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 二级节点：一个分组或一个标签值，下挂该组内的联系人号码（ThirdModel）
 */
public class SecondModel implements Serializable {

    private String title;
    private List<ThirdModel> listThirdModel = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ThirdModel> getListThirdModel() {
        return listThirdModel;
    }

    public void setListThirdModel(List<ThirdModel> listThirdModel) {
        this.listThirdModel = listThirdModel;
    }
}
