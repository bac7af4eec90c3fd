/*
 * Builds the Android views for a customer detail screen and works out the customer's latest update
 * time. The builders create rows of label/value cells, relation, education and work lines, and
 * wrapped rows of tag chips. The chips are TextViews or chip-styled CheckBoxes. Every wrapping
 * method follows the same pattern: measure() gives each chip's width including its right margin,
 * and a new horizontal LinearLayout row is added to the container once the running width would
 * pass screenWidth. All views are built from mContext, so onDestory must come last. addPerson also
 * keeps its current row and width in fields between calls. getUpdateTime collects the update
 * timestamps of the customer and its attached records, then formats the largest one.
 */
package com.welsara.modules.customer;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.baixiaobang.setting.export.ExcelUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.common.util.ViewUtil;
import com.welsara.modules.customer.data.entity.BaseCustomerData;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.data.NewEducationOther;
import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.customer.data.entity.data.Relation;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shares one Activity and one available row width among all its builders, so both must be fixed
 * before any rows are added.
 */
public class CustomerInfoUtil {

    /**
     * The Activity used to inflate and create every view; onDestory sets it to null.
     */
    Activity mContext;

    public CustomerInfoUtil(Activity context) {
        mContext = context;
        // The available row width is the screen width in pixels minus 32dp, converted with dip2px.
        screenWidth = ViewUtil.getScreenWidth(mContext) - ViewUtil.dip2px(32);
    }

    /**
     * Lets the caller supply the row width in pixels, for containers narrower than the screen.
     */
    public CustomerInfoUtil(Activity context, int screenWidth) {
        mContext = context;
        this.screenWidth = screenWidth;
    }

    /**
     * Right margin of a text chip in dp; measure() adds the same amount to each width, so the
     * wrapping arithmetic matches the real layout.
     */
    int tagMarginright = 10;
    int tagPadingleft = 8;

    /**
     * addPerson's current row and its used width. They persist between calls, so successive calls
     * keep filling the same row until it overflows, even if another container is passed.
     */
    LinearLayout personRow;
    int widthPerson = 0;
    LinearLayout familyRow;
    int widthFamily = 0;
    int screenWidth;

    /**
     * Only this overload skips a null or empty value; the longer overloads always add a cell.
     */
    public void addBaseInfo(LinearLayout container, String label, String value) {
        if (TextUtils.isEmpty(value))
            return;
        addBaseInfo(container, label, value, 0, null);
    }

    public void addBaseInfo(LinearLayout container, String label, String value, int imgResBefore, View.OnClickListener listener) {
        addBaseInfo(container, label, value, imgResBefore, listener, 0, null);

    }

    /**
     * Inflates one key/value cell. Each image button is made visible only for a non-zero resource,
     * and each listener is attached whenever it is non-null, whether or not its button was shown.
     */
    public void addBaseInfo(LinearLayout container, String label, String value, int imgResBefore, View.OnClickListener listener, int imgResBefore2, View.OnClickListener listener2) {

        View view = View.inflate(mContext, R.layout.cell_customer_baseinfo, null);
        ((TextView) view.findViewById(R.id.tv_key)).setText(label);
        ((TextView) view.findViewById(R.id.tv_value)).setText(value);
        ImageButton btn1 = ((ImageButton) view.findViewById(R.id.btn_1));
        if (imgResBefore != 0) {
            btn1.setVisibility(View.VISIBLE);
            btn1.setImageResource(imgResBefore);
        }

        if (listener != null) {
            btn1.setOnClickListener(listener);
        }

        ImageButton btn2 = ((ImageButton) view.findViewById(R.id.btn_2));
        if (imgResBefore2 != 0) {
            btn2.setVisibility(View.VISIBLE);
            btn2.setImageResource(imgResBefore2);
        }

        if (listener2 != null) {
            btn2.setOnClickListener(listener2);
        }

        container.addView(view);
    }


