/*
 * Serializable options carried in the Intent to TagsActivity, built through chained setters that
 * each return this.
 */
package com.welsara.modules.tags.ui;

import java.io.Serializable;

public class TagsConfig implements Serializable {

    private static final long serialVersionUID = -725330272421195871L;

    /**
     * Multi-select unless switched off; mandatory starts false, and the -1 in position and refType
     * means unset.
     */
    private boolean mMultiSelect = true;

    private boolean mMandatory;

    private int mMaxInputLength;

    public int position = -1;

    public int refType = -1;

    public boolean isMultiSelect() {
        return mMultiSelect;
    }

    public TagsConfig setMultiSelect(boolean mMultiSelect) {
        this.mMultiSelect = mMultiSelect;
        return this;
    }

    public boolean isMandatory() {
        return mMandatory;
    }

    public TagsConfig setMandatory(boolean mMandatory) {
        this.mMandatory = mMandatory;
        return this;
    }


    public int getMaxInputLength() {
        return mMaxInputLength;
    }

    public TagsConfig setMaxInputLength(int mMaxInputLength) {
        this.mMaxInputLength = mMaxInputLength;
        return this;
    }
}
