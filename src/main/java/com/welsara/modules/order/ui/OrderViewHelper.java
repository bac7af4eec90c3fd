/*
 * Binds one Order into a list row. displayConvert fills in the order number, a tappable product
 * list, a payment summary and a reminder list, and hides each section's layout when its data is
 * absent. buildProductsText and buildRemindsText turn the order's product tradings and related
 * agendas into the text shown. ProductClickableSpan makes each product name open that product's
 * edit screen, and tapping the whole row opens the order's edit screen by its table id.
 */
package com.welsara.modules.order.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.BaseClickableSpan;
import com.welsara.common.ui.ActivityHelper;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.order.data.entity.Order;
import com.welsara.modules.order.data.entity.OrderPayment;
import com.welsara.modules.product.data.entity.Product;
import com.welsara.modules.product.data.entity.ProductTrading;
import com.welsara.modules.product.ui.ProductEditActivity;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class OrderViewHelper {

    public static void displayConvert(final Context context,
                                      AbsBaseAdapter.ViewHolder viewHolder,
                                      final Order item) {
        // The listener captures the final item, so a tap opens the edit screen for the order this
        // row was last bound to, keyed by its table id.
        viewHolder.getView(R.id.order_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityHelper.redirectTo(context, new OrderEditActivity.OrderEditConfig()
                        .setTableId(item.getTableId()), OrderEditActivity.class);
            }
        });

        TextView orderNoTv = (TextView) viewHolder.getView(R.id.order_no_tv);
        TextView orderStatusTv = (TextView) viewHolder.getView(R.id.order_status_tv);
        orderNoTv.setText("订单编号：" + item.getNo());
        // 显示产品
        if (item.getProducts().size() > 0) {
            TextView productsTv = (TextView) viewHolder.getView(R.id.order_products_tv);
            productsTv.setText(buildProductsText(context, item.getProducts()));
            // Without LinkMovementMethod the ClickableSpans attached in buildProductsText would
            // not receive taps.
            productsTv.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.getView(R.id.order_products_layout).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.order_products_layout).setVisibility(View.GONE);
        }

        // 回款
        OrderPayment orderPayment = item.getOrderPayment();
        if (orderPayment != null) {
            TextView paymentTv = (TextView) viewHolder.getView(R.id.order_payment);

            // A confirm time of 0 selects the single-payment line: the amount, the ratio as a
            // percentage (%% prints a literal percent sign) and the payment date as yyyy-MM-dd.
            if (orderPayment.getConfirmTime() == 0) {
                paymentTv.setText(String.format(Locale.getDefault(),
                        "%.2f元(%.2f%%)　%s",
                        orderPayment.getAmount(),
                        orderPayment.getRatio(),
                        new DateTime(orderPayment.getPaymentDate())
                                .toString("yyyy-MM-dd").toString()));
            } else {

                // Remaining is the order amount minus the paid amount; e.g. an order of 1000 with
                // 300 paid gives 700, shown as paid 300.00 and unpaid 700.00, while 1200 paid
                // gives -200 and falls to the overpaid branch, which prints 200.00.
                double remainingAmount = item.getAmount() - orderPayment.getAmount();

                if (remainingAmount >= 0) {
                    // In this branch the ratio value is truncated to an int and printed as the
                    // payment count.
                    paymentTv.setText(String.format(Locale.getDefault(),
                            "累计回款%d次 (%.2f元) 未回款(%.2f元)",
                            (int) orderPayment.getRatio(),
                            orderPayment.getAmount(),
                            remainingAmount));
                } else { // 超额回款
                    paymentTv.setText(String.format(Locale.getDefault(),
                            "已全部回款,超额(%.2f元)",
                            orderPayment.getAmount() - item.getAmount()));
                }
            }
            viewHolder.getView(R.id.order_payment_layout).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.order_payment_layout).setVisibility(View.GONE);
        }

        // 提醒
        TextView remindsTv = (TextView) viewHolder.getView(R.id.order_reminds_tv);
        // The reminder text is only replaced when there are reminders; otherwise the old text
        // stays but its layout is hidden.
        if (item.getRelatedReminds().size() > 0) {
            remindsTv.setText(buildRemindsText(item.getRelatedReminds()));
            viewHolder.getView(R.id.order_remind_layout).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.order_remind_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the text in two passes. The first appends one line per trading that has a product
     * (name, optional " (no)", a full-width space, quantity and unit) and records the [start, end)
     * of the name part; the second attaches a ProductClickableSpan to each recorded range. Null
     * products are skipped in both passes, so the i-th range matches the i-th non-null product. If
     * every product is null the result is empty, while the caller still shows the layout.
     */
    private static CharSequence buildProductsText(Context context,
                                                  List<ProductTrading> productTradings) {
        List<int[]> ranges = new ArrayList<>();
        StringBuffer productText = new StringBuffer();
        for (ProductTrading productTrading : productTradings) {
            if (productTrading.getProduct() == null) {
                continue;
            }
            if (productText.length() > 0) {
                productText.append("\n");
            }
            int[] range = new int[2];
            range[0] = productText.length();
            productText.append(productTrading.getProduct().getName());
            if (!TextUtils.isEmpty(productTrading.getProduct().getNo())) {
                productText.append(" (");
                productText.append(productTrading.getProduct().getNo());
                productText.append(")");
            }
            // The range ends before the quantity and unit, so only the name and number are
            // clickable; for "Tea (T1)" it is [0, 8).
            range[1] = productText.length();
            productText.append("　");
            productText.append(productTrading.getQuantity());
            productText.append(productTrading.getProduct().getUnit());
            ranges.add(range);
        }

        Spannable spanText = new SpannableString(productText.toString());
        int i = 0;
        for (ProductTrading productTrading : productTradings) {
            if (productTrading.getProduct() == null) {
                continue;
            }
            int[] range = ranges.get(i);
            i++;
            ProductClickableSpan span = new ProductClickableSpan(context,
                    productTrading.getProduct());
            spanText.setSpan(span, range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanText;
    }

    /**
     * Joins each agenda as its content, a full-width space and its remind time (epoch milliseconds
     * via Date) formatted yyyy-MM-dd in the default locale, one per line; an empty list gives an
     * empty string.
     */
    private static CharSequence buildRemindsText(List<Agenda> agendas) {
        String remindText = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (Agenda agenda : agendas) {
            if (remindText.length() > 0) {
                remindText += "\n";
            }
            remindText += agenda.getContent() + "　"
                    + sdf.format(new Date(agenda.getRemindTime()));
        }

        return remindText;
    }

    /**
     * Span over one product name; a tap opens the edit screen for that product's table id, using
     * the context captured when the span was built.
     */
    private static class ProductClickableSpan extends BaseClickableSpan {
        private Product mProduct;
        protected Context mContext;

        private ProductClickableSpan(Context context, Product product){
            this.mProduct = product;
            this.mContext = context;
        }

        @Override
        public void onClick(View widget) {
            ProductEditActivity.redirectToEdit(mContext, mProduct.getTableId());
        }
    }
}
