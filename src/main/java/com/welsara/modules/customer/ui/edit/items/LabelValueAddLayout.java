/*
 * One label and value row for a phone number, social account, email, website or identity number,
 * built on the shared add-row layout. The entity's mime type chooses the input hint, the keyboard
 * type and the spinner's label list, and for phone and email the person flag picks between the
 * person and company lists.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;

import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.columns.data.IdentityColumns;
import com.welsara.modules.customer.data.columns.data.ImColumns;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.columns.data.WebsiteColumns;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * * 1.编辑布局 Spinner + 输入框
 * * 2.数据源集合  mEntity
 * * 3.mEntity实体映射
 * * 4.Spinner内容数据
 **/
public class LabelValueAddLayout extends BaseAddMultiLayout<LabelValue> {

    public LabelValueAddLayout(Context context, LabelValue entity, int curPosition, boolean isPerson) {
        super(context, entity, curPosition, isPerson);
    }

    @Override
    protected void setupViews() {
        // Inflating with this as root attaches the layout; setupCommViews then looks up the shared
        // views inside it.
        setupCommViews(LayoutInflater.from(getContext()).inflate(R.layout.customer_edit_item_labelvalue_view, this));
    }

    @Override
    protected void resetViews() {
        resetEditTextInuptTypeAndHint();
    }

    /**
     * An unrecognised mime type leaves the hint and input type as the layout defines them.
     */
    private void resetEditTextInuptTypeAndHint() {//文本内容和样式
        String mimeType = mEntity.getMimeType();
        if (mimeType.equals("phone")) {
            mEditText.setHint("请输入号码");
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (mimeType.equals("im")) {
            mEditText.setHint("请输入社交帐号");
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (mimeType.equals("email")) {
            mEditText.setHint("请输入邮箱");
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (mimeType.equals("website")) {
            mEditText.setHint("请输入网址");
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (mimeType.equals("identity")) {
            mEditText.setHint("请输入证件号");
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    protected List<LabelValue> getLabelValueItems() {
        //spinner数据源集合 数据改变重写
        String mimeType = mEntity.getMimeType();
        // Example: a phone entry on a company customer gets the company phone labels; im, website
        // and identity each have one list.
        if (mimeType.equals("phone")) {
            return mIsPerson ? PhoneColumns.LABEL_VALUES : PhoneColumns.COMPANY_LABEL_VALUES;
        } else if (mimeType.equals("im")) {
            return ImColumns.LABEL_VALUES;
        } else if (mimeType.equals("email")) {
            return mIsPerson ? EmailColumns.LABEL_VALUES : EmailColumns.COMPANY_LABEL_VALUES;
        } else if (mimeType.equals("website")) {
            return WebsiteColumns.LABEL_VALUES;
        } else if (mimeType.equals("identity")) {
            return IdentityColumns.LABEL_VALUES;
        }
        // Other mime types get a new empty list, so the spinner offers no labels.
        return new ArrayList<>();
    }

}
