/*
 * Header view for the settings screen that shows the signed-in user's own customer card: name,
 * avatar, company and job title, first address, emails and phone numbers. The constructor inflates
 * setting_personal_info into this LinearLayout, binds the annotated fields and click handlers with
 * ViewUtils, then starts a GenericTask. In that task, doTask looks the user's customer up by
 * current user id and attaches its basic info, and onTaskResult stores it in mCustomer and fills
 * the views. The hosting activity must pass its results to onActivityResult so the card reloads
 * after the user edits it.
 */
package com.welsara.baixiaobang.setting;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.widget.CircleImageView;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.welsara.modules.customer.ui.CustomerSendHelper;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.modules.user.service.UserProviderHelper;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.List;
import java.util.Locale;

public class SettingPersonalInfoHeader extends LinearLayout {

    @ViewInject(R.id.user_head_portrait)
    private CircleImageView mHeadPortrait;

    @ViewInject(R.id.user_name)
    private TextView mUserName;

    @ViewInject(R.id.user_company_info_layout)
    private LinearLayout mCompanyInfoLayout;

    @ViewInject(R.id.user_company)
    private TextView mCompany;

    @ViewInject(R.id.user_title)
    private TextView mJobTitle;

    @ViewInject(R.id.user_contact_info)
    private TextView mContactInfo;

    @ViewInject(R.id.user_email)
    private TextView mEmail;

    @ViewInject(R.id.user_address)
    private TextView mAddress;

    /**
     * Stays null until a load succeeds with a record; the edit click checks for that.
     */
    private Customer mCustomer;

    public SettingPersonalInfoHeader(Context context) {
        super(context);
        // With this as root the layout is attached to the header itself, and inject must run
        // before loading because setupCustomerInfo writes to the injected fields.
        View view = View.inflate(getContext(), R.layout.setting_personal_info, this);
        ViewUtils.inject(view);
        runLoadingData();
    }

    /**
     * This is not an Activity override, so it only runs when the owning activity calls it; either
     * of the two request codes with RESULT_OK triggers a reload.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4102 || requestCode == RequestCodes.CUSTOMER_EDIT) {
                runLoadingData();
            }
        }
    }

    private void runLoadingData() {
        new GenericTask<Integer, Customer>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Integer, Customer>() {

                    @Override
                    public Customer doTask(GenericTask<Integer, Customer> task, Integer... params) throws Exception {
                        Customer customer = UserProviderHelper.getUserCustomerByUserId(BaseApplication.getInstance().getCurrentUserId());
                        if (null != customer) {
                            // Basic info holds the company, address, email and phone lists that
                            // setupCustomerInfo reads, so it is loaded here along with the record.
                            customer.setBasicInfo(CustomerEditHelper.getBasicInfo(getContext(), customer.getTableId()));
                        }
                        return customer;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Customer> result) {
                        // On failure mCustomer and the views keep their earlier values; a
                        // successful null result leaves the views untouched.
                        if (result.isSuccess()) {
                            mCustomer = result.getResult();
                            setupCustomerInfo();
                        }
                    }
                }).execute();
    }

    private void setupCustomerInfo() {
        if (mCustomer != null) {
            mUserName.setText(mCustomer.getName());
            CustomerAdapterHelper.setHeadPortrait(mCustomer.getHeadPortrait(), mHeadPortrait, mCustomer.getCustomerType(), mCustomer.getGender());
            // getBasicInfo() is used without a null check because doTask sets it whenever it
            // returns a non-null customer.
            showCompany(mCustomer.getBasicInfo().getCompany());
            showAddress(mCustomer.getBasicInfo().getAddressList());
            showEmail(mCustomer.getBasicInfo().getEmailList());
            showContactInfo(mCustomer.getBasicInfo().getPhoneList());
        }
    }

    private void showCompany(Company company) {
        if (company != null) {
            mCompany.setText(company.getCompanyName());
            mJobTitle.setText(company.getPosition());
            // The company block shows if either field has text, e.g. an empty company with
            // position "Manager" is still visible.
            mCompanyInfoLayout.setVisibility(!TextUtils.isEmpty(company.getCompanyName()) || !TextUtils.isEmpty(company.getPosition()) ? VISIBLE : GONE);
        } else {
            mCompanyInfoLayout.setVisibility(GONE);
        }
    }

    private void showContactInfo(List<LabelValue> phoneList) {
        if (phoneList != null && phoneList.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (LabelValue labelValue : phoneList) {
                String label = PhoneColumns.getTypeLabel(getContext(), labelValue.getType(), labelValue.getLabel());
                // Each entry gets a leading newline that the next step strips once, e.g. two
                // phones build "\nMobile:123\nWork:456" and display "Mobile:123\nWork:456".
                buffer.append(String.format(Locale.getDefault(), "\n" + "%s:%s", label, labelValue.getValue()));
            }
            mContactInfo.setVisibility(VISIBLE);
            mContactInfo.setText(buffer.toString().substring("\n".length()));
        } else {
            mContactInfo.setVisibility(GONE);
        }
    }

    private void showEmail(List<LabelValue> emailList) {
        if (emailList != null && !emailList.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (LabelValue labelValue : emailList) {
                String label = EmailColumns.getTypeLabel(getContext(), labelValue.getType(), labelValue.getLabel());
                // Type 0 is a custom label and gets no "mailbox" suffix
                if (labelValue.getType() != 0) {
                    // Appends the Chinese word for "mailbox" to the resolved label.
                    label += "邮箱";
                }
                buffer.append(String.format(Locale.getDefault(), "\n" + "%s:%s", label, labelValue.getValue()));
            }
            mEmail.setVisibility(VISIBLE);
            mEmail.setText(buffer.toString().substring("\n".length()));
        } else {
            mEmail.setVisibility(GONE);
        }
    }

    private void showAddress(List<Address> addressList) {
        if (addressList != null && !addressList.isEmpty()) {
            // Only the first address is shown, with every space removed, e.g. "Road 1 No 2"
            // becomes "Road1No2".
            mAddress.setText("地址：" + addressList.get(0).contactAddressDetail().replaceAll(" ", ""));
            mAddress.setVisibility(View.VISIBLE);
        } else {
            mAddress.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.user_act_edit)
    private void personalInfoEdit(View view) {
        if (mCustomer == null) {
            TextUtil.makeShortToast(getContext(), "个人信息为空, 无法编辑");
        } else {
            // Opens the record by its table id through redirectToForResult, from the header's
            // context.
            CustomerContentActivity.redirectToForResult(getContext(), mCustomer.getTableId());
        }
    }

    @OnClick(R.id.user_act_send)
    private void peronalInfoShare(View view) {
        // Passes 0 as the third argument to CustomerSendHelper.redirectCardShare.
        CustomerSendHelper.redirectCardShare(getContext(), mCustomer, 0);
    }
}
