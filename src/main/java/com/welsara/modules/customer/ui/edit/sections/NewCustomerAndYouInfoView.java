/*
 * Edit-form section for a customer with ten on/off switches and ten tag-picker rows, which keeps
 * the picked tags for each tag type in one sparse map and turns both back into a
 * NewCustomerAndYouInfo for saving. Data comes in through resetViewByInfo or
 * loadNewCustomerAndYouTags. A click on a tag row opens TagsActivity with that type's list, and
 * the hosting screen passes the picker result to onActivityResult, which stores the list and
 * rewrites the row text. Three switches show or hide dependent rows through listeners set in the
 * constructor, clearing the tags of rows they hide. getNewCustomerAndYouInfo reads the current
 * switch states and the map into the same info object it was given, and marks an already saved
 * record as deleted or modified.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.button.CustomerSwitchSelectButton;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.common.widget.LongLabelValueSelectLayout;
import com.welsara.modules.customer.data.entity.data.NewCustomerAndYouOther;
import com.welsara.modules.customer.data.model.section.NewCustomerAndYouInfo;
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
 * Vertical LinearLayout that inflates its own content into itself; the annotated fields below stay
 * null until the constructor has run ViewUtils.inject.
 */
public class NewCustomerAndYouInfoView extends LinearLayout {
    /**
     * The ten switches below are read as a group by getNewCustomerAndYouInfo and set from "1"/"0"
     * strings by resetViewByInfo; only three of them have listeners that change other rows.
     */
    @ViewInject(R.id.customer_other_personal_state_button)
    private CustomerSwitchSelectButton customerOtherPersonalStateButton;
    @ViewInject(R.id.relation_whether_good_state_button)
    private CustomerSwitchSelectButton relationWhetherGoodStateButton;
    @ViewInject(R.id.responsible_state_button)
    private CustomerSwitchSelectButton responsibleStateButton;
    @ViewInject(R.id.change_myself_state_button)
    private CustomerSwitchSelectButton changeMyselfStateButton;
    @ViewInject(R.id.other_opinion_state_button)
    private CustomerSwitchSelectButton otherOpinionStateButton;
    @ViewInject(R.id.moral_sense_state_button)
    private CustomerSwitchSelectButton moralSenseStateButton;
    @ViewInject(R.id.narcissism_state_button)
    private CustomerSwitchSelectButton narcissismStateButton;
    @ViewInject(R.id.customer_conflict_state_button)
    private CustomerSwitchSelectButton customerConflictStateButton;
    @ViewInject(R.id.resolve_conflict_state_button)
    private CustomerSwitchSelectButton resolveConflictStateButton;
    @ViewInject(R.id.who_else_state_button)
    private CustomerSwitchSelectButton whoElseStateButton;
    /**
     * The ten select rows each show the text built from one tag type's list, and clicking one
     * opens the tag picker for that type.
     */
    @ViewInject(R.id.reason_layout)
    private LabelValueSelectLayout reasonLayout;
    @ViewInject(R.id.commany_other_personal_layout)
    private LongLabelValueSelectLayout commanyOtherPersonalLayout;
    @ViewInject(R.id.what_contact_layout)
    private LabelValueSelectLayout whatContactLayout;
    @ViewInject(R.id.relation_nature_layout)
    private LabelValueSelectLayout relationNatureLayout;
    @ViewInject(R.id.customer_commany_layout)
    private LongLabelValueSelectLayout customerCommanyLayout;
    @ViewInject(R.id.worry_question_layout)
    private LongLabelValueSelectLayout worryQuestionLayout;
    @ViewInject(R.id.what_responsible_layout)
    private LongLabelValueSelectLayout whatResponsibleLayout;
    @ViewInject(R.id.key_question_layout)
    private LongLabelValueSelectLayout keyQuestionLayout;
    @ViewInject(R.id.what_manage_layout)
    private LongLabelValueSelectLayout whatManageLayout;
    @ViewInject(R.id.what_resolve_conflict_layout)
    private LabelValueSelectLayout whatResolveConflictLayout;
    /**
     * Container that is shown or hidden with the customerOtherPersonal switch; when it is hidden,
     * the relationWhetherGood switch inside it is also forced off.
     */
    @ViewInject(R.id.relation_whether_good_state_layout)
    private RelativeLayout relationWhetherGoodStateLayout;

