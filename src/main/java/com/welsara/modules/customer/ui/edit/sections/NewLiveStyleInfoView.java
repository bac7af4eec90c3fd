/*
 * A vertical form section that edits a customer's lifestyle through eight on/off switches and
 * twenty-one rows of selectable tags. All tag lists live in one SparseArray keyed by tag type,
 * which resetViewByInfo or loadNewLiveStyleTags fills. A row click hands the cached list for its
 * type to TagsActivity under request code NEW_LIFESTYLE_TAGS, and onActivityResult stores the
 * returned list and refreshes that row's text. Five of the switches show or hide their dependent
 * rows and clear them when turned off. getNewLiveStyleInfo reads the switches and the cache back
 * into the held NewLiveStyleInfo and flags an already stored switch record for deletion or
 * modification.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.button.CustomerSwitchSelectButton;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.common.widget.LongLabelValueSelectLayout;
import com.welsara.modules.customer.data.entity.data.NewLiveStyleOther;
import com.welsara.modules.customer.data.model.section.NewLiveStyleInfo;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsActivity;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户生活
 */

public class NewLiveStyleInfoView extends LinearLayout{

    /**
     * Each annotated field stays null until ViewUtils.inject in the constructor binds it to the
     * view with that id in the inflated layout; eighteen tag rows use the long row type, and three
     * (liquor type, liquor capacity, smoke brand) use LabelValueSelectLayout.
     */
    @ViewInject(R.id.physical_condition_layout)
    private LongLabelValueSelectLayout physicalConditionLayout;
    @ViewInject(R.id.whether_smoke_layout)
    private CustomerSwitchSelectButton whetherSmokeLayout;
    @ViewInject(R.id.whether_exercise_layout)
    private CustomerSwitchSelectButton whetherExerciseLayout;
    @ViewInject(R.id.like_exercise_type_layout)
    private LongLabelValueSelectLayout likeExerciseTypeLayout;
    @ViewInject(R.id.oppos_entertain_guests_layout)
    private CustomerSwitchSelectButton opposEntertainGuestsLayout;
    @ViewInject(R.id.like_tea_type_layout)
    private LongLabelValueSelectLayout likeTeaTypeLayout;
    @ViewInject(R.id.other_hobby_layout)
    private LongLabelValueSelectLayout otherHobbyLayout;
    @ViewInject(R.id.like_come_to_front_layout)
    private LongLabelValueSelectLayout likeComeToFrontLayout;
    /**
     * When this switch turns off, both liquorTypeLayout and liquorCapacityLayout are hidden and
     * cleared; it is the only switch here that governs two rows.
     */
    @ViewInject(R.id.drink_liquor_layout)
    private CustomerSwitchSelectButton drinkLiquorLayout;
    @ViewInject(R.id.like_tea_layout)
    private CustomerSwitchSelectButton likeTeaLayout;
    /**
     * A LabelValueSelectLayout, so turning drinking off clears it through the
     * LabelValueSelectLayout overload of clearSelectLabel rather than the long-row one.
     */
    @ViewInject(R.id.liquor_type_layout)
    private LabelValueSelectLayout liquorTypeLayout;
    @ViewInject(R.id.like_books_layout)
    private LongLabelValueSelectLayout likeBooksLayout;
    @ViewInject(R.id.like_coffee_layout)
    private CustomerSwitchSelectButton likeCoffeeLayout;
    @ViewInject(R.id.liquor_capacity_layout)
    private LabelValueSelectLayout liquorCapacityLayout;
    @ViewInject(R.id.like_attach_importance_layout)
    private LongLabelValueSelectLayout likeAttachImportanceLayout;
    @ViewInject(R.id.oppose_drink_liquor_layout)
    private CustomerSwitchSelectButton opposeDrinkLiquorLayout;
    @ViewInject(R.id.customer_achievement_layout)
    private LongLabelValueSelectLayout customerAchievementLayout;
    @ViewInject(R.id.like_coffee_type_layout)
    private LongLabelValueSelectLayout likeCoffeeTypeLayout;
    @ViewInject(R.id.lunch_location_layout)
    private LongLabelValueSelectLayout lunchLocationLayout;
    @ViewInject(R.id.customer_short_target_layout)
    private LongLabelValueSelectLayout customerShortTargetLayout;
    @ViewInject(R.id.smoke_brand_layout)
    private LabelValueSelectLayout smokeBrandLayout;
    @ViewInject(R.id.like_greens_type_layout)
    private LongLabelValueSelectLayout likeGreensTypeLayout;
    @ViewInject(R.id.oppose_smoke_layout)
    private CustomerSwitchSelectButton opposeSmokeLayout;
    @ViewInject(R.id.like_enjoy_topice_layout)
    private LongLabelValueSelectLayout likeEnjoyTopiceLayout;
    @ViewInject(R.id.like_holiday_way_layout)
    private LongLabelValueSelectLayout likeHolidayWayLayout;
    @ViewInject(R.id.like_enjoy_exercise_layout)
    private LongLabelValueSelectLayout likeEnjoyExerciseLayout;
    @ViewInject(R.id.describe_customer_layout)
    private LongLabelValueSelectLayout describeCustomerLayout;
    @ViewInject(R.id.dinner_location_layout)
    private LongLabelValueSelectLayout dinnerLocationLayout;
    @ViewInject(R.id.customer_long_target_layout)
    private LongLabelValueSelectLayout customerLongTargetLayout;

