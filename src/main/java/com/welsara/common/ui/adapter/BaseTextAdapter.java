package com.welsara.common.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsara.modules.regions.data.entity.AreaModel;
import com.welsara.modules.regions.data.entity.CityModel;
import com.welsara.modules.regions.data.entity.ProvinceModel;

import java.util.List;

/**
 * 每行一段文字的列表适配器（省、市、区选择）
 */
public abstract class BaseTextAdapter<T> extends BaseAdapter {

    private static final int ITEM_HEIGHT_DP = 48;

    protected final Context mContext;
    protected final List<T> mList;

    public BaseTextAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    /**
     * 一行的高度（px）
     */
    public static int getItemHeight(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
    }

    protected abstract String getText(T item);

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(mContext)));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            int padding = getItemHeight(mContext) / 3;
            textView.setPadding(padding, 0, padding, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        textView.setText(getText(getItem(position)));
        return textView;
    }

    public static class ProvinceAdapter extends BaseTextAdapter<ProvinceModel> {
        public ProvinceAdapter(Context context, List<ProvinceModel> list) {
            super(context, list);
        }

        @Override
        protected String getText(ProvinceModel item) {
            return item.getProvince();
        }
    }

    public static class CityAdapter extends BaseTextAdapter<CityModel> {
        public CityAdapter(Context context, List<CityModel> list) {
            super(context, list);
        }

        @Override
        protected String getText(CityModel item) {
            return item.getCity();
        }
    }

    public static class AreaAdapter extends BaseTextAdapter<AreaModel> {
        public AreaAdapter(Context context, List<AreaModel> list) {
            super(context, list);
        }

        @Override
        protected String getText(AreaModel item) {
            return item.getArea();
        }
    }
}
