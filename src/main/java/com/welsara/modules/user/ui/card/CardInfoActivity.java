/*
 * Shows a received business card or shared customer that arrives as a serialized Request, and lets
 * the user save it as a customer, edit it first, or delete it. Callers open it through
 * redirectToCard or redirectToShare, which differ only in the share flag. That flag picks the
 * title, the temporary creating way and the edit request code. onCreate reads the request and
 * starts a load that finds or creates the customer, fills the views and marks the request read.
 * Save, edit-then-save and delete each run in a LoadingTask that shares mRequest and mCustomer
 * with the load, and each finishes the activity when it succeeds.
 */
package com.welsara.modules.user.ui.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.provider.UUIDGenerator;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.columns.data.ImColumns;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.columns.data.WebsiteColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.service.CustomerCopyHelper;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.company.CompanyEditActivity;
import com.welsara.modules.customer.ui.edit.CustomerCreateActivity;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.List;
import java.util.Locale;

public class CardInfoActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    private static final String EXTRA_REQUEST = "request";
    private static final String EXTRA_SHARE = "is_share";

    /**
     * Both codes are handed to the editor screens and matched together in onActivityResult, where
     * either one leads to the same save.
     */
    public static final int REQUEST_CARD_EDIT = 1;
    public static final int REQUEST_SHARE_EDIT = 2;

    @ViewInject(R.id.tv_personal_name)
    private TextView mNameTv;
    @ViewInject(R.id.tv_personal_phone)
    private TextView mPhoneTv;
    @ViewInject(R.id.tv_personal_im)
    private TextView mImTv;
    @ViewInject(R.id.tv_personal_email)
    private TextView mEmailTv;
    @ViewInject(R.id.tv_personal_website)
    private TextView mWebsiteTv;
    @ViewInject(R.id.tv_personal_company_name)
    private TextView mCompanyNameTv;
    @ViewInject(R.id.tv_personal_addres)
    private TextView mAddressTv;
    @ViewInject(R.id.tv_personal_duty)
    private TextView mDutyTv;
    @ViewInject(R.id.btn_card_share_edit)
    private Button mEidtBtn;
    @ViewInject(R.id.btn_card_share_save)
    private Button mSaveBtn;

    private Request mRequest;
    private Customer mCustomer;

    /**
     * The context is cast to Activity, so it must be one; the result comes back to the caller's
     * onActivityResult under requestCode.
     */
    public static void redirectToCard(Context context,Request request,int requestCode){
        Intent intent = new Intent(context,CardInfoActivity.class);
        intent.putExtra(EXTRA_REQUEST,request);
        intent.putExtra(EXTRA_SHARE,false);
        ((Activity) context).startActivityForResult(intent,requestCode);
    }

    public static void redirectToShare(Context context,Request request,int requestCode){
        Intent intent = new Intent(context,CardInfoActivity.class);
        intent.putExtra(EXTRA_REQUEST,request);
        intent.putExtra(EXTRA_SHARE,true);
        ((Activity) context).startActivityForResult(intent,requestCode);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        // Share mode titles the screen "客户信息" (customer info) and card mode "名片信息" (card info);
        // the "删除" (delete) action reaches deleteCardInfo through doTitlebarAction.
        configuration.showTitle(isShareCustomer()?"客户信息":"名片信息").showAction("删除");
    }

    @Override
    public void doTitlebarAction(View view) {
        deleteCardInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_share_info_view);
        ViewUtils.inject(this);

        // The request extra is required, because its status is read right after this line with no
        // null check.
        mRequest = (Request) getIntent().getSerializableExtra(EXTRA_REQUEST);
        mEidtBtn.setText("编辑名片");
        // Only a request still in New status offers "保存为客户" (save as customer); any other status
        // shows it as already saved.
        if(mRequest.getStatus() == Request.RequestStatus.New){
            mSaveBtn.setText("保存为客户");
        }else{
            mSaveBtn.setText("已保存为客户");
        }

        runLoadingData();
    }

    private void runLoadingData() {
        new LoadingTask<Integer, Customer>(this).setTaskCallback(new LoadingTask.LoadingTaskCallback<Integer, Customer>() {
            @Override
            public Customer doTask(LoadingTask<Integer, Customer> task, Integer... integers) throws Exception {
                // The customer is first looked up by the request's associated UUID. The copy below
                // stores its customer under that same UUID, so opening the request again finds the
                // stored copy instead of copying a second time.
                mCustomer = ProviderFactory.getProvider(CustomerColumns.INSTANCE)
                        .getByUUID(mRequest.getAssocUUID());
                if (mCustomer == null) {
                    mCustomer = new CustomerCopyHelper().setJsonData(mRequest.getData())
                            .setCustomerFix(new CustomerCopyHelper.CustomerFix() {
                                @Override
                                public void fixCustomer(Customer customer) {
                                    // Giving the copy the associated UUID ties it to the request,
                                    // and the temporary creating way (CardTemp or
                                    // ShareCustomerTemp) marks it as not yet saved.
                                    customer.setUUID(mRequest.getAssocUUID());
                                    customer.setCreatingWay(getSaveTempCreatingWay());
                                }
                            }).copyToDatabase();

                }
                // The copy can yield null; basic info is then skipped, and setCustomerInfo returns
                // early when either value is missing.
                if (mCustomer != null) {
                    mCustomer.setBasicInfo(CustomerEditHelper.getBasicInfo(CardInfoActivity.this,
                            mCustomer.getTableId()));
                }

                // The read flag is written only on the first load, through updateIgnoreFlags.
                if(!mRequest.isRead()){
                    mRequest.setRead(true);
                    ProviderFactory.getProvider(RequestColumns.INSTANCE).updateIgnoreFlags(mRequest);
                }
                
                // Nothing is returned: onTaskResult reads the customer from mCustomer, not from
                // the result.
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Customer> result) {
                if (result.isSuccess()) {
                    setCustomerInfo();
                }
            }
        }).execute();
    }

    /**
     * A missing extra defaults to false, which means card mode.
     */
    protected boolean isShareCustomer() {
        return getIntent().getBooleanExtra(EXTRA_SHARE,false);
    }

    private Customer.CreatingWay getSaveTempCreatingWay() {
        if(isShareCustomer()){
            return Customer.CreatingWay.ShareCustomerTemp;
        }
        return Customer.CreatingWay.CardTemp;
    }

    /**
     * Nothing is shown unless both the customer and its basic info are present; each section below
     * hides its view when it has no data.
     */
    private void setCustomerInfo() {
        if (mCustomer == null) return;

        BasicInfo basicInfo = mCustomer.getBasicInfo();
        if (basicInfo == null) return;

        mNameTv.setText(mCustomer.getName());

        setShowCompany(basicInfo.getCompany());

        setShowAddress(basicInfo.getAddressList());


        setIm(basicInfo.getIMList());

        setEmail(basicInfo.getEmailList());

        setWebsite(basicInfo.getWebsiteList());

        setShowPhone(basicInfo.getPhoneList());
    }

    /**
     * A null company hides both the company name and the duty view.
     */
    private void setShowCompany(Company company) {
        if (company != null) {
            mCompanyNameTv.setVisibility(View.VISIBLE);
            mDutyTv.setVisibility(View.VISIBLE);
            mCompanyNameTv.setText(company.getCompanyName());
            mDutyTv.setText(company.getPosition());
        } else {
            mCompanyNameTv.setVisibility(View.GONE);
            mDutyTv.setVisibility(View.GONE);
        }
    }

    private void setShowPhone(List<LabelValue> phones) {
        if (phones != null && phones.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (LabelValue labelValue : phones) {
                // Each entry is written as a newline followed by "label:value", with the label
                // resolved from the type and custom label. For example, two phones give
                // "\nwork:123\nhome:456".
                buffer.append(String.format(Locale.getDefault(), "\n" + "%s:%s",
                        PhoneColumns.getTypeLabel(CardInfoActivity.this, labelValue.getType(),labelValue.getLabel()),
                        labelValue.getValue()));
            }
            mPhoneTv.setVisibility(View.VISIBLE);
            // Dropping the first character removes the leading newline, so the example above shows
            // "work:123\nhome:456".
            mPhoneTv.setText(buffer.toString().substring("\n".length()));
        } else {
            mPhoneTv.setVisibility(View.GONE);
        }
    }

    /**
     * Same layout as the phones, with labels taken from ImColumns.
     */
    private void setIm(List<LabelValue> ims) {
        if (ims != null && ims.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (LabelValue labelValue : ims) {
                buffer.append(String.format(Locale.getDefault(), "\n" + "%s:%s",
                        ImColumns.getTypeLabel(CardInfoActivity.this, labelValue.getType(),labelValue.getLabel()),
                        labelValue.getValue()));
            }
            mImTv.setVisibility(View.VISIBLE);
            mImTv.setText(buffer.toString().substring("\n".length()));
        } else {
            mImTv.setVisibility(View.GONE);
        }
    }

    /**
     * Same layout, with labels taken from EmailColumns.
     */
    private void setEmail(List<LabelValue> emails) {
        if (emails != null && emails.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (LabelValue labelValue : emails) {
                buffer.append(String.format(Locale.getDefault(), "\n" + "%s:%s",
                        EmailColumns.getTypeLabel(CardInfoActivity.this, labelValue.getType(), labelValue.getLabel()),
                        labelValue.getValue()));
            }
            mEmailTv.setVisibility(View.VISIBLE);
            mEmailTv.setText(buffer.toString().substring("\n".length()));
        } else {
            mEmailTv.setVisibility(View.GONE);
        }
    }

    /**
     * Same layout, with labels taken from WebsiteColumns.
     */
    private void setWebsite(List<LabelValue> webSites) {
        if (webSites != null && webSites.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (LabelValue labelValue : webSites) {
                buffer.append(String.format(Locale.getDefault(), "\n" + "%s:%s",
                        WebsiteColumns.getTypeLabel(CardInfoActivity.this, labelValue.getType(), labelValue.getLabel()),
                        labelValue.getValue()));
            }
            mWebsiteTv.setVisibility(View.VISIBLE);
            mWebsiteTv.setText(buffer.toString().substring("\n".length()));
        } else {
            mWebsiteTv.setVisibility(View.GONE);
        }
    }

    private void setShowAddress(List<Address> addresses) {
        if (addresses != null && addresses.size() > 0) {

            // Only the first address is shown, even when the list holds more.
            Address address = addresses.get(0);
            String addressStr = address.contactAddressDetail();
            mAddressTv.setVisibility(View.VISIBLE);
            // Every space is removed, so a detail of "A B C" is shown as "ABC".
            mAddressTv.setText(addressStr.replaceAll(" ", ""));
        } else {
            mAddressTv.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_card_share_save)
    private void saveToCustomer(View view) {
        // Saving is allowed only while the request is New; otherwise a toast says "已经保存为客户了"
        // (already saved as a customer).
        if(mRequest.getStatus() == Request.RequestStatus.New){
            saveCardInfoToCustomer(false);
        }else{
            TextUtil.makeShortToast(this,"已经保存为客户了");
        }
    }

    @OnClick(R.id.btn_card_share_edit)
    private void editToCustomer(View view){
        // The request code is chosen from the mode before the null check, and the editor returns
        // its result under it.
        int requestCode;
        if(isShareCustomer()){
            requestCode = REQUEST_SHARE_EDIT;
        }else{
            requestCode = REQUEST_CARD_EDIT;
        }

        if(mCustomer == null) return;
        // Company customers open the company editor and all others open the customer editor; both
        // take the customer's table id.
        if(mCustomer.getCustomerType() == CustomerType.Company){
            CompanyEditActivity.redirectToEditForResult(this,mCustomer.getTableId(),requestCode);
        }else{
            CustomerCreateActivity.redirectTo(this,new CustomerCreateActivity.CustomerEditConfig()
                    .setTableId(mCustomer.getTableId()).setRequestCode(requestCode));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_CARD_EDIT:
            case REQUEST_SHARE_EDIT:
                // Only a confirmed edit saves; a cancelled edit leaves the temporary customer and
                // the request as they were.
                if(resultCode == RESULT_OK){
                    saveCardInfoToCustomer(true);
                }
                break;
        }
    }

    private void saveCardInfoToCustomer(final boolean isEdit) {
        new LoadingTask<Integer, Customer>(this).setTaskCallback(new LoadingTask.LoadingTaskCallback<Integer, Customer>() {
            @Override
            public Customer doTask(LoadingTask<Integer, Customer> task, Integer... integers) throws Exception {
                // After an edit, the customer is reloaded by UUID because the editor changed the
                // stored row and mCustomer no longer matches it.
                Customer customer = mCustomer;
                if(isEdit){
                    customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getByUUID(mRequest.getAssocUUID());
                }

                // Replacing the temporary creating way with Share or Card is what turns the
                // temporary copy into a real customer.
                if(isShareCustomer()){
                    customer.setCreatingWay(Customer.CreatingWay.Share);
                }else{
                    customer.setCreatingWay(Customer.CreatingWay.Card);
                }

                // A fresh UUID is set before the update, and the request's associated UUID is then
                // pointed at it. This order matters: setAssocUUID reads the new value.
                customer.setUUID(UUIDGenerator.generateUUID());
                ProviderFactory.getProvider(CustomerColumns.INSTANCE).update(customer);

                // Approved status makes later opens of this request show it as already saved and
                // refuse a second save.
                mRequest.setStatus(Request.RequestStatus.Approved);
                mRequest.setAssocUUID(customer.getUUID());

                ProviderFactory.getProvider(RequestColumns.INSTANCE).update(mRequest);
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Customer> result) {
                if (result.isSuccess()) {
                    // The activity closes only on success and sets no result for the caller.
                    finish();
                }
            }
        }).execute();
    }

    private void deleteCardInfo(){
        new LoadingTask<Integer, Customer>(this).setTaskCallback(new LoadingTask.LoadingTaskCallback<Integer, Customer>() {
            @Override
            public Customer doTask(LoadingTask<Integer, Customer> task, Integer... integers) throws Exception {
                // The temporary customer is removed first, then the request. A customer already
                // saved from this card is kept.
                if(mRequest.getStatus() == Request.RequestStatus.New){
                    ProviderFactory.getProvider(CustomerColumns.INSTANCE).delete(mCustomer);
                }
                // The request is deleted whatever its status.
                ProviderFactory.getProvider(RequestColumns.INSTANCE).delete(mRequest);
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Customer> result) {
                if(result.isSuccess()){
                    finish();
                }

            }
        }).execute();
    }



}
