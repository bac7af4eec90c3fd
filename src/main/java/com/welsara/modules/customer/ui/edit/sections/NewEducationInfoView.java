/*
 * Builds the education part of a customer edit form, with a senior school block, university,
 * master and doctor groups, army details, a care-degree switch and a remark. Tag-based fields keep
 * their tag lists in one SparseArray keyed by TagTypes constants. A tap on such a field opens
 * TagsActivity with the list stored under its key. The host passes the result back through
 * onActivityResult, which stores the list and rewrites the field text. resetViewByInfo fills the
 * views from a NewEducationInfo and keeps that object. getNewEducationInfo later writes the view
 * state into the same object, creating it and its sub-records when needed and setting delete or
 * modified flags on records that already have an id.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.button.CustomerSwitchSelectButton;
import com.welsara.common.util.TextUtil;
import com.welsara.common.widget.LabelValueEditLayout;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.common.widget.LongLabelValueSelectLayout;
import com.welsara.common.widget.NewAddableDateRangeLayout;
import com.welsara.modules.customer.data.entity.data.NewDoctorOther;
import com.welsara.modules.customer.data.entity.data.NewEducationOther;
import com.welsara.modules.customer.data.entity.data.NewMasterOther;
import com.welsara.modules.customer.data.model.section.NewEducationInfo;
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

public class NewEducationInfoView extends LinearLayout {

    /**
     * Customer id taken from the last NewEducationInfo given to resetViewByInfo, and sent with
     * every TagsActivity request. It stays 0, the int default, until resetViewByInfo has run with
     * a non-null info.
     */
    private int id;

    /**
     * University group: view1 is a free-text name, view4 is the container that holds the
     * university date-range layout, and views 2, 3 and 5 to 8 are tag selectors for degree,
     * professional name, prize record, brothers and sisters, sports and organization.
     */
    @ViewInject(R.id.university_school_name_view1)
    private LabelValueEditLayout university_view1;

    @ViewInject(R.id.university_degree_view2)
    private LabelValueSelectLayout university_view2;

    @ViewInject(R.id.university_professional_name_view3)
    private LabelValueSelectLayout university_view3;

    @ViewInject(R.id.university_start_end_parent_view4)
    private LinearLayout university_view4;

    @ViewInject(R.id.university_prizeRecord_view5)
    private LabelValueSelectLayout university_view5;

    @ViewInject(R.id.university_brothersAndSisters_view6)
    private LongLabelValueSelectLayout universitys_view6;

    @ViewInject(R.id.university_goodAtSports_view7)
    private LabelValueSelectLayout university_view7;

    @ViewInject(R.id.university_AddOrganization_view8)
    private LabelValueSelectLayout university_view8;

    /**
     * Master group. Unlike the university group, view7 here is organization and view8 is sports.
     * The switch listener, the click handlers, resetSelectedTagString and resetViewByInfo all
     * follow this pairing, so swapping the numbers in one place alone would route tags to the
     * wrong field.
     */
    @ViewInject(R.id.university_school_name_master_view1)
    private LabelValueEditLayout university_master_view1;

    @ViewInject(R.id.university_degree_master_view2)
    private LabelValueSelectLayout university_master_view2;

    @ViewInject(R.id.university_professional_name_master_view3)
    private LabelValueSelectLayout university_master_view3;

    @ViewInject(R.id.university_start_end_parent_master_view4)
    private LinearLayout university_master_view4;

    @ViewInject(R.id.university_prizeRecord_master_view5)
    private LabelValueSelectLayout university_master_view5;

    @ViewInject(R.id.university_brothersAndSisters_master_view6)
    private LongLabelValueSelectLayout universitys_master_view6;

    @ViewInject(R.id.university_AddOrganization_master_view7)
    private LabelValueSelectLayout university_master_view7;

    @ViewInject(R.id.university_goodAtSports_master_view8)
    private LabelValueSelectLayout university_master_view8;

    /**
     * The doctor group uses the master group's numbering: view7 is organization and view8 is
     * sports.
     */
    @ViewInject(R.id.university_school_name_doctor_view1)
    private LabelValueEditLayout university_doctor_view1;

    @ViewInject(R.id.university_degree_doctor_view2)
    private LabelValueSelectLayout university_doctor_view2;

    @ViewInject(R.id.university_professional_name_doctor_view3)
    private LabelValueSelectLayout university_doctor_view3;

    @ViewInject(R.id.university_start_end_parent_doctor_view4)
    private LinearLayout university_doctor_view4;

    @ViewInject(R.id.university_prizeRecord_doctor_view5)
    private LabelValueSelectLayout university_doctor_view5;

    @ViewInject(R.id.university_brothersAndSisters_doctor_view6)
    private LongLabelValueSelectLayout universitys_doctor_view6;

    @ViewInject(R.id.university_AddOrganization_doctor_view7)
    private LabelValueSelectLayout university_doctor_view7;

    @ViewInject(R.id.university_goodAtSports_doctor_view8)
    private LabelValueSelectLayout university_doctor_view8;

    /**
     * Container for the senior date-range layout, which the constructor adds to it.
     */
    @ViewInject(R.id.start_end_parent_layout)
    private LinearLayout sepl;

    @ViewInject(R.id.senior_name)
    private LabelValueEditLayout seniorName;

    /**
     * Switch for the university group. Its listener hides and clears that group when turned off.
     * careDegree has no such listener; only its on or off state is read and saved as "1" or "0".
     */
    @ViewInject(R.id.university)
    private CustomerSwitchSelectButton university;

    @ViewInject(R.id.master_state_button)
    private CustomerSwitchSelectButton masterStateButton;

    @ViewInject(R.id.doctor_state_button)
    private CustomerSwitchSelectButton doctorStateButton;

    @ViewInject(R.id.care_degree)
    private CustomerSwitchSelectButton careDegree;

    @ViewInject(R.id.army)
    private CustomerSwitchSelectButton army;

    @ViewInject(R.id.education_remark)
    private LabelValueEditLayout remark;

    /**
     * Tag lists keyed by TagTypes constants, where each Tag's checked flag marks a selection.
     * SparseArray keeps the list objects themselves, so when clearSelectLabel unchecks tags it
     * changes the same lists that getNewEducationInfo hands to the info. SparseArray.get returns
     * null for a key that was never put.
     */
    private SparseArray<List<Tag>> mNewEducationTags = new SparseArray<>();
    /**
     * The four date-range layouts are built in the constructor rather than inflated from XML, so
     * they are non-null once construction finishes.
     */
    private NewAddableDateRangeLayout mSeniorStartEndLayout;
    private NewAddableDateRangeLayout mUniversityStartEndLayout;
    private NewAddableDateRangeLayout mMasterStartEndLayout;
    private NewAddableDateRangeLayout mDoctorStartEndLayout;

    @ViewInject(R.id.army_services_view1)
    private LabelValueSelectLayout army_view1;

    @ViewInject(R.id.army_militaryRank_view2)
    private LabelValueSelectLayout army_view2;

    @ViewInject(R.id.army_servicesAttitude_view3)
    private LongLabelValueSelectLayout army_view3;


    /**
     * The record given to resetViewByInfo, or created lazily by getNewEducationInfo. Later reads
     * write back into this same object rather than into a fresh copy.
     */
    private NewEducationInfo newEducationInfo;

    public NewEducationInfoView(Context context) {
        // Delegates to the two-argument constructor with no attributes, so code-built and
        // XML-built instances share one setup path.
        this(context, null);
    }


    public NewEducationInfoView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the full constructor, where all the setup happens.
        this(context, attrs, -1);
    }

    /**
     * The order of steps matters here. The layout is inflated and injected first, because the date
     * layouts are added into injected containers. The switch listeners are wired last, because
     * they reference the injected views and the date layouts.
     */
    public NewEducationInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom));

        // Inflating with this as the root attaches the item layout's children directly to this
        // view. inject then binds the @ViewInject fields and the @OnClick methods against the view
        // that inflate returns.
        ViewUtils.inject(View.inflate(context, R.layout.new_customer_education_info_item, this));

        // Each date-range layout takes a pair of string resources for its start and end labels:
        // senior, then university, then master, then doctor.
        mSeniorStartEndLayout = new NewAddableDateRangeLayout(context, R.string.new_senior_start_date,
                R.string.new_senior_end_date);
        mUniversityStartEndLayout = new NewAddableDateRangeLayout(context, R.string.new_university_start_data,
                R.string.new_university_end_data);
        mMasterStartEndLayout = new NewAddableDateRangeLayout(context, R.string.new_master_start_data,
                R.string.new_master_end_data);
        mDoctorStartEndLayout = new NewAddableDateRangeLayout(context, R.string.new_doctor_start_data,
                R.string.new_doctor_end_data);
        // The university, master and doctor date layouts sit inside the group containers, so
        // hiding a container in the switch listeners hides its dates too. The senior dates have no
        // switch.
        this.sepl.addView(mSeniorStartEndLayout);
        this.university_view4.addView(mUniversityStartEndLayout);
        this.university_master_view4.addView(mMasterStartEndLayout);
        this.university_doctor_view4.addView(mDoctorStartEndLayout);

        // Listeners are set only after every view they touch exists. Setting them earlier would
        // risk null fields inside the lambdas.
        initEducationSelectSwitchCallBack();

    }

    /**
     * Puts one TagProvider.loadTags result under each of 21 keys: six university, six master, six
     * doctor and three army. Master and doctor keys are loaded from the matching university tag
     * type but stored under their own keys, so each group looks up its selection separately.
     * resetViewByInfo later replaces all 21 entries with the record's own lists.
     */
    public void loadNewEducationInfoTags() {
        mNewEducationTags.put(TagTypes.EDUCATION_DEGREE,
                TagProvider.loadTags(TagTypes.EDUCATION_DEGREE));

        mNewEducationTags.put(TagTypes.EDUCATION_PROFESSIONAL,
                TagProvider.loadTags(TagTypes.EDUCATION_PROFESSIONAL));

        mNewEducationTags.put(TagTypes.EDUCATION_PRIZER_ECORD,
                TagProvider.loadTags(TagTypes.EDUCATION_PRIZER_ECORD));

        mNewEducationTags.put(TagTypes.EDUCATION_BROTHERS_SISTERS,
                TagProvider.loadTags(TagTypes.EDUCATION_BROTHERS_SISTERS));

        mNewEducationTags.put(TagTypes.EDUCATION_GOOD_ATSPORTS,
                TagProvider.loadTags(TagTypes.EDUCATION_GOOD_ATSPORTS));

        mNewEducationTags.put(TagTypes.EDUCATION_ADD_ORGANIZATION,
                TagProvider.loadTags(TagTypes.EDUCATION_ADD_ORGANIZATION));

        // 硕士和博士的标签来自本科的同类标签
        mNewEducationTags.put(TagTypes.MASTER_EDUCATION_DEGREE,
                TagProvider.loadTags(TagTypes.EDUCATION_DEGREE));

        mNewEducationTags.put(TagTypes.MASTER_EDUCATION_PROFESSIONAL,
                TagProvider.loadTags(TagTypes.EDUCATION_PROFESSIONAL));

        mNewEducationTags.put(TagTypes.MASTER_EDUCATION_PRIZER_ECORD,
                TagProvider.loadTags(TagTypes.EDUCATION_PRIZER_ECORD));

        mNewEducationTags.put(TagTypes.MASTER_EDUCATION_BROTHERS_SISTERS,
                TagProvider.loadTags(TagTypes.EDUCATION_BROTHERS_SISTERS));

        mNewEducationTags.put(TagTypes.MASTER_EDUCATION_GOOD_ATSPORTS,
                TagProvider.loadTags(TagTypes.EDUCATION_GOOD_ATSPORTS));

        mNewEducationTags.put(TagTypes.MASTER_EDUCATION_ADD_ORGANIZATION,
                TagProvider.loadTags(TagTypes.EDUCATION_ADD_ORGANIZATION));

        mNewEducationTags.put(TagTypes.DOCTOR_EDUCATION_DEGREE,
                TagProvider.loadTags(TagTypes.EDUCATION_DEGREE));

        mNewEducationTags.put(TagTypes.DOCTOR_EDUCATION_PROFESSIONAL,
                TagProvider.loadTags(TagTypes.EDUCATION_PROFESSIONAL));

        mNewEducationTags.put(TagTypes.DOCTOR_EDUCATION_PRIZER_ECORD,
                TagProvider.loadTags(TagTypes.EDUCATION_PRIZER_ECORD));

        mNewEducationTags.put(TagTypes.DOCTOR_EDUCATION_BROTHERS_SISTERS,
                TagProvider.loadTags(TagTypes.EDUCATION_BROTHERS_SISTERS));

        mNewEducationTags.put(TagTypes.DOCTOR_EDUCATION_GOOD_ATSPORTS,
                TagProvider.loadTags(TagTypes.EDUCATION_GOOD_ATSPORTS));

        mNewEducationTags.put(TagTypes.DOCTOR_EDUCATION_ADD_ORGANIZATION,
                TagProvider.loadTags(TagTypes.EDUCATION_ADD_ORGANIZATION));

        // The three army keys use their own tag types directly; they have no master or doctor
        // counterpart.
        mNewEducationTags.put(TagTypes.EDUCATION_ARMY_SERVICES,
                TagProvider.loadTags(TagTypes.EDUCATION_ARMY_SERVICES));

        mNewEducationTags.put(TagTypes.EDUCATION_MILITARY_RANK,
                TagProvider.loadTags(TagTypes.EDUCATION_MILITARY_RANK));

        mNewEducationTags.put(TagTypes.EDUCATION_SERVICES_ATTIEUDE,
                TagProvider.loadTags(TagTypes.EDUCATION_SERVICES_ATTIEUDE));
    }

    /**
     * Wires one listener per switch for university, master, doctor and army. Turning a switch off
     * hides every field of its group and empties it: name text, tag text with its checked flags,
     * and date selection. Turning it on only makes the fields visible again. It does not restore
     * anything, so a group switched off and back on comes back empty.
     */
    private void initEducationSelectSwitchCallBack() {
        this.university.setSwitchButtonListener(checkedState -> {
            if (!checkedState) {
                university_view1.setVisibility(GONE);
                // The school name is plain text with no tag list behind it, so it is emptied with
                // setText rather than clearSelectLabel.
                university_view1.setText("");

                university_view2.setVisibility(GONE);
                // Empties the field text and unchecks the tags stored under the same key. This
                // only happens if the field showed something; see clearSelectLabel.
                clearSelectLabel(university_view2, TagTypes.EDUCATION_DEGREE);

                university_view3.setVisibility(GONE);
                clearSelectLabel(university_view3, TagTypes.EDUCATION_PROFESSIONAL);

                university_view4.setVisibility(GONE);
                // Resets the start and end of the university date range, so getNewEducationInfo
                // reads empty dates for the group after it is turned off.
                if (mUniversityStartEndLayout != null) {
                    mUniversityStartEndLayout.clearSelectData();
                }
                university_view5.setVisibility(GONE);
                clearSelectLabel(university_view5, TagTypes.EDUCATION_PRIZER_ECORD);

                universitys_view6.setVisibility(GONE);
                clearSelectLabel(universitys_view6, TagTypes.EDUCATION_BROTHERS_SISTERS);

                university_view7.setVisibility(GONE);
                clearSelectLabel(university_view7, TagTypes.EDUCATION_GOOD_ATSPORTS);

                university_view8.setVisibility(GONE);
                clearSelectLabel(university_view8, TagTypes.EDUCATION_ADD_ORGANIZATION);

            } else {
                // Visibility only: values cleared by an earlier off state remain empty.
                university_view1.setVisibility(VISIBLE);
                university_view2.setVisibility(VISIBLE);
                university_view3.setVisibility(VISIBLE);
                university_view4.setVisibility(VISIBLE);
                university_view5.setVisibility(VISIBLE);
                universitys_view6.setVisibility(VISIBLE);
                university_view7.setVisibility(VISIBLE);
                university_view8.setVisibility(VISIBLE);
            }

        });

        // Mirrors the university listener for the master group. Each field is cleared under its
        // MASTER_ key, so the university selections are left untouched.
        this.masterStateButton.setSwitchButtonListener(checkedState -> {
            if (!checkedState) {
                university_master_view1.setVisibility(GONE);
                university_master_view1.setText("");

                university_master_view2.setVisibility(GONE);
                clearSelectLabel(university_master_view2, TagTypes.MASTER_EDUCATION_DEGREE);

                university_master_view3.setVisibility(GONE);
                clearSelectLabel(university_master_view3, TagTypes.MASTER_EDUCATION_PROFESSIONAL);

                university_master_view4.setVisibility(GONE);
                // Without this reset, hidden master dates would still be copied into the master
                // record by getNewEducationInfo.
                if (mMasterStartEndLayout != null) {
                    mMasterStartEndLayout.clearSelectData();
                }
                university_master_view5.setVisibility(GONE);
                clearSelectLabel(university_master_view5, TagTypes.MASTER_EDUCATION_PRIZER_ECORD);

                universitys_master_view6.setVisibility(GONE);
                clearSelectLabel(universitys_master_view6, TagTypes.MASTER_EDUCATION_BROTHERS_SISTERS);

                university_master_view8.setVisibility(GONE);
                clearSelectLabel(university_master_view8, TagTypes.MASTER_EDUCATION_GOOD_ATSPORTS);

                university_master_view7.setVisibility(GONE);
                clearSelectLabel(university_master_view7, TagTypes.MASTER_EDUCATION_ADD_ORGANIZATION);

            } else {
                university_master_view1.setVisibility(VISIBLE);
                university_master_view2.setVisibility(VISIBLE);
                university_master_view3.setVisibility(VISIBLE);
                university_master_view4.setVisibility(VISIBLE);
                university_master_view5.setVisibility(VISIBLE);
                universitys_master_view6.setVisibility(VISIBLE);
                university_master_view7.setVisibility(VISIBLE);
                university_master_view8.setVisibility(VISIBLE);
            }

        });

        // Mirrors the university listener for the doctor group, using the DOCTOR_ keys.
        this.doctorStateButton.setSwitchButtonListener(checkedState -> {
            if (!checkedState) {
                university_doctor_view1.setVisibility(GONE);
                university_doctor_view1.setText("");

                university_doctor_view2.setVisibility(GONE);
                clearSelectLabel(university_doctor_view2, TagTypes.DOCTOR_EDUCATION_DEGREE);

                university_doctor_view3.setVisibility(GONE);
                clearSelectLabel(university_doctor_view3, TagTypes.DOCTOR_EDUCATION_PROFESSIONAL);

                university_doctor_view4.setVisibility(GONE);
                // Clears the doctor date range for the same reason as the master one above.
                if (mDoctorStartEndLayout != null) {
                    mDoctorStartEndLayout.clearSelectData();
                }
                university_doctor_view5.setVisibility(GONE);
                clearSelectLabel(university_doctor_view5, TagTypes.DOCTOR_EDUCATION_PRIZER_ECORD);

                universitys_doctor_view6.setVisibility(GONE);
                clearSelectLabel(universitys_doctor_view6, TagTypes.DOCTOR_EDUCATION_BROTHERS_SISTERS);

                university_doctor_view7.setVisibility(GONE);
                clearSelectLabel(university_doctor_view8, TagTypes.DOCTOR_EDUCATION_GOOD_ATSPORTS);

                university_doctor_view8.setVisibility(GONE);
                clearSelectLabel(university_doctor_view7, TagTypes.DOCTOR_EDUCATION_ADD_ORGANIZATION);

            } else {
                university_doctor_view1.setVisibility(VISIBLE);
                university_doctor_view2.setVisibility(VISIBLE);
                university_doctor_view3.setVisibility(VISIBLE);
                university_doctor_view4.setVisibility(VISIBLE);
                university_doctor_view5.setVisibility(VISIBLE);
                universitys_doctor_view6.setVisibility(VISIBLE);
                university_doctor_view7.setVisibility(VISIBLE);
                university_doctor_view8.setVisibility(VISIBLE);
            }

        });

        // The army switch governs army_view1 and army_view2 only. army_view3 keeps its visibility
        // and text whatever the switch state.
        this.army.setSwitchButtonListener(checkedState -> {
            if (!checkedState) {
                army_view1.setVisibility(GONE);
                clearSelectLabel(army_view1, TagTypes.EDUCATION_ARMY_SERVICES);

                army_view2.setVisibility(GONE);
                clearSelectLabel(army_view2, TagTypes.EDUCATION_MILITARY_RANK);
            } else {
                army_view1.setVisibility(VISIBLE);
                army_view2.setVisibility(VISIBLE);
            }
        });

    }

    /**
     * Does nothing when the key has no list, the layout is null or its text is already empty.
     * Otherwise it empties the text and unchecks every Tag in the stored list. Example: a degree
     * field showing one selected tag out of five loaded ones becomes empty, and all five tags end
     * up unchecked. The next TagsActivity request for that key then carries no checked tags.
     */
    public void clearSelectLabel(LabelValueSelectLayout layout, int refTags) {
        List<Tag> tags = mNewEducationTags.get(refTags);
        if ((tags != null) && (layout != null) && !TextUtils.isEmpty(layout.getText())) {
            layout.setText("");
            for (Tag t : tags) {
                t.setChecked(false);
            }
        }
    }

    /**
     * Same logic for a LabelValueEditLayout field.
     */
    public void clearSelectLabel(LabelValueEditLayout layout, int refTags) {
        List<Tag> tags = mNewEducationTags.get(refTags);
        if ((tags != null) && (layout != null) && !TextUtils.isEmpty(layout.getText())) {
            layout.setText("");
            for (Tag t : tags) {
                t.setChecked(false);
            }
        }
    }

    /**
     * Same logic for the long variant used by the brothers-and-sisters and service-attitude
     * fields.
     */
    public void clearSelectLabel(LongLabelValueSelectLayout layout, int refTags) {
        List<Tag> tags = mNewEducationTags.get(refTags);
        if ((tags != null) && (layout != null) && !TextUtils.isEmpty(layout.getText())) {
            layout.setText("");
            for (Tag t : tags) {
                t.setChecked(false);
            }
        }
    }


    /**
     * Each tap flips the university switch through changeSwitchButtonState; the four handlers
     * below do the same for their own switches.
     */
    @OnClick(R.id.university)
    private void onUniversityClick(View view) {
        university.changeSwitchButtonState();
    }

    @OnClick(R.id.master_state_button)
    private void onMasterStateButtonClick(View view) {
        masterStateButton.changeSwitchButtonState();
    }


    @OnClick(R.id.doctor_state_button)
    private void onDoctorStateButtonClick(View view) {
        doctorStateButton.changeSwitchButtonState();
    }

    @OnClick(R.id.care_degree)
    private void onCareDegreeClick(View view) {
        careDegree.changeSwitchButtonState();
    }

    @OnClick(R.id.army)
    private void onArmyClick(View view) {
        army.changeSwitchButtonState();
    }

    /**
     * Master tag fields pass the university tag type first and their own MASTER_ key second. The
     * list sent to TagsActivity is read from the master key, which is also passed on as the
     * reference key.
     */
    @OnClick(R.id.university_degree_master_view2)
    private void onMasterDegreeClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_DEGREE,
                TagTypes.MASTER_EDUCATION_DEGREE);
    }

    @OnClick(R.id.university_professional_name_master_view3)
    private void onMasterProfessionalClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_PROFESSIONAL,
                TagTypes.MASTER_EDUCATION_PROFESSIONAL);
    }

    @OnClick(R.id.university_prizeRecord_master_view5)
    private void onMasterPrizeRecorClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_PRIZER_ECORD,
                TagTypes.MASTER_EDUCATION_PRIZER_ECORD);
    }

    @OnClick(R.id.university_brothersAndSisters_master_view6)
    private void onMasterBrotherClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_BROTHERS_SISTERS,
                TagTypes.MASTER_EDUCATION_BROTHERS_SISTERS);
    }

    /**
     * The sports handler is bound to master view8 and the organization handler to master view7,
     * matching the field pairing above.
     */
    @OnClick(R.id.university_goodAtSports_master_view8)
    private void onMasterGoodAtStoprtsClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_GOOD_ATSPORTS,
                TagTypes.MASTER_EDUCATION_GOOD_ATSPORTS);
    }

    @OnClick(R.id.university_AddOrganization_master_view7)
    private void onMasterAddOrganizationClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_ADD_ORGANIZATION,
                TagTypes.MASTER_EDUCATION_ADD_ORGANIZATION);
    }

    /**
     * Doctor tag fields follow the master pattern: the university tag type, then the DOCTOR_ key
     * whose list is sent.
     */
    @OnClick(R.id.university_degree_doctor_view2)
    private void onDoctorDegreeClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_DEGREE,
                TagTypes.DOCTOR_EDUCATION_DEGREE);
    }

    @OnClick(R.id.university_professional_name_doctor_view3)
    private void onDoctorProfessionalClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_PROFESSIONAL,
                TagTypes.DOCTOR_EDUCATION_PROFESSIONAL);
    }

    @OnClick(R.id.university_prizeRecord_doctor_view5)
    private void onDoctorPrizeRecorClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_PRIZER_ECORD,
                TagTypes.DOCTOR_EDUCATION_PRIZER_ECORD);
    }

    @OnClick(R.id.university_brothersAndSisters_doctor_view6)
    private void onDoctorBrotherClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_BROTHERS_SISTERS,
                TagTypes.DOCTOR_EDUCATION_BROTHERS_SISTERS);
    }

    @OnClick(R.id.university_goodAtSports_doctor_view8)
    private void onDoctorGoodAtStoprtsClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_GOOD_ATSPORTS,
                TagTypes.DOCTOR_EDUCATION_GOOD_ATSPORTS);
    }

    @OnClick(R.id.university_AddOrganization_doctor_view7)
    private void onDoctorAddOrganizationClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_ADD_ORGANIZATION,
                TagTypes.DOCTOR_EDUCATION_ADD_ORGANIZATION);
    }

    /**
     * University fields use the same key for both arguments, so the tag type and the list key
     * coincide.
     */
    @OnClick(R.id.university_degree_view2)
    private void onDegreeClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_DEGREE, TagTypes.EDUCATION_DEGREE);
    }

    @OnClick(R.id.university_professional_name_view3)
    private void onProfessionalClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_PROFESSIONAL, TagTypes.EDUCATION_PROFESSIONAL);
    }

    @OnClick(R.id.university_prizeRecord_view5)
    private void onPrizeRecordClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_PRIZER_ECORD, TagTypes.EDUCATION_PRIZER_ECORD);
    }

    @OnClick(R.id.university_brothersAndSisters_view6)
    private void onBrothersAndSistersClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_BROTHERS_SISTERS, TagTypes.EDUCATION_BROTHERS_SISTERS);
    }

    @OnClick(R.id.university_goodAtSports_view7)
    private void onGoodAtStoprtsClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_GOOD_ATSPORTS, TagTypes.EDUCATION_GOOD_ATSPORTS);

    }

    @OnClick(R.id.university_AddOrganization_view8)
    private void onAddOrganizationClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_ADD_ORGANIZATION, TagTypes.EDUCATION_ADD_ORGANIZATION);

    }

    /**
     * Army fields use the one-argument overload, which sends no reference key.
     */
    @OnClick(R.id.army_services_view1)
    private void onarMyServicesClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_ARMY_SERVICES);

    }

    @OnClick(R.id.army_militaryRank_view2)
    private void onMilitaryRankClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_MILITARY_RANK);

    }

    @OnClick(R.id.army_servicesAttitude_view3)
    private void onAttitudeClick(View view) {
        startToTagsActForResult(TagTypes.EDUCATION_SERVICES_ATTIEUDE);

    }

    /**
     * Sends the list stored under rangeType, along with the customer id and
     * RequestCodes.NEW_EDUCATION_TAGS. The cast requires the stored list to be an ArrayList or
     * null; a list of any other List class throws ClassCastException here.
     */
    private void startToTagsActForResult(int rangeType) {
        TagsActivity.redirectToForResult(getContext(), rangeType, id, (ArrayList<Tag>) mNewEducationTags.get(rangeType),
                RequestCodes.NEW_EDUCATION_TAGS);
    }

    /**
     * Sends the list stored under refTags while passing infoTag as the tag type, and appends
     * refTags so TagsActivity receives the key as well. The same ArrayList cast rule applies.
     */
    private void startToTagsActForResult(int infoTag, int refTags) {
        TagsActivity.redirectToForResultRef(getContext(), infoTag, id, (ArrayList<Tag>) mNewEducationTags.get(refTags),
                RequestCodes.NEW_EDUCATION_TAGS, refTags);

    }

    /**
     * The host must call this with the key that the result belongs to. The returned list replaces
     * the stored one, and its selected-tag string becomes the field text. Example: for
     * MASTER_EDUCATION_DEGREE, the list is stored under that key and the text goes to
     * university_master_view2.
     */
    public void onActivityResult(int rangeType, List<Tag> tags) {
        mNewEducationTags.put(rangeType, tags);
        resetSelectedTagString(rangeType, TagProvider.buildSelectedTagString(tags));

    }

    /**
     * Maps a key to the field that shows it. University and army keys are handled in the outer
     * switch, master and doctor keys in the nested one under default, and an unknown key changes
     * nothing.
     */
    public void resetSelectedTagString(int rangeType, String name) {
        switch (rangeType) {
            case TagTypes.EDUCATION_DEGREE:
                university_view2.setText(name);
                break;
            case TagTypes.EDUCATION_PROFESSIONAL:
                university_view3.setText(name);
                break;
            case TagTypes.EDUCATION_PRIZER_ECORD:
                university_view5.setText(name);
                break;
            case TagTypes.EDUCATION_BROTHERS_SISTERS:
                universitys_view6.setText(name);
                break;
            case TagTypes.EDUCATION_GOOD_ATSPORTS:
                university_view7.setText(name);
                break;
            case TagTypes.EDUCATION_ADD_ORGANIZATION:
                university_view8.setText(name);
                break;
            case TagTypes.EDUCATION_ARMY_SERVICES:
                army_view1.setText(name);
                break;
            case TagTypes.EDUCATION_MILITARY_RANK:
                army_view2.setText(name);
                break;
            case TagTypes.EDUCATION_SERVICES_ATTIEUDE:
                army_view3.setText(name);
                break;

            default:
                // Reached for every key not handled by the outer cases. The break after it ends
                // the outer default, whether or not the inner switch matched.
                switch (rangeType) {
                    case TagTypes.MASTER_EDUCATION_DEGREE:
                        university_master_view2.setText(name);
                        break;
                    case TagTypes.MASTER_EDUCATION_PROFESSIONAL:
                        university_master_view3.setText(name);
                        break;
                    case TagTypes.MASTER_EDUCATION_PRIZER_ECORD:
                        university_master_view5.setText(name);
                        break;
                    case TagTypes.MASTER_EDUCATION_BROTHERS_SISTERS:
                        universitys_master_view6.setText(name);
                        break;
                    case TagTypes.MASTER_EDUCATION_GOOD_ATSPORTS:
                        // Master sports text goes to view8 and organization to view7, following
                        // the field bindings.
                        university_master_view8.setText(name);
                        break;
                    case TagTypes.MASTER_EDUCATION_ADD_ORGANIZATION:
                        university_master_view7.setText(name);
                        break;
                    case TagTypes.DOCTOR_EDUCATION_DEGREE:
                        university_doctor_view2.setText(name);
                        break;
                    case TagTypes.DOCTOR_EDUCATION_PROFESSIONAL:
                        university_doctor_view3.setText(name);
                        break;
                    case TagTypes.DOCTOR_EDUCATION_PRIZER_ECORD:
                        university_doctor_view5.setText(name);
                        break;
                    case TagTypes.DOCTOR_EDUCATION_BROTHERS_SISTERS:
                        universitys_doctor_view6.setText(name);
                        break;
                    case TagTypes.DOCTOR_EDUCATION_GOOD_ATSPORTS:
                        university_doctor_view8.setText(name);
                        break;
                    case TagTypes.DOCTOR_EDUCATION_ADD_ORGANIZATION:
                        university_doctor_view7.setText(name);
                        break;
                }
                break;
        }
    }

    /**
     * Creates an empty NewEducationInfo if resetViewByInfo never supplied one. Each record,
     * whether education, master or doctor, then takes one of two paths. An existing record gets
     * its flags checked by id and its fields overwritten. A missing record is created and attached
     * only when the view holds some input for it. All 21 tag lists are copied from the map at the
     * end.
     */
    public NewEducationInfo getNewEducationInfo() {
        if (newEducationInfo == null) {
            newEducationInfo = new NewEducationInfo();
        }
        //New模块的获取的数据的处理
        NewEducationOther newEducationOther = newEducationInfo.getNewEducationOther();
        if (newEducationOther!=null) {
            // Only a record with a non-zero id gets a delete or modified flag. The fields are
            // updated for every existing record, whatever its id.
            if (newEducationOther.getId() != 0) {//更新操作的时候
                // The delete test covers the same ten values that are saved: senior name,
                // university name, the university, care-degree and army switches, the remark and
                // the four senior and university dates. All must be empty or off. Tag selections
                // and the master and doctor groups play no part in it.
                if (TextUtils.isEmpty(seniorName.getText()) && TextUtils.isEmpty(university_view1.getText()) &&
                        university.getSwitchButtonState() == false && careDegree.getSwitchButtonState() == false &&
                        army.getSwitchButtonState() == false && TextUtils.isEmpty(remark.getText()) &&
                        TextUtils.isEmpty(mSeniorStartEndLayout.getStart()) && TextUtils.isEmpty(mSeniorStartEndLayout.getEnd()) &&
                        TextUtils.isEmpty(mUniversityStartEndLayout.getStart()) && TextUtils.isEmpty(mUniversityStartEndLayout.getEnd())
                        ) {
                    newEducationOther.setDeleteFlag(1);
                } else if (!TextUtils.equals(seniorName.getText(), newEducationOther.getSeniorSchoolName()) ||
                        !TextUtils.equals(university_view1.getText(), newEducationOther.getUniversityName()) ||
                        !TextUtils.equals(university.getSwitchButtonState() ? "1" : "0", newEducationOther.getUniversity()) ||
                        !TextUtils.equals(careDegree.getSwitchButtonState() ? "1" : "0", newEducationOther.getCareDegree()) ||
                        !TextUtils.equals(army.getSwitchButtonState() ? "1" : "0", newEducationOther.getArmy()) ||
                        !TextUtils.equals(remark.getText(), newEducationOther.getRemark()) ||
                        !TextUtils.equals(mSeniorStartEndLayout.getStart(), newEducationOther.getSeniorStartDate()) ||
                        !TextUtils.equals(mSeniorStartEndLayout.getEnd(), newEducationOther.getSeniorEndDate()) ||
                        !TextUtils.equals(mUniversityStartEndLayout.getStart(), newEducationOther.getUniversityStartDate()) ||
                        !TextUtils.equals(mUniversityStartEndLayout.getEnd(), newEducationOther.getUniversityEndDate())) {
                    // Set when any of the ten values differs from the record. Switch states are
                    // compared as "1" or "0" strings. Example: the record holds university "0" and
                    // the switch is now on, so "1" differs from "0" and the flag is set. When
                    // nothing differs, no flag is set here.
                    newEducationOther.setModifiedFlag(1);
                }
            }
            // The copy comes after the comparison, so the comparison sees the record's previous
            // values. Copying first would make every value equal and the modified flag
            // unreachable.
            saveNewEducationOtherData(newEducationOther);
        }
        //本科需要新增的数据
        else if (!TextUtils.isEmpty(seniorName.getText()) ||
                !TextUtils.isEmpty(mSeniorStartEndLayout.getStart()) ||
                !TextUtils.isEmpty(mSeniorStartEndLayout.getEnd()) ||
                !TextUtils.isEmpty(university_view1.getText()) ||
                university.getSwitchButtonState() == true || careDegree.getSwitchButtonState() == true ||
                army.getSwitchButtonState() == true || !TextUtils.isEmpty(remark.getText()) ||
                !TextUtils.isEmpty(mUniversityStartEndLayout.getStart()) ||
                !TextUtils.isEmpty(mUniversityStartEndLayout.getEnd())) {
            // Reached only when there was no education record and at least one of the ten values
            // holds input. Its fields are filled before it is attached to the info.
            newEducationOther = new NewEducationOther();
            saveNewEducationOtherData(newEducationOther);
            newEducationInfo.setNewEducationOther(newEducationOther);
        }

        //硕士需要更新的数据
        NewMasterOther newMasterOther = newEducationInfo.getNewMasterOther();
        // The master block checks only the switch: no field comparison takes place.
        if (newMasterOther != null) {//更新的时候匹配Id
            // For a record with an id, a switch that is off sets the delete flag and one that is
            // on sets the modified flag. The modified flag is set even when no master field
            // changed.
            if (newMasterOther.getId() != 0) {
                if (masterStateButton.getSwitchButtonState() == false) {
                    newMasterOther.setDeleteFlag(1);
                } else if (masterStateButton.getSwitchButtonState() == true) {
                    newMasterOther.setModifiedFlag(1);
                }
            }
            // Overwritten on every call whatever the flags. The button state is stored as "1" or
            // "0".
            newMasterOther.setMasterName(university_master_view1.getText());
            newMasterOther.setMasterStartDate(mMasterStartEndLayout.getStart());
            newMasterOther.setMasterEndDate(mMasterStartEndLayout.getEnd());
            newMasterOther.setMasterButtonState(masterStateButton.getSwitchButtonState() == true ? "1" : "0");
        }
        //硕士需要新增的数据
        else if (masterStateButton.getSwitchButtonState() == true) {
            // A master record is created only when the switch is on; with it off and no record
            // present, nothing is added.
            newMasterOther = new NewMasterOther();
            newMasterOther.setMasterName(university_master_view1.getText());
            newMasterOther.setMasterStartDate(mMasterStartEndLayout.getStart());
            newMasterOther.setMasterEndDate(mMasterStartEndLayout.getEnd());
            newMasterOther.setMasterButtonState(masterStateButton.getSwitchButtonState() == true ? "1" : "0");
            newEducationInfo.setNewMasterOther(newMasterOther);
        }

        //博士需要更新的数据
        NewDoctorOther newDoctorOther = newEducationInfo.getNewDoctorOther();
        // Same rules as the master block, applied to the doctor switch and fields.
        if (newDoctorOther != null) {//更新的时候匹配Id

            // Off sets the delete flag and on sets the modified flag, for records with a non-zero
            // id only.
            if (newDoctorOther.getId() != 0) {
                if (doctorStateButton.getSwitchButtonState() == false) {
                    newDoctorOther.setDeleteFlag(1);
                } else if (doctorStateButton.getSwitchButtonState() == true) {
                    newDoctorOther.setModifiedFlag(1);
                }
            }

            newDoctorOther.setDoctorName(university_doctor_view1.getText());
            newDoctorOther.setDoctorStartDate(mDoctorStartEndLayout.getStart());
            newDoctorOther.setDoctorEndDate(mDoctorStartEndLayout.getEnd());
            newDoctorOther.setDoctorButtonState(doctorStateButton.getSwitchButtonState() == true ? "1" : "0");
        }
        //博士需要新增的数据
        else if (doctorStateButton.getSwitchButtonState() == true) {
            // A doctor record is created only when the doctor switch is on.
            newDoctorOther = new NewDoctorOther();
            newDoctorOther.setDoctorName(university_doctor_view1.getText());
            newDoctorOther.setDoctorStartDate(mDoctorStartEndLayout.getStart());
            newDoctorOther.setDoctorEndDate(mDoctorStartEndLayout.getEnd());
            newDoctorOther.setDoctorButtonState(doctorStateButton.getSwitchButtonState() == true ? "1" : "0");
            newEducationInfo.setNewDoctorOther(newDoctorOther);
        }

        //数据插入本科接口的标签数据
        newEducationInfo.setUniversityDegree(mNewEducationTags.get(TagTypes.EDUCATION_DEGREE));
        // Each list is taken straight from the map. A key never put yields null from
        // SparseArray.get, and that null is passed on as it is.
        newEducationInfo.setUniversityProfessionalName(mNewEducationTags.get(TagTypes.EDUCATION_PROFESSIONAL));
        newEducationInfo.setUniversityPrizeRecord(mNewEducationTags.get(TagTypes.EDUCATION_PRIZER_ECORD));
        newEducationInfo.setUniversityBrothersAndSisters(mNewEducationTags.get(TagTypes.EDUCATION_BROTHERS_SISTERS));
        newEducationInfo.setUniversityGoodAtSports(mNewEducationTags.get(TagTypes.EDUCATION_GOOD_ATSPORTS));
        newEducationInfo.setUniversityAddOrganization(mNewEducationTags.get(TagTypes.EDUCATION_ADD_ORGANIZATION));

        //数据插入硕士接口的标签数据
        newEducationInfo.setMasterDegree(mNewEducationTags.get(TagTypes.MASTER_EDUCATION_DEGREE));
        // Master lists come from the MASTER_ keys, which onActivityResult updates when master tag
        // results arrive.
        newEducationInfo.setMasterProfessionalName(mNewEducationTags.get(TagTypes.MASTER_EDUCATION_PROFESSIONAL));
        newEducationInfo.setMasterPrizeRecord(mNewEducationTags.get(TagTypes.MASTER_EDUCATION_PRIZER_ECORD));
        newEducationInfo.setMasterBrothersAndSisters(mNewEducationTags.get(TagTypes.MASTER_EDUCATION_BROTHERS_SISTERS));
        newEducationInfo.setMasterGoodAtSports(mNewEducationTags.get(TagTypes.MASTER_EDUCATION_GOOD_ATSPORTS));
        newEducationInfo.setMasterAddOrganization(mNewEducationTags.get(TagTypes.MASTER_EDUCATION_ADD_ORGANIZATION));

        //数据插入博士接口的标签数据
        newEducationInfo.setDoctorDegree(mNewEducationTags.get(TagTypes.DOCTOR_EDUCATION_DEGREE));
        // Doctor lists come from the DOCTOR_ keys.
        newEducationInfo.setDoctorProfessionalName(mNewEducationTags.get(TagTypes.DOCTOR_EDUCATION_PROFESSIONAL));
        newEducationInfo.setDoctorPrizeRecord(mNewEducationTags.get(TagTypes.DOCTOR_EDUCATION_PRIZER_ECORD));
        newEducationInfo.setDoctorBrothersAndSisters(mNewEducationTags.get(TagTypes.DOCTOR_EDUCATION_BROTHERS_SISTERS));
        newEducationInfo.setDoctorGoodAtSports(mNewEducationTags.get(TagTypes.DOCTOR_EDUCATION_GOOD_ATSPORTS));
        newEducationInfo.setDoctorAddOrganization(mNewEducationTags.get(TagTypes.DOCTOR_EDUCATION_ADD_ORGANIZATION));

        // The army lists are written under their own three keys.
        newEducationInfo.setArmyServices(mNewEducationTags.get(TagTypes.EDUCATION_ARMY_SERVICES));
        newEducationInfo.setArmyMilitaryRank(mNewEducationTags.get(TagTypes.EDUCATION_MILITARY_RANK));
        newEducationInfo.setArmyServicesAttitude(mNewEducationTags.get(TagTypes.EDUCATION_SERVICES_ATTIEUDE));

        // Returns the field itself, so repeated calls update and re-flag the same object and the
        // records it holds.
        return newEducationInfo;
    }

    /**
     * A null info leaves the view and the stored record unchanged. Otherwise the info is kept for
     * getNewEducationInfo and its values are pushed into the views. Text and dates are set only
     * when non-empty, so a blank stored value leaves whatever the view already shows.
     */
    public void resetViewByInfo(NewEducationInfo newEducationInfo) {
        if (newEducationInfo == null) {//空就不管
            return;
        }
        this.newEducationInfo = newEducationInfo;
        int customerId = newEducationInfo.getCustomerId();
        // Taken from the info so that later TagsActivity requests carry this customer's id.
        this.id = customerId;
        NewEducationOther newEducationOther = newEducationInfo.getNewEducationOther();
        if (newEducationOther != null) {
            if (!TextUtil.isEmpty(newEducationOther.getSeniorSchoolName())) {
                seniorName.setText(newEducationOther.getSeniorSchoolName());
            }

            if (!TextUtils.isEmpty(newEducationOther.getSeniorStartDate())) {
                mSeniorStartEndLayout.setStart(newEducationOther.getSeniorStartDate());
            }

            if (!TextUtils.isEmpty(newEducationOther.getSeniorEndDate())) {
                mSeniorStartEndLayout.setEnd(newEducationOther.getSeniorEndDate());
            }

            // Only the string "1" turns the switch on; any other value leaves the switch in its
            // current state rather than turning it off.
            if (newEducationOther.getUniversity().equals("1")) {
                university.setSwitchButton(true);
            }

            if (!TextUtils.isEmpty(newEducationOther.getUniversityName())) {
                university_view1.setText(newEducationOther.getUniversityName());
            }

            if (!TextUtils.isEmpty(newEducationOther.getUniversityStartDate())) {
                mUniversityStartEndLayout.setStart(newEducationOther.getUniversityStartDate());
            }

            if (!TextUtils.isEmpty(newEducationOther.getUniversityEndDate())) {
                mUniversityStartEndLayout.setEnd(newEducationOther.getUniversityEndDate());
            }

            if (newEducationOther.getCareDegree().equals("1")) {
                careDegree.setSwitchButton(true);

            }

            if (newEducationOther.getArmy().equals("1")) {
                army.setSwitchButton(true);
            }

            if (!TextUtils.isEmpty(newEducationOther.getRemark())) {
                remark.setText(newEducationOther.getRemark());
            }
        }

        NewMasterOther newMasterOther = newEducationInfo.getNewMasterOther();
        if (newMasterOther != null) {
            // Unlike the university, care-degree and army switches, the master switch is set
            // explicitly to true or false: true only when the stored state equals "1".
            masterStateButton.setSwitchButton(newMasterOther == null ? false :
                    (newMasterOther.getMasterButtonState().equals("1") ? true : false));

            if (!TextUtils.isEmpty(newMasterOther.getMasterName())) {
                university_master_view1.setText(newMasterOther.getMasterName());
            }

            if (!TextUtils.isEmpty(newMasterOther.getMasterStartDate())) {
                mMasterStartEndLayout.setStart(newMasterOther.getMasterStartDate());
            }

            if (!TextUtils.isEmpty(newMasterOther.getMasterEndDate())) {
                mMasterStartEndLayout.setEnd(newMasterOther.getMasterEndDate());
            }
        }


        NewDoctorOther newDoctorOther = newEducationInfo.getNewDoctorOther();
        if (newDoctorOther != null) {
            // The doctor switch follows the master rule: true only for a stored "1", false
            // otherwise.
            doctorStateButton.setSwitchButton(newDoctorOther == null ? false :
                    (newDoctorOther.getDoctorButtonState().equals("1") ? true : false));


            if (!TextUtils.isEmpty(newDoctorOther.getDoctorName())) {
                university_doctor_view1.setText(newDoctorOther.getDoctorName());
            }

            if (!TextUtils.isEmpty(newDoctorOther.getDoctorStartDate())) {
                mDoctorStartEndLayout.setStart(newDoctorOther.getDoctorStartDate());
            }

            if (!TextUtils.isEmpty(newDoctorOther.getDoctorEndDate())) {
                mDoctorStartEndLayout.setEnd(newDoctorOther.getDoctorEndDate());
            }
        }


        //新增教育部分的tag属性的加载
        List<Tag> u_degree = newEducationInfo.getUniversityDegree();
        List<Tag> u_professional = newEducationInfo.getUniversityProfessionalName();
        List<Tag> u_prizeRecord = newEducationInfo.getUniversityPrizeRecord();
        List<Tag> u_brotherSisters = newEducationInfo.getUniversityBrothersAndSisters();
        List<Tag> u_goodAtSports = newEducationInfo.getUniversityGoodAtSports();
        List<Tag> u_addOrganization = newEducationInfo.getUniversityAddOrganization();

        List<Tag> m_degree = newEducationInfo.getMasterDegree();
        List<Tag> m_professional = newEducationInfo.getMasterProfessionalName();
        List<Tag> m_prizeRecord = newEducationInfo.getMasterPrizeRecord();
        List<Tag> m_brotherSisters = newEducationInfo.getMasterBrothersAndSisters();
        List<Tag> m_goodAtSports = newEducationInfo.getMasterGoodAtSports();
        List<Tag> m_addOrganization = newEducationInfo.getMasterAddOrganization();

        List<Tag> d_degree = newEducationInfo.getDoctorDegree();
        List<Tag> d_professional = newEducationInfo.getDoctorProfessionalName();
        List<Tag> d_prizeRecord = newEducationInfo.getDoctorPrizeRecord();
        List<Tag> d_brotherSisters = newEducationInfo.getDoctorBrothersAndSisters();
        List<Tag> d_goodAtSports = newEducationInfo.getDoctorGoodAtSports();
        List<Tag> d_addOrganization = newEducationInfo.getDoctorAddOrganization();

        List<Tag> av_tags1 = newEducationInfo.getArmyServices();
        List<Tag> av_tags2 = newEducationInfo.getArmyMilitaryRank();
        List<Tag> av_tags3 = newEducationInfo.getArmyServicesAttitude();

        // Replaces every map entry, including any loaded by loadNewEducationInfoTags, with the
        // record's own lists. A null list stores null, which clearSelectLabel treats as nothing to
        // uncheck and which startToTagsActForResult sends on as is.
        mNewEducationTags.put(TagTypes.EDUCATION_DEGREE, u_degree);
        mNewEducationTags.put(TagTypes.EDUCATION_PROFESSIONAL, u_professional);
        mNewEducationTags.put(TagTypes.EDUCATION_PRIZER_ECORD, u_prizeRecord);
        mNewEducationTags.put(TagTypes.EDUCATION_BROTHERS_SISTERS, u_brotherSisters);
        mNewEducationTags.put(TagTypes.EDUCATION_GOOD_ATSPORTS, u_goodAtSports);
        mNewEducationTags.put(TagTypes.EDUCATION_ADD_ORGANIZATION, u_addOrganization);
        mNewEducationTags.put(TagTypes.MASTER_EDUCATION_DEGREE, m_degree);
        mNewEducationTags.put(TagTypes.MASTER_EDUCATION_PROFESSIONAL, m_professional);
        mNewEducationTags.put(TagTypes.MASTER_EDUCATION_PRIZER_ECORD, m_prizeRecord);
        mNewEducationTags.put(TagTypes.MASTER_EDUCATION_BROTHERS_SISTERS, m_brotherSisters);
        mNewEducationTags.put(TagTypes.MASTER_EDUCATION_GOOD_ATSPORTS, m_goodAtSports);
        mNewEducationTags.put(TagTypes.MASTER_EDUCATION_ADD_ORGANIZATION, m_addOrganization);
        mNewEducationTags.put(TagTypes.DOCTOR_EDUCATION_DEGREE, d_degree);
        mNewEducationTags.put(TagTypes.DOCTOR_EDUCATION_PROFESSIONAL, d_professional);
        mNewEducationTags.put(TagTypes.DOCTOR_EDUCATION_PRIZER_ECORD, d_prizeRecord);
        mNewEducationTags.put(TagTypes.DOCTOR_EDUCATION_BROTHERS_SISTERS, d_brotherSisters);
        mNewEducationTags.put(TagTypes.DOCTOR_EDUCATION_GOOD_ATSPORTS, d_goodAtSports);
        mNewEducationTags.put(TagTypes.DOCTOR_EDUCATION_ADD_ORGANIZATION, d_addOrganization);

        mNewEducationTags.put(TagTypes.EDUCATION_ARMY_SERVICES, av_tags1);
        mNewEducationTags.put(TagTypes.EDUCATION_MILITARY_RANK, av_tags2);
        mNewEducationTags.put(TagTypes.EDUCATION_SERVICES_ATTIEUDE, av_tags3);

        // Every tag field's text is rebuilt from its list, so fields show exactly the record's
        // selections and not earlier view text.
        university_view2.setText(TagProvider.buildSelectedTagString(u_degree));
        university_view3.setText(TagProvider.buildSelectedTagString(u_professional));
        university_view5.setText(TagProvider.buildSelectedTagString(u_prizeRecord));
        universitys_view6.setText(TagProvider.buildSelectedTagString(u_brotherSisters));
        university_view7.setText(TagProvider.buildSelectedTagString(u_goodAtSports));
        university_view8.setText(TagProvider.buildSelectedTagString(u_addOrganization));


        university_master_view2.setText(TagProvider.buildSelectedTagString(m_degree));
        university_master_view3.setText(TagProvider.buildSelectedTagString(m_professional));
        university_master_view5.setText(TagProvider.buildSelectedTagString(m_prizeRecord));
        universitys_master_view6.setText(TagProvider.buildSelectedTagString(m_brotherSisters));
        // Master sports text goes to view8 and organization text to view7, matching the field
        // pairing.
        university_master_view8.setText(TagProvider.buildSelectedTagString(m_goodAtSports));
        university_master_view7.setText(TagProvider.buildSelectedTagString(m_addOrganization));


        university_doctor_view2.setText(TagProvider.buildSelectedTagString(d_degree));
        university_doctor_view3.setText(TagProvider.buildSelectedTagString(d_professional));
        university_doctor_view5.setText(TagProvider.buildSelectedTagString(d_prizeRecord));
        universitys_doctor_view6.setText(TagProvider.buildSelectedTagString(d_brotherSisters));
        // The doctor fields use the same view7 and view8 pairing as master.
        university_doctor_view8.setText(TagProvider.buildSelectedTagString(d_goodAtSports));
        university_doctor_view7.setText(TagProvider.buildSelectedTagString(d_addOrganization));


        // All three army fields are filled, including army_view3.
        army_view1.setText(TagProvider.buildSelectedTagString(av_tags1));
        army_view2.setText(TagProvider.buildSelectedTagString(av_tags2));
        army_view3.setText(TagProvider.buildSelectedTagString(av_tags3));


    }

    /**
     * Copies the ten education values from the views into the record; a null record is ignored.
     * getNewEducationInfo relies on this for both existing and newly created records.
     */
    private void saveNewEducationOtherData(NewEducationOther newEducationOther) {
        if (null != newEducationOther) {
            newEducationOther.setSeniorSchoolName(seniorName.getText());
            newEducationOther.setSeniorStartDate(mSeniorStartEndLayout.getStart());
            newEducationOther.setSeniorEndDate(mSeniorStartEndLayout.getEnd());

            newEducationOther.setUniversityName(university_view1.getText());
            newEducationOther.setUniversityStartDate(mUniversityStartEndLayout.getStart());
            newEducationOther.setUniversityEndDate(mUniversityStartEndLayout.getEnd());

            // Switch states become the strings "1" or "0". These are the same strings that the
            // modified check compares against and that resetViewByInfo tests with equals("1").
            newEducationOther.setUniversity(university.getSwitchButtonState() == true ? "1" : "0");
            newEducationOther.setCareDegree(careDegree.getSwitchButtonState() == true ? "1" : "0");
            newEducationOther.setArmy(army.getSwitchButtonState() == true ? "1" : "0");

            newEducationOther.setRemark(remark.getText());
        }
    }
}
