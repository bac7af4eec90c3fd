/*
 * Holds one product record as plain fields with getters and setters, and bases equality and
 * hashing on the inherited id, so two instances with the same id count as the same product in sets
 * and maps.
 */
package com.welsara.modules.product.data.entity;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.document.data.entity.Document;

import java.util.List;

public class Product extends SyncableEntity {

    private String mNo; // 商品编号

    private String mName; // 商品名称

    private String mDescription; // 商品描述

    private String mSpec; // 商品规格

    private String mUnit; // 商品单位

    private double mPrice; // 商品价格

    private String mRemarks; // 备注信息

    /**
     * Attached documents; ProductMapper neither writes nor reads this list, so it is not carried
     * through the product's JSON form.
     */
    private List<Document> mDocumentList;    // 产品资料列表

    // 1: 删除,0: 正常
    private int mStatus;


    public String getNo() {
        return mNo;
    }

    public void setNo(String no) {
        mNo = no;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getSpec() {
        return mSpec;
    }

    public void setSpec(String spec) {
        mSpec = spec;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public String getRemarks() {
        return mRemarks;
    }

    public void setRemarks(String remarks) {
        mRemarks = remarks;
    }

    public List<Document> getmDocumentList() {
        return mDocumentList;
    }

    public void setDocumentList(List<Document> mDocumentList) {
        this.mDocumentList = mDocumentList;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }


    @Override
    public boolean equals(Object o) {
        // Any non-Product is unequal, and so is null, because instanceof is false for null.
        if( !(o instanceof Product) ) {
            return false;
        } else {
            return getId() == ((Product)o).getId();
        }
    }

    @Override
    public int hashCode() {
        // Hashes the id's string form, so equal ids give equal hashes as equals requires; for
        // example, id 42 hashes as the string "42".
        return String.valueOf(getId()).hashCode();
    }
}
