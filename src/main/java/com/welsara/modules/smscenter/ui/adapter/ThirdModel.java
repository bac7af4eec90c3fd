/*
 * Serializable model that pairs a display title with a contact entity. Equality and hashing both
 * use only the entity's contact number, so two models with the same number match even when their
 * titles differ. The contact entity must be set before either method is called.
 */
package com.welsara.modules.smscenter.ui.adapter;

import android.util.Log;

import com.welsara.modules.smscenter.data.GroupContactEntity;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ThirdModel implements Serializable {

    private String title;
    private GroupContactEntity mContactEntity;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GroupContactEntity getContactEntity() {
        return mContactEntity;
    }

    public void setContactEntity(GroupContactEntity contactEntity) {
        this.mContactEntity = contactEntity;
    }

    public ThirdModel(){}
    public ThirdModel(String contactTitle) {
        this.title = contactTitle;
    }

    @Override
    public int hashCode() {
        // Hashes the same contact number that equals compares, so equal models always get equal
        // hash codes.
        return getFileMD5(getContactEntity().getConcatNumber());
    }

    /**
     * Returns the low 32 bits of the MD5 digest of the string's default-charset bytes, or 0 if the
     * digest cannot be created.
     */
    public static int getFileMD5(String targetStr){
        MessageDigest digest = null;
        try {
            digest =MessageDigest.getInstance("MD5");
            digest.update(targetStr.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // Signum 1 reads the digest as unsigned, but intValue keeps only its last four bytes, so
        // the result can still be negative.
        BigInteger bi = new BigInteger(1, digest.digest());
        int intBi = bi.intValue();
        return intBi;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ThirdModel)) {
            return false;
        } else {
            ThirdModel model = (ThirdModel)o;
            // The title plays no part in equality.
            boolean isEquals = this.getContactEntity().getConcatNumber().equals(model.getContactEntity().getConcatNumber());
            if (!isEquals) {
                Log.d("bigname", "isEquals fails:" + this.getTitle() + " o=" + model.getTitle());
            }
            return isEquals;
        }
    }
}
