/*
 * Lets the user view and edit a customer's service details: zodiac animal and constellation, each
 * picked from a single-choice dialog, plus an event list and three tag groups (level, type,
 * source) chosen in a separate tags screen. resetViewByInfo fills the widgets and a per-type tag
 * map from a ServiceInfo, and records the customer id used as the tag owner. Results from the tags
 * screen come back through onActivityResult, which stores the list for that type and refreshes its
 * label. getServiceInfo writes the widget state back into the same ServiceInfo, flagging an
 * existing zodiac record as deleted or modified, or creating a new one. The checked dialog
 * positions double as the stored zodiac and constellation values, and position 0 means nothing
 * chosen.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.modules.customer.data.entity.data.Zodiac;
import com.welsara.modules.customer.data.model.section.ServiceInfo;
import com.welsara.modules.customer.ui.edit.items.EventAddMultiView;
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
 * 编辑客户"联络服务"页 中 用于编辑或显示"服务信息"的  自定义组件
 */
public class ServiceInfoView extends LinearLayout {

    /**
     * Row showing the chosen constellation name; a tap opens the constellation dialog.
     */
    @ViewInject(R.id.constellation_layout)
    private LabelValueSelectLayout mConstellation;
    @ViewInject(R.id.event_layout)
    private EventAddMultiView mEventLayout;
    @ViewInject(R.id.contact_level_layout)
    private LabelValueSelectLayout mContactLevel;
    @ViewInject(R.id.contact_type_layout)
    private LabelValueSelectLayout mContactType;
    @ViewInject(R.id.contact_source_layout)
    private LabelValueSelectLayout mContactSource;
    @ViewInject(R.id.chinese_zodiac_layout)
    private LabelValueSelectLayout mZodiac;

    /**
     * Both dialogs are built on the first tap and reused afterwards. The checked position is read
     * only when a dialog is built, so a value set by resetViewByInfo reaches the dialog only if it
     * runs before that first tap.
     */
    private Dialog mConstellationDialog;
    private Dialog mZodicDialog;
    /**
     * Positions in the all_animal and all_constellation arrays, with 0 meaning none.
     * getServiceInfo writes these numbers straight into the Zodiac record.
     */
    private int mZodiacCheckedItem;
    private int mConstellationCheckedItem;
    /**
     * The model from resetViewByInfo, or one created by getServiceInfo; getServiceInfo updates and
     * returns this same object on every call.
     */
    private ServiceInfo mServiceInfo;

    /**
     * 用于保存 客户基本信息相关的标签数组
     */
    private SparseArray<List<Tag>> mServiceInfoTags = new SparseArray<List<Tag>>();
    /**
     * Owner id handed to the tags screen; it stays 0 until resetViewByInfo sets it from the
     * customer id.
     */
    private int mTagableId;

    /**
     * Both shorter constructors pass -1 as the style, so all setup happens in the three-argument
     * constructor.
     */
    public ServiceInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ServiceInfoView(Context context) {
        this(context, null, -1);
    }

