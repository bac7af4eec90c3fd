/*
 * Builds one multi-line text block describing a child (name, age, gender, education tags and hobby
 * tags) from a NewFamilyAssetAddOther entity plus the CustomerContentData captured in setData.
 * Name and age fall back to "未填写" (not filled in) when empty, gender comes from a code, and the
 * two tag lines are looked up by a position taken from a per-instance call counter. setData must
 * run before getText for the tag lines to resolve; otherwise they read "暂无数据" (no data).
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.ui.content.board.CustomerItem;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.entity.Tags;
import com.cyrofen.baoyi.R;

public class NewFamilyAssetChildBaseDisplay extends BaseDataDisplay<NewFamilyAssetAddOther> implements CustomerItemDetailDisplay.LabelDisplay {

    /**
     * Set from setData so that getTagsValue can read the tag groups; it stays null until setData
     * is called.
     */
    private CustomerContentData customerContentData;

    @Override
    public void setData(CustomerContentData data) {
        // Passes the data to the base class first, then keeps a reference to the whole
        // CustomerContentData, not just the entity, for the tag lookups.
        super.setData(data);
        this.customerContentData = data;
    }

    // Incremented on every getText() call and used as the child's position for tag lookup
    private int count = 0;

    @Override
    protected CharSequence getText() {
        // The counter advances before the text is built, so the first call uses position 1 and the
        // second uses position 2. Both tag lookups within one call share the same position.
        count++;
        // Fields are separated by "\r\n\n", which leaves a blank line between them. Example: name
        // "Amy", an empty age and gender "2" give 姓名: Amy, 年龄: 未填写 and 性别: 女 on separate lines.
        return "姓名: " + (TextUtils.isEmpty(getData().getChildName()) == true ?
                "未填写"
                :
                getData().getChildName())
                + "\r\n\n年龄: " + (TextUtils.isEmpty(getData().getChildAge()) == true ?
                "未填写"
                :
                getData().getChildAge())
                + "\r\n\n性别: " + getChildGender()
                + "\r\n\n教育情况: " + getTagsValue(count, "education")
                + "\r\n\n兴趣爱好: " + getTagsValue(count, "hobbies");
    }

    /**
     * Maps a 1-based position to one of ten tag types for each kind: position n selects
     * CHILD_EDUCATION(n-1) or CHILD_HOBBIES(n-1), wraps it in a CustomerItem to get its type, and
     * formats the matching Tags. Example: position 3 with "hobbies" reads CHILD_HOBBIES2.
     */
    public String getTagsValue(int position, String type) {

        if (customerContentData == null) {
            return "暂无数据";
        }

        // A position outside 1..10 matches no case and falls through. Because the type is
        // "education", the hobbies check below also fails and the final fallback is returned.
        if (type.equals("education")) {
            switch (position) {
                case 1:
                    CustomerItem one = new CustomerItem(TagTypes.CHILD_EDUCATION0);
                    return checkIsEmpty(customerContentData.getTags(one.getType()));
                case 2:
                    CustomerItem two = new CustomerItem(TagTypes.CHILD_EDUCATION1);
                    return checkIsEmpty(customerContentData.getTags(two.getType()));
                case 3:
                    CustomerItem three = new CustomerItem(TagTypes.CHILD_EDUCATION2);
                    return checkIsEmpty(customerContentData.getTags(three.getType()));
                case 4:
                    CustomerItem four = new CustomerItem(TagTypes.CHILD_EDUCATION3);
                    return checkIsEmpty(customerContentData.getTags(four.getType()));
                case 5:
                    CustomerItem five = new CustomerItem(TagTypes.CHILD_EDUCATION4);
                    return checkIsEmpty(customerContentData.getTags(five.getType()));
                case 6:
                    CustomerItem six = new CustomerItem(TagTypes.CHILD_EDUCATION5);
                    return checkIsEmpty(customerContentData.getTags(six.getType()));
                case 7:
                    CustomerItem seven = new CustomerItem(TagTypes.CHILD_EDUCATION6);
                    return checkIsEmpty(customerContentData.getTags(seven.getType()));
                case 8:
                    CustomerItem eight = new CustomerItem(TagTypes.CHILD_EDUCATION7);
                    return checkIsEmpty(customerContentData.getTags(eight.getType()));
                case 9:
                    CustomerItem nine = new CustomerItem(TagTypes.CHILD_EDUCATION8);
                    return checkIsEmpty(customerContentData.getTags(nine.getType()));
                case 10:
                    CustomerItem ten = new CustomerItem(TagTypes.CHILD_EDUCATION9);
                    return checkIsEmpty(customerContentData.getTags(ten.getType()));
            }
        }

        if (type.equals("hobbies")) {
            switch (position) {
                case 1:
                    CustomerItem one = new CustomerItem(TagTypes.CHILD_HOBBIES0);
                    return checkIsEmpty(customerContentData.getTags(one.getType()));
                case 2:
                    CustomerItem two = new CustomerItem(TagTypes.CHILD_HOBBIES1);
                    return checkIsEmpty(customerContentData.getTags(two.getType()));
                case 3:
                    CustomerItem three = new CustomerItem(TagTypes.CHILD_HOBBIES2);
                    return checkIsEmpty(customerContentData.getTags(three.getType()));
                case 4:
                    CustomerItem four = new CustomerItem(TagTypes.CHILD_HOBBIES3);
                    return checkIsEmpty(customerContentData.getTags(four.getType()));
                case 5:
                    CustomerItem five = new CustomerItem(TagTypes.CHILD_HOBBIES4);
                    return checkIsEmpty(customerContentData.getTags(five.getType()));
                case 6:
                    CustomerItem six = new CustomerItem(TagTypes.CHILD_HOBBIES5);
                    return checkIsEmpty(customerContentData.getTags(six.getType()));
                case 7:
                    CustomerItem seven = new CustomerItem(TagTypes.CHILD_HOBBIES6);
                    return checkIsEmpty(customerContentData.getTags(seven.getType()));
                case 8:
                    CustomerItem eight = new CustomerItem(TagTypes.CHILD_HOBBIES7);
                    return checkIsEmpty(customerContentData.getTags(eight.getType()));
                case 9:
                    CustomerItem nine = new CustomerItem(TagTypes.CHILD_HOBBIES8);
                    return checkIsEmpty(customerContentData.getTags(nine.getType()));
                case 10:
                    CustomerItem ten = new CustomerItem(TagTypes.CHILD_HOBBIES9);
                    return checkIsEmpty(customerContentData.getTags(ten.getType()));
            }
        }

        // Reached for any type other than "education" or "hobbies", and for positions below 1 or
        // above 10, such as the eleventh getText call on the same instance.
        return "数据异常";
    }

    /**
     * Turns a tag group into display text. A missing group or a null or empty value gives "未选择"
     * (not selected); otherwise each comma becomes the enumeration mark, so "a,b,c" becomes
     * "a、b、c".
     */
    private String checkIsEmpty(Tags tags) {
        if (tags == null || tags.getValue() == null || tags.getValue().length() <= 0) {
            return "未选择";
        }
        return "" + tags.getValue().replace(",", "、");
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.child_message);
    }

    /**
     * Only the code "2" maps to 女 (female); any other code, including null or empty, maps to 男
     * (male).
     */
    private String getChildGender() {
        return TextUtils.isEmpty(getData().getChildGender()) == false && getData().getChildGender().equals("2") ? "女" : "男";
    }

    /**
     * Adds no condition of its own, so whether the row shows rests on the base check alone, not on
     * the name, age or tags being filled.
     */
    @Override
    public boolean hasValue() {
        return super.hasValue();
    }
}
