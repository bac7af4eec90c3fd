/*
 * Console action that starts the customer matching service, passing the console activity as
 * context.
 */
package com.welsara.baixiaobang.setting.console.items;

import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.modules.customer.service.CustomerMatchingService;

/**
 * 联系人匹配
 */
public class CustomerMatchingItem extends ConsoleActivity.SimpleActionResultingConsoleItem {

    @Override
    protected void onActionClick() {
        CustomerMatchingService.start(mActivity);
    }

    @Override
    protected String getActionName() {
        return "Customer Match";
    }
}