    public ServiceInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        // 仅设置底部padding，另外三边padding为零
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom);
        setPadding(0, 0,0, paddingBottom);

        // Inflates the section layout into this view itself, then injects the annotated fields and
        // @OnClick handlers. Those fields stay null until inject has run.
        View root = View.inflate(context, R.layout.customer_edit_section_service_info_view, this);
        ViewUtils.inject(root);
    }

    @OnClick(R.id.constellation_layout)
    private void onConstellationClick(View view) {
        if (mConstellationDialog == null) {

            mConstellationDialog = getSingleChoiceDialog(R.string.select_constellation,
                    getResources().getStringArray(R.array.all_constellation),
                    mConstellationCheckedItem,
                    new OnSingleChoiceSelectedListener() {

                        @Override
                        public void onChoicSelected(DialogInterface dialog, int which) {
                            // Position 0 clears the label instead of showing the first array
                            // entry. For example, picking position 3 stores 3 and shows the fourth
                            // name in all_constellation.
                            mConstellationCheckedItem = which;
                            mConstellation.setText(
                                    which == 0 ? null : getResources()
                                            .getStringArray(R.array.all_constellation)[which]);
                        }
                    });
        }
        mConstellationDialog.show();
    }

    /**
     * A tap on a list item reports the position to the listener and then dismisses the dialog, so
     * one tap both selects and closes. The confirm button only dismisses and changes nothing. With
     * a null listener, a tap just closes the dialog.
     */
    private Dialog getSingleChoiceDialog(int title, String[] lists, int defaultSelect,
            final OnSingleChoiceSelectedListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setSingleChoiceItems(lists, defaultSelect, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (listener != null) {

                    listener.onChoicSelected(dialog, which);
                }
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.common_button_confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    @OnClick(R.id.chinese_zodiac_layout)
    private void onChineseZodiacClick(View view) {
        if (mZodicDialog == null) {
            mZodicDialog = getSingleChoiceDialog(R.string.select_animal,
                    getResources().getStringArray(R.array.all_animal),
                    mZodiacCheckedItem,
                    new OnSingleChoiceSelectedListener() {

                        @Override
                        public void onChoicSelected(DialogInterface dialog, int which) {
                            // Same rule as for the constellation: position 0 stores 0 and clears
                            // the label.
                            mZodiacCheckedItem = which;
                            mZodiac.setText(which == 0 ? null : getResources()
                                            .getStringArray(R.array.all_animal)[which]);
                        }
                    });
        }
        mZodicDialog.show();
    }

    @OnClick(R.id.contact_level_layout)
    private void onContactLevelClick(View view) {
        // Unlike the type and source rows, this call passes an extra false flag to the tags
        // screen. The stored list is cast to ArrayList, so the map entry must be an ArrayList or
        // null, or the cast throws.
        TagsActivity.redirectToForResult(getContext(), TagTypes.SERVICE_INFO_CUSTOMER_LEVEL,
                this.mTagableId,
                (ArrayList<Tag>) this.mServiceInfoTags.get(TagTypes.SERVICE_INFO_CUSTOMER_LEVEL), false, RequestCodes.CUSTOMER_SERVICE_TAGS);
    }

    @OnClick(R.id.contact_type_layout)
    private void onContactTypeClick(View view) {
        startToTagsActForResult(TagTypes.SERVICE_INFO_CUSTOMER_TYPE);
    }

    /**
     * 选择 客户来源
     */
    @OnClick(R.id.contact_source_layout)
    private void onSourceClick(View view) {
        startToTagsActForResult(TagTypes.SERVICE_INFO_CUSTOMER_SOURCE);
    }

    /**
     * 通过 不同的type值 启动不同的标签选择界面
     */
    private void startToTagsActForResult(int tagType) {
        // The type and source rows use the same request code, so only the tag type tells their
        // results apart.
        TagsActivity.redirectToForResult(getContext(), tagType,
                this.mTagableId,
                (ArrayList<Tag>) this.mServiceInfoTags.get(tagType), RequestCodes.CUSTOMER_SERVICE_TAGS);
    }

    /**
     * 在标签修改之后，需要重新设置相应标签的名称
     */
    public void resetSelectedTagString(int tagType, String text) {
        // Any tag type other than the three service-info types is ignored.
        switch (tagType) {
            case TagTypes.SERVICE_INFO_CUSTOMER_LEVEL:
                mContactLevel.setText(text);
                break;
            case TagTypes.SERVICE_INFO_CUSTOMER_TYPE:
                mContactType.setText(text);
                break;
            case TagTypes.SERVICE_INFO_CUSTOMER_SOURCE:
                mContactSource.setText(text);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the stored list for the given type, which getServiceInfo later copies into the
     * model, then redraws that row's label from the new list.
     */
    public void onActivityResult(int tagType, List<Tag> data) {
        mServiceInfoTags.put(tagType, data);
        resetSelectedTagString(tagType, TagProvider.buildSelectedTagString(data));
    }

    /**
     * 从布局中读取 客户基本信息数据
     */
    public ServiceInfo getServiceInfo() {
        if (mServiceInfo == null) {
            mServiceInfo = new ServiceInfo();
        }
        // The event list is always rebuilt from the event widget and replaces whatever the model
        // held.
        mServiceInfo.setEventList(mEventLayout.getBuiltList());

        // For a record with a non-zero id: if both positions are 0 it is marked deleted; otherwise
        // a change in either value (for example a stored zodiac of 2 and a current pick of 5)
        // marks it modified. A record whose id is 0 is left untouched. With no record at all, a
        // new one is created only when something was picked.
        Zodiac zodiac = mServiceInfo.getZodiac();
        if (zodiac != null) {
            if (zodiac.getId() != 0) {
                if (mZodiacCheckedItem == 0 && mConstellationCheckedItem == 0) {
                    // 清除了属相和星座，标记为删除
                    zodiac.setDeleteFlag(1);
                } else {
                    if (mZodiacCheckedItem != zodiac.getZodiac() ||
                            mConstellationCheckedItem != zodiac.getConstellation()) {
                        // 属相或星座改变了
                        zodiac.setModifiedFlag(1);
                    }
                }

                // The positions are copied even after the delete flag is set, so a deleted record
                // ends up holding 0 and 0.
                zodiac.setZodiac(mZodiacCheckedItem);
                zodiac.setConstellation(mConstellationCheckedItem);
            }
        } else if (mZodiacCheckedItem != 0 || mConstellationCheckedItem != 0) {
            // 之前没有选择星座和属相信息，现在选择了
            Zodiac zodiac2 = new Zodiac();
            // The new record gets only the two values, with no id or flags, and is attached to the
            // model.
            zodiac2.setZodiac(mZodiacCheckedItem);
            zodiac2.setConstellation(mConstellationCheckedItem);
            mServiceInfo.setZodiac(zodiac2);
        }

        // 获取"客户级别"、"关系类型"、"客户来源" 标签
        mServiceInfo.setLevelTagList(mServiceInfoTags.get(TagTypes.SERVICE_INFO_CUSTOMER_LEVEL));
        mServiceInfo.setTypeTagList(mServiceInfoTags.get(TagTypes.SERVICE_INFO_CUSTOMER_TYPE));
        mServiceInfo.setSourceTagList(mServiceInfoTags.get(TagTypes.SERVICE_INFO_CUSTOMER_SOURCE));

        // Returns the shared instance. A flag set by an earlier call stays set, because nothing
        // here clears it.
        return mServiceInfo;
    }

    /**
     * 读取所有的 标签信息
     */
    public void loadServiceInfoTags() {
        // Loads each group with 0 as the second argument and overwrites whatever the map holds.
        // Calling this after resetViewByInfo would replace the customer's own lists.
        mServiceInfoTags.put(TagTypes.SERVICE_INFO_CUSTOMER_LEVEL, TagProvider.loadTags(TagTypes.SERVICE_INFO_CUSTOMER_LEVEL, 0));
        mServiceInfoTags.put(TagTypes.SERVICE_INFO_CUSTOMER_TYPE, TagProvider.loadTags(TagTypes.SERVICE_INFO_CUSTOMER_TYPE, 0));
        mServiceInfoTags.put(TagTypes.SERVICE_INFO_CUSTOMER_SOURCE, TagProvider.loadTags(TagTypes.SERVICE_INFO_CUSTOMER_SOURCE, 0));
    }

    /**
     * 在"编辑客户 - 客户信息"界面的编辑状态下，需要将 编辑客户基本信息的界面 的初始数据填充到界面中去
     */
    public void resetViewByInfo(ServiceInfo info) {
        // Null input leaves the view and all its state unchanged.
        if (info == null) {
            return;
        }
        this.mServiceInfo = info;
        // The customer id becomes the owner id passed to the tags screen.
        this.mTagableId = this.mServiceInfo.getCustomerId();

        Zodiac zodiac = info.getZodiac();
        if (zodiac != null) {
            mZodiacCheckedItem = zodiac.getZodiac();
            mConstellationCheckedItem = zodiac.getConstellation();
            // Position 0 leaves the label as the layout set it, rather than clearing it.
            if (mZodiacCheckedItem != 0) {
                mZodiac.setText(getResources().getStringArray(R.array.all_animal)[mZodiacCheckedItem]);
            }
            if (mConstellationCheckedItem != 0) {
                mConstellation
                        .setText(getResources().getStringArray(R.array.all_constellation)[mConstellationCheckedItem]);
            }
        }

        // The stored events go to the event widget, and getServiceInfo reads them back through
        // getBuiltList.
        mEventLayout.addView(info.getEventList());

        // 填充 "客户级别"、"关系类型"、"客户来源" 标签
        List<Tag> levelTagList = info.getLevelTagList();
        // The model's own lists go into the map. A later result from the tags screen replaces the
        // map entry but not the list inside the model, until getServiceInfo copies the map back.
        mServiceInfoTags.put(TagTypes.SERVICE_INFO_CUSTOMER_LEVEL, levelTagList);

        List<Tag> typeTagList = info.getTypeTagList();
        mServiceInfoTags.put(TagTypes.SERVICE_INFO_CUSTOMER_TYPE, typeTagList);

        List<Tag> sourceTagList = info.getSourceTagList();
        mServiceInfoTags.put(TagTypes.SERVICE_INFO_CUSTOMER_SOURCE, sourceTagList);

        resetSelectedTagString(TagTypes.SERVICE_INFO_CUSTOMER_LEVEL, TagProvider.buildSelectedTagString(levelTagList));
        resetSelectedTagString(TagTypes.SERVICE_INFO_CUSTOMER_TYPE, TagProvider.buildSelectedTagString(typeTagList));
        resetSelectedTagString(TagTypes.SERVICE_INFO_CUSTOMER_SOURCE, TagProvider.buildSelectedTagString(sourceTagList));
    }

    /**
     * 单选的 点击事件监听器
     */
    public interface OnSingleChoiceSelectedListener {

        /**
         * Receives the tapped position; the dialog is dismissed as soon as this returns.
         */
        public void onChoicSelected(DialogInterface dialog, int which);
    }
}
