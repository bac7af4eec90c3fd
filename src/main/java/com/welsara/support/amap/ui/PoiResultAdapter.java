/*
 * Adapter that renders point-of-interest search results as name and address rows. updateDataList
 * replaces the whole list, optionally putting one pinned item first. convert formats row 0
 * differently from the rest: it shows district plus title and hides the address line. Later rows
 * prefix the city name to the address when the address lacks it.
 */
package com.welsara.support.amap.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.util.TextUtil;
import com.cyrofen.baoyi.R;

import java.util.List;

public class PoiResultAdapter extends AbsBaseAdapter<PoiItem, AbsBaseAdapter.ViewHolder> {

    public PoiResultAdapter(Context context, List<PoiItem> dataList) {
        super(context, dataList);
    }

    @Override
    protected View getConvertView(int position) {
        return View.inflate(getContext(), R.layout.map_poi_list_item, null);
    }

    /**
     * The optional poiItem always lands at index 0, so convert gives it the first-row format.
     */
    public void updateDataList(PoiItem poiItem, List<PoiItem> mPoiList) {
        mDataList.clear();
        if (poiItem != null) {
            mDataList.add(poiItem);
        }
        addAll(mPoiList);
    }

    @Override
    protected void convert(ViewHolder holder, PoiItem item, int position) {
        // Null entries leave the recycled row as it was.
        if (item == null) {
            return;
        }
        TextView textView = (TextView) holder.getView(R.id.poi_name);
        TextView addres = (TextView) holder.getView(R.id.poi_address);
        textView.setText(item.getTitle());
        String snippet = item.getSnippet();
        // Visibility is set in both branches because rows are recycled, and a row reused from
        // position 0 would otherwise keep its hidden address.
        if (position == 0) {
            textView.setText(TextUtil.concat("", item.getAdName(), item.getTitle()));
            addres.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(snippet)) {
                if (!snippet.contains(item.getCityName())) {
                    snippet = TextUtil.concat("", item.getCityName(), snippet);
                }
            }
            addres.setVisibility(TextUtils.isEmpty(snippet) ? View.GONE : View.VISIBLE);
        }
        // Row 0 also receives the snippet text, but the view stays hidden.
        addres.setText(snippet);
    }
}
