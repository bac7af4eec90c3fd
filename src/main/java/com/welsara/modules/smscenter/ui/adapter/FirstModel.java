package com.welsara.modules.smscenter.ui.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一级节点：分组、状态、价值、关系、全部。
 * 两级的节点（如"全部"）直接下挂ThirdModel，其余下挂SecondModel。
 */
public class FirstModel implements Serializable {

    /**
     * 排序号，升序排列
     */
    public int seqId;

    private String title;
    private boolean towLevel;
    private List<SecondModel> listSecondModel = new ArrayList<>();
    private List<ThirdModel> thirdModels = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTowLevel() {
        return towLevel;
    }

    public void setTowLevel(boolean towLevel) {
        this.towLevel = towLevel;
    }

    public List<SecondModel> getListSecondModel() {
        return listSecondModel;
    }

    public void setListSecondModel(List<SecondModel> listSecondModel) {
        this.listSecondModel = listSecondModel;
    }

    public List<ThirdModel> getThirdModels() {
        return thirdModels;
    }

    public void setThirdModels(List<ThirdModel> thirdModels) {
        this.thirdModels = thirdModels;
    }
}
