/*
 * Renders each scanned card as a list row with its thumbnail, a status-dependent name line, a
 * second text line, an optional date and a saved-to-customer marker. It also edits its backing
 * list in place through replaceItemData and addToFirstItemData. Neither of those notifies the
 * list, so callers must redraw it afterwards.
 */
package com.welsara.modules.cardscanning.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.util.BitmapHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.cardscanning.data.entity.CardInfo;
import com.welsara.modules.cardscanning.data.model.CardPicture;
import com.welsara.modules.cardscanning.service.ScanCardHelper;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapSize;
import com.cyrofen.baoyi.R;

import java.util.List;

/**
 * 名片扫描listview的adapter
 *
 */
public class ScanCardListAdapter extends AbsBaseAdapter<CardPicture, AbsBaseAdapter.ViewHolder> {
    public ScanCardListAdapter(Context context, List<CardPicture> dataList) {
        super(context, dataList);
        // Resets the shared bitmap loader's maximum size to BitmapSize.ZERO each time an adapter
        // is built.
        BitmapHelper.resetBitmapMaxSize(mContext, BitmapSize.ZERO);
    }

    @Override
    protected View getConvertView(int position) {
        return View.inflate(getContext(), R.layout.adapter_scan_card_item, null);
    }

    @Override
    protected void convert(ViewHolder holder, CardPicture item, int position) {
        displayCardItem(holder, item, position);
    }

    // 展现名片列表
    private void displayCardItem(ViewHolder holder, CardPicture item, int position) {
        ImageView picture = (ImageView) holder.getView(R.id.circleImageview_scan_card_picture);
        TextView name = (TextView) holder.getView(R.id.textview_scan_card_name);
        TextView position_id = (TextView) holder.getView(R.id.textview_scan_card_position);
        TextView time = (TextView) holder.getView(R.id.textview_scan_card_time);
        ImageView blackIm = (ImageView) holder.getView(R.id.imageview_scan_card_add);
        if (item != null) {
            // The thumbnail is loaded only when the card has a picture path.
            if (!TextUtil.isEmpty(item.getPicturePath())) {
                // 加载图片
                BitmapHelper.getBitmapUtils(mContext).display(picture, item.getPicturePath());
            }
            CardInfo cardInfo = item.getCardInfo();
            if (cardInfo != null && cardInfo.isGetData() && cardInfo.getAudit() == 0) {
                if (cardInfo.isSaveToCustomer()) {
                    blackIm.setVisibility(View.VISIBLE);
                } else {
                    blackIm.setVisibility(View.GONE);
                }
                name.setText(TextUtil.isEmpty(cardInfo.getName()) ? "未识别" : cardInfo.getName());
                time.setText(TextUtil.isEmpty(cardInfo.getCname()) ? "未识别" : cardInfo.getCname());
                position_id.setText("" + ScanCardHelper.getDateToString(item.getLastModified()));
                position_id.setVisibility(View.VISIBLE);// 显示扫描日期
            } else {
                blackIm.setVisibility(View.GONE);
                if (item.isNetworkError()) {
                    name.setText("暂未识别的名片");
                    time.setText("名片会在网络通畅时自动完成识别");
                    position_id.setText("" + ScanCardHelper.getDateToString(item.getLastModified()));// 下面右敲显示的识别日期
                    position_id.setVisibility(View.VISIBLE);
                } else {
                    if (cardInfo != null && cardInfo.isGetData() && cardInfo.getAudit() > 0) {
                        name.setText("无法识别名片信息");
                    } else {
                        name.setText("名片识别中...");
                    }
                    // In this state the date goes into the time view and the separate date view is
                    // hidden.
                    time.setText(ScanCardHelper.getDateToString(item.getLastModified()));
                    position_id.setVisibility(View.GONE);// 隐藏扫描日期
                }
            }
        }
    }

    /**
     * Replaces every item whose picture name matches the given card, at the same index, so the
     * list order is kept. A null backing list makes this a no-op.
     */
    public void replaceItemData(CardPicture cardPicture) {
        int length = mDataList != null ? mDataList.size() : 0;

        for (int i = 0; i < length; i++) {
            CardPicture card = mDataList.get(i);
            if (card.getPictureName().equals(cardPicture.getPictureName())) {
                mDataList.remove(i);
                mDataList.add(i, cardPicture);
            }
        }
    }

    /**
     * Inserts the card at the top of the list without notifying it.
     */
    public void addToFirstItemData(CardPicture cardPicture) {
        getDataList().add(0, cardPicture);
    }
}
