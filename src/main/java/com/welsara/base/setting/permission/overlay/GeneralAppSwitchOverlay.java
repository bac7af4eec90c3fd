/*
 * Overlay for screens where the user flips a switch for this app. The layout is fixed; the slip
 * hint with its arrow, and the state label, are only made visible when showSlip or showState was
 * called first. The builders return this for chaining and must run before the overlay is
 * serialized with its config, since refreshOverlay reads only the stored flags.
 */
package com.welsara.base.setting.permission.overlay;

import android.view.View;
import android.widget.TextView;

import com.welsara.base.R;
import com.welsara.base.setting.permission.PermissionSettingOverlay;

public class GeneralAppSwitchOverlay implements PermissionSettingOverlay {

    private static final long serialVersionUID = -2715932802994243258L;

    private boolean mShowSlip;

    private boolean mShowState;

    private String mStateText;

    @Override
    public int getOverlayContentLayoutRes() {
        return R.layout.permission_setting_overlay_general_app_switch;
    }

    @Override
    public void refreshOverlay(View contentView) {
        if (mShowSlip) {
            TextView slipTextView = (TextView) contentView
                    .findViewById(R.id.overlay_slip_tv);
            // The slip string is formatted with the app name as its argument, so the hint names
            // this app.
            slipTextView.setText(contentView
                    .getContext()
                    .getString(R.string.permission_setting_overlay_general_app_slip_text,
                            contentView.getContext().getString(R.string.app_name)));
            slipTextView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.overlay_arrow_img).setVisibility(
                    View.VISIBLE);
        }
        if (mShowState) {
            contentView.findViewById(R.id.overlay_app_state_tv).setVisibility(
                    View.VISIBLE);
            // With null text the label stays visible but keeps its text from the layout.
            if (mStateText != null) {
                ((TextView) contentView.findViewById(R.id.overlay_app_state_tv))
                        .setText(mStateText);
            }
        }
    }

    public GeneralAppSwitchOverlay showSlip() {
        mShowSlip = true;
        return this;
    }

    /**
     * Shows the state label with its default layout text.
     */
    public GeneralAppSwitchOverlay showState() {
        return showState(null);
    }

    public GeneralAppSwitchOverlay showState(String stateText) {
        mShowState = true;
        mStateText = stateText;
        return this;
    }
}
