/*
 * Shows and edits four single-choice tag rows (source, worth, state, relation) and a multi-select
 * group row, all backed by one ServiceMangerInfo that the view holds. resetViewByInfo fills the
 * labels from the info and adopts its group list. Each tag row opens the tag picker with the
 * info's current list, and the host activity passes the picked Tag back to onActivityResult, which
 * replaces that list with the one tag. Group picks come back through resetGroupTag.
 * getServiceMangerInfo writes the selected groups into the info and returns it, creating an empty
 * info if none was loaded.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.model.section.ServiceMangerInfo;
import com.welsara.modules.customer.ui.group.CustomerGroupHelper;
import com.welsara.modules.customer.ui.group.CustomerGroupTagSelectActivity;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsSelectActivity;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;

public class ServiceMangerView extends LinearLayout {

    @ViewInject(R.id.layout_service_customer_source)
    private LabelValueSelectLayout mCustomerSourceLayout;
    @ViewInject(R.id.layout_service_customer_worth)
    private LabelValueSelectLayout mCustomerWorthLayout;
    @ViewInject(R.id.layout_service_customer_state)
    private LabelValueSelectLayout mCustomerStateLayout;
    @ViewInject(R.id.layout_service_customer_relation)
    private LabelValueSelectLayout mCustomerRelationLayout;
    @ViewInject(R.id.layout_service_customer_tag)
    private LabelValueSelectLayout mCustomerTagLayout;

    /**
     * Shared with the host: tag picks change its lists in place, and getServiceMangerInfo returns
     * this same object.
     */
    private ServiceMangerInfo mServiceMangerInfo;
    /**
     * Starts empty and is replaced as a whole by resetGroupTag, not copied.
     */
    private ArrayList<CustomerGroup> mSelectedGroups = new ArrayList<CustomerGroup>();

    public ServiceMangerView(Context context) {
        this(context, null);
    }

    public ServiceMangerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ServiceMangerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        // 仅设置底部padding，另外三边padding为零
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom);
        setPadding(0, 0, 0, paddingBottom);

        // Inflates into this view itself; the injected rows are null until inject runs.
        View root = View.inflate(context, R.layout.customer_edit_section_service_manager_view, this);
        ViewUtils.inject(root);
    }

    @OnClick(R.id.layout_service_customer_worth)
    private void onCustomerWorthClick(View view) {
        // Goes through getServiceMangerInfo so that a model exists even before resetViewByInfo.
        // All four tag rows share one request code, and the tag type returned with the result
        // tells them apart.
        TagsSelectActivity.redirectToSelect((Activity) getContext(), TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH, "",
                getServiceMangerInfo().getCustomerWorthList(), false, RequestCodes.CUSTOMER_SERVICE_MANAGER);
    }

    @OnClick(R.id.layout_service_customer_relation)
    private void onCustomerRelationClick(View view) {
        TagsSelectActivity.redirectToSelect((Activity) getContext(), TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION, "",
                getServiceMangerInfo().getCustomerRelationList(), false, RequestCodes.CUSTOMER_SERVICE_MANAGER);
    }

    @OnClick(R.id.layout_service_customer_state)
    private void onCustomerStateClick(View view) {
        TagsSelectActivity.redirectToSelect((Activity) getContext(), TagTypes.SERVICE_MANAGER_CUSTOMER_STATE, "",
                getServiceMangerInfo().getCustomerStateList(), false, RequestCodes.CUSTOMER_SERVICE_MANAGER);
    }

    @OnClick(R.id.layout_service_customer_source)
    private void onCustomerSourceClick(View view) {
        TagsSelectActivity.redirectToSelect((Activity) getContext(), TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE, "",
                getServiceMangerInfo().getCustomerSourceList(), false, RequestCodes.CUSTOMER_SERVICE_MANAGER);

    }

    @OnClick(R.id.layout_service_customer_tag)
    private void onCustomerTagClick(View view) {

        // Opens the group picker with the current selection; its result returns through the host
        // and ends in resetGroupTag.
        CustomerGroupTagSelectActivity.redirectToSelect(getContext(), mSelectedGroups);
    }

    /**
     * 在标签修改之后，需要重新设置相应标签的名称
     */
    public void onActivityResult(int tagType, Tag tag) {
        // The returned tag is marked checked before it is stored. Each case empties the matching
        // list and keeps at most the one picked tag. A tag whose value is "无" clears the label and
        // leaves the list empty. For any other type, nothing changes except the checked mark.
        tag.setChecked(true);
        switch (tagType) {
            case TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION:
                mServiceMangerInfo.getCustomerRelationList().clear();
                if ("无".equals(tag.getValue())) {
                    mCustomerRelationLayout.setText(null);
                } else {
                    mCustomerRelationLayout.setText(tag.getValue());
                    mServiceMangerInfo.getCustomerRelationList().add(tag);
                }
                return;
            case TagTypes.SERVICE_MANAGER_CUSTOMER_STATE:
                mServiceMangerInfo.getCustomerStateList().clear();
                if ("无".equals(tag.getValue())) {
                    mCustomerStateLayout.setText(null);
                } else {
                    mCustomerStateLayout.setText(tag.getValue());
                    mServiceMangerInfo.getCustomerStateList().add(tag);
                }
                return;
            case TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH:
                mServiceMangerInfo.getCustomerWorthList().clear();
                if ("无".equals(tag.getValue())) {
                    mCustomerWorthLayout.setText(null);
                } else {
                    mCustomerWorthLayout.setText(tag.getValue());
                    mServiceMangerInfo.getCustomerWorthList().add(tag);
                }
                return;
            case TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE:
                mServiceMangerInfo.getCustomerSourceList().clear();
                if ("无".equals(tag.getValue())) {
                    mCustomerSourceLayout.setText(null);
                } else {
                    mCustomerSourceLayout.setText(tag.getValue());
                    mServiceMangerInfo.getCustomerSourceList().add(tag);
                }
                return;
            default:
                break;

        }
    }

    public void resetGroupTag(ArrayList<CustomerGroup> groups) {
        // Keeps the caller's list itself, so later changes to that list show up in
        // getServiceMangerInfo.
        mSelectedGroups = groups;
        mCustomerTagLayout.setText(CustomerGroupHelper.buildConcatGroupsName(mSelectedGroups));
    }

    public void resetViewByInfo(ServiceMangerInfo info) {
        // Null leaves the view as it was.
        if (info == null) {
            return;
        }
        // Kept by reference, so later tag picks edit the lists inside this info object directly.
        mServiceMangerInfo = info;
        mCustomerRelationLayout.setText(TagProvider.buildSelectedTagString(
                mServiceMangerInfo.getCustomerRelationList()));
        mCustomerWorthLayout.setText(TagProvider.buildSelectedTagString(
                mServiceMangerInfo.getCustomerWorthList()));
        mCustomerStateLayout.setText(TagProvider.buildSelectedTagString(
                mServiceMangerInfo.getCustomerStateList()));
        mCustomerSourceLayout.setText(TagProvider.buildSelectedTagString(
                mServiceMangerInfo.getCustomerSourceList()));

        // The info's group list is cast to ArrayList, so it must be an ArrayList or null. It
        // becomes the selected groups, and from then on the info and the view share one list.
        resetGroupTag((ArrayList<CustomerGroup>) mServiceMangerInfo.getCustomerTagList());
    }

    public ServiceMangerInfo getServiceMangerInfo() {
        if (mServiceMangerInfo == null) {
            mServiceMangerInfo = new ServiceMangerInfo();
        }
        // The info's group list is always overwritten with the current selection before it is
        // returned.
        mServiceMangerInfo.setCustomerTagList(mSelectedGroups);

        return mServiceMangerInfo;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<CustomerGroup> getSelectedGroups() {
        return mSelectedGroups;
    }
}
