/*
 * Holds up to ten label and value rows of one kind, chosen by the ce_editType attribute; the enum
 * maps that code to a mime type and to the largest label index a new row may take. New rows get
 * the next index, capped at that maximum, and a type derived from it. For phone and email the
 * column tables translate between index and type using the person flag, while other kinds use the
 * same number for both. Rows are inserted at the top, and the view listens for each row's add and
 * remove clicks.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.model.section.NewFamilyAssetInfo;
import com.welsara.modules.customer.data.model.section.NewRelationInfo;
import com.cyrofen.baoyi.R;

public class LabelValueAddMultiView extends BaseAddMultiView<LabelValue> implements BaseAddMultiLayout.OnAddOrRemoveListener<LabelValue> {

    /**
     * Kind code read from the attributes in setupAttrs; 0, the default, is phone.
     */
    private int mEditType;
    /**
     * True for a person and false for a company; it picks the label lists and limits for phone and
     * email.
     */
    private boolean mIsPerson;

    /**
     * The same codes as the type field of LabelValueEnum.
     */
    private static final int PHONE = 0;
    private static final int IM = 2;
    private static final int EMAIL = 3;
    private static final int EVENT = 4;
    private static final int WEBSITE = 5;
    private static final int IDENTITY = 6;

    public LabelValueAddMultiView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LabelValueAddMultiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addContentView(LabelValue entity, int curPosition) {
        if (curPosition >= 10) return;
        // Resolved through the enum; a code with no entry gives null.
        final String mimeType = LabelValueEnum.getMimeType(mEditType);
        if (entity == null) {
            entity = new LabelValue();
            entity.setCreate(true);
            // Example: website has a maximum of 2, so position 0 gets index 1 and positions 1 to 9
            // all get index 2.
            int nextIndex = Math.min(curPosition + 1, LabelValueEnum.getMaxLabelTypeIndex(mimeType, mIsPerson));
            entity.setIndex(nextIndex);
            entity.setType(getLabelTypeByIndex(mimeType, entity.getIndex()));
            entity.setMimeType(mimeType);
        } else {
            // A saved entity keeps its type and gets the matching index.
            entity.setIndex(getLabelIndexByType(mimeType, entity.getType()));
        }
        BaseAddMultiLayout<LabelValue> view = new LabelValueAddLayout(getContext(), entity, curPosition, mIsPerson);
        view.setOnAddOrRemoveListener(this);
        // Index 0 puts each new row above the existing ones.
        addView(view, 0);
    }

    /**
     * Phone and email translate through their column tables with the person flag; other kinds use
     * the type itself as the index.
     */
    private int getLabelIndexByType(String mimeType, int type) {
        if (mimeType.equals("phone")) {
            return PhoneColumns.getLabelTypeIndex(type, mIsPerson);
        } else if (mimeType.equals("email")) {
            return EmailColumns.getLabelTypeIndex(type, mIsPerson);
        }
        return type;
    }

    /**
     * The inverse of getLabelIndexByType: phone and email look up the type for an index, and other
     * kinds return the index itself.
     */
    private int getLabelTypeByIndex(String mimeType, int index) {
        if (mimeType.equals("phone")) {
            return PhoneColumns.getLabelTypeByIndex(index, mIsPerson);
        } else if (mimeType.equals("email")) {
            return EmailColumns.getLabelTypeByIndex(index, mIsPerson);
        }
        return index;
    }

    @Override
    protected void addContentView(LabelValue entity, int curPosition, NewFamilyAssetInfo familyAssetInfo) {

    }

    @Override
    protected void addRelationContentView(LabelValue entity, int curPosition, NewRelationInfo newRelationInfo) {

    }

    /**
     * Each entry links a kind code, a mime type and the largest label index; phone and email have
     * person and company entries that share a code and mime type.
     */
    private enum LabelValueEnum {
        PersonPhone(0, "phone", PhoneColumns.getMaxLabelTypeIndex(true)),
        CompanyPhone(0, "phone", PhoneColumns.getMaxLabelTypeIndex(false)),

        PersonEmail(3, "email", EmailColumns.getMaxLabelTypeIndex(true)),
        CompanyEmail(3, "email", EmailColumns.getMaxLabelTypeIndex(false)),

        Im(2, "im", 4),
        Event(4, "event", 4),
        Website(5, "website", 2),
        Identity(6, "identity", 2);

        public final String mimeType;
        public final int type;
        public final int maxLabelTypeIndex;

        LabelValueEnum(int type, String mimeType, int maxLabelTypeIndex) {
            this.type = type;
            this.mimeType = mimeType;
            this.maxLabelTypeIndex = maxLabelTypeIndex;
        }

        /**
         * Returns the mime type of the first entry with a matching code, so the paired phone and
         * email entries give the same answer; unknown codes give null.
         */
        public static String getMimeType(int type) {
            for (LabelValueEnum t : values()) {
                if (t.type == type) return t.mimeType;
            }
            return null;
        }

        /**
         * Phone and email choose by the person flag; other kinds take the first entry with that
         * mime type, so event gives 4, and unknown mime types give 0.
         */
        public static int getMaxLabelTypeIndex(String mimeType, boolean isPerson) {
            if (mimeType.equals("phone")) {
                return isPerson ? PersonPhone.maxLabelTypeIndex : CompanyPhone.maxLabelTypeIndex;
            } else if (mimeType.equals("email")) {
                return isPerson ? PersonEmail.maxLabelTypeIndex : CompanyEmail.maxLabelTypeIndex;
            }
            for (LabelValueEnum t : values()) {
                if (t.mimeType.equals(mimeType)) return t.maxLabelTypeIndex;
            }
            return 0;
        }
    }

    @Override
    protected void setupAttrs(AttributeSet attrs) {
        // Reads the ContactEdit attributes; isPerson defaults to true, and the array is recycled
        // once both values are read.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ContactEdit);
        if (ta != null) {
            //默认使用0，0是电话类型
            mEditType = ta.getInt(R.styleable.ContactEdit_ce_editType, 0);
            mIsPerson = ta.getBoolean(R.styleable.ContactEdit_ce_isPerson, true);
            ta.recycle();
        }
    }
}
