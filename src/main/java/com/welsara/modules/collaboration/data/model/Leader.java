/*
 * Builds a Leader user summary from either a user or a customer, copying identity and portrait
 * data; the user overload returns null for null input.
 */
package com.welsara.modules.collaboration.data.model;

import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.support.faceinfo.FaceInfo;

public class Leader extends UserSimpleInfo {

    public static Leader createFrom(UserSimpleInfo user) {
        if (user == null) return null;

        Leader leader = new Leader();
        // Face fields come over through FaceInfo.copy, and userId is still set explicitly
        // afterwards.
        FaceInfo.copy(user, leader);

        leader.setUserId(user.getUserId());
        return leader;
    }

    public static Leader createFrom(CustomerSimpleInfo customer) {
        // customer must be non-null here; both id and userId take the customer's user id.
        Leader leader = new Leader();
        // id 取客户的用户 id
        leader.setId(customer.getUserId());

        leader.setUserId(customer.getUserId());
        leader.setName(customer.getName());

        leader.setHeadPortrait(customer.getHeadPortrait());
        leader.setHeadPortraitRes(customer.getHeadPortraitRes());
        return leader;
    }
}