    /**
     * 添加标签
     *
     * @param tv
     */
    public void addPerson(LinearLayout container, String tv) {
        // Null or empty text adds nothing and leaves the shared row state unchanged.
        if (!hasValue(tv)) {
            return;
        }
        TextView tvTag = getTvTag(tv);

        int length = measure(tvTag);

        // The width is added before the check, and the row only wraps when the sum is strictly
        // greater than screenWidth. Example with screenWidth 300: tags of 100, 150 and 100 give
        // running widths 100, 250 and then 350, so the third tag starts a new row at width 100.
        widthPerson += length;

        // A null personRow covers the first call. On a new row the width is reset and then set to
        // this tag's length, so the row starts already counting the tag it is about to hold.
        if (widthPerson == 0 || widthPerson > screenWidth || personRow == null) {
            widthPerson = 0;
            personRow = getRowMargin(0, 0, 0, 10);
            container.addView(personRow);
            widthPerson += length;

        }
        personRow.addView(tvTag);
    }


    /**
     * Wraps plain text chips into rows. Null and empty strings are skipped, so callers may pass
     * lists with gaps.
     */
    public void addTagsTextView(LinearLayout container, List<String> tags) {
        if (tags == null || tags.size() == 0) {
            return;
        }
        LinearLayout tagRow = null;
        int widthTagRow = 0;


        for (String tagsStr : tags) {
            if (TextUtils.isEmpty(tagsStr)) {
                continue;
            }
            TextView tvTag = getTvTag(tagsStr);

            int length = measure(tvTag);

            // Wraps once the new width would reach screenWidth (>=). Example with screenWidth 300:
            // widths 120 and 120 fit in one row at 240, but a third chip of 100 gives 340, so it
            // opens a new row.
            if (tagRow == null || widthTagRow + length >= screenWidth) {
                widthTagRow = 0;

                tagRow = getRowMargin(0, 0, 0, 10);
                container.addView(tagRow);
            }

            widthTagRow += length;
            tagRow.addView(tvTag);
        }
    }


