/*
 * A list adapter that renders pay-package rows from PayPackageEntity items. Each row shows the
 * title, the discounted price and the standard price taken from the entity's PayPackage, plus an
 * upgrade button that reports back to an optional listener. Row views come from getConvertView and
 * are filled in convert through the AbsBaseAdapter base.
 */
package com.welsara.baixiaobang.setting.advance2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.baixiaobang.setting.advance.AdvancedType;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.util.TextUtil;
import com.cyrofen.baoyi.R;

import java.util.List;

public class AdvancePayPackageAdapter extends AbsBaseAdapter<PayPackageEntity, AbsBaseAdapter.ViewHolder> {

    protected AdvancePayPackageAdapterListener mAdvancePayPackageAdapterListener;

    @Override
    public int getCount() {
        // Reports one fewer row than the list holds, so the last entry is not rendered; for
        // example 3 entities give 2 rows. Math.max keeps an empty list at 0 instead of -1, and a
        // null list falls back to the base count.
        return mDataList == null ? super.getCount() : Math.max(0, mDataList.size() - 1);
    }



    public AdvancePayPackageAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    protected View getConvertView(int i) {
        return View.inflate(getContext(), R.layout.adapter_pay_package, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final PayPackageEntity entity, int i) {
        super.convert(viewHolder, entity, i);
        LinearLayout ll_details = (LinearLayout) viewHolder.getView(R.id.calllog_details_layout);

        TextView tv_title = (TextView) viewHolder.getView(R.id.tv_advance_package_title);
        TextView tv_price = (TextView) viewHolder.getView(R.id.tv_advance_package_pice);
        TextView tv_open = (TextView) viewHolder.getView(R.id.tv_advance_open);
        TextView tv_detail = (TextView) viewHolder.getView(R.id.tv_advance_package_detail);
        TextView tv_p_detail = (TextView) viewHolder.getView(R.id.tv_advance_package_price_detail);


        // The Team type gets the team collaboration title; any other type, including a null one,
        // gets the secure cloud storage title.
        tv_title.setText(AdvancedType.Team.type.equals(entity.getPayPackage().getType()) ? "团队协作版" : "可信云存储安全高级版");
        tv_price.setText("尝鲜价" + entity.getPayPackage().getRebatePrice() + "元/年/人");
        tv_open.setText("点击升级");

        tv_p_detail.setText("标准价格：" + entity.getPayPackage().getPrice() + "元/年/人");


        // The entity is final and captured, so a click reports the row it was bound to. The
        // listener field is read at click time, so a listener set after binding still receives
        // clicks.
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdvancePayPackageAdapterListener != null) {
                    mAdvancePayPackageAdapterListener.onClickOpen(entity);
                }
            }
        });
    }

    protected void setOpenBtn(TextView view, String field) {
        if (!TextUtil.isEmpty(field)) {
            view.setText("续费");
        } else {
            view.setText("开通");
        }
    }

    public void setAdvancePayPackageAdapterListener(AdvancePayPackageAdapterListener mAdvancePayPackageAdapterListener) {
        this.mAdvancePayPackageAdapterListener = mAdvancePayPackageAdapterListener;
    }

    public interface AdvancePayPackageAdapterListener {
        void onClickOpen(PayPackageEntity entity);
    }
}
