/*
 * Maps a GroupMemberLink's group id, member id, status and role to and from JSON, with the two
 * enums stored as their integer codes, so build and parse must agree on these four keys for a
 * round trip.
 */
package com.welsara.modules.collaboration.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.modules.collaboration.data.entity.GroupMemberLink;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;

import org.json.JSONObject;

public class GroupMemberLinkMapper implements EntityMapper<GroupMemberLink> {

    @Override
    public void build(GroupMemberLink entity, JSONObject json) throws Exception {
        json.put("group_id", entity.getGroupId());
        json.put("member_id", entity.getMemberId());
        // Status and role must both be non-null before build, as each code is read without a
        // check.
        json.put("status", entity.getMemberStatus().code);
        json.put("member_role", entity.getMemberRole().code);
    }

    @Override
    public GroupMemberLink createEntityInstance() {
        return new GroupMemberLink();
    }

    @Override
    public void parse(GroupMemberLink entity, JSONObject json) throws Exception {
        // org.json's getInt throws JSONException when a key is absent or not numeric, so parse
        // fails on an incomplete object.
        entity.setGroupId(json.getInt("group_id"));
        entity.setMemberId(json.getInt("member_id"));
        entity.setMemberStatus(GroupMemberStatus.fromCode(json.getInt("status")));
        entity.setMemberRole(GroupMemberRole.fromCode(json.getInt("member_role")));
    }
}
