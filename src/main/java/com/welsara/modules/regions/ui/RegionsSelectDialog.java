/*
 * Shows a chain of list dialogs for picking a province, then a city, then a district (unless the
 * birthplace flag is set), and reports the path as one space-joined string. Callers start with
 * createAddressDialog(ADDRESS_TYPE_PROVINCE). Each item click stores the choice in the instance
 * fields, opens the next level by a recursive call, and dismisses the current dialog. That
 * dialog's dismiss listener then builds the address and passes it to the AddressSelectedListener.
 * Lists come from the region tables through ProviderFactory and are cached on this instance and on
 * the models, so later visits reuse them. Any exception is logged, and no dialog appears.
 */
package com.welsara.modules.regions.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welsara.base.ui.common.CommonDialog;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.Logger;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.ui.adapter.BaseTextAdapter;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.regions.data.columns.AreaColumns;
import com.welsara.modules.regions.data.columns.CityColumns;
import com.welsara.modules.regions.data.columns.ProvinceColumns;
import com.welsara.modules.regions.data.entity.AreaModel;
import com.welsara.modules.regions.data.entity.CityModel;
import com.welsara.modules.regions.data.entity.ProvinceModel;
import com.cyrofen.baoyi.R;

import java.util.List;

public class RegionsSelectDialog {

    public static final int INVALID_ADDRESS_POSITION = -1;
    public static final int ADDRESS_TYPE_PROVINCE = 0;
    public static final int ADDRESS_TYPE_CITY = 1;
    public static final int ADDRESS_TYPE_DISTRICT = 2;
    private Context mContext;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    /**
     * When true, a city click ends the chain without opening the district level.
     */
    private boolean mIsBirthPlace;

    /**
     * Index into mProvinceList of the chosen province. It stays -1 until a province is clicked.
     * The city and district levels index with it, so opening either of them first throws, and the
     * catch block handles it.
     */
    private int mProvincePosition = INVALID_ADDRESS_POSITION;
    /**
     * Index into the chosen province's city list. The district level reads it, so a city must have
     * been clicked first.
     */
    private int mCityPosition = INVALID_ADDRESS_POSITION;
    private AddressSelectedListener mAddressListener;
    private List<ProvinceModel> mProvinceList;

    public RegionsSelectDialog(Context context){
        mContext=context;
    }