    /**
     * Tag lists keyed by tag type and shared by every method here: the lists carry each tag's
     * checked state, go to TagsActivity, are replaced by its results and are read back in
     * getNewLiveStyleInfo; a key never put reads as null, and the LIKE_EXERCISE_TYPE key holds the
     * EDUCATION_GOOD_ATSPORTS tag set.
     */
    private SparseArray<List<Tag>> mNewLiveStyleTags = new SparseArray<List<Tag>>();
    /**
     * The model last passed to resetViewByInfo, or the one getNewLiveStyleInfo creates when none
     * was passed; getNewLiveStyleInfo writes into this same object and returns it instead of
     * building a new one on each call.
     */
    private NewLiveStyleInfo newLiveStyleInfo;
    /**
     * Customer id taken from the model in resetViewByInfo and sent with every TagsActivity
     * request; it stays 0 until resetViewByInfo runs with a non-null model.
     */
    private int customerId;

    /**
     * Instances created in code pass null attributes and reach the three-argument constructor with
     * defStyleAttr -1.
     */
    public NewLiveStyleInfoView(Context context) {
        this(context, null);
    }

    public NewLiveStyleInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NewLiveStyleInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The section fills its parent's width and grows to its content height, stacking all rows
        // vertically.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom));
        // Inflating with this view as root adds the layout's children to this view and returns
        // this view, so the injection below searches this view's own tree.
        View contentView = View.inflate(context, R.layout.new_custome_live_style_view, this);
        // Must run before initSelectButtonStateListener, which dereferences the injected switch
        // and row fields; with the two calls swapped those fields would still be null.
        ViewUtils.inject(contentView);
        initSelectButtonStateListener();
    }

    /**
     * Wires five switches to their dependent rows: off hides the rows and clears their selection,
     * on shows them again. The switches for opposing drinking, opposing smoking and opposing
     * entertaining guests have no dependent rows and get no listener here.
     */
    private void initSelectButtonStateListener() {
        drinkLiquorLayout.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isSwitchButtonOpened) {
                // Turning drinking off hides both rows and resets their text and checked tags, so
                // hidden rows keep no visible selection.
                if (!isSwitchButtonOpened) {
                    liquorTypeLayout.setVisibility(GONE);
                    clearSelectLabel(liquorTypeLayout, TagTypes.LIQUOR_TYPE);
                    liquorCapacityLayout.setVisibility(GONE);
                    clearSelectLabel(liquorCapacityLayout, TagTypes.LIQUOR_CAPACITY);
                } else {
                    // Turning the switch on only shows the rows again; an earlier selection that
                    // was cleared is not restored.
                    liquorTypeLayout.setVisibility(VISIBLE);
                    liquorCapacityLayout.setVisibility(VISIBLE);
                }
            }
        });
        whetherSmokeLayout.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isSwitchButtonOpened) {
                if (!isSwitchButtonOpened) {
                    smokeBrandLayout.setVisibility(GONE);
                    clearSelectLabel(smokeBrandLayout, TagTypes.SMOKE_BRAND);
                } else {
                    smokeBrandLayout.setVisibility(VISIBLE);
                }
            }
        });
        likeTeaLayout.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isSwitchButtonOpened) {
                if (!isSwitchButtonOpened) {
                    likeTeaTypeLayout.setVisibility(GONE);
                    clearSelectLabel(likeTeaTypeLayout, TagTypes.LIKE_TEA_TYPE);
                } else {
                    likeTeaTypeLayout.setVisibility(VISIBLE);
                }
            }
        });
        likeCoffeeLayout.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isSwitchButtonOpened) {
                if (!isSwitchButtonOpened) {
                    likeCoffeeTypeLayout.setVisibility(GONE);
                    clearSelectLabel(likeCoffeeTypeLayout, TagTypes.LIKE_COFFEE_TYPE);
                } else {
                    likeCoffeeTypeLayout.setVisibility(VISIBLE);
                }
            }
        });
        whetherExerciseLayout.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isSwitchButtonOpened) {
                // Clears the LIKE_EXERCISE_TYPE cache slot, which holds the
                // EDUCATION_GOOD_ATSPORTS tags that loadNewLiveStyleTags puts there.
                if (!isSwitchButtonOpened) {
                    likeExerciseTypeLayout.setVisibility(GONE);
                    clearSelectLabel(likeExerciseTypeLayout, TagTypes.LIKE_EXERCISE_TYPE);
                } else {
                    likeExerciseTypeLayout.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * 切换开关时，清空已选标签
     * @param layout 显示已选标签的一行
     * @param refType 标签类型
     */
    public void clearSelectLabel(LabelValueSelectLayout layout, int refType) {
        // Clearing runs only when a list is cached for refType, the row exists and the row shows
        // some text, so a row whose text is already empty keeps its tags' checked flags. Example:
        // two liquor tags checked and shown under LIQUOR_TYPE; turning drinking off empties the
        // text and unchecks both, while the list itself stays cached.
        List<Tag> tags = mNewLiveStyleTags.get(refType);
        if (tags != null && layout != null && !TextUtils.isEmpty(layout.getText())) {
            layout.setText("");
            for (Tag tag : tags) {
                tag.setChecked(false);
            }
        }
    }

    /**
     * 切换开关时，清空已选标签
     * @param layout 显示标签名称和已选标签的区域
     * @param refType 标签类型
     */
    public void clearSelectLabel(LongLabelValueSelectLayout layout, int refType) {
        // Same steps as the overload above, for the long row type; the switch listeners call
        // whichever overload matches the row class they pass.
        List<Tag> tags = mNewLiveStyleTags.get(refType);
        if (tags != null && layout != null && !TextUtils.isEmpty(layout.getText())) {
            layout.setText("");
            for (Tag tag : tags) {
                tag.setChecked(false);
            }
        }
    }

    /**
     * ViewUtils binds this handler to every listed id when the constructor injects the view:
     * switch rows toggle their own button, and tag rows open TagsActivity for their tag type. An
     * id added to the annotation needs a matching case below, or its click does nothing.
     */
    @OnClick({R.id.whether_smoke_layout, R.id.liquor_type_layout, R.id.dinner_location_layout, R.id.smoke_brand_layout, R.id.like_tea_layout, R.id.like_coffee_layout, R.id.whether_exercise_layout, R.id.customer_achievement_layout, R.id.physical_condition_layout, R.id.other_hobby_layout, R.id.drink_liquor_layout, R.id.oppose_drink_liquor_layout, R.id.oppose_smoke_layout, R.id.oppos_entertain_guests_layout, R.id.describe_customer_layout, R.id.lunch_location_layout, R.id.like_greens_type_layout, R.id.like_tea_type_layout, R.id.like_coffee_type_layout, R.id.like_books_layout, R.id.like_holiday_way_layout, R.id.like_enjoy_exercise_layout, R.id.like_enjoy_topice_layout, R.id.like_come_to_front_layout, R.id.like_attach_importance_layout, R.id.liquor_capacity_layout, R.id.customer_long_target_layout, R.id.customer_short_target_layout, R.id.like_exercise_type_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.physical_condition_layout:
                // 身体状况
                startToTagsActForResult(TagTypes.PHYSICAL_CONDITION);
                break;
            // Switch rows toggle their button here instead of opening a tag page; the same applies
            // to the other seven switch cases.
            case R.id.drink_liquor_layout:
                // 是否喝酒
                drinkLiquorLayout.changeSwitchButtonState();
                break;
            case R.id.liquor_type_layout:
                // 可接受喝酒的种类
                startToTagsActForResult(TagTypes.LIQUOR_TYPE);
                break;
            case R.id.liquor_capacity_layout:
                // 可接受喝酒的量
                startToTagsActForResult(TagTypes.LIQUOR_CAPACITY);
                break;
            case R.id.whether_smoke_layout:
                // 还会吸烟
                whetherSmokeLayout.changeSwitchButtonState();
                break;
            case R.id.smoke_brand_layout:
                //可接受的品牌
                startToTagsActForResult(TagTypes.SMOKE_BRAND);
                break;
            case R.id.oppos_entertain_guests_layout:
                //反对招待客户
                opposEntertainGuestsLayout.changeSwitchButtonState();
                break;
            case R.id.oppose_drink_liquor_layout:
                //反对喝酒
                opposeDrinkLiquorLayout.changeSwitchButtonState();
                break;
            case R.id.oppose_smoke_layout:
                //反对吸烟
                opposeSmokeLayout.changeSwitchButtonState();
                break;
            case R.id.whether_exercise_layout:
                //还会运动
                whetherExerciseLayout.changeSwitchButtonState();
                break;
            case R.id.describe_customer_layout:
                //心目中的顾客
                startToTagsActForResult(TagTypes.DESCRIBE_CUSTOMER);
                break;
            case R.id.customer_achievement_layout:
                //顾客个人成就
                startToTagsActForResult(TagTypes.CUSTOMER_ACHIEVEMENT);
                break;
            case R.id.customer_long_target_layout:
                //顾客目标（长期）
                startToTagsActForResult(TagTypes.CUSTOMER_LONG_TARGET);
                break;
            case R.id.customer_short_target_layout:
                //顾客目标（短期）
                startToTagsActForResult(TagTypes.CUSTOMER_SHORT_TARGET);
                break;
            case R.id.like_greens_type_layout:
                //青睐标签－蔬菜
                startToTagsActForResult(TagTypes.LIKE_GREENS);
                break;
            case R.id.lunch_location_layout:
                //定期吃午餐
                startToTagsActForResult(TagTypes.LUNCH_LOCATION);
                break;
            case R.id.dinner_location_layout:
                //定期吃晚饭
                startToTagsActForResult(TagTypes.DINNER_LOCATION);
                break;
            case R.id.like_tea_layout:
                //喜欢喝茶
                likeTeaLayout.changeSwitchButtonState();
                break;
            case R.id.like_tea_type_layout:
                //喜欢喝的茶
                startToTagsActForResult(TagTypes.LIKE_TEA_TYPE);
                break;
            case R.id.like_coffee_type_layout:
                //喜欢喝咖啡的种类
                startToTagsActForResult(TagTypes.LIKE_COFFEE_TYPE);
                break;
            case R.id.like_coffee_layout:
                // 喜欢喝咖啡
                likeCoffeeLayout.changeSwitchButtonState();
                break;
            case R.id.like_books_layout:
                //喜欢的书
                startToTagsActForResult(TagTypes.LIKE_BOOKS);
                break;
            case R.id.like_holiday_way_layout:
                //喜欢的节假日安排方式
                startToTagsActForResult(TagTypes.LIKE_HOLIDAY);
                break;
            case R.id.like_enjoy_exercise_layout:
                //喜欢的户外活动
                startToTagsActForResult(TagTypes.LIKE_ENJOY_EXERCISE);
                break;
            case R.id.like_enjoy_topice_layout:
                //喜欢的谈天主题
                startToTagsActForResult(TagTypes.LIKE_ENJOY_TOPICE);
                break;
            // Opens the tag page for this row's own type; the returned text is shown by the
            // matching case in resetSelectedTagString.
            case R.id.like_come_to_front_layout:
                startToTagsActForResult(TagTypes.LIKE_COME_TO_FRONT);
                break;
            case R.id.like_attach_importance_layout:
                startToTagsActForResult(TagTypes.LIKE_ATTACH_IMPORTANCE);
                break;
            // Shows the EDUCATION_GOOD_ATSPORTS tags but reads and stores under
            // LIKE_EXERCISE_TYPE, matching how loadNewLiveStyleTags fills that key; the result
            // must come back under LIKE_EXERCISE_TYPE to reach likeExerciseTypeLayout.
            case R.id.like_exercise_type_layout:
                // 喜欢的运动：按一种标签类型选择，结果存入另一种类型
                startToTagsActForResult(TagTypes.EDUCATION_GOOD_ATSPORTS, TagTypes.LIKE_EXERCISE_TYPE);
                break;
            case R.id.other_hobby_layout:
                // 其他爱好
                startToTagsActForResult(TagTypes.OTHER_HOBBY);
                break;
        }
    }

    /**
     * Sends the cached list for refType as the current selection, so earlier checks show on the
     * tag page; the raw ArrayList cast needs the cached value to be an ArrayList or null, because
     * any other List type fails the cast at run time.
     */
    private void startToTagsActForResult(int refType) {
        TagsActivity.redirectToForResult(getContext(), refType, customerId, (ArrayList) mNewLiveStyleTags.get(refType), RequestCodes.NEW_LIFESTYLE_TAGS);
    }

    /**
     * For a row whose displayed tag set differs from its cache key: refType names the tags to
     * show, while tagType picks the cached list and is passed on as the key to store the result
     * under.
     */
    private void startToTagsActForResult(int refType, int tagType) {
        TagsActivity.redirectToForResultRef(getContext(), refType, customerId, (ArrayList) mNewLiveStyleTags.get(tagType), RequestCodes.NEW_LIFESTYLE_TAGS, tagType);
    }

    /**
     * 收集界面上的客户生活方式
     * @return 封装好的客户生活方式
     */
    public NewLiveStyleInfo getNewLiveStyleInfo() {

        // Creates a model lazily when resetViewByInfo never supplied one; customerId then also
        // stays 0.
        if (newLiveStyleInfo == null) {
            newLiveStyleInfo = new NewLiveStyleInfo();
        }

        // Switch states live in a separate NewLiveStyleOther record, handled in three cases: a
        // stored record (nonzero id), a record not yet stored (id 0), and no record.
        NewLiveStyleOther newLiveStyleInfoOther = newLiveStyleInfo.getNewLiveStyleInfoOther();
        if (newLiveStyleInfoOther != null) {
            // A stored record gets deleteFlag 1 when all eight switches are off and modifiedFlag 1
            // otherwise. Example: a record with a nonzero id and only the coffee switch on gets
            // modifiedFlag 1; the same record with every switch off gets deleteFlag 1 and still
            // has all eight states written as "0" below.
            if (newLiveStyleInfoOther.getId() != 0) {
                if (!drinkLiquorLayout.getSwitchButtonState() && !opposeDrinkLiquorLayout.getSwitchButtonState() && !whetherSmokeLayout.getSwitchButtonState()
                        && !opposeSmokeLayout.getSwitchButtonState() && !opposEntertainGuestsLayout.getSwitchButtonState() && !likeTeaLayout.getSwitchButtonState()
                        && !likeCoffeeLayout.getSwitchButtonState() && !whetherExerciseLayout.getSwitchButtonState()) {
                    newLiveStyleInfoOther.setDeleteFlag(1);
                } else if (drinkLiquorLayout.getSwitchButtonState() || opposeDrinkLiquorLayout.getSwitchButtonState() || whetherSmokeLayout.getSwitchButtonState()
                        || opposeSmokeLayout.getSwitchButtonState() || opposEntertainGuestsLayout.getSwitchButtonState() || likeTeaLayout.getSwitchButtonState()
                        || likeCoffeeLayout.getSwitchButtonState() || whetherExerciseLayout.getSwitchButtonState()) {
                    newLiveStyleInfoOther.setModifiedFlag(1);
                }
            }
            // States are stored as "1" for on and "0" for off, the encoding resetViewByInfo reads
            // back with equals("1"); a record with id 0 gets these states and no flag.
            newLiveStyleInfoOther.setDrinkLiquorState(drinkLiquorLayout.getSwitchButtonState() ? "1" : "0");
            newLiveStyleInfoOther.setOpposeDrinkLiquorState(opposeDrinkLiquorLayout.getSwitchButtonState() ? "1" : "0");
            newLiveStyleInfoOther.setWhetherSmokeState(whetherSmokeLayout.getSwitchButtonState() ? "1" : "0");
            newLiveStyleInfoOther.setOpposeSmokeState(opposeSmokeLayout.getSwitchButtonState() ? "1" : "0");
            newLiveStyleInfoOther.setOpposeEntertainGuestsState(opposEntertainGuestsLayout.getSwitchButtonState() ? "1" : "0");
            newLiveStyleInfoOther.setLikeTeaState(likeTeaLayout.getSwitchButtonState() ? "1" : "0");
            newLiveStyleInfoOther.setLikeCoffeeState(likeCoffeeLayout.getSwitchButtonState() ? "1" : "0");
            newLiveStyleInfoOther.setWhetherExerciseState(whetherExerciseLayout.getSwitchButtonState() ? "1" : "0");
        }else {
            // Without a record, one is created only when at least one switch is on, so all
            // switches off sends no switch record. Example: only the tea switch on gives a new
            // record with likeTeaState "1" and the other seven states "0".
            if (drinkLiquorLayout.getSwitchButtonState() || opposeDrinkLiquorLayout.getSwitchButtonState() || whetherSmokeLayout.getSwitchButtonState()
                    || opposeSmokeLayout.getSwitchButtonState() || opposEntertainGuestsLayout.getSwitchButtonState() || likeTeaLayout.getSwitchButtonState()
                    || likeCoffeeLayout.getSwitchButtonState() || whetherExerciseLayout.getSwitchButtonState()) {
                newLiveStyleInfoOther = new NewLiveStyleOther();
                newLiveStyleInfoOther.setDrinkLiquorState(drinkLiquorLayout.getSwitchButtonState() ? "1" : "0");
                newLiveStyleInfoOther.setOpposeDrinkLiquorState(opposeDrinkLiquorLayout.getSwitchButtonState() ? "1" : "0");
                newLiveStyleInfoOther.setWhetherSmokeState(whetherSmokeLayout.getSwitchButtonState() ? "1" : "0");
                newLiveStyleInfoOther.setOpposeSmokeState(opposeSmokeLayout.getSwitchButtonState() ? "1" : "0");
                newLiveStyleInfoOther.setOpposeEntertainGuestsState(opposEntertainGuestsLayout.getSwitchButtonState() ? "1" : "0");
                newLiveStyleInfoOther.setLikeTeaState(likeTeaLayout.getSwitchButtonState() ? "1" : "0");
                newLiveStyleInfoOther.setLikeCoffeeState(likeCoffeeLayout.getSwitchButtonState() ? "1" : "0");
                newLiveStyleInfoOther.setWhetherExerciseState(whetherExerciseLayout.getSwitchButtonState() ? "1" : "0");
                // The new record must be attached here, since the model returned null for it above
                // and nothing else links the two.
                newLiveStyleInfo.setNewLiveStyleInfoOther(newLiveStyleInfoOther);
            }
        }
        // Lists are handed over by reference straight from the cache, checked flags included; a
        // type missing from the cache is set as null. The exercise-type list is read from the
        // LIKE_EXERCISE_TYPE key, which holds EDUCATION_GOOD_ATSPORTS tags.
        newLiveStyleInfo.setPhysicalList(mNewLiveStyleTags.get(TagTypes.PHYSICAL_CONDITION));
        newLiveStyleInfo.setLiquorType(mNewLiveStyleTags.get(TagTypes.LIQUOR_TYPE));
        newLiveStyleInfo.setLiquorCapacity(mNewLiveStyleTags.get(TagTypes.LIQUOR_CAPACITY));
        newLiveStyleInfo.setSmokeBrand(mNewLiveStyleTags.get(TagTypes.SMOKE_BRAND));
        newLiveStyleInfo.setLunchLocation(mNewLiveStyleTags.get(TagTypes.LUNCH_LOCATION));
        newLiveStyleInfo.setDinnerLocation(mNewLiveStyleTags.get(TagTypes.DINNER_LOCATION));
        newLiveStyleInfo.setLikeGreensType(mNewLiveStyleTags.get(TagTypes.LIKE_GREENS));
        newLiveStyleInfo.setLikeTeaType(mNewLiveStyleTags.get(TagTypes.LIKE_TEA_TYPE));
        newLiveStyleInfo.setLikeCoffeeType(mNewLiveStyleTags.get(TagTypes.LIKE_COFFEE_TYPE));
        newLiveStyleInfo.setLikeBooks(mNewLiveStyleTags.get(TagTypes.LIKE_BOOKS));
        newLiveStyleInfo.setLikeHolidayWay(mNewLiveStyleTags.get(TagTypes.LIKE_HOLIDAY));
        newLiveStyleInfo.setLikeEnjoyExercise(mNewLiveStyleTags.get(TagTypes.LIKE_ENJOY_EXERCISE));
        newLiveStyleInfo.setLikeEnjoyTopice(mNewLiveStyleTags.get(TagTypes.LIKE_ENJOY_TOPICE));
        newLiveStyleInfo.setLikeComeToFront(mNewLiveStyleTags.get(TagTypes.LIKE_COME_TO_FRONT));
        newLiveStyleInfo.setLikeAttachImportance(mNewLiveStyleTags.get(TagTypes.LIKE_ATTACH_IMPORTANCE));
        newLiveStyleInfo.setDescribeCustomer(mNewLiveStyleTags.get(TagTypes.DESCRIBE_CUSTOMER));
        newLiveStyleInfo.setCustomerAchievement(mNewLiveStyleTags.get(TagTypes.CUSTOMER_ACHIEVEMENT));
        newLiveStyleInfo.setCustomerLongTarget(mNewLiveStyleTags.get(TagTypes.CUSTOMER_LONG_TARGET));
        newLiveStyleInfo.setCustomerShortTarget(mNewLiveStyleTags.get(TagTypes.CUSTOMER_SHORT_TARGET));
        newLiveStyleInfo.setLikeExerciseType(mNewLiveStyleTags.get(TagTypes.LIKE_EXERCISE_TYPE));
        newLiveStyleInfo.setOtherHobby(mNewLiveStyleTags.get(TagTypes.OTHER_HOBBY));
        // Returns the held model, so a caller that passed this object to resetViewByInfo sees the
        // same changes on its own reference.
        return newLiveStyleInfo;
    }

    /**
     * 加载所有的标签信息
     */
    public void loadNewLiveStyleTags() {
        // Replaces all 21 cache entries with lists from TagProvider, one call per type.
        // resetViewByInfo writes the same 21 keys, so whichever of the two runs later decides the
        // cached lists; row texts are not updated here.
        mNewLiveStyleTags.put(TagTypes.PHYSICAL_CONDITION, TagProvider.loadTags(TagTypes.PHYSICAL_CONDITION));
        mNewLiveStyleTags.put(TagTypes.LIQUOR_TYPE, TagProvider.loadTags(TagTypes.LIQUOR_TYPE));
        mNewLiveStyleTags.put(TagTypes.LIQUOR_CAPACITY, TagProvider.loadTags(TagTypes.LIQUOR_CAPACITY));
        mNewLiveStyleTags.put(TagTypes.SMOKE_BRAND, TagProvider.loadTags(TagTypes.SMOKE_BRAND));
        mNewLiveStyleTags.put(TagTypes.LUNCH_LOCATION, TagProvider.loadTags(TagTypes.LUNCH_LOCATION));
        mNewLiveStyleTags.put(TagTypes.DINNER_LOCATION, TagProvider.loadTags(TagTypes.DINNER_LOCATION));
        mNewLiveStyleTags.put(TagTypes.LIKE_GREENS, TagProvider.loadTags(TagTypes.LIKE_GREENS));
        mNewLiveStyleTags.put(TagTypes.LIKE_TEA_TYPE, TagProvider.loadTags(TagTypes.LIKE_TEA_TYPE));
        mNewLiveStyleTags.put(TagTypes.LIKE_COFFEE_TYPE, TagProvider.loadTags(TagTypes.LIKE_COFFEE_TYPE));
        mNewLiveStyleTags.put(TagTypes.LIKE_BOOKS, TagProvider.loadTags(TagTypes.LIKE_BOOKS));
        mNewLiveStyleTags.put(TagTypes.LIKE_HOLIDAY, TagProvider.loadTags(TagTypes.LIKE_HOLIDAY));
        mNewLiveStyleTags.put(TagTypes.LIKE_ENJOY_EXERCISE, TagProvider.loadTags(TagTypes.LIKE_ENJOY_EXERCISE));
        mNewLiveStyleTags.put(TagTypes.LIKE_ENJOY_TOPICE, TagProvider.loadTags(TagTypes.LIKE_ENJOY_TOPICE));
        mNewLiveStyleTags.put(TagTypes.LIKE_COME_TO_FRONT, TagProvider.loadTags(TagTypes.LIKE_COME_TO_FRONT));
        mNewLiveStyleTags.put(TagTypes.LIKE_ATTACH_IMPORTANCE, TagProvider.loadTags(TagTypes.LIKE_ATTACH_IMPORTANCE));
        mNewLiveStyleTags.put(TagTypes.DESCRIBE_CUSTOMER, TagProvider.loadTags(TagTypes.DESCRIBE_CUSTOMER));
        mNewLiveStyleTags.put(TagTypes.CUSTOMER_ACHIEVEMENT, TagProvider.loadTags(TagTypes.CUSTOMER_ACHIEVEMENT));
        mNewLiveStyleTags.put(TagTypes.CUSTOMER_LONG_TARGET, TagProvider.loadTags(TagTypes.CUSTOMER_LONG_TARGET));
        mNewLiveStyleTags.put(TagTypes.CUSTOMER_SHORT_TARGET, TagProvider.loadTags(TagTypes.CUSTOMER_SHORT_TARGET));
        // The only entry whose key differs from the type loaded: the exercise-type row works on
        // the EDUCATION_GOOD_ATSPORTS tag set.
        mNewLiveStyleTags.put(TagTypes.LIKE_EXERCISE_TYPE, TagProvider.loadTags(TagTypes.EDUCATION_GOOD_ATSPORTS));
        mNewLiveStyleTags.put(TagTypes.OTHER_HOBBY, TagProvider.loadTags(TagTypes.OTHER_HOBBY));
    }

    /**
     * 更新界面显示
     * @param newLiveStyleInfo 要显示的客户生活方式
     */
    public void resetViewByInfo(NewLiveStyleInfo newLiveStyleInfo) {
        // A null model leaves the rows, the cache, the held model and customerId unchanged.
        if (newLiveStyleInfo == null) {
            return;
        }
        // Keeps the caller's object itself, so later getNewLiveStyleInfo calls write into it.
        this.newLiveStyleInfo = newLiveStyleInfo;
        this.customerId = this.newLiveStyleInfo.getCustomerId();

        // 客户生活习惯中几个开关初始状态显示
        NewLiveStyleOther newLiveStyleInfoOther = newLiveStyleInfo.getNewLiveStyleInfoOther();
        // Without a switch record, the eight switches keep their current state. With one, each
        // state string must be non-null, since equals is called on it, and any value other than
        // "1" sets its switch off.
        if (newLiveStyleInfoOther != null) {
            drinkLiquorLayout.setSwitchButton(newLiveStyleInfoOther.getDrinkLiquorState().equals("1"));
            opposeDrinkLiquorLayout.setSwitchButton(newLiveStyleInfoOther.getOpposeDrinkLiquorState().equals("1"));
            whetherSmokeLayout.setSwitchButton(newLiveStyleInfoOther.getWhetherSmokeState().equals("1"));
            opposeSmokeLayout.setSwitchButton(newLiveStyleInfoOther.getOpposeSmokeState().equals("1"));
            opposEntertainGuestsLayout.setSwitchButton(newLiveStyleInfoOther.getOpposeEntertainGuestsState().equals("1"));
            likeTeaLayout.setSwitchButton(newLiveStyleInfoOther.getLikeTeaState().equals("1"));
            likeCoffeeLayout.setSwitchButton(newLiveStyleInfoOther.getLikeCoffeeState().equals("1"));
            whetherExerciseLayout.setSwitchButton(newLiveStyleInfoOther.getWhetherExerciseState().equals("1"));
        }

        // 从封装的客户生活方式中取出标签信息
        List<Tag> physicalList = newLiveStyleInfo.getPhysicalList(); // 身体状况
        List<Tag> liquorType = newLiveStyleInfo.getLiquorType(); // 可接受的酒的种类
        List<Tag> liquorCapacity = newLiveStyleInfo.getLiquorCapacity(); // 可接受的酒的量
        List<Tag> smokeBrand = newLiveStyleInfo.getSmokeBrand(); // 可接受的烟的品牌
        List<Tag> lunchLocation = newLiveStyleInfo.getLunchLocation(); // 午餐通常吃的地点
        List<Tag> dinnerLocation = newLiveStyleInfo.getDinnerLocation(); // 晚餐通常吃的地点
        List<Tag> likeGreensType = newLiveStyleInfo.getLikeGreensType(); // 喜欢的蔬菜
        List<Tag> likeTeaType = newLiveStyleInfo.getLikeTeaType(); // 喜欢的茶
        List<Tag> likeCoffeeType = newLiveStyleInfo.getLikeCoffeeType(); // 喜欢的咖啡
        List<Tag> likeBooks = newLiveStyleInfo.getLikeBooks(); // 喜欢的书籍类型
        List<Tag> likeHolidayWay = newLiveStyleInfo.getLikeHolidayWay(); // 喜欢的假日活动
        // Despite its name this local holds the enjoy-exercise list and goes to
        // LIKE_ENJOY_EXERCISE and likeEnjoyExerciseLayout; likeExerciseType1 holds the
        // exercise-type list for LIKE_EXERCISE_TYPE and likeExerciseTypeLayout.
        List<Tag> likeExerciseType = newLiveStyleInfo.getLikeEnjoyExercise(); // 喜欢的运动
        List<Tag> likeEnjoyTopice = newLiveStyleInfo.getLikeEnjoyTopice(); // 喜欢的话题
        List<Tag> likeComeToFront = newLiveStyleInfo.getLikeComeToFront();
        List<Tag> likeAttachImportance = newLiveStyleInfo.getLikeAttachImportance();
        List<Tag> describeCustomer = newLiveStyleInfo.getDescribeCustomer(); // 心目中的顾客
        List<Tag> customerAchievement = newLiveStyleInfo.getCustomerAchievement(); // 顾客个人成就
        List<Tag> customerLongTarget = newLiveStyleInfo.getCustomerLongTarget(); // 顾客的长期目标
        List<Tag> customerShortTarget = newLiveStyleInfo.getCustomerShortTarget(); // 顾客短期目标
        List<Tag> likeExerciseType1 = newLiveStyleInfo.getLikeExerciseType(); // 青睐的运动
        List<Tag> otherHobby = newLiveStyleInfo.getOtherHobby(); // 其他爱好

        // Overwrites all 21 cache entries with the model's lists, null ones included, so a type
        // the model lacks drops any list loaded earlier by loadNewLiveStyleTags.
        mNewLiveStyleTags.put(TagTypes.PHYSICAL_CONDITION, physicalList);
        mNewLiveStyleTags.put(TagTypes.LIQUOR_TYPE, liquorType);
        mNewLiveStyleTags.put(TagTypes.LIQUOR_CAPACITY, liquorCapacity);
        mNewLiveStyleTags.put(TagTypes.SMOKE_BRAND, smokeBrand);
        mNewLiveStyleTags.put(TagTypes.LUNCH_LOCATION, lunchLocation);
        mNewLiveStyleTags.put(TagTypes.DINNER_LOCATION, dinnerLocation);
        mNewLiveStyleTags.put(TagTypes.LIKE_GREENS, likeGreensType);
        mNewLiveStyleTags.put(TagTypes.LIKE_TEA_TYPE, likeTeaType);
        mNewLiveStyleTags.put(TagTypes.LIKE_COFFEE_TYPE, likeCoffeeType);
        mNewLiveStyleTags.put(TagTypes.LIKE_BOOKS, likeBooks);
        mNewLiveStyleTags.put(TagTypes.LIKE_HOLIDAY, likeHolidayWay);
        mNewLiveStyleTags.put(TagTypes.LIKE_ENJOY_EXERCISE, likeExerciseType);
        mNewLiveStyleTags.put(TagTypes.LIKE_ENJOY_TOPICE, likeEnjoyTopice);
        mNewLiveStyleTags.put(TagTypes.LIKE_COME_TO_FRONT, likeComeToFront);
        mNewLiveStyleTags.put(TagTypes.LIKE_ATTACH_IMPORTANCE, likeAttachImportance);
        mNewLiveStyleTags.put(TagTypes.DESCRIBE_CUSTOMER, describeCustomer);
        mNewLiveStyleTags.put(TagTypes.CUSTOMER_ACHIEVEMENT, customerAchievement);
        mNewLiveStyleTags.put(TagTypes.CUSTOMER_LONG_TARGET, customerLongTarget);
        mNewLiveStyleTags.put(TagTypes.CUSTOMER_SHORT_TARGET, customerShortTarget);
        mNewLiveStyleTags.put(TagTypes.LIKE_EXERCISE_TYPE, likeExerciseType1);
        mNewLiveStyleTags.put(TagTypes.OTHER_HOBBY, otherHobby);

        // 显示标签信息
        physicalConditionLayout.setText(TagProvider.buildSelectedTagString(physicalList));
        // Each row shows text that TagProvider.buildSelectedTagString builds from its list, the
        // same call onActivityResult uses, so both paths render a selection the same way.
        liquorTypeLayout.setText(TagProvider.buildSelectedTagString(liquorType));
        liquorCapacityLayout.setText(TagProvider.buildSelectedTagString(liquorCapacity));
        smokeBrandLayout.setText(TagProvider.buildSelectedTagString(smokeBrand));
        lunchLocationLayout.setText(TagProvider.buildSelectedTagString(lunchLocation));
        dinnerLocationLayout.setText(TagProvider.buildSelectedTagString(dinnerLocation));
        likeGreensTypeLayout.setText(TagProvider.buildSelectedTagString(likeGreensType));
        likeTeaTypeLayout.setText(TagProvider.buildSelectedTagString(likeTeaType));
        likeCoffeeTypeLayout.setText(TagProvider.buildSelectedTagString(likeCoffeeType));
        likeBooksLayout.setText(TagProvider.buildSelectedTagString(likeBooks));
        likeHolidayWayLayout.setText(TagProvider.buildSelectedTagString(likeHolidayWay));
        likeEnjoyExerciseLayout.setText(TagProvider.buildSelectedTagString(likeExerciseType));
        likeEnjoyTopiceLayout.setText(TagProvider.buildSelectedTagString(likeEnjoyTopice));
        likeComeToFrontLayout.setText(TagProvider.buildSelectedTagString(likeComeToFront));
        likeAttachImportanceLayout.setText(TagProvider.buildSelectedTagString(likeAttachImportance));
        describeCustomerLayout.setText(TagProvider.buildSelectedTagString(describeCustomer));
        customerAchievementLayout.setText(TagProvider.buildSelectedTagString(customerAchievement));
        customerLongTargetLayout.setText(TagProvider.buildSelectedTagString(customerLongTarget));
        customerShortTargetLayout.setText(TagProvider.buildSelectedTagString(customerShortTarget));
        // The exercise-type row shows likeExerciseType1, the list cached under LIKE_EXERCISE_TYPE.
        likeExerciseTypeLayout.setText(TagProvider.buildSelectedTagString(likeExerciseType1));
        otherHobbyLayout.setText(TagProvider.buildSelectedTagString(otherHobby));
    }

    /**
     * 标签管理页选择后进行的操作
     * @param refType 标签类别
     * @param tags 已经选择的标签信息
     */
    public void onActivityResult(int refType, List<Tag> tags) {
        // The returned list is cached before the text is updated; getNewLiveStyleInfo later sends
        // this list, and the next TagsActivity request for the type starts from it. A refType with
        // no case in resetSelectedTagString is still cached, though no row text changes.
        mNewLiveStyleTags.put(refType, tags);
        resetSelectedTagString(refType, TagProvider.buildSelectedTagString(tags));
    }

    /**
     * 显示选择的标签
     * @param refType 标签类别
     * @param tagString 已选标签拼成的文字
     */
    private void resetSelectedTagString(int refType, String tagString) {
        // Maps a tag type to the row that shows it, with one case for each of the 21 keys the
        // cache is filled with; any other type falls to default and changes no text.
        switch (refType) {
            case TagTypes.LIQUOR_TYPE:
                liquorTypeLayout.setText(tagString);
                break;
            case TagTypes.LIQUOR_CAPACITY:
                liquorCapacityLayout.setText(tagString);
                break;
            case TagTypes.SMOKE_BRAND:
                smokeBrandLayout.setText(tagString);
                break;
            case TagTypes.LIKE_GREENS:
                likeGreensTypeLayout.setText(tagString);
                break;
            case TagTypes.LIKE_TEA_TYPE:
                likeTeaTypeLayout.setText(tagString);
                break;
            case TagTypes.LIKE_COFFEE_TYPE:
                likeCoffeeTypeLayout.setText(tagString);
                break;
            case TagTypes.LIKE_BOOKS:
                likeBooksLayout.setText(tagString);
                break;
            case TagTypes.LIKE_HOLIDAY:
                likeHolidayWayLayout.setText(tagString);
                break;
            case TagTypes.LIKE_ENJOY_EXERCISE:
                likeEnjoyExerciseLayout.setText(tagString);
                break;
            case TagTypes.LIKE_ENJOY_TOPICE:
                likeEnjoyTopiceLayout.setText(tagString);
                break;
            case TagTypes.LIKE_COME_TO_FRONT:
                likeComeToFrontLayout.setText(tagString);
                break;
            case TagTypes.LIKE_ATTACH_IMPORTANCE:
                likeAttachImportanceLayout.setText(tagString);
                break;
            case TagTypes.LUNCH_LOCATION:
                lunchLocationLayout.setText(tagString);
                break;
            case TagTypes.DINNER_LOCATION:
                dinnerLocationLayout.setText(tagString);
                break;
            case TagTypes.PHYSICAL_CONDITION:
                physicalConditionLayout.setText(tagString);
                break;
            case TagTypes.CUSTOMER_ACHIEVEMENT:
                customerAchievementLayout.setText(tagString);
                break;
            case TagTypes.OTHER_HOBBY:
                otherHobbyLayout.setText(tagString);
                break;
            case TagTypes.CUSTOMER_LONG_TARGET:
                customerLongTargetLayout.setText(tagString);
                break;
            case TagTypes.CUSTOMER_SHORT_TARGET:
                customerShortTargetLayout.setText(tagString);
                break;
            case TagTypes.DESCRIBE_CUSTOMER:
                describeCustomerLayout.setText(tagString);
                break;
            // Exercise-type results land here only when they come back under LIKE_EXERCISE_TYPE,
            // the key startToTagsActForResult passes as tagType.
            case TagTypes.LIKE_EXERCISE_TYPE:
                likeExerciseTypeLayout.setText(tagString);
                break;
            default:
                break;
        }
    }
}