    //存储新客户相关页面的标签
    private SparseArray<List<Tag>> mNewCustomerAndYouTags = new SparseArray<>();

    /**
     * Info object last passed to resetViewByInfo, or a new empty one made by the first
     * getNewCustomerAndYouInfo call; the getter writes into this same instance and returns it.
     */
    private NewCustomerAndYouInfo newCustomerAndYouInfo;

    /**
     * Customer id taken from resetViewByInfo and passed to the tag picker; it stays 0 until that
     * method has run.
     */
    private int customerId;


    public NewCustomerAndYouInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fills the parent's width and wraps its height; a parent that passes its own params when
        // adding the view replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom));

        // Passing this as the root attaches the inflated children to this view, and inflate
        // returns that root, so the injection below scans this view's own tree.
        View joygotoAddLayout = View.inflate(context, R.layout.new_customer_and_you_view, this);
        // Fills the @ViewInject fields and binds onViewClicked to the listed ids;
        // initSelectStateButton must run after this because it dereferences those fields.
        ViewUtils.inject(joygotoAddLayout);

        initSelectStateButton();

    }

    public NewCustomerAndYouInfoView(Context context, @Nullable AttributeSet attrs) {
        // Delegates to the three-argument constructor, so every way of creating the view inflates
        // and wires the same layout.
        this(context, attrs, -1);
    }

    public NewCustomerAndYouInfoView(Context context) {
        this(context, null);
    }

    /**
     * Replaces the list of each of the ten tag types with TagProvider's list for that type and
     * leaves the row text unchanged; resetViewByInfo also writes all ten keys, so whichever of the
     * two runs last decides the lists used by the picker and by getNewCustomerAndYouInfo.
     */
    public void loadNewCustomerAndYouTags() {
        mNewCustomerAndYouTags.put(TagTypes.REASON, TagProvider.loadTags(TagTypes.REASON));
        mNewCustomerAndYouTags.put(TagTypes.COMMANY_OTHER_PERSONAL, TagProvider.loadTags(TagTypes.COMMANY_OTHER_PERSONAL));
        mNewCustomerAndYouTags.put(TagTypes.WHAT_CONTACT, TagProvider.loadTags(TagTypes.WHAT_CONTACT));
        mNewCustomerAndYouTags.put(TagTypes.RELATION_NATURE, TagProvider.loadTags(TagTypes.RELATION_NATURE));
        mNewCustomerAndYouTags.put(TagTypes.CUSTOMER_COMMANY, TagProvider.loadTags(TagTypes.CUSTOMER_COMMANY));
        mNewCustomerAndYouTags.put(TagTypes.WORRY_QUESTION, TagProvider.loadTags(TagTypes.WORRY_QUESTION));
        mNewCustomerAndYouTags.put(TagTypes.WHAT_RESPONSIBLE, TagProvider.loadTags(TagTypes.WHAT_RESPONSIBLE));
        mNewCustomerAndYouTags.put(TagTypes.KEY_QUESTION, TagProvider.loadTags(TagTypes.KEY_QUESTION));
        mNewCustomerAndYouTags.put(TagTypes.WHAT_MANAGE, TagProvider.loadTags(TagTypes.WHAT_MANAGE));
        mNewCustomerAndYouTags.put(TagTypes.WHAT_RESOLVE_CONFLICT, TagProvider.loadTags(TagTypes.WHAT_RESOLVE_CONFLICT));
    }

    /**
     * Empties a row and unchecks every tag of its type, but only when the map has a list for
     * tagMark, the layout is non-null and its text is not empty. For example, a reason row that
     * shows two tags is set to "" and both Tag objects are unchecked in place, so the same list
     * later saved by getNewCustomerAndYouInfo no longer counts them; a row whose text is already
     * empty leaves its tags as they are.
     */
    public void clearSelectLabel(LabelValueSelectLayout labelValueSelectLayout, int tagMark) {
        List<Tag> tagList = mNewCustomerAndYouTags.get(tagMark);
        if (null != tagList && null != labelValueSelectLayout && !TextUtils.isEmpty(labelValueSelectLayout.getText())) {
            labelValueSelectLayout.setText("");
            for (Tag t : tagList) {
                t.setChecked(false);
            }
        }
    }

    /**
     * Same rule as the overload above, for the long-label row type; the two differ only in the
     * layout class they accept.
     */
    public void clearSelectLabel(LongLabelValueSelectLayout longLabelValueSelectLayout, int tagMark) {
        List<Tag> tagList = mNewCustomerAndYouTags.get(tagMark);
        if (null != tagList && null != longLabelValueSelectLayout && !TextUtils.isEmpty(longLabelValueSelectLayout.getText())) {
            longLabelValueSelectLayout.setText("");
            for (Tag t : tagList) {
                t.setChecked(false);
            }
        }
    }

    /**
     * Wires the three switches that own dependent rows; the other seven switches get no listener
     * here and change only their own state.
     */
    private void initSelectStateButton() {
        customerOtherPersonalStateButton.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isChecked) {
                // Turning the switch off hides the relation container and four tag rows, forces
                // the nested relation switch off and clears the rows' tags, so a later save does
                // not keep answers that are no longer shown.
                if (!isChecked) {
                    relationWhetherGoodStateLayout.setVisibility(GONE);
                    relationWhetherGoodStateButton.setSwitchButton(false);
                    reasonLayout.setVisibility(GONE);
                    clearSelectLabel(reasonLayout, TagTypes.REASON);
                    whatContactLayout.setVisibility(GONE);
                    commanyOtherPersonalLayout.setVisibility(GONE);
                    clearSelectLabel(commanyOtherPersonalLayout, TagTypes.COMMANY_OTHER_PERSONAL);
                    clearSelectLabel(whatContactLayout, TagTypes.WHAT_CONTACT);
                    relationNatureLayout.setVisibility(GONE);
                    clearSelectLabel(relationNatureLayout, TagTypes.RELATION_NATURE);
                } else {
                    relationWhetherGoodStateLayout.setVisibility(VISIBLE);
                    reasonLayout.setVisibility(VISIBLE);
                    whatContactLayout.setVisibility(VISIBLE);
                    commanyOtherPersonalLayout.setVisibility(VISIBLE);
                    relationNatureLayout.setVisibility(VISIBLE);
                }
            }
        });
        responsibleStateButton.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isChecked) {
                // Off hides the responsibility row and unchecks its tags; on only shows the row
                // again.
                if (!isChecked) {
                    whatResponsibleLayout.setVisibility(GONE);
                    clearSelectLabel(whatResponsibleLayout, TagTypes.WHAT_RESPONSIBLE);
                } else {
                    whatResponsibleLayout.setVisibility(VISIBLE);
                }
            }
        });
        resolveConflictStateButton.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isChecked) {
                // Same pattern as above for the conflict-resolution row.
                if (!isChecked) {
                    whatResolveConflictLayout.setVisibility(GONE);
                    clearSelectLabel(whatResolveConflictLayout, TagTypes.WHAT_RESOLVE_CONFLICT);
                } else {
                    whatResolveConflictLayout.setVisibility(VISIBLE);


                }
            }
        });
    }

    /**
     * Opens the tag picker for one tag type with the customer id and that type's current list; the
     * result must come back through onActivityResult with the same tagMark for the row to update.
     */
    private void startToTagsActForResult(int tagMark) {
        Log.i("TEST8907", newCustomerAndYouInfo + "---");
        Log.i("TEST8907", customerId + "--");
        // 1109 is the request code for the tag picker result
        TagsActivity.redirectToForResult(getContext(), tagMark, customerId, (ArrayList<Tag>) mNewCustomerAndYouTags.get(tagMark), RequestCodes.NEW_CUSTOMER_AND_YOUT_TAGS);
    }

    /**
     * Stores the returned list under tagMark, replacing the old one, then rewrites the matching
     * row using TagProvider.buildSelectedTagString; a tag type that has no row in
     * resetSelectedTagString is still stored but shows nothing.
     */
    public void onActivityResult(int tagMark, List<Tag> tags) {
        mNewCustomerAndYouTags.put(tagMark, tags);
        resetSelectedTagString(tagMark, TagProvider.buildSelectedTagString(tags));
    }

    /**
     * Maps a tag type to its row and sets that row's text; unknown types fall to the empty default
     * and change nothing.
     */
    private void resetSelectedTagString(int tagMark, String value) {
        switch (tagMark) {
            case TagTypes.REASON:
                reasonLayout.setText(value);
                break;
            case TagTypes.COMMANY_OTHER_PERSONAL:
                commanyOtherPersonalLayout.setText(value);
                break;
            case TagTypes.WHAT_CONTACT:
                whatContactLayout.setText(value);
                break;
            case TagTypes.RELATION_NATURE:
                relationNatureLayout.setText(value);
                break;
            case TagTypes.CUSTOMER_COMMANY:
                customerCommanyLayout.setText(value);
                break;
            case TagTypes.WORRY_QUESTION:
                worryQuestionLayout.setText(value);
                break;
            case TagTypes.WHAT_RESPONSIBLE:
                whatResponsibleLayout.setText(value);
                break;
            case TagTypes.KEY_QUESTION:
                keyQuestionLayout.setText(value);
                break;
            case TagTypes.WHAT_MANAGE:
                whatManageLayout.setText(value);
                break;
            case TagTypes.WHAT_RESOLVE_CONFLICT:
                whatResolveConflictLayout.setText(value);
                break;
            default:
        }
    }

    /**
     * Bound by ViewUtils.inject to every switch and tag-row id. Switch ids toggle their own switch
     * and tag-row ids open the picker for the matching type; an id that reaches no case does
     * nothing.
     */
    @OnClick({R.id.customer_other_personal_state_button, R.id.relation_whether_good_state_button, R.id.what_responsible_layout,
            R.id.responsible_state_button, R.id.change_myself_state_button, R.id.other_opinion_state_button, R.id.moral_sense_state_button,
            R.id.narcissism_state_button, R.id.customer_conflict_state_button, R.id.resolve_conflict_state_button, R.id.who_else_state_button,
            R.id.reason_layout, R.id.commany_other_personal_layout, R.id.what_contact_layout, R.id.relation_nature_layout,
            R.id.customer_commany_layout, R.id.worry_question_layout, R.id.key_question_layout, R.id.what_manage_layout,
            R.id.what_resolve_conflict_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.customer_other_personal_state_button:
                customerOtherPersonalStateButton.changeSwitchButtonState();
                break;
            case R.id.relation_whether_good_state_button:
                relationWhetherGoodStateButton.changeSwitchButtonState();
                break;
            case R.id.what_responsible_layout:
                startToTagsActForResult(TagTypes.WHAT_RESPONSIBLE);
                break;
            case R.id.responsible_state_button:
                responsibleStateButton.changeSwitchButtonState();
                break;
            case R.id.change_myself_state_button:
                changeMyselfStateButton.changeSwitchButtonState();
                break;
            case R.id.other_opinion_state_button:
                otherOpinionStateButton.changeSwitchButtonState();
                break;
            case R.id.moral_sense_state_button:
                moralSenseStateButton.changeSwitchButtonState();
                break;
            case R.id.narcissism_state_button:
                narcissismStateButton.changeSwitchButtonState();
                break;
            case R.id.customer_conflict_state_button:
                customerConflictStateButton.changeSwitchButtonState();
                break;
            case R.id.resolve_conflict_state_button:
                resolveConflictStateButton.changeSwitchButtonState();
                break;
            case R.id.who_else_state_button:
                whoElseStateButton.changeSwitchButtonState();
                break;
            case R.id.reason_layout:
                startToTagsActForResult(TagTypes.REASON);
                break;
            case R.id.commany_other_personal_layout:
                startToTagsActForResult(TagTypes.COMMANY_OTHER_PERSONAL);
                break;
            case R.id.what_contact_layout:
                startToTagsActForResult(TagTypes.WHAT_CONTACT);
                break;
            case R.id.relation_nature_layout:
                startToTagsActForResult(TagTypes.RELATION_NATURE);
                break;
            case R.id.customer_commany_layout:
                startToTagsActForResult(TagTypes.CUSTOMER_COMMANY);
                break;
            case R.id.worry_question_layout:
                startToTagsActForResult(TagTypes.WORRY_QUESTION);
                break;
            case R.id.key_question_layout:
                startToTagsActForResult(TagTypes.KEY_QUESTION);
                break;
            case R.id.what_manage_layout:
                startToTagsActForResult(TagTypes.WHAT_MANAGE);
                break;
            case R.id.what_resolve_conflict_layout:
                startToTagsActForResult(TagTypes.WHAT_RESOLVE_CONFLICT);
                break;
        }

    }

    //获取NewCustomerAndYouInfo对象
    public NewCustomerAndYouInfo getNewCustomerAndYouInfo() {
        // Creates an empty info when none was loaded, so the method never returns null and the
        // setters below always have a target.
        if (newCustomerAndYouInfo == null) {
            newCustomerAndYouInfo = new NewCustomerAndYouInfo();
        }
        // Detail record that holds the ten switch values; it is null when none was loaded and no
        // earlier call found a switch turned on.
        NewCustomerAndYouOther newCustomerAndYouOther = newCustomerAndYouInfo.getNewCustomerAndYouOther();
        // An existing detail record is updated in place; when there is none, a new record is made
        // only if at least one switch is on.
        if (null != newCustomerAndYouOther) {
            // An id of 0 gets neither flag. For a non-zero id, all ten switches off sets the
            // delete flag and anything else sets the modified flag, since the else-if condition is
            // exactly the negation of the first. For example, id 5 with only whoElse on gives
            // modifiedFlag 1, and id 5 with every switch off gives deleteFlag 1.
            if (newCustomerAndYouOther.getId() != 0) {
                if ((!customerOtherPersonalStateButton.getSwitchButtonState() && !relationWhetherGoodStateButton.getSwitchButtonState() &&
                        !responsibleStateButton.getSwitchButtonState() && !changeMyselfStateButton.getSwitchButtonState() &&
                        !otherOpinionStateButton.getSwitchButtonState() && !narcissismStateButton.getSwitchButtonState() &&
                        !moralSenseStateButton.getSwitchButtonState() && !customerConflictStateButton.getSwitchButtonState() &&
                        !resolveConflictStateButton.getSwitchButtonState() && !whoElseStateButton.getSwitchButtonState())) {
                    newCustomerAndYouOther.setDeleteFlag(1);
                } else if (customerOtherPersonalStateButton.getSwitchButtonState() || relationWhetherGoodStateButton.getSwitchButtonState() ||
                        responsibleStateButton.getSwitchButtonState() || changeMyselfStateButton.getSwitchButtonState() ||
                        otherOpinionStateButton.getSwitchButtonState() || narcissismStateButton.getSwitchButtonState() ||
                        moralSenseStateButton.getSwitchButtonState() || customerConflictStateButton.getSwitchButtonState() ||
                        resolveConflictStateButton.getSwitchButtonState() || whoElseStateButton.getSwitchButtonState()) {
                    newCustomerAndYouOther.setModifiedFlag(1);
                }
            }
            // Each switch is stored as "1" for on and "0" for off, the encoding resetViewByInfo
            // reads back; the values are written even after the delete flag was set.
            newCustomerAndYouOther.setCustomer_other_personal(customerOtherPersonalStateButton.getSwitchButtonState() ? "1" : "0");
            newCustomerAndYouOther.setRelation_whether_good(relationWhetherGoodStateButton.getSwitchButtonState() ? "1" : "0");
            newCustomerAndYouOther.setResponsible(responsibleStateButton.getSwitchButtonState() ? "1" : "0");
            newCustomerAndYouOther.setChange_myself(changeMyselfStateButton.getSwitchButtonState() ? "1" : "0");
            newCustomerAndYouOther.setOther_opinion(otherOpinionStateButton.getSwitchButtonState() ? "1" : "0");
            newCustomerAndYouOther.setNarcissism(narcissismStateButton.getSwitchButtonState() ? "1" : "0");
            newCustomerAndYouOther.setMoral_sense(moralSenseStateButton.getSwitchButtonState() ? "1" : "0");
            newCustomerAndYouOther.setCustomer_conflict(customerConflictStateButton.getSwitchButtonState() ? "1" : "0");
            newCustomerAndYouOther.setResolve_conflict(resolveConflictStateButton.getSwitchButtonState() ? "1" : "0");
            newCustomerAndYouOther.setWho_else(whoElseStateButton.getSwitchButtonState() ? "1" : "0");
        } else {
            // With no existing record and every switch off, nothing is attached and the info keeps
            // a null detail object.
            if (customerOtherPersonalStateButton.getSwitchButtonState() || relationWhetherGoodStateButton.getSwitchButtonState() ||
                    responsibleStateButton.getSwitchButtonState() || changeMyselfStateButton.getSwitchButtonState() ||
                    otherOpinionStateButton.getSwitchButtonState() || narcissismStateButton.getSwitchButtonState() ||
                    moralSenseStateButton.getSwitchButtonState() || customerConflictStateButton.getSwitchButtonState() ||
                    resolveConflictStateButton.getSwitchButtonState() || whoElseStateButton.getSwitchButtonState()) {
                // The new record is attached to the info, so a later call takes the update branch
                // above with this same object.
                newCustomerAndYouOther = new NewCustomerAndYouOther();
                newCustomerAndYouOther.setCustomer_other_personal(customerOtherPersonalStateButton.getSwitchButtonState() ? "1" : "0");
                newCustomerAndYouOther.setRelation_whether_good(relationWhetherGoodStateButton.getSwitchButtonState() ? "1" : "0");
                newCustomerAndYouOther.setResponsible(responsibleStateButton.getSwitchButtonState() ? "1" : "0");
                newCustomerAndYouOther.setChange_myself(changeMyselfStateButton.getSwitchButtonState() ? "1" : "0");
                newCustomerAndYouOther.setOther_opinion(otherOpinionStateButton.getSwitchButtonState() ? "1" : "0");
                newCustomerAndYouOther.setNarcissism(narcissismStateButton.getSwitchButtonState() ? "1" : "0");
                newCustomerAndYouOther.setMoral_sense(moralSenseStateButton.getSwitchButtonState() ? "1" : "0");
                newCustomerAndYouOther.setCustomer_conflict(customerConflictStateButton.getSwitchButtonState() ? "1" : "0");
                newCustomerAndYouOther.setResolve_conflict(resolveConflictStateButton.getSwitchButtonState() ? "1" : "0");
                newCustomerAndYouOther.setWho_else(whoElseStateButton.getSwitchButtonState() ? "1" : "0");
                newCustomerAndYouInfo.setNewCustomerAndYouOther(newCustomerAndYouOther);

            }
        }

        // Copies the current list of each tag type into the info, including lists unchecked by
        // clearSelectLabel or replaced by onActivityResult; a type with no entry in the map gives
        // null.
        newCustomerAndYouInfo.setReasonList(mNewCustomerAndYouTags.get(TagTypes.REASON));
        newCustomerAndYouInfo.setCommanyOtherPersonalList(mNewCustomerAndYouTags.get(TagTypes.COMMANY_OTHER_PERSONAL));
        newCustomerAndYouInfo.setWhatContactList(mNewCustomerAndYouTags.get(TagTypes.WHAT_CONTACT));
        newCustomerAndYouInfo.setRelationNatureList(mNewCustomerAndYouTags.get(TagTypes.RELATION_NATURE));
        newCustomerAndYouInfo.setCustomerCommanyList(mNewCustomerAndYouTags.get(TagTypes.CUSTOMER_COMMANY));
        newCustomerAndYouInfo.setWorryQuestionList(mNewCustomerAndYouTags.get(TagTypes.WORRY_QUESTION));
        // The WHAT_RESPONSIBLE tag type is stored as the info's personality list, which is where
        // resetViewByInfo reads it back from.
        newCustomerAndYouInfo.setPersonalityList(mNewCustomerAndYouTags.get(TagTypes.WHAT_RESPONSIBLE));
        newCustomerAndYouInfo.setKeyQuestionList(mNewCustomerAndYouTags.get(TagTypes.KEY_QUESTION));
        newCustomerAndYouInfo.setWhatManageList(mNewCustomerAndYouTags.get(TagTypes.WHAT_MANAGE));
        newCustomerAndYouInfo.setWhatResolveConflictList(mNewCustomerAndYouTags.get(TagTypes.WHAT_RESOLVE_CONFLICT));
        // Returns the same object held in the field, so the caller and this view share it and
        // later calls change what the caller holds.
        return newCustomerAndYouInfo;
    }

    /**
     * Loads a saved info into the view. A null argument is ignored and leaves the previous state;
     * otherwise the info and its customer id are kept for later saving and picker launches.
     */
    public void resetViewByInfo(NewCustomerAndYouInfo newCustomerAndYouInfo) {
        if (null == newCustomerAndYouInfo) {
            return;
        }
        this.newCustomerAndYouInfo = newCustomerAndYouInfo;
        this.customerId = newCustomerAndYouInfo.getCustomerId();
        //重设新客户你的 详细信息
        NewCustomerAndYouOther newCustomerAndYouOther = newCustomerAndYouInfo.getNewCustomerAndYouOther();
        // Without a detail record the switches keep their current states; with one, each field
        // equal to "1" turns its switch on and any other value turns it off.
        if (null != newCustomerAndYouOther) {
            customerOtherPersonalStateButton.setSwitchButton(newCustomerAndYouOther.getCustomer_other_personal().equals("1") ? true : false);
            relationWhetherGoodStateButton.setSwitchButton(newCustomerAndYouOther.getRelation_whether_good().equals("1") ? true : false);
            responsibleStateButton.setSwitchButton(newCustomerAndYouOther.getResponsible().equals("1") ? true : false);
            changeMyselfStateButton.setSwitchButton(newCustomerAndYouOther.getChange_myself().equals("1") ? true : false);
            otherOpinionStateButton.setSwitchButton(newCustomerAndYouOther.getOther_opinion().equals("1") ? true : false);
            narcissismStateButton.setSwitchButton(newCustomerAndYouOther.getNarcissism().equals("1") ? true : false);
            moralSenseStateButton.setSwitchButton(newCustomerAndYouOther.getMoral_sense().equals("1") ? true : false);
            customerConflictStateButton.setSwitchButton(newCustomerAndYouOther.getCustomer_conflict().equals("1") ? true : false);
            resolveConflictStateButton.setSwitchButton(newCustomerAndYouOther.getResolve_conflict().equals("1") ? true : false);
            whoElseStateButton.setSwitchButton(newCustomerAndYouOther.getWho_else().equals("1") ? true : false);
        }

        //重设新客户你相关的标签信息
        List<Tag> reasonWhatTagList = newCustomerAndYouInfo.getReasonList();
        List<Tag> commanyOtherPersonalList = newCustomerAndYouInfo.getCommanyOtherPersonalList();
        List<Tag> whatContactList = newCustomerAndYouInfo.getWhatContactList();
        List<Tag> relationNatureList = newCustomerAndYouInfo.getRelationNatureList();
        List<Tag> customerCommanyList = newCustomerAndYouInfo.getCustomerCommanyList();
        List<Tag> personalityList = newCustomerAndYouInfo.getPersonalityList();
        List<Tag> worryQuestionList = newCustomerAndYouInfo.getWorryQuestionList();
        List<Tag> keyQuestionList = newCustomerAndYouInfo.getKeyQuestionList();
        List<Tag> whatManageList = newCustomerAndYouInfo.getWhatManageList();
        List<Tag> whatResolveConflictList = newCustomerAndYouInfo.getWhatResolveConflictList();

        // All ten map entries are overwritten, even with null lists, so tags from an earlier load
        // or from loadNewCustomerAndYouTags do not survive; a null entry later makes
        // clearSelectLabel do nothing.
        mNewCustomerAndYouTags.put(TagTypes.REASON, reasonWhatTagList);
        mNewCustomerAndYouTags.put(TagTypes.COMMANY_OTHER_PERSONAL, commanyOtherPersonalList);
        mNewCustomerAndYouTags.put(TagTypes.WHAT_CONTACT, whatContactList);
        mNewCustomerAndYouTags.put(TagTypes.RELATION_NATURE, relationNatureList);
        mNewCustomerAndYouTags.put(TagTypes.CUSTOMER_COMMANY, customerCommanyList);
        mNewCustomerAndYouTags.put(TagTypes.WORRY_QUESTION, worryQuestionList);
        // The personality list goes under WHAT_RESPONSIBLE, the key that the responsibility row
        // and getNewCustomerAndYouInfo use.
        mNewCustomerAndYouTags.put(TagTypes.WHAT_RESPONSIBLE, personalityList);
        mNewCustomerAndYouTags.put(TagTypes.KEY_QUESTION, keyQuestionList);
        mNewCustomerAndYouTags.put(TagTypes.WHAT_MANAGE, whatManageList);
        mNewCustomerAndYouTags.put(TagTypes.WHAT_RESOLVE_CONFLICT, whatResolveConflictList);
        // Each row's text is rebuilt from its list with the same builder onActivityResult uses, so
        // loaded tags and picked tags display alike.
        reasonLayout.setText(TagProvider.buildSelectedTagString(reasonWhatTagList));
        commanyOtherPersonalLayout.setText(TagProvider.buildSelectedTagString(commanyOtherPersonalList));
        whatContactLayout.setText(TagProvider.buildSelectedTagString(whatContactList));
        relationNatureLayout.setText(TagProvider.buildSelectedTagString(relationNatureList));
        customerCommanyLayout.setText(TagProvider.buildSelectedTagString(customerCommanyList));
        worryQuestionLayout.setText(TagProvider.buildSelectedTagString(worryQuestionList));
        whatResponsibleLayout.setText(TagProvider.buildSelectedTagString(personalityList));
        keyQuestionLayout.setText(TagProvider.buildSelectedTagString(keyQuestionList));
        whatManageLayout.setText(TagProvider.buildSelectedTagString(whatManageList));
        whatResolveConflictLayout.setText(TagProvider.buildSelectedTagString(whatResolveConflictList));
    }
}
