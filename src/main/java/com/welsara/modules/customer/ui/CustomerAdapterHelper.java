/*
 * Static binders that fill a list row's ViewHolder views from a CustomerSimpleInfo.
 * resetAlphaLayout shows an alphabetical section heading only where the letter changes from the
 * previous row. displayCustomer combines displayCommInfo (portrait, name, job title, company) with
 * displayCallRecord (level and contact info for persons only). The remaining helpers set a
 * portrait from bytes or type and add identity badges to a TextView.
 */
package com.welsara.modules.customer.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.IPerson;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CustomerAdapterHelper {
    public static void resetAlphaLayout(
            AbsBaseAdapter.ViewHolder holder, CustomerSimpleInfo item,
            List<? extends CustomerSimpleInfo> items, int position) {
        // position must index into items, since the previous row's alpha string is read from
        // items.get(position - 1).
        final LinearLayout alphaLayout = (LinearLayout) holder.getView(R.id.alpha_layout);
        final TextView alphaItem = (TextView) holder.getView(R.id.alpha);
        String alphaItemString = item.getAlphaString();
        // Row 0 compares against an empty string, so its heading shows unless its own alpha string
        // is empty. For alpha strings A, A, B the headings are visible, gone, visible.
        String alphaItemPrevious = position - 1 >= 0 ? items.get(position - 1).getAlphaString() : "";

        // A Person in the first row also shows the total size of items next to its letter.
        if (position == 0 && item.getCustomerType() == CustomerType.Person) {
            alphaItem.setText(item.getAlphaString() + " " + items.size() + "位联系人");
        } else {
            alphaItem.setText(item.getAlphaString());
        }

        alphaLayout.setVisibility(alphaItemPrevious.equals(alphaItemString) ? View.GONE : View.VISIBLE);
    }

    public static void displayCustomer(AbsBaseAdapter.ViewHolder holder, CustomerSimpleInfo customer) {
        displayCommInfo(holder, customer);
        displayCallRecord(holder, customer);
    }

    public static void displayCommInfo(AbsBaseAdapter.ViewHolder holder, CustomerSimpleInfo customer) {
        final TextView nameTextView = (TextView) holder.getView(R.id.customer_name);
        final TextView positionTextView = (TextView) holder.getView(R.id.customer_position);
        final TextView companyTextView = (TextView) holder.getView(R.id.customer_company);
        final ImageView portrait = (ImageView) holder.getView(R.id.head_portrait);

        setHeadPortrait(portrait, customer);

        nameTextView.setText(customer.getName());
        positionTextView.setText(customer.getJobTitle());
        final String companyName = customer.getCompanyName();
        companyTextView.setText(companyName);
        // An empty company name hides the field so it takes no space.
        companyTextView.setVisibility(TextUtils.isEmpty(companyName) ? View.GONE : View.VISIBLE);
    }

    public static void setHeadPortrait(ImageView portrait, CustomerSimpleInfo customer) {
        // Companies get a fixed drawable, while persons load an avatar through OssUtil at size
        // 150.
        if (customer.getCustomerType() == CustomerType.Company) {
            portrait.setImageResource(R.drawable.ic_company_head_portrait);
        } else {
            OssUtil.loadAvatar(customer, portrait, 150);
        }
    }

    /**
     * Decodes the bytes when present; undecodable bytes give a null bitmap, which clears the
     * image. Without bytes, a Person gets the drawable for their gender code and a Company gets
     * the company drawable. Any other type leaves the view unchanged.
     */
    public static void setHeadPortrait(byte[] bytes, ImageView view, int customerType, int customerGender) {
        if (null != bytes) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            view.setImageBitmap(bitmap);
        } else {
            if (customerType == CustomerType.Person) {
                view.setImageResource(IPerson.PersonGender.fromCode(customerGender).genderRes);
            } else if (customerType == CustomerType.Company) {
                view.setImageResource(R.drawable.ic_company_head_portrait);
            }
        }
    }

    public static void displayCallRecord(AbsBaseAdapter.ViewHolder holder, CustomerSimpleInfo customer) {
        final View extensionLayout = holder.getView(R.id.extension_layout);
        // Only persons show the extension row; every other type hides it.
        if (customer.getCustomerType() == CustomerType.Person) {
            final TextView customerLevel = (TextView) holder.getView(R.id.tv_customer_level);
            final TextView callContent = (TextView) holder.getView(R.id.extension_1);
            final TextView callTime = (TextView) holder.getView(R.id.extension_2);

            extensionLayout.setVisibility(View.VISIBLE);

            // Builds the level text from worth and relation joined by "｜". For example, worth "A"
            // with relation "R" gives "A｜R". A missing worth falls back to a fixed placeholder
            // label, and a missing relation is dropped along with its separator.
            if (TextUtil.isEmpty(customer.getCustomerWorth())) {
                if (TextUtil.isEmpty(customer.getCustomerRelation())) {
                    customerLevel.setText("级别未定");
                } else {
                    customerLevel.setText("级别未定｜" + customer.getCustomerRelation());
                }
            } else {
                if (TextUtil.isEmpty(customer.getCustomerRelation())) {
                    customerLevel.setText(customer.getCustomerWorth());
                } else {
                    customerLevel.setText(customer.getCustomerWorth() + "｜" + customer.getCustomerRelation());
                }
            }
            // A null count would render as "null｜", but the visibility check below hides that case
            // along with the empty one.
            callTime.setText(customer.getContactTimes() + "｜");
            callTime.setVisibility(TextUtils.isEmpty(customer.getContactTimes()) ? View.GONE : View.VISIBLE);
            callContent.setText(customer.getLastestCall());
            callContent.setVisibility(TextUtils.isEmpty(customer.getLastestCall()) ? View.GONE : View.VISIBLE);
        } else {
            extensionLayout.setVisibility(View.GONE);
        }
    }

    public static void setCustomerIdentity(TextView identity, CustomerSimpleInfo customer) {
        Resources resources = identity.getContext().getResources();
        // Both flags put the user badge on the left and the team badge on the right. A single flag
        // puts its badge on the left. Neither clears the drawables, and the view is then hidden
        // below.
        if (customer.isUser() && customer.isTeaming()) {
            Drawable baixiaobang = resources.getDrawable(R.mipmap.ic_baixiaobang);
            Drawable team = resources.getDrawable(R.mipmap.ic_team);
            identity.setCompoundDrawablesWithIntrinsicBounds(baixiaobang, null, team, null);
        } else if (customer.isUser()) {
            Drawable baixiaobang = resources.getDrawable(R.mipmap.ic_baixiaobang);
            identity.setCompoundDrawablesWithIntrinsicBounds(baixiaobang, null, null, null);
        } else if (customer.isTeaming()) {
            Drawable team = resources.getDrawable(R.mipmap.ic_team);
            identity.setCompoundDrawablesWithIntrinsicBounds(team, null, null, null);
        } else {
            identity.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        identity.setVisibility(customer.isUser() || customer.isTeaming() ? View.VISIBLE : View.GONE);
    }
}
