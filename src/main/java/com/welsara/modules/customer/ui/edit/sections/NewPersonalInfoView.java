/*
 * Custom vertical LinearLayout form for a customer's extra personal details: tag-based traits,
 * three switch-gated tag groups, zodiac and constellation pickers, birth and current place
 * pickers, height, weight and an event list. Data comes in through resetViewByInfo, which copies a
 * NewPersonalInfo into the widgets and into a per-type tag map. Data goes out through
 * getNewPersonalInfo, which writes widget state back into that same object and sets modified or
 * delete flags on sub-records that already carry an id. Tag rows open TagsActivity for a result,
 * and the host must pass the chosen tags back through onActivityResult so the map and the label
 * both update. checkData validates events before the caller saves.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.button.CustomerSwitchSelectButton;
import com.welsara.common.util.MyUtils;
import com.welsara.common.util.TimeUtil;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.common.widget.LongLabelValueSelectLayout;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.data.entity.data.NewPersonal;
import com.welsara.modules.customer.data.entity.data.NewPersonalOther;
import com.welsara.modules.customer.data.entity.data.Personal;
import com.welsara.modules.customer.data.entity.data.Zodiac;
import com.welsara.modules.customer.data.model.section.NewPersonalInfo;
import com.welsara.modules.customer.ui.edit.items.EventAddMultiView;
import com.welsara.modules.regions.ui.RegionsSelectDialog;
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

public class NewPersonalInfoView extends LinearLayout {

    @ViewInject(R.id.body_characteristic)
    private LabelValueSelectLayout mBody;

    @ViewInject(R.id.character_characteristic)
    private LabelValueSelectLayout mCharacteristic;

    @ViewInject(R.id.personal_speciality)
    private LabelValueSelectLayout mSpeciality;

    @ViewInject(R.id.club)
    private LongLabelValueSelectLayout mClub;

    @ViewInject(R.id.not_say)
    private LongLabelValueSelectLayout mNotSay;

    @ViewInject(R.id.very_idea)
    private LongLabelValueSelectLayout mVeryIdea;

    @ViewInject(R.id.political_view1)
    private LabelValueSelectLayout mPoliticalView1;

    @ViewInject(R.id.political_view2)
    private LabelValueSelectLayout mPoliticalView2;

    @ViewInject(R.id.political_view3)
    private LabelValueSelectLayout mPoliticalView3;

    @ViewInject(R.id.social_view1)
    private LabelValueSelectLayout mSocialView1;

    @ViewInject(R.id.religious_view1)
    private LabelValueSelectLayout mReligiousView1;

    @ViewInject(R.id.political)
    private CustomerSwitchSelectButton mPolitical;

    @ViewInject(R.id.social)
    private CustomerSwitchSelectButton mSocial;

    @ViewInject(R.id.religious)
    private CustomerSwitchSelectButton mReligious;

    @ViewInject(R.id.chinese_zodiac_layout)
    private LabelValueSelectLayout mZodiac;

    @ViewInject(R.id.constellation_layout)
    private LabelValueSelectLayout mConstellation;

    @ViewInject(R.id.birth_place_layout)
    private LabelValueSelectLayout mBirth;

    @ViewInject(R.id.place_layout)
    private LabelValueSelectLayout mPlace;

    @ViewInject(R.id.event_layout)
    private EventAddMultiView mEventLayout;

    @ViewInject(R.id.height)
    private EditText mHeight;

    @ViewInject(R.id.weight)
    private EditText mWeight;

    /**
     * Index into the all_animal string array chosen in the zodiac dialog; 0 means nothing chosen,
     * so the label is cleared and the value counts as empty in getNewPersonalInfo.
     */
    private int mZodiacCheckedItem;

    /**
     * Index into the all_constellation string array, with the same rule that 0 means no choice.
     */
    private int mConstellationCheckedItem;

    /**
     * Tag lists keyed by tag type; each entry is what TagsActivity receives and what
     * getNewPersonalInfo hands back, and it may be null for a type never loaded or set.
     */
    private SparseArray<List<Tag>> mNewPersonalTags = new SparseArray<>();

    /**
     * Customer id taken from resetViewByInfo and passed to TagsActivity; it stays 0 until
     * resetViewByInfo runs with a non-null info.
     */
    private int mTagableId;

    /**
     * Built on the first click and then reused, so on reopening the dialog shows its own last
     * selection; mZodiacCheckedItem is read only when the dialog is first built.
     */
    private Dialog mZodicDialog;

    private Dialog mConstellationDialog;

    /**
     * Created on the first click; getNewPersonalInfo reads province, city and district from it, so
     * while it is null a loaded birth place is not written back.
     */
    private RegionsSelectDialog mBirtDialog;

    private RegionsSelectDialog mPlaceDialog;

    /**
     * Model shared by resetViewByInfo and getNewPersonalInfo; the latter mutates and returns this
     * same instance rather than a new one.
     */
    private NewPersonalInfo mNewPersonalInfo;

    public NewPersonalInfoView(Context context) {
        this(context, null);
    }

    public NewPersonalInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NewPersonalInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom));
        // Inflating with this view as root attaches the layout's children here and returns this
        // view, so the injection below resolves the annotated fields against those children.
        View top = View.inflate(context, R.layout.new_customer_personal_info_item, this);
        // Injection must come before the next call, because that call dereferences the injected
        // switch buttons.
        ViewUtils.inject(top);
        initPersonalSelectSwitchCallBack();
    }

    /**
     * Fills all eleven tag types with lists from TagProvider. resetViewByInfo replaces all eleven
     * entries, null ones included, so whichever of the two runs last decides the lists.
     */
    public void loadNewPersonalInfoTags() {
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_SHENTITEZHENG, TagProvider.loadTags(TagTypes.PERSONAL_INFO_SHENTITEZHENG));
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_XINGGETEZHENG, TagProvider.loadTags(TagTypes.PERSONAL_INFO_XINGGETEZHENG));
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_GERENTECHANG, TagProvider.loadTags(TagTypes.PERSONAL_INFO_GERENTECHANG));
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_SHETUAN, TagProvider.loadTags(TagTypes.PERSONAL_INFO_SHETUAN));
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_CANJIAZHENGDANG, TagProvider.loadTags(TagTypes.PERSONAL_INFO_CANJIAZHENGDANG));
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_ZHONGYAOXING, TagProvider.loadTags(TagTypes.PERSONAL_INFO_ZHONGYAOXING));
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_YUANYINSHUOMING, TagProvider.loadTags(TagTypes.PERSONAL_INFO_YUANYINSHUOMING));
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_RUHECANYU, TagProvider.loadTags(TagTypes.PERSONAL_INFO_RUHECANYU));
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_ZONGJIAOXINYANG, TagProvider.loadTags(TagTypes.PERSONAL_INFO_ZONGJIAOXINYANG));
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_JIM_BUYUANTANLUN, TagProvider.loadTags(TagTypes.PERSONAL_INFO_JIM_BUYUANTANLUN));
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_TEBIEYOUYIJIAN, TagProvider.loadTags(TagTypes.PERSONAL_INFO_TEBIEYOUYIJIAN));
    }

    /**
     * Each of these three row handlers toggles the matching switch button.
     */
    @OnClick(R.id.political_view)
    private void onPoliticalOnClick(View view) {
        mPolitical.changeSwitchButtonState();
    }

    @OnClick(R.id.social_view)
    private void onSocialClick(View view) {
        mSocial.changeSwitchButtonState();
    }

    @OnClick(R.id.religious_view)
    private void onReligiousClick(View view) {
        mReligious.changeSwitchButtonState();
    }

    /**
     * Registers one listener per switch. Turning a switch on reveals its tag fields; turning it
     * off hides them and clears their labels and checked tags through clearSelectLabel, so a
     * hidden group keeps no selection. The tag lists themselves stay in mNewPersonalTags, with
     * every tag unchecked.
     */
    public void initPersonalSelectSwitchCallBack() {
        mPolitical.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isChecked) {
                if (isChecked) {
                    mPoliticalView1.setVisibility(View.VISIBLE);
                    mPoliticalView2.setVisibility(View.VISIBLE);
                    mPoliticalView3.setVisibility(View.VISIBLE);
                } else {
                    mPoliticalView1.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mPoliticalView1.getText())) {
                        clearSelectLabel(mPoliticalView1, TagTypes.PERSONAL_INFO_CANJIAZHENGDANG);
                    }
                    mPoliticalView2.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mPoliticalView2.getText())) {
                        clearSelectLabel(mPoliticalView2, TagTypes.PERSONAL_INFO_ZHONGYAOXING);
                    }
                    mPoliticalView3.setVisibility(View.GONE);
                    // clearSelectLabel itself returns without change when the label text is empty.
                    clearSelectLabel(mPoliticalView3, TagTypes.PERSONAL_INFO_YUANYINSHUOMING);
                }
            }
        });

        mSocial.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isChecked) {
                if (isChecked) {
                    mSocialView1.setVisibility(View.VISIBLE);
                } else {
                    mSocialView1.setVisibility(View.GONE);
                    clearSelectLabel(mSocialView1, TagTypes.PERSONAL_INFO_RUHECANYU);
                }
            }
        });
        mReligious.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isChecked) {
                if (isChecked) {
                    mReligiousView1.setVisibility(View.VISIBLE);
                } else {
                    mReligiousView1.setVisibility(View.GONE);
                    clearSelectLabel(mReligiousView1, TagTypes.PERSONAL_INFO_ZONGJIAOXINYANG);
                }
            }
        });
    }

    /**
     * Each tag row opens TagsActivity for its own tag type; the result comes back through
     * onActivityResult carrying that same type.
     */
    @OnClick(R.id.body_characteristic)
    private void onBodyClick(View view) {
        startToTagsActForResult(TagTypes.PERSONAL_INFO_SHENTITEZHENG);
    }

    @OnClick(R.id.character_characteristic)
    private void onCharacterClick(View view) {
        startToTagsActForResult(TagTypes.PERSONAL_INFO_XINGGETEZHENG);
    }

    @OnClick(R.id.personal_speciality)
    private void onSpecialityClick(View view) {
        startToTagsActForResult(TagTypes.PERSONAL_INFO_GERENTECHANG);
    }

    @OnClick(R.id.club)
    private void onClubClick(View view) {
        startToTagsActForResult(TagTypes.PERSONAL_INFO_SHETUAN);
    }

    @OnClick(R.id.political_view1)
    private void onView1Click(View view) {
        startToTagsActForResult(TagTypes.PERSONAL_INFO_CANJIAZHENGDANG);
    }

    @OnClick(R.id.political_view2)
    private void onView2Click(View view) {
        startToTagsActForResult(TagTypes.PERSONAL_INFO_ZHONGYAOXING);
    }

    @OnClick(R.id.political_view3)
    private void onView3Click(View view) {
        startToTagsActForResult(TagTypes.PERSONAL_INFO_YUANYINSHUOMING);
    }

    @OnClick(R.id.social_view1)
    private void onSocialView1Click(View view) {
        startToTagsActForResult(TagTypes.PERSONAL_INFO_RUHECANYU);
    }

    @OnClick(R.id.religious_view1)
    private void onReligiousView1Click(View view) {
        startToTagsActForResult(TagTypes.PERSONAL_INFO_ZONGJIAOXINYANG);
    }

    @OnClick(R.id.not_say)
    private void onNotSayClick(View view) {
        startToTagsActForResult(TagTypes.PERSONAL_INFO_JIM_BUYUANTANLUN);
    }

    @OnClick(R.id.very_idea)
    private void onVeryIdeaClick(View view) {
        startToTagsActForResult(TagTypes.PERSONAL_INFO_TEBIEYOUYIJIAN);
    }

    /**
     * Hands TagsActivity the current list for this type, the customer id and request code
     * NEW_PERSONAL_TAGS. The cast requires the stored list to be an ArrayList or null; a null
     * entry passes through as null.
     */
    private void startToTagsActForResult(int requestTagType) {
        TagsActivity.redirectToForResult(getContext(), requestTagType, mTagableId,
                (ArrayList<Tag>) mNewPersonalTags.get(requestTagType), RequestCodes.NEW_PERSONAL_TAGS);
    }

    /**
     * Builds the constellation dialog once. Choosing index 0 stores 0 and clears the label;
     * choosing index 5 stores 5 and shows the sixth string of all_constellation.
     */
    @OnClick(R.id.constellation_layout)
    private void onConstellationClick(View view) {
        if (mConstellationDialog == null) {
            mConstellationDialog = getSingleChoiceDialog(R.string.select_constellation, getResources().getStringArray(R.array.all_constellation), mConstellationCheckedItem, new ServiceInfoView.OnSingleChoiceSelectedListener() {
                @Override
                public void onChoicSelected(DialogInterface dialog, int which) {
                    mConstellationCheckedItem = which;
                    mConstellation.setText(which != 0 ? getResources().getStringArray(R.array.all_constellation)[which] : null);
                }
            });
        }
        mConstellationDialog.show();
    }


    /**
     * Builds a single-choice dialog without showing it. Tapping an item reports it to the listener
     * and dismisses the dialog at once, so the confirm button only closes the dialog and reports
     * nothing.
     */
    private Dialog getSingleChoiceDialog(int titleId, String[] items, int checkedItem, final ServiceInfoView.OnSingleChoiceSelectedListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleId);
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onChoicSelected(dialog, which);
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.common_button_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Same scheme as the constellation picker, using the all_animal array and mZodiacCheckedItem.
     */
    @OnClick(R.id.chinese_zodiac_layout)
    private void onChineseZodiacClick(View view) {
        if (mZodicDialog == null) {
            mZodicDialog = getSingleChoiceDialog(R.string.select_animal, getResources().getStringArray(R.array.all_animal), mZodiacCheckedItem, new ServiceInfoView.OnSingleChoiceSelectedListener() {
                @Override
                public void onChoicSelected(DialogInterface dialog, int which) {
                    mZodiacCheckedItem = which;
                    mZodiac.setText(which != 0 ? getResources().getStringArray(R.array.all_animal)[which] : null);
                }
            });
        }
        mZodicDialog.show();
    }

    /**
     * The dialog and its listener are created once; every click reopens the address dialog with
     * createAddressDialog(0), and the chosen address text goes to mBirth.
     */
    @OnClick(R.id.birth_place_layout)
    private void onBirthClick(View view) {
        if (mBirtDialog == null) {
            mBirtDialog = new RegionsSelectDialog(getContext());
            mBirtDialog.setAddressListener(new RegionsSelectDialog.AddressSelectedListener() {
                @Override
                public void onAddressSelected(String currentAddress) {
                    mBirth.setText(currentAddress);
                }
            });
        }
        mBirtDialog.createAddressDialog(0);
    }

    /**
     * Same as the birth picker but with its own dialog instance, so birth place and current place
     * keep separate province, city and district values.
     */
    @OnClick(R.id.place_layout)
    private void onPlaceClick(View view) {
        if (mPlaceDialog == null) {
            mPlaceDialog = new RegionsSelectDialog(getContext());
            mPlaceDialog.setAddressListener(new RegionsSelectDialog.AddressSelectedListener() {
                @Override
                public void onAddressSelected(String currentAddress) {
                    mPlace.setText(currentAddress);
                }
            });
        }
        mPlaceDialog.createAddressDialog(0);
    }

    /**
     * Creates mNewPersonalInfo if resetViewByInfo never ran, fills it from the widgets and returns
     * it. A sub-record with a nonzero id gets a modified flag when its value changed, or a delete
     * flag when its field is now empty. A missing sub-record is created only when there is
     * something to store, and one present with id 0 is left as it is.
     */
    public NewPersonalInfo getNewPersonalInfo() {
        if (mNewPersonalInfo == null) {
            mNewPersonalInfo = new NewPersonalInfo();
        }

        // The event list is replaced on every call with whatever the event view builds at that
        // moment.
        List<EventEntity> eventList = mEventLayout.getBuiltList();
        mNewPersonalInfo.setEventList(eventList);

        // 星座和属相
        Zodiac oldZodiac = mNewPersonalInfo.getZodiac();
        // Worked case: stored zodiac 3 and constellation 5, and the user picks zodiac 4, so the
        // modified flag becomes 1 and the fields become 4 and 5. If both indexes are now 0, the
        // delete flag becomes 1 and the fields become 0 and 0. Unchanged values set no flag and
        // are rewritten as they were.
        if (oldZodiac != null) {
            if (oldZodiac.getId() != 0) {
                if (mZodiacCheckedItem != 0 || mConstellationCheckedItem != 0) {
                    if (mZodiacCheckedItem != oldZodiac.getZodiac() || mConstellationCheckedItem != oldZodiac.getConstellation()) {
                        oldZodiac.setModifiedFlag(1);
                    }
                } else {
                    oldZodiac.setDeleteFlag(1);
                }
                oldZodiac.setZodiac(mZodiacCheckedItem);
                oldZodiac.setConstellation(mConstellationCheckedItem);
            }
        } else {
            // A new Zodiac is made only when at least one of the two indexes is nonzero.
            if (mZodiacCheckedItem != 0 || mConstellationCheckedItem != 0) {
                Zodiac zodiac = new Zodiac();
                zodiac.setZodiac(mZodiacCheckedItem);
                zodiac.setConstellation(mConstellationCheckedItem);
                mNewPersonalInfo.setZodiac(zodiac);
            }
        }

        // 身高等数据的处理
        NewPersonalOther oldPersonalOther = mNewPersonalInfo.getNewPersonalOther();
        // The record counts as non-empty when height or weight text is present or any of the three
        // switches is on.
        if (oldPersonalOther != null) {
            if (oldPersonalOther.getId() != 0) {
                if (!TextUtils.isEmpty(mHeight.getText().toString()) || !TextUtils.isEmpty(mWeight.getText().toString())
                        || mPolitical.getSwitchButtonState() || mSocial.getSwitchButtonState() || mReligious.getSwitchButtonState()) {
                    // Switch states are compared with the stored strings, where only "1" reads as
                    // on. A stored "1" with the political switch now off gives false != true, so
                    // the modified flag is set.
                    if (!TextUtils.equals(mHeight.getText().toString(), oldPersonalOther.getHeight()) || !TextUtils.equals(mWeight.getText().toString(), oldPersonalOther.getWeight())
                            || mPolitical.getSwitchButtonState() != "1".equals(oldPersonalOther.getViewSwitchState1())
                            || mSocial.getSwitchButtonState() != "1".equals(oldPersonalOther.getViewSwitchState2())
                            || mReligious.getSwitchButtonState() != "1".equals(oldPersonalOther.getViewSwitchState3())) {
                        oldPersonalOther.setModifiedFlag(1);
                    }
                } else {
                    oldPersonalOther.setDeleteFlag(1);
                }
                // Values are written back whether the record was flagged modified, flagged deleted
                // or left unflagged.
                saveNewPersonalOtherData(oldPersonalOther);
                Log.i("TESTN", "插入的值--->" + oldPersonalOther.getViewSwitchState1());
            }
        } else {
            if (!TextUtils.isEmpty(mHeight.getText().toString()) || !TextUtils.isEmpty(mWeight.getText().toString())
                    || mPolitical.getSwitchButtonState() || mSocial.getSwitchButtonState() || mReligious.getSwitchButtonState()) {
                NewPersonalOther newPersonalOther = new NewPersonalOther();
                saveNewPersonalOtherData(newPersonalOther);
                mNewPersonalInfo.setNewPersonalOther(newPersonalOther);
            }
        }


        // For the birth place, the text field only decides empty versus non-empty; the stored
        // parts come from mBirtDialog. With non-empty text but an unopened dialog, as after
        // resetViewByInfo, an existing record keeps its values without a modified flag, and no new
        // record is made.
        NewPersonal birth = mNewPersonalInfo.getBirth();
        if (birth != null) {
            if (birth.getId() != 0) {
                // Whitespace-only text counts as empty and marks the record deleted.
                if (mBirth.getText().trim().length() == 0) {
                    birth.setDeleteFlag(1);
                } else {
                    if (mBirtDialog != null) {
                        birth.setBirthProvince(mBirtDialog.getProvince());
                        birth.setBirthCity(mBirtDialog.getCity());
                        birth.setBirthDistrict(mBirtDialog.getDistrict());
                        // Set whenever the dialog exists, even when the user reopened it and kept
                        // the same address.
                        birth.setModifiedFlag(1);
                    }
                }
                mNewPersonalInfo.setBirth(birth);
            }
        } else {
            if (mBirth.getText().trim().length() > 0 && mBirtDialog != null) {
                NewPersonal newPersonal = new NewPersonal();
                newPersonal.setBirthProvince(mBirtDialog.getProvince());
                newPersonal.setBirthCity(mBirtDialog.getCity());
                newPersonal.setBirthDistrict(mBirtDialog.getDistrict());
                mNewPersonalInfo.setBirth(newPersonal);
            }
        }

        // The current place follows the same rules as the birth place, with mPlaceDialog as the
        // source; Personal stores its parts through the birth-named setters.
        Personal personal = mNewPersonalInfo.getPeronal();
        if (personal != null) {
            if (personal.getId() != 0) {
                if (mPlace.getText().trim().length() == 0) {
                    personal.setDeleteFlag(1);
                } else {
                    if (mPlaceDialog != null) {
                        personal.setBirthProvince(mPlaceDialog.getProvince());
                        personal.setBirthCity(mPlaceDialog.getCity());
                        personal.setBirthDistrict(mPlaceDialog.getDistrict());
                        personal.setModifiedFlag(1);
                    }
                }
                mNewPersonalInfo.setPeronal(personal);
            }
        } else {
            if (mPlace.getText().trim().length() > 0 && mPlaceDialog != null) {
                Personal newPersonal = new Personal();
                newPersonal.setBirthProvince(mPlaceDialog.getProvince());
                newPersonal.setBirthCity(mPlaceDialog.getCity());
                newPersonal.setBirthDistrict(mPlaceDialog.getDistrict());
                mNewPersonalInfo.setPeronal(newPersonal);
            }
        }
        // The lists go out as the same objects held in mNewPersonalTags, so tags unchecked by
        // clearSelectLabel arrive unchecked, and types never loaded or set are passed as null.
        mNewPersonalInfo.setPoliticalList(mNewPersonalTags.get(TagTypes.PERSONAL_INFO_CANJIAZHENGDANG));
        mNewPersonalInfo.setSignificanceList(mNewPersonalTags.get(TagTypes.PERSONAL_INFO_ZHONGYAOXING));
        mNewPersonalInfo.setCauseList(mNewPersonalTags.get(TagTypes.PERSONAL_INFO_YUANYINSHUOMING));
        mNewPersonalInfo.setParticipationList(mNewPersonalTags.get(TagTypes.PERSONAL_INFO_RUHECANYU));
        mNewPersonalInfo.setBeliefList(mNewPersonalTags.get(TagTypes.PERSONAL_INFO_ZONGJIAOXINYANG));
        mNewPersonalInfo.setBodyList(mNewPersonalTags.get(TagTypes.PERSONAL_INFO_SHENTITEZHENG));
        mNewPersonalInfo.setCharacterList(mNewPersonalTags.get(TagTypes.PERSONAL_INFO_XINGGETEZHENG));
        mNewPersonalInfo.setSpecialityList(mNewPersonalTags.get(TagTypes.PERSONAL_INFO_GERENTECHANG));
        mNewPersonalInfo.setOrganizationList(mNewPersonalTags.get(TagTypes.PERSONAL_INFO_SHETUAN));
        mNewPersonalInfo.setNoSayList(mNewPersonalTags.get(TagTypes.PERSONAL_INFO_JIM_BUYUANTANLUN));
        mNewPersonalInfo.setOpinionList(mNewPersonalTags.get(TagTypes.PERSONAL_INFO_TEBIEYOUYIJIAN));
        return mNewPersonalInfo;
    }

    /**
     * Does nothing when the type has no list, the label is null or its text is already empty.
     * Otherwise it empties the label and unchecks every tag of the list in place, leaving the list
     * in the map.
     */
    public void clearSelectLabel(LabelValueSelectLayout selectLabel, int mTagType) {
        List<Tag> tags = mNewPersonalTags.get(mTagType);
        if (tags != null && selectLabel != null) {
            if (TextUtils.isEmpty(selectLabel.getText()))
                return;
            selectLabel.setText("");
            for (Tag tag : tags) {
                tag.setChecked(false);
            }
        }
    }

    /**
     * Copies height and weight text exactly as typed, empty strings included, and maps each switch
     * to "1" or "0"; a null record is ignored.
     */
    public void saveNewPersonalOtherData(NewPersonalOther newPersonalOther) {
        if (newPersonalOther != null) {
            newPersonalOther.setHeight(mHeight.getText().toString());
            newPersonalOther.setWeight(mWeight.getText().toString());
            newPersonalOther.setViewSwitchState1(mPolitical.getSwitchButtonState() ? "1" : "0");
            newPersonalOther.setViewSwitchState2(mSocial.getSwitchButtonState() ? "1" : "0");
            newPersonalOther.setViewSwitchState3(mReligious.getSwitchButtonState() ? "1" : "0");
        }
    }

    /**
     * This is not the Activity callback: the host must forward the TagsActivity result here with
     * its tag type. The returned list replaces the stored one, and the label is rebuilt from it by
     * TagProvider.
     */
    public void onActivityResult(int tagType, List<Tag> tags) {
        mNewPersonalTags.put(tagType, tags);
        resetSelectedTagString(tagType, TagProvider.buildSelectedTagString(tags));
    }

    /**
     * Routes a label to the widget for its tag type; a type outside the eleven cases is ignored.
     */
    public void resetSelectedTagString(int tagType, String label) {
        switch (tagType) {
            case TagTypes.PERSONAL_INFO_SHENTITEZHENG:
                mBody.setText(label);
                break;
            case TagTypes.PERSONAL_INFO_XINGGETEZHENG:
                mCharacteristic.setText(label);
                break;
            case TagTypes.PERSONAL_INFO_GERENTECHANG:
                mSpeciality.setText(label);
                break;
            case TagTypes.PERSONAL_INFO_SHETUAN:
                mClub.setText(label);
                break;
            case TagTypes.PERSONAL_INFO_CANJIAZHENGDANG:
                mPoliticalView1.setText(label);
                break;
            case TagTypes.PERSONAL_INFO_ZHONGYAOXING:
                mPoliticalView2.setText(label);
                break;
            case TagTypes.PERSONAL_INFO_YUANYINSHUOMING:
                mPoliticalView3.setText(label);
                break;
            case TagTypes.PERSONAL_INFO_RUHECANYU:
                mSocialView1.setText(label);
                break;
            case TagTypes.PERSONAL_INFO_ZONGJIAOXINYANG:
                mReligiousView1.setText(label);
                break;
            case TagTypes.PERSONAL_INFO_JIM_BUYUANTANLUN:
                mNotSay.setText(label);
                break;
            case TagTypes.PERSONAL_INFO_TEBIEYOUYIJIAN:
                mVeryIdea.setText(label);
                break;
        }
    }

    /**
     * Loads an existing info into the form; null is ignored and leaves every widget unchanged.
     * Zodiac, height, weight and switches are only ever set, never cleared: an empty height or
     * weight, a switch stored as off or a zodiac index of 0 leaves that widget as it was.
     */
    public void resetViewByInfo(NewPersonalInfo newPersonalInfo) {
        if (newPersonalInfo == null) return;
        this.mNewPersonalInfo = newPersonalInfo;
        // Tag screens opened after this call are tied to this customer id.
        this.mTagableId = mNewPersonalInfo.getCustomerId();

        Zodiac zodiac = mNewPersonalInfo.getZodiac();

        if (zodiac != null) {
            // The stored indexes are used directly into the string arrays, so each must lie within
            // its array's bounds or the lookup throws.
            mZodiacCheckedItem = zodiac.getZodiac();
            mConstellationCheckedItem = zodiac.getConstellation();

            if (mZodiacCheckedItem != 0) {
                mZodiac.setText(getResources().getStringArray(R.array.all_animal)[mZodiacCheckedItem]);
            }
            if (mConstellationCheckedItem != 0) {
                mConstellation.setText(getResources().getStringArray(R.array.all_constellation)[mConstellationCheckedItem]);
            }
        }

        List<Tag> bodyList = mNewPersonalInfo.getBodyList();
        List<Tag> characterList = mNewPersonalInfo.getCharacterList();
        List<Tag> specialityList = mNewPersonalInfo.getSpecialityList();
        List<Tag> organizations = mNewPersonalInfo.getOrganizationList();
        List<Tag> politicalList = mNewPersonalInfo.getPoliticalList();
        List<Tag> significanceList = mNewPersonalInfo.getSignificanceList();
        List<Tag> causeList = mNewPersonalInfo.getCauseList();
        List<Tag> participationList = mNewPersonalInfo.getParticipationList();
        List<Tag> beliefList = mNewPersonalInfo.getBeliefList();
        List<Tag> noSayList = mNewPersonalInfo.getNoSayList();
        List<Tag> opinionList = mNewPersonalInfo.getOpinionList();

        NewPersonalOther personalOther = mNewPersonalInfo.getNewPersonalOther();
        // When this record is present, its three switch-state strings must be non-null, because
        // equals is called on them.
        if (personalOther != null) {
            if (!TextUtils.isEmpty(personalOther.getHeight())) {
                mHeight.setText(personalOther.getHeight());
            }
            if (!TextUtils.isEmpty(personalOther.getWeight())) {
                mWeight.setText(personalOther.getWeight());
            }
            if (personalOther.getViewSwitchState1().equals("1")) {
                mPolitical.setSwitchButton(true);
            }

            if (personalOther.getViewSwitchState2().equals("1")) {
                mSocial.setSwitchButton(true);
            }

            if (personalOther.getViewSwitchState3().equals("1")) {
                mReligious.setSwitchButton(true);
            }
        }

        // The info's lists replace every entry, nulls included, so a later TagsActivity call for
        // such a type receives a null list.
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_SHENTITEZHENG, bodyList);
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_XINGGETEZHENG, characterList);
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_GERENTECHANG, specialityList);
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_SHETUAN, organizations);
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_CANJIAZHENGDANG, politicalList);
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_ZHONGYAOXING, significanceList);
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_YUANYINSHUOMING, causeList);
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_RUHECANYU, participationList);
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_ZONGJIAOXINYANG, beliefList);
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_JIM_BUYUANTANLUN, noSayList);
        mNewPersonalTags.put(TagTypes.PERSONAL_INFO_TEBIEYOUYIJIAN, opinionList);

        // Labels are rebuilt from the same lists that went into the map, so label text and stored
        // tags match.
        mBody.setText(TagProvider.buildSelectedTagString(bodyList));
        mCharacteristic.setText(TagProvider.buildSelectedTagString(characterList));
        mSpeciality.setText(TagProvider.buildSelectedTagString(specialityList));
        mClub.setText(TagProvider.buildSelectedTagString(organizations));
        mPoliticalView1.setText(TagProvider.buildSelectedTagString(politicalList));
        mPoliticalView2.setText(TagProvider.buildSelectedTagString(significanceList));
        mPoliticalView3.setText(TagProvider.buildSelectedTagString(causeList));
        mSocialView1.setText(TagProvider.buildSelectedTagString(participationList));
        mReligiousView1.setText(TagProvider.buildSelectedTagString(beliefList));
        mNotSay.setText(TagProvider.buildSelectedTagString(noSayList));
        mVeryIdea.setText(TagProvider.buildSelectedTagString(opinionList));

        // Events are added to the event view, and the two place labels come from buildBirthPlace
        // with 1 for birth and 0 for current place. The place dialogs are not created here, so
        // their parts stay unset until the user picks again.
        mEventLayout.addView(mNewPersonalInfo.getEventList());
        mBirth.setText(mNewPersonalInfo.buildBirthPlace(1));
        mPlace.setText(mNewPersonalInfo.buildBirthPlace(0));
    }

    /**
     * Returns false at the first event of type 1, 2 or 3 whose value fails
     * TimeUtil.checkMonthAndDay, after showing a toast built from that type's resource string;
     * events of other types and a null list pass.
     */
    public boolean checkData() {
        List<EventEntity> eventList = mEventLayout.getBuiltList();
        if (eventList != null) {
            for (final EventEntity eventEntity : eventList) {
                switch (eventEntity.getType()) {
                    case 1:
                    case 2:
                    case 3:
                        if (!TimeUtil.checkMonthAndDay(eventEntity.getValue())) {
                            MyUtils.showToast(MyUtils.getStringByResource(EventColumns.getTypeResource(eventEntity.getType())) + "请选择月和日");
                            return false;
                        }
                }
            }
        }
        return true;
    }
}
