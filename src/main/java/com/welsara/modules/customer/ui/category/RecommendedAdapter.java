/*
 * Binds a flat list of CustomerSimpleInfo items to a row that shows a head portrait and a name.
 * The adapter starts with no data, and convert fills each row from the item at its position.
 */
package com.welsara.modules.customer.ui.category;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.cyrofen.baoyi.R;

public class RecommendedAdapter extends AbsBaseAdapter<CustomerSimpleInfo, AbsBaseAdapter.ViewHolder> {
    public RecommendedAdapter(Context context) {
        super(context, null);
    }

    @Override
    protected View getConvertView(int position) {
        return View.inflate(getContext(), R.layout.customer_recommended_item, null);
    }

    @Override
    protected void convert(AbsBaseAdapter.ViewHolder holder, CustomerSimpleInfo bean, int position) {
        ImageView head = (ImageView) holder.getView(R.id.head_portrait);
        TextView name = (TextView) holder.getView(R.id.customer_name);
        if (bean.getHeadPortrait() != null) {
            // Stored portrait bytes take priority over a resource id. They are decoded into a new
            // bitmap on every bind, reading the whole array from offset 0 to its length.
            head.setImageBitmap(BitmapFactory.decodeByteArray(bean.getHeadPortrait(), 0, bean.getHeadPortrait().length));
        } else {
            // A resource id of zero or below counts as none, and the image view is cleared.
            if (bean.getHeadPortraitRes() > 0) {
                head.setImageResource(bean.getHeadPortraitRes());
            } else {
                head.setImageDrawable(null);
            }
        }
        name.setText(bean.getName());
    }
}
