/*
 * An ImageView used as an on/off switch: it holds a boolean state, shows the open or close mipmap
 * to match it, and tells an optional listener on each change. Callers set the state directly or
 * flip it with the toggle method.
 */
package com.welsara.common.ui.button;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyrofen.baoyi.R;

/**
 * 开关按钮View
 */
public class CustomerSwitchSelectButton extends ImageView {

    public boolean switchButtonFlag = false;
    public OnSwitchSelectButtonStateListener listener;

    public CustomerSwitchSelectButton(Context context) {
        super(context);
    }

    public CustomerSwitchSelectButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerSwitchSelectButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwitchButtonListener(OnSwitchSelectButtonStateListener l){
        this.listener = l;
    }

    public boolean getSwitchButtonState(){
        return this.switchButtonFlag;
    }

    /**
     * Stores the state and notifies the listener before swapping the image. It fires even when the
     * value is unchanged, and a null argument throws on unboxing.
     */
    public void setSwitchButton(Boolean switchButtonFlag){
        this.switchButtonFlag = switchButtonFlag;
        if (listener != null){
            this.listener.switchState(switchButtonFlag);
        }
        if (switchButtonFlag){
            setImageResource(R.mipmap.open);
        }else {
            setImageResource(R.mipmap.close);
        }
    }

    /**
     * Flips the flag, then reapplies it, so the listener and the image follow the new value.
     */
    public void changeSwitchButtonState(){
        this.switchButtonFlag = !switchButtonFlag;
        setSwitchButton(switchButtonFlag);
    }


    public interface OnSwitchSelectButtonStateListener{
        void switchState(Boolean state);
    }

}
