/*
 * Binds customer summaries to list rows for a category fixed at construction. Every row is
 * inflated from the birthday item layout. convert then fills the name, job title and company, plus
 * a part that depends on the category: portrait and last call for RECENT, or portrait, birth date,
 * countdown and identity for BIRTHDAY. The static getBirthdayContentView and displayBirthday let
 * other adapters render the same birthday row. Categories other than RECENT and BIRTHDAY leave the
 * row unbound.
 */
package com.welsara.modules.customer.ui.category;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.AbsBaseAdapter.ViewHolder;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.IPerson;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CustomerCategoryAdapter extends AbsBaseAdapter<CustomerSimpleInfo, ViewHolder> {

    /**
     * Set once in the constructor, never null afterwards, and read on every convert call.
     */
    private CustomerCategory mCategoryType;

    public CustomerCategoryAdapter(Context context, List<CustomerSimpleInfo> list,
                                   CustomerCategory categoryType) {
        super(context, list);

        // Rejects a null category at once, since convert compares against it for every row. The
        // item list itself may be null, as both fragments pass.
        if (categoryType == null) {
            throw new RuntimeException("categoryType cannot be null");
        }

        this.mCategoryType = categoryType;
    }
    
    @Override
    protected View getConvertView(int position) {
        // Ignores the position and the category, so RECENT rows also use the birthday layout. Both
        // branches of convert must therefore find their ids in that layout.
        return getBirthdayContentView(getContext());
    }

    @Override
    protected void convert(ViewHolder helper, CustomerSimpleInfo item, int position) {
        if (mCategoryType == CustomerCategory.RECENT) {
            TextView customer_name = helper.getView(R.id.customer_name);
            TextView customer_position = helper.getView(R.id.customer_position);
            TextView customer_company = helper.getView(R.id.customer_company);

            customer_name.setText(item.getName());
            customer_position.setText(item.getJobTitle());
            String companyName = item.getCompanyName();

            customer_company.setText(companyName);
            // Hides the company line when the name is null or empty. For example, a person with no
            // company shows only the name and title.
            customer_company.setVisibility(TextUtils.isEmpty(companyName) ? View.GONE : View.VISIBLE);
            displayRecent(helper, item);

        } else if (mCategoryType == CustomerCategory.BIRTHDAY) {
            displayBirthday(getContext(), helper, item);
        }
    }

    public static View getBirthdayContentView(Context context) {
        return View.inflate(context, R.layout.customer_birth_list_item, null);
    }

    /**
     * Public entry for rendering a birthday row into a ViewHolder built on getBirthdayContentView.
     * It also sets the identity field, which the RECENT path does not.
     */
    public static void displayBirthday(Context context,  ViewHolder helper, CustomerSimpleInfo item) {
        TextView customer_name = helper.getView(R.id.customer_name);
        TextView customer_position = helper.getView(R.id.customer_position);
        TextView customer_company = helper.getView(R.id.customer_company);

        customer_name.setText(item.getName());
        customer_position.setText(item.getJobTitle());
        String companyName = item.getCompanyName();
        customer_company.setText(companyName);
        customer_company.setVisibility(TextUtils.isEmpty(companyName) ? View.GONE : View.VISIBLE);
        displayBirthday(helper, item);

        CustomerAdapterHelper.setCustomerIdentity((TextView) helper.getView(R.id.customer_identity), item);
    }

    /**
     * A decoded portrait takes priority. Otherwise a person gets the gender drawable from
     * PersonGender.fromCode and a company gets the company drawable. Any other type leaves the
     * ImageView showing whatever it showed before.
     */
    private static void displayBirthday(ViewHolder helper, CustomerSimpleInfo item) {
        ImageView headPortrait = helper.getView(R.id.head_portrait);
        TextView birthdate = helper.getView(R.id.tv_birth_date);
        TextView birthdays = helper.getView(R.id.tv_birth_days);
        byte[] bs = item.getHeadPortrait();
        if (bs != null) {
            // BitmapFactory returns null for bytes it cannot decode, which clears the image
            // instead of falling back to a default.
            headPortrait.setImageBitmap(BitmapFactory.decodeByteArray(bs, 0, bs.length));
        } else {
            // 10: person, 11: company
            if (item.getCustomerType() == CustomerType.Person) {
                headPortrait.setImageResource(IPerson.PersonGender.fromCode(item.getGender()).genderRes);
            } else if (item.getCustomerType() == CustomerType.Company) {
                headPortrait.setImageResource(R.drawable.ic_company_head_portrait);
            }
        }
        birthdate.setText(String.format("生日：%s", item.getBirthday()));
        birthdays.setText(item.getBirthDueDays());
    }

    /**
     * Applies the same portrait rule as the birthday path, then puts the latest call text in
     * extension_1.
     */
    private static void displayRecent(ViewHolder helper, CustomerSimpleInfo item) {
        ImageView headPortrait = helper.getView(R.id.head_portrait);
        TextView extension1 = helper.getView(R.id.extension_1);
        byte[] bs = item.getHeadPortrait();
        if (bs != null) {
            headPortrait.setImageBitmap(BitmapFactory.decodeByteArray(bs, 0, bs.length));
        } else {
            if (item.getCustomerType() == CustomerType.Person) {
                headPortrait.setImageResource(IPerson.PersonGender.fromCode(item.getGender()).genderRes);
            } else if (item.getCustomerType() == CustomerType.Company) {
                headPortrait.setImageResource(R.drawable.ic_company_head_portrait);
            }
        }
        extension1.setText(item.getLastestCall());
    }
}
