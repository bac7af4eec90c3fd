/*
 * Overlay for a permission row inside a list for one app. It fills the name and description views
 * and puts the item name into the switch caption from the layout.
 */
package com.welsara.base.setting.permission.overlay;

import android.view.View;
import android.widget.TextView;

import com.welsara.base.R;
import com.welsara.base.setting.permission.PermissionSettingOverlay;

public class GeneralItemSwitchOverlay implements PermissionSettingOverlay {

    private static final long serialVersionUID = -2715932802994243258L;

    private String mItemName;

    private String mDescription;

    public GeneralItemSwitchOverlay(String itemName, String description) {
        mItemName = itemName;
        mDescription = description;
    }

    @Override
    public int getOverlayContentLayoutRes() {
        return R.layout.permission_setting_overlay_general_item_switch;
    }

    @Override
    public void refreshOverlay(View contentView) {
        ((TextView) contentView.findViewById(R.id.overlay_item_name_tv)).setText(mItemName);
        ((TextView) contentView.findViewById(R.id.overlay_item_description_tv))
                .setText(mDescription);

        TextView switchTextTv = ((TextView) contentView.findViewById(R.id.overlay_switch_text_tv));
        CharSequence switchText = switchTextTv.getText();
        // Every {itemName} is replaced; for example, with name X, a caption of "Allow {itemName}"
        // becomes "Allow X". A null name makes String.replace throw, and a second refresh finds no
        // placeholder left.
        switchText = switchText.toString().replace("{itemName}", mItemName);
        switchTextTv.setText(switchText);
    }
}
