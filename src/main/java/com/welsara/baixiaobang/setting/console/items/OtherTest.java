/*
 * Console action labelled Other Test whose click handler does nothing.
 */
package com.welsara.baixiaobang.setting.console.items;

import com.welsara.baixiaobang.setting.console.ConsoleActivity;

public class OtherTest extends ConsoleActivity.SimpleActionResultingConsoleItem {

    @Override
    protected void onActionClick() {

    }

    @Override
    protected String getActionName() {
        return "Other Test";
    }
}
