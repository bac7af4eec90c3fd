/*
 * Shows a dialog that lists the other map apps ThirdPartyMapManager reports on the device and
 * starts navigation in the one the user taps. The target comes from the "poi" argument, a JSON
 * string that Gson parses into APoiInfo. If the remember checkbox is ticked, the chosen app's
 * package name is stored as the default navigation app before the dialog closes.
 */
package com.welsara.support.amap.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.support.amap.APoiInfo;
import com.welsara.support.amap.thirdparty.IThirdPartyMap;
import com.welsara.support.amap.thirdparty.ThirdPartyMapManager;
import com.welsara.support.amap.util.NaviDefaultThirdpartyPref;
import com.cyrofen.baoyi.R;

import java.util.List;

public class ThirdMapsSelectDialogFragment extends DialogFragment {

    private Gson gson = new Gson();
    private CheckBox mRememberCheckbox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return inflater.inflate(R.layout.navi_third_map_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRememberCheckbox = (CheckBox) view.findViewById(R.id.navi_default_third_map);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setAdapter(new ThirdpartMapAdpter(getActivity(), ThirdPartyMapManager.checkOtherMap(getActivity().getBaseContext())));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is resolved through the adapter, so it maps straight to the
                // IThirdPartyMap shown in that row.
                onStartApp((IThirdPartyMap) parent.getAdapter().getItem(position));
            }
        });
    }

    private void onStartApp(IThirdPartyMap mapApp) {
        // 跳转第三方地图；
        String poiJson = getArguments().getString("poi");
        mapApp.naviTo(gson.fromJson(poiJson, APoiInfo.class));
        //设置默认地图导航用第三方地图
        if (mRememberCheckbox.isChecked()){
            NaviDefaultThirdpartyPref.setNaviDefaultThirdparty(getActivity(),mapApp.getAppInfo().getPackageName());
        }
        dismiss();
    }

    /**
     * Binds each map app's name and icon into a row inflated from navi_default_third_map.
     */
    private class ThirdpartMapAdpter extends AbsBaseAdapter<IThirdPartyMap,AbsBaseAdapter.ViewHolder>{

        public ThirdpartMapAdpter(Context context, List<IThirdPartyMap> dataList) {
            super(context, dataList);
        }

        @Override
        protected void convert(AbsBaseAdapter.ViewHolder holder, IThirdPartyMap item, int position) {
            TextView textView = (TextView) holder.getView(R.id.third_map_name);
            textView.setText(item.getAppInfo().getAppName());

            ImageView imageView = (ImageView) holder.getView(R.id.third_map_icon);
            imageView.setImageDrawable(item.getAppInfo().getAppIcon());
        }

        @Override
        protected View getConvertView(int position) {
            return View.inflate(getContext(),R.layout.navi_default_third_map,null);
        }
    }
}
