/*
 * Edits one address row of a customer. The row has a region field filled from a region picker
 * dialog, a detail field with live place suggestions from the AMap input-tips service, and a
 * locate button that opens a map picker. Both text watchers, the region dialog and the map result
 * write into the shared mEntity, keeping its modified, delete and address-changed flags and its
 * coordinates in step with the input. Flag updates in the watchers are skipped for new rows, whose
 * id is 0. buildEntity then copies the spinner label and the fields into the entity, or returns
 * null for an empty new row.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.welsara.common.util.TextUtil;
import com.welsara.common.widget.ClearableEditLayout;
import com.welsara.modules.customer.data.columns.data.AddressColumns;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.regions.ui.RegionsSelectDialog;
import com.welsara.support.amap.ui.SelectAddressActivity;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class AddressAddLayout extends BaseAddMultiLayout<Address> {

    /**
     * Snapshots of the saved region text and detail address, taken when the views are set up and
     * compared against later edits to decide the modified flag.
     */
    private String mChoseAddress;
    private String mDetailedAddress;

    private ClearableEditLayout mAddressSelect;
    private AutoCompleteTextView mAddressDetailEdit;
    private RegionsSelectDialog mAddressDialog;
    private ImageView mLocateAddress;

    /**
     * Custom address text returned by the map picker. While the detail text matches it, input-tip
     * results do not overwrite the picker's coordinates.
     */
    String customAddress;
    public AddressAddLayout(Context context, Address entity, int curPosition, boolean isPerson) {
        super(context, entity, curPosition, isPerson);
    }

    /**
     * Runs from the base constructor before this class's constructor body, and before
     * resetCommViews and resetViews fill the fields.
     */
    @Override
    protected void setupViews() {
        mChoseAddress = mEntity.contactAddress();
        mDetailedAddress = mEntity.getAddress();
        setOrientation(LinearLayout.VERTICAL);

        View inflate = View.inflate(getContext(), R.layout.customer_edit_item_address_view, this);

        this.mAddressSelect = (ClearableEditLayout) inflate.findViewById(R.id.address_choose_layout);
        this.mAddressDetailEdit = (AutoCompleteTextView) inflate.findViewById(R.id.keyWord);
        this.mLocateAddress = (ImageView) inflate.findViewById(R.id.address_location);

        this.mAddressSelect.setEditOnClickListener(v -> AddressSelect());

        // For a saved row, clearing the region while the detail field still has text counts as a
        // change, and clearing both marks the row deleted. Example: the saved region is A, the
        // user clears it and the detail field still holds text, so modified is 1, delete is 0 and
        // changed is true.
        this.mAddressSelect.setTextWatcher(s -> {
            if(mEntity.getId() == 0) {
                return;
            }
            String content = s.toString().trim();
            if(content.length() > 0) {
                mEntity.setModifiedFlag(!content.equals(mChoseAddress) ? 1 : 0);
                mEntity.setAddressChanged(!content.equals(mChoseAddress));
                mEntity.setDeleteFlag(0);
            } else {
                if(!TextUtils.isEmpty(mAddressDetailEdit.getText())) {
                    mEntity.setModifiedFlag(1);
                    mEntity.setDeleteFlag(0);
                    mEntity.setAddressChanged(true);
                } else {
                    mEntity.setModifiedFlag(0);
                    mEntity.setDeleteFlag(1);
                    mEntity.setAddressChanged(false);
                }
            }
        });
        //详细地址联想
        this.mAddressDetailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the detail text sends a new tip query scoped to the city, or to
                // the province when the city is empty.
                String newText = s.toString().trim();
                String city = TextUtils.isEmpty(mEntity.getCity()) ? mEntity.getProvince() : mEntity.getCity();
                InputtipsQuery inputTipsQuery = new InputtipsQuery(newText,city);
                Inputtips inputtips = new Inputtips(getContext(), inputTipsQuery);
                // Runs asynchronously, after the flag updates below. Only a code of 1000 with a
                // non-null list updates the coordinates and the suggestion list; other results are
                // ignored.
                inputtips.setInputtipsListener((list, i) -> {
                    if (i == 1000 && list != null) {
                        List<String> listString = new ArrayList<>();
                        for (int j = 0; j < list.size(); j++) {
                            if(!TextUtils.isEmpty(list.get(j).getName())){
                                listString.add(list.get(j).getName());
                            }
                        }
                        if (list.size() > 0 && list.get(0).getPoint() != null) {
                            // Coordinates come from the first tip, except when the text equals the
                            // picker's custom address, so a picked location is not replaced by a
                            // suggestion.
                            if(TextUtils.isEmpty(customAddress) || !customAddress.equals(newText)) {
                                mEntity.setLatitude(list.get(0).getPoint().getLatitude());
                                mEntity.setLongitude(list.get(0).getPoint().getLongitude());
                            }
                        }
                        ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                                getContext(), R.layout.address_input_tip_item, listString);
                        mAddressDetailEdit.setAdapter(aAdapter);
                    }
                });
                inputtips.requestInputtipsAsyn();
                // resetViews fills this field after the watcher is attached, so the initial text
                // also sends a query. That text equals mDetailedAddress, so the modified flag
                // stays 0.
                if(mEntity.getId() == 0) {
                    return;
                }
                String content = s.toString().trim();
                if(content.length() > 0) {
                    boolean isModify = !content.equals(mDetailedAddress);
                    mEntity.setDeleteFlag(0);
                    mEntity.setModifiedFlag(isModify ? 1 : 0);
                    mEntity.setAddressChanged(isModify);
                } else {
                    if (!TextUtils.isEmpty(mAddressSelect.getText())) {
                        mEntity.setDeleteFlag(0);
                        mEntity.setModifiedFlag(1);
                        mEntity.setAddressChanged(true);
                    } else {
                        mEntity.setDeleteFlag(1);
                        mEntity.setModifiedFlag(0);
                        mEntity.setAddressChanged(false);
                    }
                }
            }
        });

        setupCommViews(inflate);
        this.mLocateAddress.setOnClickListener(view -> {
            // The row's index among its parent's children goes to the picker.
            // AddressAddMultiView.onActivityResult looks rows up by that same kind of child index.
            int addressPosition = ((ViewGroup)getParent()).indexOfChild(this);
            SelectAddressActivity.redirectToForResult(getContext(), addressPosition);
        });
    }

    /**
     * Creates the region dialog once and reuses it afterwards. A chosen region marks the row
     * modified, even for a new row, and stores province, city and district before the region text
     * is shown.
     */
    private void AddressSelect() {
        if(mAddressDialog == null) {
            mAddressDialog = new RegionsSelectDialog(getContext());
            mAddressDialog.setAddressListener(provinceCityArea -> {
                    mEntity.setModifiedFlag(1);
                    mEntity.setDeleteFlag(0);
                    mEntity.setAddressChanged(false);
                    mEntity.setProvince(mAddressDialog.getProvince());
                    mEntity.setCity(mAddressDialog.getCity());
                    mEntity.setDistrict(mAddressDialog.getDistrict());
                    mAddressSelect.setText(provinceCityArea);
            });
        }

        mAddressDialog.createAddressDialog(0);
    }

    @Override
    protected void resetViews() {
        mAddressSelect.setText(getChoseAddress());
        mAddressDetailEdit.setText(mEntity.getAddress());
    }

    private String getChoseAddress() {
        return mEntity.contactAddress();
    }

    @Override
    protected List<Address> getLabelValueItems() {
        return mIsPerson ? AddressColumns.LABEL_VALUES : AddressColumns.COMPANY_LABEL_VALUES;
    }

    /**
     * When both fields are empty, a new row yields null and adds nothing, while a saved row is
     * returned flagged for deletion.
     */
    @Override
    public Address buildEntity() {
        if (mAddressSelect.isEmpty() && TextUtil.getEditTextContent(mAddressDetailEdit).isEmpty()) {
            if(mEntity.getId() == 0) {
                return null;
            }
            mEntity.setModifiedFlag(0);
            mEntity.setDeleteFlag(1);
            mEntity.setAddressChanged(false);
            return mEntity;
        }
        LabelValue labelValue = (LabelValue) mSpinner.getSelectedItem();
        int type = labelValue.getType();
        String label = labelValue.getLabel();

        mEntity.setType(type);

        // A label is stored only for type 0, the custom type; predefined types keep the entity's
        // existing label.
        if (type == 0 && !TextUtils.isEmpty(label)) {
            mEntity.setLabel(label);
        }
        mEntity.setAddress(mAddressDetailEdit.getText().toString());
        // A detail address without a region clears any stale province, city and district.
        if (mAddressSelect.isEmpty()) {
            mEntity.setProvince(null);
            mEntity.setCity(null);
            mEntity.setDistrict(null);
        }
        return mEntity;
    }

    /**
     * Applies the map picker's result. Custom text wins over the place title, and an empty title
     * falls back to the snippet. Region and coordinates come from the place, and the region text
     * is rebuilt from the entity.
     */
    public void onActivityResult(Intent intent) {
        PoiItem poi = intent.getParcelableExtra("searchResult");
        customAddress = intent.getStringExtra("searchResultCustomAddress");
        String floatAddress = TextUtils.isEmpty(poi.getTitle()) ? poi.getSnippet() : poi.getTitle();
        if(!TextUtils.isEmpty(customAddress)) {
            floatAddress = customAddress;
        }
        if(mEntity.getId() != 0) {
            mEntity.setModifiedFlag(1);
            mEntity.setDeleteFlag(0);
        }
        mEntity.setAddressChanged(false);
        mEntity.setProvince(poi.getProvinceName());
        mEntity.setCity(poi.getCityName());
        mEntity.setDistrict(poi.getAdName());
        mEntity.setLatitude(poi.getLatLonPoint().getLatitude());
        mEntity.setLongitude(poi.getLatLonPoint().getLongitude());
        mAddressSelect.setText(mEntity.contactAddress());
        // Setting the detail text last fires its watcher, which sends a tip query. When the text
        // is custom, the customAddress check there keeps the coordinates set above; otherwise the
        // first tip's point can replace them.
        mAddressDetailEdit.setText(floatAddress);
    }
}
