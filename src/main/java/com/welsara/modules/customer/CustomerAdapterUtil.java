package com.welsara.modules.customer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.cyrofen.baoyi.R;

/**
 * Binds one customer row of item_customer_list: letter header, avatar, name, job and company, and
 * the worth / relation line.
 */
public class CustomerAdapterUtil {

    /**
     * Rows take at least a twelfth of the screen height.
     */
    private static final int ROWS_PER_SCREEN = 12;

    public static void showItem(RecyclerView recyclerView, Context context, BaseViewHolder helper,
                                CustomerSimpleInfo item, int screenHeight) {
        if (screenHeight > 0) {
            helper.itemView.setMinimumHeight(screenHeight / ROWS_PER_SCREEN);
        }

        // The letter header shows only on the first customer of each letter: the row above must
        // be a customer with the same letter for it to be hidden.
        String alpha = item.getAlphaString();
        String previousAlpha = null;
        int position = helper.getAdapterPosition();
        if (recyclerView != null && recyclerView.getAdapter() instanceof BaseQuickAdapter && position > 0) {
            Object previous = ((BaseQuickAdapter) recyclerView.getAdapter()).getItem(position - 1);
            if (previous instanceof CustomerSimpleInfo) {
                previousAlpha = ((CustomerSimpleInfo) previous).getAlphaString();
            }
        }
        helper.setText(R.id.alpha, alpha);
        helper.getView(R.id.alpha_layout).setVisibility(TextUtils.equals(alpha, previousAlpha) ? View.GONE : View.VISIBLE);

        ImageView portrait = helper.getView(R.id.head_portrait);
        CustomerAdapterHelper.setHeadPortrait(portrait, item);

        helper.setText(R.id.customer_name, item.getName());
        helper.setText(R.id.customer_position, item.getJobTitle());
        helper.getView(R.id.customer_position).setVisibility(TextUtils.isEmpty(item.getJobTitle()) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.customer_company, item.getCompanyName());
        helper.getView(R.id.customer_company).setVisibility(TextUtils.isEmpty(item.getCompanyName()) ? View.GONE : View.VISIBLE);

        // Same wording as the call-record line of the other customer lists: worth, or "级别未定",
        // then "｜" and the relation when there is one.
        TextView level = helper.getView(R.id.tv_customer_level);
        String worth = TextUtil.isEmpty(item.getCustomerWorth()) ? "级别未定" : item.getCustomerWorth();
        if (TextUtil.isEmpty(item.getCustomerRelation())) {
            level.setText(worth);
        } else {
            level.setText(worth + "｜" + item.getCustomerRelation());
        }
        level.setVisibility(item.getCustomerType() == CustomerType.Person ? View.VISIBLE : View.GONE);
    }
}
