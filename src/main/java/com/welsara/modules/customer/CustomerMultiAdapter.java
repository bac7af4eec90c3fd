/*
 * Adapter for an expandable list of customers grouped under headers. Level0Item rows use the group
 * header layout, and CustomerSimpleInfo rows use the customer layout and are drawn by
 * CustomerAdapterUtil. A header shows its title, a "count/total" figure and an arrow, and tapping
 * it expands or collapses its customers. The denominator comes from setTotal, with 0 or -1
 * replaced by BaseApplication's customerTotal.
 */
package com.welsara.modules.customer;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.util.CustomerUtil;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CustomerMultiAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * View type of group headers; Level0Item.getItemType returns it.
     */
    static final int TYPE_LEVEL_0 = 0;
    /**
     * View type of customer rows.
     */
    static final int TYPE_LEVEL_10 = 10;
    int mScreenHeight;
    /**
     * Denominator of the header count, set by the hosting screen before it refreshes.
     */
    int total;

    CustomerMultiAdapter(@Nullable List<MultiItemEntity> data, int screenHeight) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_customer_list_group_header);
        addItemType(TYPE_LEVEL_10, R.layout.item_customer_list);
        this.mScreenHeight = screenHeight;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                final Level0Item group = (Level0Item) item;
                helper.setText(R.id.tv_groupname, group.title);
                // Only these two titles are coloured by the size of the group against the total;
                // every other header uses the normal text colour.
                if ("未整理".equals(group.title) || "未分组".equals(group.title)) {
                    // Here a total of -1 falls back to the application-wide customer count. The
                    // count text below falls back on either 0 or -1.
                    float size = this.total == -1 ? BaseApplication.getInstance().customerTotal : this.total;
                    float level = group.total;
                    int colorRes = CustomerUtil.getTColorBySize(level, size);
                    int color = ContextCompat.getColor(mContext, colorRes);
                    helper.setTextColor(R.id.tv_num, color);
                    helper.setTextColor(R.id.tv_groupname, color);
                } else {
                    int color = ContextCompat.getColor(mContext, R.color.text_color_normal);
                    helper.setTextColor(R.id.tv_num, color);
                    helper.setTextColor(R.id.tv_groupname, color);
                }

                // Example: with group.total 3, total 0 and customerTotal 50, the header shows
                // "3/50".
                helper.setText(R.id.tv_num, group.total + "/" + (this.total == 0 || this.total == -1 ? BaseApplication.getInstance().customerTotal : this.total));
                helper.setImageResource(R.id.btn_open, group.isExpanded() ? R.mipmap.btn_to_down1 : R.mipmap.btn_to_right1);
                helper.itemView.setOnClickListener(v -> {
                    // The position is read at click time because expanding or collapsing another
                    // group shifts the rows after it.
                    int pos = helper.getAdapterPosition();
                    if (group.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }
                });
                break;
            case TYPE_LEVEL_10:
                final CustomerSimpleInfo customer = (CustomerSimpleInfo) item;
                // The screen height given to the constructor is passed on for drawing the row.
                CustomerAdapterUtil.showItem(getRecyclerView(), mContext, helper, customer, mScreenHeight);
                break;
        }
    }

}