    /**
     * Same wrapping as addTagsTextView, but for an array.
     */
    public void addTagsTextViewByTagArray(LinearLayout container, String[] tags) {
        if (tags == null || tags.length == 0) {
            return;
        }

        LinearLayout tagRow = null;
        int widthTagRow = 0;

        for (String item : tags) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            TextView tvTag = getTvTag(item);

            int length = measure(tvTag);

            if (tagRow == null || widthTagRow + length >= screenWidth) {

                widthTagRow = 0;
                tagRow = getRowMargin(0, 0, 0, 10);
                container.addView(tagRow);
            }

            widthTagRow += length;
            tagRow.addView(tvTag);
        }

    }

    /**
     * Same wrapping again, but uses disabled, grey chips from getTvTagEmpty.
     */
    public void addTagsTextViewEmpty(LinearLayout container, String[] tags) {
        if (tags == null || tags.length == 0) {
            return;
        }

        LinearLayout tagRow = null;
        int widthTagRow = 0;

        for (String item : tags) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            TextView tvTag = getTvTagEmpty(item);

            int length = measure(tvTag);

            if (tagRow == null || widthTagRow + length >= screenWidth) {

                widthTagRow = 0;
                tagRow = getRowMargin(0, 0, 0, 10);
                container.addView(tagRow);
            }

            widthTagRow += length;
            tagRow.addView(tvTag);
        }

    }


    /**
     * Wraps CheckBoxes the caller has already built. A CheckBox whose text is empty is skipped and
     * never added to any row.
     */
    public void addTagsCheckBox(LinearLayout container, List<CheckBox> tags) {

        if (tags == null || tags.size() == 0) {
            return;
        }
        LinearLayout tagRow = null;
        int widthTagRow = 0;

        for (CheckBox tagCb : tags) {

            if (TextUtils.isEmpty(tagCb.getText() + "")) {
                continue;
            }

            int length = measure(tagCb);

            if (tagRow == null || widthTagRow + length >= screenWidth) {

                widthTagRow = 0;
                tagRow = getRowMargin(0, 0, 0, 10);
                container.addView(tagRow);
            }

            widthTagRow += length;
            tagRow.addView(tagCb);
        }
    }


    /**
     * 添加标签 分组部分
     *
     * @param container
     * @param groupList
     * @param checkGroups
     * @param listener
     */
    public void addTagsCheckBoxGroup(LinearLayout container, List<CustomerGroup> groupList, List<CustomerGroup> checkGroups, CompoundButton.OnCheckedChangeListener listener) {
        // checkGroups is iterated without a null check, so callers must pass a list, even an empty
        // one.
        if (groupList == null || groupList.size() == 0) {
            return;
        }
        LinearLayout tagRow = null;
        int widthTagRow = 0;

        for (CustomerGroup group : groupList) {

            CheckBox tagCb = getCheckBox(group.getGroupName(), 10);
            // The listener is attached before the check state is restored, so it is called once
            // for each group that starts checked.
            tagCb.setOnCheckedChangeListener(listener);
            // The CustomerGroup is stored as the view tag, so the listener can find which group
            // was toggled.
            tagCb.setTag(group);

            // Groups are matched by name, not by identity. A match also sets checked on the
            // caller's groupList object, so the caller's data changes too.
            for (CustomerGroup item : checkGroups) {
                if (item.getGroupName().equals(group.getGroupName())) {
                    tagCb.setChecked(true);
                    group.checked = true;
                }
            }

            int length = measure(tagCb);

            if (tagRow == null || widthTagRow + length >= screenWidth) {

                widthTagRow = 0;
                tagRow = getRowMargin(0, 0, 0, 10);
                container.addView(tagRow);
            }
            widthTagRow += length;
            tagRow.addView(tagCb);
        }
    }

    /**
     * 添加标签部分
     */
    public List<CheckBox> addTagsCheckBox(LinearLayout container, List<Tag> tags, CompoundButton.OnCheckedChangeListener listener) {
        // Returns a new empty list for null or empty input, so callers never receive null.
        if (tags == null || tags.size() == 0) {
            return new ArrayList<>();
        }
        LinearLayout tagRow = null;
        int widthTagRow = 0;

        List<CheckBox> tagsCheckList = new ArrayList<CheckBox>();

        for (Tag tag : tags) {

            String valueNew = tag.getValue();
            // Keeps only the text before the first "@" and writes it back into the Tag, so the
            // caller's Tag changes. For example, "red@2" is shown and stored as "red". getValue
            // must not be null here.
            if (valueNew.contains("@")) {
                String[] value = valueNew.split("@");
                tag.setValue(value[0]);
            }

            CheckBox tagCb = getCheckBox(tag.getValue(), 10);
            // The listener is set before setChecked. getCheckBox starts every box unchecked, so
            // the listener fires only for tags that are already checked.
            tagCb.setOnCheckedChangeListener(listener);
            tagCb.setTag(tag);
            tagCb.setChecked(tag.isChecked());

            int length = measure(tagCb);

            if (tagRow == null || widthTagRow + length >= screenWidth) {

                widthTagRow = 0;

                tagRow = getRowMargin(0, 0, 0, 10);

                container.addView(tagRow);
            }

            // The returned list holds the boxes in the same order as the input tags.
            tagsCheckList.add(tagCb);
            tagRow.addView(tagCb);
            widthTagRow += length;

        }
        return tagsCheckList;
    }

    /**
     * 添加关系人
     *
     * @param container
     * @param data
     * @param r
     * @param i         索引
     */
    public void addRelation(LinearLayout container, CustomerContentData data, Relation r, int i) {

        // One horizontal row with an 8dp bottom margin: the relation string chip (if any), then
        // the name, then the bracketed relation label.
        LinearLayout ll = getRowMargin(0, 0, 0, 8);
        container.addView(ll);

        TextView tvName = getTv13_black(r.getRelationName(), 0);

        TextView tvGuanxi = getTv12_light(" (" + ExcelUtil.getRelationLabelType(r) + ")", 20);

        //添加标签
        r.refTags = TagProvider.loadTagsNew(TagTypes.CUSTOMER_RELATION0, data.getCustomer().getId(), i);
        if (!TextUtils.isEmpty(r.getRelationString())) {
            ll.addView(getTvTag(r.getRelationString()));
        }

        ll.addView(tvName);
        ll.addView(tvGuanxi);

        // Remarks get their own full-width row with a 20dp bottom margin, placed after the
        // relation row.
        if (hasValue(r.getRemarks())) {

            LinearLayout row = new LinearLayout(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, ViewUtil.dip2px(20));
            row.setLayoutParams(params);
            container.addView(row);

            TextView tvRemarkStr = getTv12_light("备注：" + r.getRemarks(), 0);
            row.addView(tvRemarkStr);
        }
    }


    /**
     * 添加大学（大学名字之上的部分）
     *
     * @param container
     * @param other
     */
    public void addEducationUniversity(LinearLayout container, CustomerContentData data, NewEducationOther other) {

        // A top row with the date range label (10dp right padding) followed by the university
        // name.
        LinearLayout llTop = getRowMargin(0, 0, 0, 8);

        TextView tvType = getTv13_black("大学" + "  ·  " + other.getUniversityStartDateClear() + "~" + other.getUniversityEndDateClear(), 10);
        TextView tvRelationStr = getTv13_black(other.getUniversityName(), 0);

        llTop.addView(tvType);
        llTop.addView(tvRelationStr);
        container.addView(llTop);

        // The six tag values are read from data, not from other. addTagsTextView drops the empty
        // ones, so missing values make no chips.
        List<String> tagsList = new ArrayList<>();
        tagsList.add(ExcelUtil.getTagValue(data, TagTypes.EDUCATION_DEGREE));
        tagsList.add(ExcelUtil.getTagValue(data, TagTypes.EDUCATION_PROFESSIONAL));
        tagsList.add(ExcelUtil.getTagValue(data, TagTypes.EDUCATION_PRIZER_ECORD));
        tagsList.add(ExcelUtil.getTagValue(data, TagTypes.EDUCATION_BROTHERS_SISTERS));
        tagsList.add(ExcelUtil.getTagValue(data, TagTypes.EDUCATION_ADD_ORGANIZATION));
        tagsList.add(ExcelUtil.getTagValue(data, TagTypes.EDUCATION_GOOD_ATSPORTS));
        addTagsTextView(container, tagsList);
    }


    /**
     * Adds the TextView only when its text is non-empty.
     */
    private void addView(ViewGroup view, TextView textView) {
        if (TextUtils.isEmpty(textView.getText())) {
            return;
        }
        view.addView(textView);
    }


    /**
     * 综合类型的添加：一行中放入标签名和一个标签
     *
     * @param container
     * @param label
     * @param value
     */
    public void addTextTag(LinearLayout container, String label, String value) {
        if (TextUtils.isEmpty(value))
            return;

        // The label is padded 8dp on the right so the chip does not touch it.
        LinearLayout llTag = getRowMargin(0, 0, 0, 8);
        TextView tvnew = getTv13(label, 8);
        TextView tvTag = getTvTag(value);
        llTag.addView(tvnew);
        llTag.addView(tvTag);
        container.addView(llTag);
    }


    /**
     * Returns only when the array itself is null. Entries are not filtered, so an empty string
     * still produces an empty chip. An empty array still adds a row holding just the label.
     */
    public void addTextTags(LinearLayout container, String label, String... value) {
        if (value == null)
            return;
        LinearLayout llTag = getRowMargin(0, 0, 0, 8);
        TextView tvnew = getTv13(label, 8);
        llTag.addView(tvnew);
        for (String str : value) {
            TextView tvTag = getTvTag(str);
            llTag.addView(tvTag);
        }
        container.addView(llTag);
    }

    /**
     * margin is in dp and becomes the bottom margin of a full-width text line.
     */
    public void addText(LinearLayout container, String text, int margin) {
        if (TextUtils.isEmpty(text))
            return;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, ViewUtil.dip2px(margin));

        TextView textView = getTv13(text, 0);

        textView.setLayoutParams(params);
        container.addView(textView);
    }


    public void addWorkBefore(LinearLayout container, CustomerContentData data, NewWorkOther workBefore) {

        // A null work entry adds nothing.
        if (workBefore == null) {
            return;
        }

        LinearLayout llTag = getRowMargin(0, 0, 0, 6);
        container.addView(llTag);

        // The date range is shown when either end is present, in the smaller text11 style with
        // 10dp right padding.
        if (hasValue(workBefore.getStartDateClear()) || hasValue(workBefore.getEndDateClear())) {
            TextView tvTime = getTv(R.style.text11, R.color.text_color_normal, workBefore.getStartDateClear() + "~" + workBefore.getEndDateClear(), 10);
            llTag.addView(tvTime);
        }

        // The company name is always added, even when empty.
        TextView tvCompanyName = getTv13_black(workBefore.getCompanyName(), 4);
        llTag.addView(tvCompanyName);

        // The position value is read twice, once to test it and once to show it in parentheses.
        if (hasValue(ExcelUtil.getTagValue(data, TagTypes.POSITIONS_NAME))) {
            TextView tvCompanyName2 = getTv12_light("(" + ExcelUtil.getTagValue(data, TagTypes.POSITIONS_NAME) + ")", 0);
            llTag.addView(tvCompanyName2);
        }

        // These params (10dp bottom margin) are used only by the location line below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, ViewUtil.dip2px(10));
        //bottomMarginDip  10

        if (hasValue(workBefore.getCompanyLocation())) {
            // The location goes on its own line in the container, below the row, with an icon on
            // the left that is vertically centred with the text.
            TextView textView = getTv(R.style.text11, R.color.text_color_light, workBefore.getCompanyLocation(), 0);
            textView.setLayoutParams(params);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_location1, 0, 0, 0);
            textView.setCompoundDrawablePadding(ViewUtil.dip2px(6));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            container.addView(textView);

        }

    }

    /**
     * 黑色字体的textView
     *
     * @param value
     * @param padding_right
     * @return
     */
    private TextView getTv13_black(String value, int padding_right) {
        // Builds through getTv13 and then replaces its normal colour with text_color_0.
        TextView textView = getTv13(value, padding_right);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_0));
        return textView;
    }


    /**
     * text13 样式的textView
     * <p/>
     * color  text_color_normal
     *
     * @param value
     * @param padding_right
     * @return
     */
    private TextView getTv13(String value, int padding_right) {
        TextView textView = new TextView(mContext);
        // The colour is set after the text appearance because the style may carry its own text
        // colour, and the explicit colour must win.
        textView.setTextAppearance(mContext, R.style.text13);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_normal));
        textView.setText(value);
        textView.setPadding(0, 0, ViewUtil.dip2px(padding_right), 0);
        return textView;
    }


    /**
     * color  text_color_light
     *
     * @param value
     * @param padding_right
     * @return
     */
    private TextView getTv12_light(String value, int padding_right) {
        // Same build as getTv13, but with the text12 style and the light colour.
        TextView textView = new TextView(mContext);
        textView.setTextAppearance(mContext, R.style.text12);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_light));
        textView.setText(value);
        textView.setPadding(0, 0, ViewUtil.dip2px(padding_right), 0);
        return textView;
    }


    /**
     * General builder used when style and colour vary. padding_right is in dp, like the other
     * builders.
     */
    private TextView getTv(int textAppearance, int colorId, String value, int padding_right) {
        TextView textView = new TextView(mContext);
        textView.setTextAppearance(mContext, textAppearance);
        textView.setTextColor(ContextCompat.getColor(mContext, colorId));
        textView.setText(value);
        textView.setPadding(0, 0, ViewUtil.dip2px(padding_right), 0);
        return textView;
    }

    /**
     * Despite the parameter names, all four values are applied as margins, in dp converted to
     * pixels. A LinearLayout is horizontal by default, which is what lets children line up side by
     * side.
     */
    private LinearLayout getRowMargin(int padding_left, int padding_top, int padding_right, int padding_bottom) {

        LinearLayout llTag = new LinearLayout(mContext);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ViewUtil.dip2px(padding_left), ViewUtil.dip2px(padding_top), ViewUtil.dip2px(padding_right), ViewUtil.dip2px(padding_bottom));
        llTag.setLayoutParams(params);
        return llTag;
    }


    /**
     * Builds a normal-size chip CheckBox and appends it to the caller's list without adding it to
     * any layout. The listener is called when remindersCheck is true.
     */
    public void addCheckBox(List<CheckBox> checkBoxList, String item, boolean remindersCheck, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox checkBox = getCheckBox(item, 10);
        checkBox.setOnCheckedChangeListener(listener);
        checkBox.setChecked(remindersCheck);
        checkBoxList.add(checkBox);
    }

    /**
     * 小标签部分
     *
     * @param checkBoxList
     * @param item
     * @param remindersCheck
     * @param listener
     */
    public void addCheckBox2(List<CheckBox> checkBoxList, String item, boolean remindersCheck, CompoundButton.OnCheckedChangeListener listener) {
        // Uses the small, non-clickable variant with a 7dp end margin.
        CheckBox checkBox = getCheckBox2(item, 7);
        checkBox.setOnCheckedChangeListener(listener);
        checkBox.setChecked(remindersCheck);
        checkBoxList.add(checkBox);
    }

    /**
     * 每个小标签的外观设置
     *
     * @param item
     * @param margin_end
     * @return
     */
    private CheckBox getCheckBox(String item, int margin_end) {

        // margin_end is in dp and becomes the chip's right margin. measure() always assumes 10dp,
        // so other values skew the wrapping slightly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, ViewUtil.dip2px(margin_end), 0);

        CheckBox checkBox = new CheckBox(mContext);

        checkBox.setLayoutParams(params);

        checkBox.setText(item);
        checkBox.setTextAppearance(mContext, R.style.text12);
        checkBox.setTextColor(ContextCompat.getColorStateList(mContext, R.color.sl_accent_grey));
        // Removing the button drawable hides the check mark. The checked state then shows only
        // through the background and the text colour state list.
        checkBox.setButtonDrawable(null);
        checkBox.setChecked(false);

        checkBox.setBackgroundResource(R.drawable.sl_tag_accent_border);
        checkBox.setPadding(ViewUtil.dip2px(10), ViewUtil.dip2px(0), ViewUtil.dip2px(10), ViewUtil.dip2px(0));
        // A fixed 28dp height with 10dp horizontal padding.
        checkBox.setHeight(ViewUtil.dip2px(28));
        return checkBox;
    }

    private CheckBox getCheckBox2(String item, int margin_end) {
        // Starts from getCheckBox and overrides the style, padding and height (16dp). Setting
        // clickable to false stops taps from toggling it.
        CheckBox checkBox = getCheckBox(item, margin_end);
        checkBox.setTextAppearance(mContext, R.style.text10);
        checkBox.setTextColor(ContextCompat.getColorStateList(mContext, R.color.sl_accent_grey));
        checkBox.setChecked(false);
        checkBox.setClickable(false);
        checkBox.setBackgroundResource(R.drawable.sl_tag_accent_border);
        checkBox.setPadding(ViewUtil.dip2px(6), ViewUtil.dip2px(0), ViewUtil.dip2px(6), ViewUtil.dip2px(0));
        checkBox.setHeight(ViewUtil.dip2px(16));
        return checkBox;
    }

    /**
     * 获取一个textView 宽度(包含margin)
     *
     * @param tvTag
     * @return
     */
    private int measure(TextView tvTag) {
        // UNSPECIFIED specs let the view report its natural width without a parent. This works
        // before the view is attached, which the wrapping loops need.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        tvTag.measure(w, h);
        // Adds the chip's right margin in pixels. Example: if dip2px(10) is 20px, a chip measuring
        // 80px counts as 100.
        return tvTag.getMeasuredWidth() + ViewUtil.dip2px(tagMarginright + 0);
    }


    /**
     * 暖色标签的样式TextView（可点击的）
     *
     * @param value
     * @return
     */
    private TextView getTvTag(String value) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right margin here must stay equal to what measure() adds; otherwise rows overflow or
        // wrap too early.
        params.setMargins(0, 0, ViewUtil.dip2px(tagMarginright), 0);
        TextView tag = new TextView(mContext);
        tag.setTextAppearance(mContext, R.style.text11);
        tag.setBackgroundResource(R.drawable.sl_tag_accent_border_enable);
        tag.setGravity(Gravity.CENTER);
        tag.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccentLight));
        tag.setText(value);
        tag.setLayoutParams(params);
        // Horizontal padding uses tagPadingleft dp on both sides; vertical padding is a fixed 3dp.
        tag.setPadding(ViewUtil.dip2px(tagPadingleft), ViewUtil.dip2px(3), ViewUtil.dip2px(tagPadingleft), ViewUtil.dip2px(3));
        return tag;
    }


    /**
     * 灰色标签的样式TextView（不可点击的）
     *
     * @param value
     * @return
     */
    private TextView getTvTagEmpty(String value) {

        TextView tag = getTvTag(value);
        // Disabling the view lets the state-aware background show its disabled look, and the
        // colour is then switched to the light text colour.
        tag.setEnabled(false);
        tag.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_light));
        return tag;
    }

    /**
     * 单行提示文字
     *
     * @param msg
     * @return
     */
    private TextView getTvSingleLine(String msg) {

        // A single text line that wraps its content, with a 10dp bottom margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, ViewUtil.dip2px(10));

        TextView tvsingle = new TextView(mContext);
        tvsingle.setTextAppearance(mContext, R.style.text13);
        tvsingle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_normal));
        tvsingle.setText(msg);
        tvsingle.setLayoutParams(params);
        return tvsingle;
    }

    /**
     * 是否有值
     *
     * @param value
     * @return true 有值
     */
    private boolean hasValue(String value) {
        return !TextUtils.isEmpty(value);
    }


    /**
     * Releases the Activity. Any builder called afterwards has no context to create views with.
     */
    public void onDestory() {
        mContext = null;
    }

    /**
     * 获取最大的更新时间
     *
     * @param data
     * @return
     */
    public String getUpdateTime(CustomerContentData data) {
        // Returns an empty string for null data. It also does so when no timestamps are found.
        if (data == null) {
            return "";
        }
        List<Long> timeLongList = new ArrayList<Long>();
        // Gathers update times from the customer, from every record list in the data map, every
        // Tags entry, every group and every picture document.
        if (data.getCustomer() != null) {
            format(data.getCustomer().getUpdateTime());
            timeLongList.add(data.getCustomer().getUpdateTime());
        }

        if (data.getmDatasMap() != null) {
            for (Map.Entry<String, List<? extends BaseCustomerData>> entry : data.getmDatasMap().entrySet()) {
                List<? extends BaseCustomerData> childList = entry.getValue();
                for (BaseCustomerData item : childList) {
                    format(item.getUpdateTime());
                    timeLongList.add(item.getUpdateTime());
                }
            }
        }

        if (data.getmTagsMap() != null) {
            for (Map.Entry<String, Tags> entry : data.getmTagsMap().entrySet()) {
                format(entry.getValue().getUpdateTime());
                timeLongList.add(entry.getValue().getUpdateTime());
            }

        }

        if (data.getCustomerGroupList() != null) {
            for (CustomerGroup customerGroup : data.getCustomerGroupList()) {
                timeLongList.add(customerGroup.getUpdateTime());
            }
        }

        if (data.customerPicture != null) {
            for (Document document : data.customerPicture) {
                timeLongList.add(document.getUpdateTime());
            }
        }

        // 降序排列，第一个即为最新时间
        Collections.sort(timeLongList, (o1, o2) -> o2.compareTo(o1));

        if (timeLongList.size() == 0) {
        } else {
            long max = timeLongList.get(0);
            return format(max);
        }

        return "";
    }

    /**
     * Formats milliseconds as a date and time through TimeUtil.formatYMD_HMS.
     */
    public String format(Long timeMillis) {

        return TimeUtil.formatYMD_HMS(timeMillis);
    }
}
