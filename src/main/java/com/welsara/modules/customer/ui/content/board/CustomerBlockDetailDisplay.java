/*
 * Builds the header of a customer board section and, unless editing is hidden, wires its edit link
 * to open the matching section editor. createView inflates the header layout into the given parent
 * and sets the title. On click, the title resource is mapped through the private CustomerEdit
 * table to an editor activity class, which BaseSectionEditActivity.redirectTo starts for the given
 * customer id. The title resource is therefore the only link between a section and its editor.
 */
package com.welsara.modules.customer.ui.content.board;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.modules.customer.ui.edit.sections.BaseSectionEditActivity;
import com.welsara.modules.customer.ui.edit.sections.BasicInfoEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewAdditionPictureEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewCustomerAndYouEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewEducationInfoEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewFamilyAssetEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewLiveStyleEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewPersonalInfoEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewRelationInfoEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewWorkInfoEditActivity;
import com.welsara.modules.customer.ui.edit.sections.ServiceMangerActivity;
import com.cyrofen.baoyi.R;

public class CustomerBlockDetailDisplay {

    /**
     * When true the edit link is hidden. The no-argument constructor leaves it false, so the link
     * shows.
     */
    public boolean mHideEdit;

    public CustomerBlockDetailDisplay() {
    }

    public CustomerBlockDetailDisplay(boolean hideEdit) {
        this.mHideEdit = hideEdit;
    }

    public View createView(final Context context, LinearLayout parentView, final int headerTitleRes, final int customerId) {
        // With a non-null parent, View.inflate attaches the layout and returns the parent itself.
        // So view, and the value returned below, is parentView, and the lookups search the whole
        // parent.
        View view = View.inflate(context, R.layout.customer_content_block_header, parentView);
        final TextView headerText = (TextView) view.findViewById(R.id.headerTextView);
        headerText.setText(headerTitleRes);
        TextView rightText = (TextView) view.findViewById(R.id.header_customer_edit);
        // Clearing both ids after use stops the next header inflated into the same parent from
        // resolving to this one. findViewById returns the first match, which would otherwise be
        // this older header.
        headerText.setId(View.NO_ID);
        rightText.setId(View.NO_ID);
        if (!mHideEdit){
            rightText.setVisibility(View.VISIBLE);
            // The click casts context to Activity, so createView must get an Activity context when
            // editing is shown. The title resource is resolved at click time; for example,
            // R.string.contact_base_info leads to BasicInfoEditActivity.
            rightText.setOnClickListener(v -> BaseSectionEditActivity.redirectTo(
                    (Activity) context,
                    CustomerEdit.fromHeaderRes(headerTitleRes).clss, customerId));
        } else {
            rightText.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Maps each section title resource to its editor activity. The key is the title resource, not
     * the constant's name, so NewLiveStyle is reached through contact_eating_habits.
     */
    private enum CustomerEdit {

        ServiceManagerInfo(R.string.contact_service_manager, ServiceMangerActivity.class),
        BasicInfo(R.string.contact_base_info, BasicInfoEditActivity.class),
        NewPersonal(R.string.new_contact_personal_info, NewPersonalInfoEditActivity.class),
        NewEducationInfo(R.string.contact_education_info, NewEducationInfoEditActivity.class),
        NewFamilyAssetInfo(R.string.family_info, NewFamilyAssetEditActivity.class),
        RelationInfo(R.string.contact_relation, NewRelationInfoEditActivity.class),
        NewWorkInfo(R.string.contact_work_experience, NewWorkInfoEditActivity.class),
        NewLiveStyle(R.string.contact_eating_habits, NewLiveStyleEditActivity.class),
        CustomerAndYou(R.string.customer_and_you, NewCustomerAndYouEditActivity.class),
        AddAttachment(R.string.add_attachment, NewAdditionPictureEditActivity.class);

        public final int headerTitleRes;
        public final Class<? extends BaseSectionEditActivity<?>> clss;

        private CustomerEdit(int headerTitleRes, Class<? extends BaseSectionEditActivity<?>> clss) {
            this.headerTitleRes = headerTitleRes;
            this.clss = clss;
        }

        /**
         * Linear search over values() comparing headerTitleRes; the first match wins, and null is
         * returned when no entry has resId.
         */
        public static CustomerEdit fromHeaderRes(int resId) {
            CustomerEdit[] items = CustomerEdit.values();
            for (CustomerEdit item : items) {
                if (item.headerTitleRes == resId) {
                    return item;
                }
            }
            return null;
        }
    }
}