    public void createAddressDialog(final int type) {
        try {
            // Provinces are loaded only once per instance, with no filter and ordered by
            // provinceID.
            if (mProvinceList == null) {
                mProvinceList = ProviderFactory.getProvider(ProvinceColumns.INSTANCE).getList(null, ProvinceColumns.COLUMN_PROVINCE_ID);
            }
            if (mProvinceList == null || mProvinceList.size() == 0) {
                return;
            }

            final BaseAdapter baseAdapter;
            if (type == ADDRESS_TYPE_PROVINCE) {
                baseAdapter = new BaseTextAdapter.ProvinceAdapter(mContext, mProvinceList);
            } else if (type == ADDRESS_TYPE_CITY) {
                // Cities found by the query are cached on the province model, so returning to the
                // same province reuses them. An empty result is cached too. A null result is not
                // cached, so the query runs again next time.
                ProvinceModel provinceModel = mProvinceList.get(mProvincePosition);
                List<CityModel> cityModelList = provinceModel.getCity_list();
                if (cityModelList == null) {
                    // The selection is built by concatenation, for example father=11. It matches
                    // city rows whose father column holds that province's ID.
                    final List<CityModel> cityList = ProviderFactory.getProvider(CityColumns.INSTANCE).getList(CityColumns.COLUMN_CITY_FATHER+"="+provinceModel.getProvinceId(), CityColumns.COLUMN_CITY_ID);
                    if (cityList != null) {
                        mProvinceList.get(mProvincePosition).setCity_list(cityList);
                        cityModelList = cityList;
                    }
                }
                if (cityModelList == null || cityModelList.size() <= 0) {
                    return;
                }
                baseAdapter = new BaseTextAdapter.CityAdapter(mContext, cityModelList);
            } else if (type == ADDRESS_TYPE_DISTRICT) {
                List<CityModel> cityList=mProvinceList.get(mProvincePosition).getCity_list();
                // Districts are cached the same way, on the selected CityModel's county list.
                List<AreaModel> areaList=cityList.get(mCityPosition).getCounty_list();
                if (areaList==null){
                    areaList = ProviderFactory.getProvider(AreaColumns.INSTANCE).getList(AreaColumns.COLUMN_AREA_FATHER+"="+cityList.get(mCityPosition).getCityId(), AreaColumns.COLUMN_AREA_ID);
                    if (cityList!=null) {
                        cityList.get(mCityPosition).setCounty_list(areaList);
                    }
                }
                if (areaList==null || areaList.size()<=0){
                    return;
                }
                baseAdapter = new BaseTextAdapter.AreaAdapter(mContext, areaList);
            } else {
                return;
            }

            if (baseAdapter == null || baseAdapter.getCount() <= 0) {
                return;
            }

            ListView listView = new ListView(mContext);
            // The list is as tall as its rows, capped at 60% of the screen height. For example, 10
            // rows of 120 px give 1200. On a 1920 px screen the cap is 1152, so the height is
            // 1152.
            int maxHeight = (int) (ScreenUtil.getCurrentScreenHeight(mContext) * 0.6);
            int height = baseAdapter.getCount() * BaseTextAdapter.getItemHeight(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.min(maxHeight, height));
            listView.setLayoutParams(params);
            listView.setAdapter(baseAdapter);
            final CommonDialog dialog = ViewFactory.getDialogHideBottom(mContext, -1,
                    mContext.getString(R.string.contact_address_dialog_select),
                    listView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (type == ADDRESS_TYPE_PROVINCE) {
                        mProvincePosition = position;
                        mProvince = mProvinceList.get(mProvincePosition).getProvince();
                        // Opens the city dialog before this one is dismissed below. The province
                        // dialog's dismiss listener then reports the province on its own.
                        createAddressDialog(ADDRESS_TYPE_CITY);
                    } else if (type == ADDRESS_TYPE_CITY) {
                        mCityPosition = position;
                        final ProvinceModel provinceModel = mProvinceList.get(mProvincePosition);
                        final CityModel cityModel = provinceModel.getCity_list().get(mCityPosition);
                        mCity = cityModel.getCity();


                        // For a birthplace the chain stops at the city, so the last address
                        // reported is the province and city.
                        if(!mIsBirthPlace){
                            createAddressDialog(ADDRESS_TYPE_DISTRICT);
                        }
                    } else if (type == ADDRESS_TYPE_DISTRICT) {
                        final ProvinceModel provinceModel = mProvinceList.get(mProvincePosition);
                        final CityModel cityModel = provinceModel.getCity_list().get(mCityPosition);
                        final AreaModel areaModel = cityModel.getCounty_list().get(position);
                        // A null model or null name becomes an empty string, which the dismiss
                        // listener treats as no district chosen.
                        mDistrict = areaModel == null || areaModel.getArea() == null ? "" :
                                areaModel.getArea();
                    }
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Each level reports only down to its own depth. The province dialog sends the
                    // province and clears mCity; the city dialog sends province and city and
                    // clears mDistrict; the district dialog sends all three, such as "P C D".
                    // Clearing the lower field stops a stale deeper choice from showing up in a
                    // later report.
                    String address = null;
                    if (type == ADDRESS_TYPE_PROVINCE && !TextUtils.isEmpty(mProvince)) {
                        address = mProvince;
                        mCity = null;
                    } else if (type == ADDRESS_TYPE_CITY && !TextUtils.isEmpty(mCity)) {
                        String strCounty = mContext.getString(R.string.contact_address_dialog_county);

                        String addressCity = mContext.getString(R.string.address_city);
                        String city = mContext.getString(R.string.contact_address_dialog_city);
                        // A city name is cleared only when it equals one of these three resource
                        // strings exactly, which leaves it empty. Names that merely contain one of
                        // them are kept unchanged.
                        if (mCity.equals(city)) {
                            mCity = mCity.replace(city, "");
                        } else if (mCity.equals(strCounty)) {
                            mCity = mCity.replace(strCounty, "");
                        } else if (mCity.equals(addressCity)) {
                            mCity = mCity.replace(addressCity, "");
                        }
                        address = mProvince + " " + mCity;
                        mDistrict = null;
                    } else if (type == ADDRESS_TYPE_DISTRICT && !TextUtils.isEmpty(mDistrict)) {
                        address = mProvince + " " + mCity + " " + mDistrict;
                    }
                    // Nothing is reported when no listener is set or this level's choice is empty.
                    if (!TextUtils.isEmpty(address) && mAddressListener != null) {
                        mAddressListener.onAddressSelected(address);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            Logger.e(e);
        }
    }
    public void setAddressListener(AddressSelectedListener addressListener) {
        mAddressListener = addressListener;
    }
    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    /**
     * Takes effect only if it is set before a city is clicked, because that click checks the flag.
     */
    public void setBirthPlace(boolean isBirthPlace) {
        mIsBirthPlace = isBirthPlace;
    }




    /**
     * Called from each level's dismissal with the address so far. A full province, city and
     * district pick calls it three times, each with a longer string.
     */
    public interface AddressSelectedListener {
        void onAddressSelected(String address);
    }
}
