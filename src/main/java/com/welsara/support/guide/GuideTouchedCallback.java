/*
 * The callback a guide view fires when it is clicked. The popup uses it to dismiss.
 */
package com.welsara.support.guide;

public interface GuideTouchedCallback {
    public void onGuideTouched();
}
