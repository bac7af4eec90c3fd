/*
 * Shows a tag list passed in an Intent and lets the user check tags, add custom ones and delete
 * them, then hands the list back with RESULT_OK. The static redirectToForResult variants pack the
 * tag type, owner id, a TagsConfig and the list into extras. onCreate unpacks them, and resetViews
 * loads the TagFlowLayout and records which values were checked at entry. Every exit runs through
 * backResult: the title action, title back, system back and single-select taps. backResult leaves
 * delete mode first, then lets checkResult validate or roll back the checks before
 * buildDataForResult returns the list. TagTitile maps each tag type to its title string.
 */
package com.welsara.modules.tags.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.ui.dialog.SimpleEditDialog;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ActivityCustomTitleFeature, so the title bar is set up in configTitlebar and its two
 * buttons call doTitlebarAction and doBackAction.
 */
public class TagsActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    /**
     * Renders mTagList, reports checks and removals through the listener set in resetViews, and
     * owns the delete mode that backResult and onKeyDown leave first.
     */
    @ViewInject(R.id.tag_flowLayout)
    private TagFlowLayout mTagFlowLayout;
    /**
     * Set in resetViews to the multi-select or single-select label.
     */
    @ViewInject(R.id.tag_select_mode)
    private TextView mSelectMode;
    /**
     * Scrolled to its bottom 500 ms after a custom tag is accepted.
     */
    @ViewInject(R.id.tag_scroll)
    private ScrollView mScrollView;

    /**
     * Tag category from the "type" extra, 0 when absent; keys the TagProvider calls and is echoed
     * in the result unless refType replaces it.
     */
    private int mTagType;
    /**
     * Id from the "_id" extra; the Fragment entry point always sends 0. Only passed on to
     * TagProvider.deleteTag.
     */
    private int mTagableId;
    /**
     * Deserialized from the "config" extra; resetViews, checkResult and addCustomTag call it
     * without a null check, so callers must pass a non-null config.
     */
    private TagsConfig mTagsConfig;
    /**
     * Values, not Tag objects, that were checked when the screen opened; comparing by value lets
     * checkResult restore the starting selection however the Tag instances have changed since.
     */
    private List<String> mOrgCheckedTags = new ArrayList<String>();
    /**
     * List from the "Serializable" extra, or a new empty list; changed in place by checks,
     * deletions and custom additions, and returned whole as the result.
     */
    private ArrayList<Tag> mTagList;

    /**
     * context must be an Activity, since the cast throws ClassCastException for any other Context;
     * the result arrives in that activity's onActivityResult under requestCode.
     */
    public static void redirectToForResult(Context context, int tagType, int tagableId, ArrayList<Tag> list, TagsConfig config, int requestCode) {
        ((Activity) context).startActivityForResult(buildIntent(context, tagType, tagableId, list, config), requestCode);
    }

    /**
     * Result goes to the fragment, and the tagable id is fixed at 0. config is read for the log
     * line, so it must not be null here.
     */
    public static void redirectToForResult(Fragment fragment, int tagType, ArrayList<Tag> list, TagsConfig config, int requestCode) {
        Log.i("TESTTAGS", "" + config.isMultiSelect());
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), tagType, 0, list, config), requestCode);
    }

    /**
     * These keys must match the ones read in onCreate, configTitlebar and resetViews; TagsConfig
     * and the Tag list travel as Serializable extras.
     */
    private static Intent buildIntent(Context context, int tagType, int tagableId, ArrayList<Tag> list, TagsConfig config) {
        Intent intent = new Intent(context, TagsActivity.class);
        intent.putExtra("type", tagType);
        intent.putExtra("_id", tagableId);
        intent.putExtra("config", config);
        intent.putExtra("Serializable", list);
        return intent;
    }

    /**
     * Wraps the boolean in a fresh TagsConfig, so mandatory stays false and position and refType
     * stay -1.
     */
    public static void redirectToForResult(Context context, int tagType, int tagableId, ArrayList<Tag> list, boolean multiSelect, int requestCode) {
        redirectToForResult(context, tagType, tagableId, list, new TagsConfig().setMultiSelect(multiSelect), requestCode);
    }

    /**
     * Same as the boolean variant, but position is stored in the config, and buildDataForResult
     * echoes it back under "position".
     */
    public static void redirectToForResult(Context context, int tagType, int tagableId, ArrayList<Tag> list, boolean multiSelect, int requestCode ,int position) {
        TagsConfig config=new TagsConfig().setMultiSelect(multiSelect);
        config.position=position;
        redirectToForResult(context, tagType, tagableId, list, config, requestCode);
    }

    /**
     * Defaults to multi-select.
     */
    public static void redirectToForResult(Context context, int tagType, int tagableId, ArrayList<Tag> list, int requestCode) {
        redirectToForResult(context, tagType, tagableId, list, true, requestCode);
    }

    /**
     * Multi-select with refType set; buildDataForResult then reports refType under "type" in place
     * of the real tag type.
     */
    public static void redirectToForResultRef(Context context, int tagType, int tagableId, ArrayList<Tag> list,int requestCode,int refType){
        TagsConfig config = new TagsConfig().setMultiSelect(true);
        config.refType = refType;
        redirectToForResult(context, tagType, tagableId, list, config, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ints fall back to 0 when the extras are missing.
        mTagType = getIntent().getIntExtra("type", 0);
        mTagableId = getIntent().getIntExtra("_id", 0);
        mTagsConfig = (TagsConfig) getIntent().getSerializableExtra("config");
        Log.i("TESTTAGS", "" + mTagType);
        setContentView(R.layout.activity_tag_select);
        // Fills the @ViewInject fields from the layout just set; resetViews uses them, so it must
        // follow both calls.
        ViewUtils.inject(this);
        resetViews();
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        // Reads the config straight from the Intent rather than mTagsConfig, so this works whether
        // or not onCreate has assigned the fields yet.
        TagsConfig serializableExtra = (TagsConfig) getIntent().getSerializableExtra("config");
        // fromTagType gives null for an unlisted code, so the type must match a TagTitile
        // constant. The done action is offered only when the config exists and allows
        // multi-select.
        configuration.showTitle(TagTitile.fromTagType(getIntent().getIntExtra("type", 0)).titleRes)
                .showAction((serializableExtra != null && serializableExtra.isMultiSelect()) ? "完成" : null);
        if (serializableExtra != null) {
            // In single-select a tap already confirms through onTagChecked, so the title action is
            // disabled as well.
            if(!serializableExtra.isMultiSelect()){
                configuration.disableAction();
            }
        }
    }

    @Override
    public void doTitlebarAction(View view) {
        // Confirm path: the current checks are kept.
        backResult(true);
    }

    @Override
    public void doBackAction(View view) {
        // Cancel path: checkResult may roll the checks back to the entry state, yet the screen
        // still finishes with RESULT_OK.
        backResult(false);
    }

    @Override
    public void onBackPressed() {
        // Same cancel path as the title back button.
        backResult(false);
    }

    private void resetViews() {
        mSelectMode.setText(mTagsConfig.isMultiSelect() ? "可多选" : "单选");
        //这里获取标签的初始数据
        mTagList = (ArrayList<Tag>) getIntent().getSerializableExtra("Serializable");
        if (mTagList == null) {

            mTagList = new ArrayList<Tag>();

        }
        // Snapshots the starting selection by value before any listener can change check state.
        for (Tag tag : mTagList) {
            if (tag.isChecked()) {
                mOrgCheckedTags.add(tag.getValue());
            }
        }
        // Config is handed over before addTags at the end of this method.
        mTagFlowLayout.setTagsConfig(mTagsConfig);
        mTagFlowLayout.setOnTagCheckedListener(new TagFlowLayout.onTagCheckedListener() {
            @Override
            public void onTagRemoved(Tag tag, List<Tag> selectedTags) {
                // 标签删除
                if (mTagList.contains(tag)) {
                    // Dropped from the local list so it is not returned; deleteTag also gets the
                    // layout's current selection alongside the removed tag.
                    mTagList.remove(tag);
                }
                TagProvider.deleteTag(mTagType, mTagableId, selectedTags, tag);
            }

            @Override
            public void onTagChecked() {
                // Multi-select waits for the title action; single-select returns at once with the
                // current checks.
                if (mTagsConfig != null && mTagsConfig.isMultiSelect()) {
                    return;
                }
                backResult(true);
            }
        });
        mTagFlowLayout.setListener(new SimpleEditDialog.OnDialogConfirmListener() {
            @Override
            public boolean onConfirm(String value) {
                // Returning false (invalid or duplicate text) is the dialog listener's signal that
                // the value was not taken.
                return addCustomTag(value);
            }
        });
        mTagFlowLayout.addTags(mTagList);
    }

    /**
     * Validates the text, adds it as a custom tag and saves all of mTagList under mTagType.
     * Returns false for invalid input or when the layout refuses the tag as already present.
     */
    private boolean addCustomTag(String value) {
        // Rejects null or empty text, more than 16 characters after trimming, or any 、, double
        // quote or comma. Length is measured on the trimmed text while the Tag keeps the raw
        // value, so "  abc  " passes with length 3 and is stored with its spaces.
        if (TextUtils.isEmpty(value) || value.trim().length() > 16 || value.contains("、") || value.contains("\"") || value.contains(",")) {
            TextUtil.makeShortToast(this, "请输入1-16位且不包含、,' \" 的合法字符");
            return false;
        }
        Tag tag = new Tag(value);
        tag.setCustom(true);
        // A false result from the layout is reported as a duplicate below.
        boolean result = mTagFlowLayout.addTag(tag);
        if (result) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 500);
            // Added to mTagList only after the layout accepted it, so the saved list and the shown
            // tags stay in step.
            mTagList.add(tag);
            TagProvider.saveCustomTags(mTagType, mTagList);
            TextUtil.makeShortToast(this, value + " - 添加成功");
            TelephoneUtil.hideSoftInput(this, getWindow().getDecorView());
            // Single-select and mandatory: the new tag becomes the choice, and the screen closes
            // at once through the confirm path.
            if (!mTagsConfig.isMultiSelect() && mTagsConfig.isMandatory()) {
                tag.setChecked(true);
                backResult(true);
            }
        } else {
            TextUtil.makeShortToast(this, value + " - 已存在,无法重复添加");
        }
        return result;
    }

    /**
     * While in delete mode, back or done only leaves delete mode and keeps the screen open;
     * otherwise the screen finishes only when checkResult approves.
     */
    private void backResult(boolean confirm) {
        if (mTagFlowLayout != null && mTagFlowLayout.isDeleteMode()) {
            mTagFlowLayout.setDeleteMode(false);
        } else {
            if (checkResult(confirm)) {
                buildDataForResult();
            }
        }
    }

    /**
     * Decides whether leaving is allowed and, on cancel, may reset the checks to the entry
     * snapshot. hasChecked tells whether any tag is checked now; hasOrgChecked tells whether any
     * tag whose value was checked at entry is still in the list, checked or not.
     */
    private boolean checkResult(boolean confirm) {
        boolean hasChecked = false;
        boolean hasOrgChecked = false;
        for (Tag tag : mTagList) {
            if (tag.isChecked()) {
                hasChecked = true;
            }
            if (mOrgCheckedTags.contains(tag.getValue())) {
                hasOrgChecked = true;
            }
        }
        // Cancel restores the entry checks unless the config is mandatory, something is checked,
        // and no entry value remains. Example: mandatory, "A" checked at entry, user deletes A,
        // checks B, then backs out. hasChecked is true and hasOrgChecked false, so B stays checked
        // and is returned.
        if (!confirm && (!mTagsConfig.isMandatory() || !hasChecked || hasOrgChecked)) {
            for (Tag tag : mTagList) {
                tag.setChecked(mOrgCheckedTags.contains(tag.getValue()));
                // Any entry value still present becomes checked again, so a mandatory cancel that
                // restores always passes the check below.
                if (tag.isChecked()) {
                    hasChecked = true;
                }
            }
        }
        // Mandatory with nothing checked blocks the exit with a toast, and the user stays on the
        // screen.
        if (mTagsConfig.isMandatory() && !hasChecked) {
            TextUtil.makeShortToast(this, "至少需要选择一项");
            return false;
        }
        return true;
    }
    
    /**
     * Returns the same mTagList instance with its current checks under "Serializable"; "type"
     * carries mTagType unless refType is set.
     */
    private void buildDataForResult() {
        Intent intent = new Intent();
        intent.putExtra("type", mTagType);
        intent.putExtra("Serializable", mTagList);
        if (mTagsConfig != null) {
            // -1 unless the caller supplied a position.
            intent.putExtra("position", mTagsConfig.position);
            //添加拓展字段
            if (mTagsConfig.refType != -1) {
                // Overwrites the "type" put above.
                intent.putExtra("type", mTagsConfig.refType);
            }
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back on its first press is consumed here and handled like the title back
        // action, so the caller gets the restored list that backResult(false) sends.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (mTagFlowLayout != null && mTagFlowLayout.isDeleteMode()) {
                mTagFlowLayout.setDeleteMode(false);
            } else {
                backResult(false);
            }
            return true;
        }
        // Other keys and repeated back events get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pairs each tag type code with the string resource shown as the screen title; several codes
     * share one resource, such as every relationship entry.
     */
    public enum TagTitile {

        CustomerLevel(0x10000000 + 30, R.string.contact_level),
        CustomerType(0x10000000 + 31, R.string.contact_type),
        CustomerSource(0x10000000 + 32, R.string.contact_source),
        Personality(0x10000000 + 33, R.string.personality),
        Speciality(0x10000000 + 34, R.string.feature),
        Hobbies(0x10000000 + 50, R.string.hobby),
        LifeHabit(0x10000000 + 51, R.string.life_habit),
        Avoid(0x10000000 + 52, R.string.avoid),
        PoliticalStatus(0x10000000 + 53, R.string.political_status),
        ReligionFaith(0x10000000 + 54, R.string.religion),
        Somke(0x10000000 + 76, R.string.smoke),
        Wine(0x10000000 + 71, R.string.wine),
        Tea(0x10000000 + 72, R.string.tea),
        Coffee(0x10000000 + 73, R.string.coffee),
        Dishes(0x10000000 + 74, R.string.dishes),
        Drink(0x10000000 + 75, R.string.drink),
        Agenda(0x20000000 + 1, R.string.agenda),
        Task(0x25000000 + 1, R.string.task),
        Product(0x30000000 + 1, R.string.product_category),
        /* 新的需求标签*/
        NewBaseInfoTags1(0x10000000 + 40, R.string.position),
        /*个人信息标签*/
        NewPersonalTags1(0x10000000 + 57, R.string.new_Physical_characteristics),/*体貌特征*/
        NewPersonalTags2(0x10000000 + 58, R.string.new_Personality_traits),/*性格特点*/
        NewPersonalTags3(0x10000000 + 59, R.string.new_Personal_strengths),/*个人经历*/
        NewPersonalTags4(0x10000000 + 60, R.string.new_Community_private_club),/*私人会所*/
        NewPersonalTags5(0x10000000 + 62, R.string.new_Attend_the_party),/*参加聚会*/
        NewPersonalTags6(0x10000000 + 63, R.string.new_significance),/*重要人生大事*/
        NewPersonalTags7(0x10000000 + 64, R.string.new_cause),/*患病史*/
        NewPersonalTags8(0x10000000 + 65, R.string.new_How_to_participate_in),/* 参加活动或社交*/
        NewPersonalTags9(0x10000000 + 67, R.string.new_Religious_beliefs),/*宗教与信仰*/
        NewPersonalTags10(0x10000000 + 68,R.string.new_no_say_title),/*不宜提及的话题*/
        NewPersonalTags11(0x10000000 + 69,R.string.new_very_idea),/*人生的最大梦想*/

        //关系标签
        NewRelationTag0(0x10000000 + 500, R.string.relationship),
        NewRelationTag1(0x10000000 + 501, R.string.relationship),
        NewRelationTag2(0x10000000 + 502, R.string.relationship),
        NewRelationTag3(0x10000000 + 503, R.string.relationship),
        NewRelationTag4(0x10000000 + 504, R.string.relationship),
        NewRelationTag5(0x10000000 + 505, R.string.relationship),
        NewRelationTag6(0x10000000 + 506, R.string.relationship),
        NewRelationTag7(0x10000000 + 507, R.string.relationship),
        NewRelationTag8(0x10000000 + 508, R.string.relationship),
        NewRelationTag9(0x10000000 + 509, R.string.relationship),
        NewRelationTag10(0x10000000 + 5010, R.string.relationship),
        NewRelationTag11(0x10000000 + 5011, R.string.relationship),
        NewRelationTag12(0x10000000 + 5012, R.string.relationship),
        NewRelationTag13(0x10000000 + 5013, R.string.relationship),
        NewRelationTag14(0x10000000 + 5014, R.string.relationship),
        NewRelationTag15(0x10000000 + 5015, R.string.relationship),
        NewRelationTag16(0x10000000 + 5016, R.string.relationship),
        NewRelationTag17(0x10000000 + 5017, R.string.relationship),
        NewRelationTag18(0x10000000 + 5018, R.string.relationship),
        NewRelationTag19(0x10000000 + 5019, R.string.relationship),
        NewRelationTag20(0x10000000 + 5020, R.string.relationship),
        NewRelationTag21(0x10000000 + 5021, R.string.relationship),
        NewRelationTag22(0x10000000 + 5022, R.string.relationship),
        NewRelationTag23(0x10000000 + 5023, R.string.relationship),
        NewRelationTag24(0x10000000 + 5024, R.string.relationship),
        NewRelationTag25(0x10000000 + 5025, R.string.relationship),
        NewRelationTag26(0x10000000 + 5026, R.string.relationship),
        NewRelationTag27(0x10000000 + 5027, R.string.relationship),
        NewRelationTag28(0x10000000 + 5028, R.string.relationship),
        NewRelationTag29(0x10000000 + 5029, R.string.relationship),
        //教育信息简历1
        NewEducationTag1(0x10000000 + 79, R.string.new_degree),/*学位*/
        NewEducationTag2(0x10000000 + 80, R.string.new_professional_name),/*专业名称*/
        NewEducationTag3(0x10000000 + 81, R.string.new_prizeRecord),/*获奖记录*/
        NewEducationTag4(0x10000000 + 82, R.string.new_brothersAndSisters),/*兄弟姐妹*/
        NewEducationTag5(0x10000000 + 83,R.string.new_goodAtSports),/*擅长运动*/
        NewEducationTag6(0x10000000 + 84,R.string.new_AddOrganization),/*加入组织*/
        NewEducationTag7(0x10000000 + 85,R.string.new_services),/*服员*/
        NewEducationTag8(0x10000000 + 86,R.string.new_militaryRank),/*所在的军衔*/
        NewEducationTag9(0x10000000 + 87,R.string.new_servicesAttitude),/*对现役态度*/
        //教育信息简历2
        NewEducationTag10(0x10000000 + 179, R.string.new_degree),/*学位*/
        NewEducationTag11(0x10000000 + 181, R.string.new_professional_name),/*专业名称*/
        NewEducationTag12(0x10000000 + 183, R.string.new_prizeRecord),/*获奖记录*/
        NewEducationTag13(0x10000000 + 185, R.string.new_brothersAndSisters),/*兄弟姐妹*/
        NewEducationTag14(0x10000000 + 187,R.string.new_goodAtSports),/*擅长运动*/
        NewEducationTag15(0x10000000 + 189,R.string.new_AddOrganization),/*加入组织*/
        //教育信息简历3
        NewEducationTag16(0x10000000 + 180, R.string.new_degree),/*学位*/
        NewEducationTag17(0x10000000 + 182, R.string.new_professional_name),/*专业名称*/
        NewEducationTag18(0x10000000 + 184, R.string.new_prizeRecord),/*获奖记录*/
        NewEducationTag19(0x10000000 + 186, R.string.new_brothersAndSisters),/*兄弟姐妹*/
        NewEducationTag20(0x10000000 + 188,R.string.new_goodAtSports),/*擅长运动*/
        NewEducationTag21(0x10000000 + 190,R.string.new_AddOrganization),/*加入组织*/
        //生活方式和习性标签
        NewLiveStyleTags1(0x10000000 + 88, R.string.liquor_type),/*喝酒的种类*/
        NewLiveStyleTags2(0x10000000 + 89, R.string.liquor_capacity),/*喝酒的酒量*/
        NewLiveStyleTags3(0x10000000 + 90, R.string.smoke_brand),/*吸烟的品牌*/
        NewLiveStyleTags4(0x10000000 + 91, R.string.like_greens_type),/*喜欢吃的蔬菜类型*/
        NewLiveStyleTags5(0x10000000 + 92, R.string.like_tea_type),/*喜欢喝的茶类型*/
        NewLiveStyleTags6(0x10000000 + 93, R.string.like_coffee_type),/*喝咖啡的类型*/
        NewLiveStyleTags7(0x10000000 + 94, R.string.like_books),/*爱看的书种类*/
        NewLiveStyleTags8(0x10000000 + 95, R.string.like_holiday_way),/*节假日喜欢的活动或方式*/
        NewLiveStyleTags9(0x10000000 + 96, R.string.like_enjoy_exercise),/*喜爱休闲运动*/
        NewLiveStyleTags10(0x10000000 + 97, R.string.like_enjoy_topice),/*喜爱话题*/
        NewLiveStyleTags11(0x10000000 + 98, R.string.like_come_to_front),/*待人接物*/
        NewLiveStyleTags12(0x10000000 + 99, R.string.like_attach_importance),/*看重的事情*/
        NewLiveStyleTags13(0x10000000 + 105, R.string.describe_customer),/*形容客户的名词*/
        NewLiveStyleTags14(0x10000000 + 120, R.string.customer_achievement),/*客户的成就*/
        NewLiveStyleTags15(0x10000000 + 102, R.string.customer_long_target),/*客户的长期目标*/
        NewLiveStyleTags16(0x10000000 + 103, R.string.customer_short_target),/*客户的短期目标*/
        NewLiveStyleTags17(0x10000000 + 104, R.string.like_exercise_type),/*喜爱的运动类型*/
        NewLiveStyleTags18(0x10000000 + 106, R.string.lunch_location),/*喜欢午餐的地点*/
        NewLiveStyleTags19(0x10000000 + 107, R.string.dinner_location), /*喜欢晚餐的地点*/
        NewLiveStyleTags20(0x10000000 + 119, R.string.physical_condition), /*兴趣爱好 体貌条件 */
        NewLiveStyleTags21(0x10000000 + 118, R.string.other_hobby), /*兴趣爱好*/

        /*工作信息*/
        NewWorkTags1(0x10000000 + 117, R.string.positions_name), /*职务名称*/
        NewWorkTags2(0x10000000 + 108, R.string.company_before_positions), /*在分司前的职位*/
        NewWorkTags3(0x10000000 + 109, R.string.now_positions), /*现在的职位*/
        NewWorkTags4(0x10000000 + 110, R.string.administration_status), /*行政级别*/
        NewWorkTags5(0x10000000 + 111, R.string.participation_organization), /*参与的组织*/
        NewWorkTags6(0x10000000 + 112, R.string.positions_name), /*职务名称*/
        NewWorkTags7(0x10000000 + 113, R.string.long_target), /*长期的目标*/
        NewWorkTags8(0x10000000 + 114, R.string.short_target), /*短期的目标*/
        NewWorkTags9(0x10000000 + 115, R.string.long_personage_or_company), /*长期联系的人名或公司*/
        NewWorkTags10(0x10000000 + 116, R.string.now_or_future), /*现在或未来的问题*/

        //关于客户和你的标签
        NewCustomerAndYou1(0x10000000 + 212, R.string.reason),/*原因*/
        NewCustomerAndYou2(0x10000000 + 213, R.string.long_commany_other_personal),/*长期联系的小区或集团或行业协会或其他人(福利)*/
        NewCustomerAndYou3(0x10000000 + 214, R.string.what_contact),/* 什么时间与你联系*/
        NewCustomerAndYou4(0x10000000 + 215, R.string.relation_nature),/* 您与客户关系的性质*/
        NewCustomerAndYou5(0x10000000 + 216, R.string.customer_commany),/* 客户重要的关系单位*/
        NewCustomerAndYou6(0x10000000 + 217, R.string.long_worry_question),/* 客户担忧的问题*/
        NewCustomerAndYou7(0x10000000 + 218, R.string.what_responsible),/* 怎么为客户负责*/
        NewCustomerAndYou8(0x10000000 + 219, R.string.long_key_question),/* 客户重点关注的问题*/
        NewCustomerAndYou9(0x10000000 + 220, R.string.long_what_manage),/* 长期管理客户的有效措施*/
        NewCustomerAndYou10(0x10000000 + 221, R.string.what_resolve_conflict),/* 在解决客户利益冲突时,怎么做*/



        //家庭资产标签
        NewFamilyAsset1(0x10000000 + 200, R.string.education), /* 教育程度*/
        NewFamilyAsset2(0x10000000 + 201, R.string.hobbies), /* 家庭爱好*/
        NewFamilyAsset3(0x10000000 + 202, R.string.organizations), /* 家庭参与的组织*/
        NewFamilyAsset6(0x10000000 + 205, R.string.customer_like), /* 实际工作 忌讳或禁忌*/
        NewFamilyAsset7(0x10000000 + 206, R.string.customer_sorry), /* 客户的遗憾*/
        NewFamilyAsset8(0x10000000 + 207, R.string.customer_family_disease), /* 客户家庭患的病*/
        NewFamilyAsset9(0x10000000 + 208, R.string.car_trademark), /* 客户用车的品牌*/
        NewFamilyAsset10(0x10000000 + 209, R.string.family_annual_income), /* 家庭年收入*/
        NewFamilyAsset11(0x10000000 + 210, R.string.family_expenditure), /* 每年收支*/
        NewFamilyAsset12(0x10000000 + 211, R.string.manage_way), /* 现金及动产的管理方式*/

        //子女清单的标签
        NewFamilyAsset13(0x10000000 + 300, R.string.child_education), /* 孩子的教育程度或学习文化程度*/
        NewFamilyAsset14(0x10000000 + 301, R.string.child_education), /* 孩子的教育程度或学习文化程度*/
        NewFamilyAsset15(0x10000000 + 302, R.string.child_education), /* 孩子的教育程度或学习文化程度*/
        NewFamilyAsset16(0x10000000 + 303, R.string.child_education), /* 孩子的教育程度或学习文化程度*/
        NewFamilyAsset17(0x10000000 + 304, R.string.child_education), /* 孩子的教育程度或学习文化程度*/
        NewFamilyAsset18(0x10000000 + 305, R.string.child_education), /* 孩子的教育程度或学习文化程度*/
        NewFamilyAsset19(0x10000000 + 306, R.string.child_education), /* 孩子的教育程度或学习文化程度*/
        NewFamilyAsset20(0x10000000 + 307, R.string.child_education), /* 孩子的教育程度或学习文化程度*/
        NewFamilyAsset21(0x10000000 + 308, R.string.child_education), /* 孩子的教育程度或学习文化程度*/
        NewFamilyAsset22(0x10000000 + 309, R.string.child_education), /* 孩子的教育程度或学习文化程度*/

        NewFamilyAsset24(0x10000000 + 400, R.string.child_hobbies), /* 孩子的爱好*/
        NewFamilyAsset25(0x10000000 + 401, R.string.child_hobbies), /* 孩子的爱好*/
        NewFamilyAsset26(0x10000000 + 402, R.string.child_hobbies), /* 孩子的爱好*/
        NewFamilyAsset27(0x10000000 + 403, R.string.child_hobbies), /* 孩子的爱好*/
        NewFamilyAsset28(0x10000000 + 404, R.string.child_hobbies), /* 孩子的爱好*/
        NewFamilyAsset29(0x10000000 + 405, R.string.child_hobbies), /* 孩子的爱好*/
        NewFamilyAsset30(0x10000000 + 406, R.string.child_hobbies), /* 孩子的爱好*/
        NewFamilyAsset31(0x10000000 + 407, R.string.child_hobbies), /* 孩子的爱好*/
        NewFamilyAsset32(0x10000000 + 408, R.string.child_hobbies), /* 孩子的爱好*/
        NewFamilyAsset33(0x10000000 + 409, R.string.child_hobbies), /* 孩子的爱好*/

        /*订单状态*/
        Order(0x30000000 + 2, R.string.order_status);


        /**
         * Code compared with the "type" extra by fromTagType.
         */
        public final int tagType;
        /**
         * String resource id passed to showTitle.
         */
        public final int titleRes;

        TagTitile(int tagType, int titleRes) {
            this.tagType = tagType;
            this.titleRes = titleRes;
        }

        /**
         * Linear scan over values(); returns the first constant with an equal tagType, or null
         * when none matches.
         */
        public static TagTitile fromTagType(int tagType) {
            for (TagTitile temp : TagTitile.values()) {
                if (tagType == temp.tagType) {
                    return temp;
                }
            }
            return null;
        }
    }

}
