/*
 * Marks a user's customer view by subclassing CustomerSimpleInfo without adding members.
 */
package com.welsara.modules.user.data.model;

import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

public class UserCustomerInfo extends CustomerSimpleInfo {
}
