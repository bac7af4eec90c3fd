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

import com.welsara.common.ui.button.CustomerSwitchSelectButton;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.common.widget.LongLabelValueSelectLayout;
import com.welsara.modules.customer.data.entity.data.NewCustomerAndYouOther;
import com.welsara.modules.customer.data.model.section.NewCustomerAndYouInfo;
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
 * Edit section with ten on/off switches and ten tag pickers. Every tag group is keyed by one int
 * mark from 268435668 to 268435677, and the same mark must be used in loadNewCustomerAndYouTags,
 * clearSelectLabel, resetSelectedTagString, onViewClicked, getNewCustomerAndYouInfo and
 * resetViewByInfo, or a picker's result lands in the wrong field.
 */
public class NewCustomerAndYouInfoView extends LinearLayout {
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
    @ViewInject(R.id.relation_whether_good_state_layout)
    private RelativeLayout relationWhetherGoodStateLayout;

    //存储新客户相关页面的标签
    private SparseArray<List<Tag>> mNewCustomerAndYouTags = new SparseArray<>();

    /**
     * Set by resetViewByInfo, or created empty on the first getNewCustomerAndYouInfo call.
     */
    private NewCustomerAndYouInfo newCustomerAndYouInfo;

    private int customerId;


    public NewCustomerAndYouInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom));

        // Inflating with this view as root attaches the layout's children directly to it.
        View joygotoAddLayout = View.inflate(context, R.layout.new_customer_and_you_view, this);
        ViewUtils.inject(joygotoAddLayout);

        // Must run after injection, since the button and layout fields are null until then.
        initSelectStateButton();

    }

    public NewCustomerAndYouInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NewCustomerAndYouInfoView(Context context) {
        this(context, null);
    }

    /**
     * Replaces every list with a fresh load, including any set by resetViewByInfo. Calling it
     * after resetViewByInfo therefore drops the restored selections, and the shown text is not
     * refreshed here.
     */
    public void loadNewCustomerAndYouTags() {
        mNewCustomerAndYouTags.put(268435668, TagProvider.loadTags(268435668));
        mNewCustomerAndYouTags.put(268435669, TagProvider.loadTags(268435669));
        mNewCustomerAndYouTags.put(268435670, TagProvider.loadTags(268435670));
        mNewCustomerAndYouTags.put(268435671, TagProvider.loadTags(268435671));
        mNewCustomerAndYouTags.put(268435672, TagProvider.loadTags(268435672));
        mNewCustomerAndYouTags.put(268435673, TagProvider.loadTags(268435673));
        mNewCustomerAndYouTags.put(268435674, TagProvider.loadTags(268435674));
        mNewCustomerAndYouTags.put(268435675, TagProvider.loadTags(268435675));
        mNewCustomerAndYouTags.put(268435676, TagProvider.loadTags(268435676));
        mNewCustomerAndYouTags.put(268435677, TagProvider.loadTags(268435677));
    }

    /**
     * Empties the shown text and unchecks every tag of the mark in place, so the next picker opens
     * with nothing checked. Nothing happens if the mark has no list, the layout is null, or its
     * text is already empty. In that last case checked tags are left as they are.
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
     * Same rule as the overload above, for the long layout type.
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

    private void initSelectStateButton() {
        customerOtherPersonalStateButton.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isChecked) {
                // Turning the first switch off also forces the relation switch off and empties the
                // four tag groups it controls. That way hidden fields are not saved with stale "1"
                // or old tags.
                if (!isChecked) {
                    relationWhetherGoodStateLayout.setVisibility(GONE);
                    relationWhetherGoodStateButton.setSwitchButton(false);
                    reasonLayout.setVisibility(GONE);
                    clearSelectLabel(reasonLayout, 268435668);
                    whatContactLayout.setVisibility(GONE);
                    commanyOtherPersonalLayout.setVisibility(GONE);
                    clearSelectLabel(commanyOtherPersonalLayout, 268435669);
                    clearSelectLabel(whatContactLayout, 268435670);
                    relationNatureLayout.setVisibility(GONE);
                    clearSelectLabel(relationNatureLayout, 268435671);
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
                if (!isChecked) {
                    whatResponsibleLayout.setVisibility(GONE);
                    clearSelectLabel(whatResponsibleLayout, 268435674);
                } else {
                    whatResponsibleLayout.setVisibility(VISIBLE);
                }
            }
        });
        resolveConflictStateButton.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isChecked) {
                if (!isChecked) {
                    whatResolveConflictLayout.setVisibility(GONE);
                    clearSelectLabel(whatResolveConflictLayout, 268435677);
                } else {
                    whatResolveConflictLayout.setVisibility(VISIBLE);


                }
            }
        });
    }

    /**
     * The stored list is cast to ArrayList, so anything put in the map for a mark must be an
     * ArrayList or null. customerId is 0 until resetViewByInfo has run.
     */
    private void startToTagsActForResult(int tagMark) {
        Log.i("TEST8907", newCustomerAndYouInfo + "---");
        Log.i("TEST8907", customerId + "--");
        // 1109 is the request code for the tag picker result
        TagsActivity.redirectToForResult(getContext(), tagMark, customerId, (ArrayList<Tag>) mNewCustomerAndYouTags.get(tagMark), 1109);
    }

    /**
     * The host must forward the picker result here. The returned list replaces the stored one, and
     * the layout text is rebuilt from it.
     */
    public void onActivityResult(int tagMark, List<Tag> tags) {
        mNewCustomerAndYouTags.put(tagMark, tags);
        resetSelectedTagString(tagMark, TagProvider.buildSelectedTagString(tags));
    }

    private void resetSelectedTagString(int tagMark, String value) {
        switch (tagMark) {
            case 268435668:
                reasonLayout.setText(value);
                break;
            case 268435669:
                commanyOtherPersonalLayout.setText(value);
                break;
            case 268435670:
                whatContactLayout.setText(value);
                break;
            case 268435671:
                relationNatureLayout.setText(value);
                break;
            case 268435672:
                customerCommanyLayout.setText(value);
                break;
            case 268435673:
                worryQuestionLayout.setText(value);
                break;
            case 268435674:
                whatResponsibleLayout.setText(value);
                break;
            case 268435675:
                keyQuestionLayout.setText(value);
                break;
            case 268435676:
                whatManageLayout.setText(value);
                break;
            case 268435677:
                whatResolveConflictLayout.setText(value);
                break;
            // A mark with no layout is still stored by onActivityResult but shows no text.
            default:
        }
    }

    @OnClick({R.id.customer_other_personal_state_button, R.id.relation_whether_good_state_button, R.id.what_responsible_layout,
            R.id.responsible_state_button, R.id.change_myself_state_button, R.id.other_opinion_state_button, R.id.moral_sense_state_button,
            R.id.narcissism_state_button, R.id.customer_conflict_state_button, R.id.resolve_conflict_state_button, R.id.who_else_state_button,
            R.id.reason_layout, R.id.commany_other_personal_layout, R.id.what_contact_layout, R.id.relation_nature_layout,
            R.id.customer_commany_layout, R.id.worry_question_layout, R.id.key_question_layout, R.id.what_manage_layout,
            R.id.what_resolve_conflict_layout})
    public void onViewClicked(View view) {
        // Switch ids toggle their button. Layout ids open the tag picker for their mark.
        switch (view.getId()) {
            case R.id.customer_other_personal_state_button:
                customerOtherPersonalStateButton.changeSwitchButtonState();
                break;
            case R.id.relation_whether_good_state_button:
                relationWhetherGoodStateButton.changeSwitchButtonState();
                break;
            case R.id.what_responsible_layout:
                startToTagsActForResult(268435674);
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
                startToTagsActForResult(268435668);
                break;
            case R.id.commany_other_personal_layout:
                startToTagsActForResult(268435669);
                break;
            case R.id.what_contact_layout:
                startToTagsActForResult(268435670);
                break;
            case R.id.relation_nature_layout:
                startToTagsActForResult(268435671);
                break;
            case R.id.customer_commany_layout:
                startToTagsActForResult(268435672);
                break;
            case R.id.worry_question_layout:
                startToTagsActForResult(268435673);
                break;
            case R.id.key_question_layout:
                startToTagsActForResult(268435675);
                break;
            case R.id.what_manage_layout:
                startToTagsActForResult(268435676);
                break;
            case R.id.what_resolve_conflict_layout:
                startToTagsActForResult(268435677);
                break;
        }

    }

    //获取NewCustomerAndYouInfo对象
    public NewCustomerAndYouInfo getNewCustomerAndYouInfo() {
        // Without an earlier resetViewByInfo, a blank info object is built and kept for later
        // calls.
        if (newCustomerAndYouInfo == null) {
            newCustomerAndYouInfo = new NewCustomerAndYouInfo();
        }
        // A record read back through resetViewByInfo has its switch strings overwritten below from
        // the current button states.
        NewCustomerAndYouOther newCustomerAndYouOther = newCustomerAndYouInfo.getNewCustomerAndYouOther();
        if (null != newCustomerAndYouOther) {
            if (newCustomerAndYouOther.getId() != 0) {
                // A record that already has a database id is flagged for deletion when every
                // switch is off, and as modified otherwise. The else-if is the exact opposite of
                // this test, so one of the two flags is always set for such a record.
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
            // Without a stored record, a new one is created only if at least one switch is on, so
            // an all-off section adds nothing.
            if (customerOtherPersonalStateButton.getSwitchButtonState() || relationWhetherGoodStateButton.getSwitchButtonState() ||
                    responsibleStateButton.getSwitchButtonState() || changeMyselfStateButton.getSwitchButtonState() ||
                    otherOpinionStateButton.getSwitchButtonState() || narcissismStateButton.getSwitchButtonState() ||
                    moralSenseStateButton.getSwitchButtonState() || customerConflictStateButton.getSwitchButtonState() ||
                    resolveConflictStateButton.getSwitchButtonState() || whoElseStateButton.getSwitchButtonState()) {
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
                // The new record is stored only on this branch, so later calls see it as the
                // existing record and take the id check above.
                newCustomerAndYouInfo.setNewCustomerAndYouOther(newCustomerAndYouOther);

            }
        }

        // Tag lists are copied back on every call, whatever the switch states. A mark that was
        // never loaded or restored gives null here.
        newCustomerAndYouInfo.setReasonList(mNewCustomerAndYouTags.get(268435668));
        newCustomerAndYouInfo.setCommanyOtherPersonalList(mNewCustomerAndYouTags.get(268435669));
        newCustomerAndYouInfo.setWhatContactList(mNewCustomerAndYouTags.get(268435670));
        newCustomerAndYouInfo.setRelationNatureList(mNewCustomerAndYouTags.get(268435671));
        newCustomerAndYouInfo.setCustomerCommanyList(mNewCustomerAndYouTags.get(268435672));
        newCustomerAndYouInfo.setWorryQuestionList(mNewCustomerAndYouTags.get(268435673));
        // Mark 268435674 belongs to whatResponsibleLayout but is stored through the personality
        // list setter. resetViewByInfo reads it back through the matching getter, so the two must
        // stay paired.
        newCustomerAndYouInfo.setPersonalityList(mNewCustomerAndYouTags.get(268435674));
        newCustomerAndYouInfo.setKeyQuestionList(mNewCustomerAndYouTags.get(268435675));
        newCustomerAndYouInfo.setWhatManageList(mNewCustomerAndYouTags.get(268435676));
        newCustomerAndYouInfo.setWhatResolveConflictList(mNewCustomerAndYouTags.get(268435677));
        return newCustomerAndYouInfo;
    }

    /**
     * A null argument leaves the view and the stored info untouched.
     */
    public void resetViewByInfo(NewCustomerAndYouInfo newCustomerAndYouInfo) {
        if (null == newCustomerAndYouInfo) {
            return;
        }
        // The passed object is kept and later filled in by getNewCustomerAndYouInfo.
        this.newCustomerAndYouInfo = newCustomerAndYouInfo;
        this.customerId = newCustomerAndYouInfo.getCustomerId();
        //重设新客户你的 详细信息
        NewCustomerAndYouOther newCustomerAndYouOther = newCustomerAndYouInfo.getNewCustomerAndYouOther();
        // Switches keep their current state when the info carries no detail record.
        if (null != newCustomerAndYouOther) {
            // Each stored flag must be non-null. "1" turns the switch on, and any other value
            // turns it off.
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

        // The restored lists become the picker state, so the next picker for a mark opens with
        // these tags.
        mNewCustomerAndYouTags.put(268435668, reasonWhatTagList);
        mNewCustomerAndYouTags.put(268435669, commanyOtherPersonalList);
        mNewCustomerAndYouTags.put(268435670, whatContactList);
        mNewCustomerAndYouTags.put(268435671, relationNatureList);
        mNewCustomerAndYouTags.put(268435672, customerCommanyList);
        mNewCustomerAndYouTags.put(268435673, worryQuestionList);
        mNewCustomerAndYouTags.put(268435674, personalityList);
        mNewCustomerAndYouTags.put(268435675, keyQuestionList);
        mNewCustomerAndYouTags.put(268435676, whatManageList);
        mNewCustomerAndYouTags.put(268435677, whatResolveConflictList);
        // Text is rebuilt from each list to match the picker state just stored.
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
