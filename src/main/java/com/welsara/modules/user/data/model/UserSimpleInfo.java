/*
 * Simple user info whose equality matches a Customer record on userId alone.
 */
package com.welsara.modules.user.data.model;

import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

public class UserSimpleInfo extends CustomerSimpleInfo {

    /**
     * 只包含id比较，因为{@link com.welsara.modules.customer.data.entity.Customer}是userId。
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so null and any object that is not a Customer compare
        // unequal.
        if (!(o instanceof Customer)) {
            return false;
        }

        Customer customer = (Customer) o;
        return this.getUserId() == customer.getUserId();
    }
}
