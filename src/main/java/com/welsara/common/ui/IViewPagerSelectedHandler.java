/*
 * Callback interface holding a single no-argument method, OnPageSelected.
 */
package com.welsara.common.ui;

public interface IViewPagerSelectedHandler {
    void OnPageSelected();
}
