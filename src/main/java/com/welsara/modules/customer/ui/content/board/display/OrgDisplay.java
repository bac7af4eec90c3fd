/*
 * Shows the customer's company name as a labelled row and adds a logo button that opens a company
 * search for that name. When the customer has a linked company id, the name itself becomes
 * tappable. A tap starts a background task that loads team roles for the person and for the
 * company and resolves the company id to a table id. On success it opens the company page with an
 * access flag derived from those roles. Both bind overrides call the base binding first and then
 * add their listeners.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.common.Type;
import com.welsara.modules.ModuleCommonHelper;
import com.welsara.modules.collaboration.data.entity.TeamMemberRole;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.ui.company.CompanySearchActivity;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class OrgDisplay extends BaseDataDisplay<Company> implements CustomerItemDetailDisplay.LabelDisplay {
    @Override
    public boolean hasValue() {
        return super.hasValue() && !TextUtils.isEmpty(getData().getCompanyName());
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.company);
    }

    @Override
    protected CharSequence getText() {
        return getData().getCompanyName();
    }

    @Override
    protected void bindData(View convertView) {
        super.bindData(convertView);
        ImageView logoView = (ImageView) convertView.findViewById(R.id.imageview_logo);
        logoView.setVisibility(View.VISIBLE);
        // The name is read at bind time and captured by the listener, so the search uses the name
        // shown when this row was bound.
        final String companyName = getData().getCompanyName();
        logoView.setImageResource(R.drawable.ic_qixinbao_logo);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanySearchActivity.redirectTo(mContext, companyName);
            }
        });
    }

    @Override
    protected void bindValueData(final TextView valueTextView) {
        super.bindValueData(valueTextView);
        // A company id of 0 leaves the value unclickable. The else branch clears any listener that
        // an earlier bind may have set on the same view.
        if (getCustomer().getCompanyId() != 0) {
            valueTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two role fields carry results from doTask to onTaskSuccess. Each tap
                    // creates a fresh task, so one tap's roles never mix with another's.
                    new GenericTask<Integer, Integer>() {

                        private TeamMemberRole mCurrentRoleForPerson;
                        private TeamMemberRole mCurrentRoleForCompany;

                        @Override
                        protected Integer doTask(Integer... params) throws Exception {
                            mCurrentRoleForPerson = TeamPermissionVerification.loadRole(Type.CUSTOMER, getCustomer().getId());
                            // params[0] is the company id passed to execute. It is used both for
                            // the company's role lookup and for the table id mapping.
                            mCurrentRoleForCompany = TeamPermissionVerification.loadRole(Type.CUSTOMER, params[0]);
                            return ModuleCommonHelper.getTableIdById(params[0], Type.CUSTOMER);
                        }

                        protected void onTaskSuccess(Integer data) {
                            // A table id of 0 or below makes the tap do nothing.
                            if (data > 0) {
                                // Access is granted if the person's role is PrivatePermission,
                                // MasterAdmin or Admin. Failing that, it is granted when the
                                // company role has hasAccess and is not PrivatePermission. For
                                // example, a plain member person with a company role that has
                                // access yields true.
                                boolean hasAccess = mCurrentRoleForPerson == TeamMemberRole.PrivatePermission ||
                                        mCurrentRoleForPerson == TeamMemberRole.MasterAdmin ||
                                        mCurrentRoleForPerson == TeamMemberRole.Admin ||
                                        (mCurrentRoleForCompany.hasAccess && mCurrentRoleForCompany != TeamMemberRole.PrivatePermission);
                                CustomerContentActivity.redirectToCompany(valueTextView.getContext(), data, hasAccess);
                            }
                        }
                    }.execute(getCustomer().getCompanyId());
                }
            });
        } else {
            valueTextView.setOnClickListener(null);
        }
    }
}
