/*
 * Reads and writes groups and their member links through content providers, and starts a
 * background task to invite members. Loaded groups are completed by setGroupMember, which attaches
 * the leader, the sorted member list and the current user's role; member lists come from
 * getAllMembers, which hides members flagged as leaving unless the current user is an admin. Role
 * changes and leaving load the stored link for a group and member, change one field and update
 * that row. validateGroupCompanyName checks for a duplicate company in the group and reports it
 * with a toast posted through the given Handler.
 */
package com.welsara.modules.collaboration.service;

import android.content.Context;
import android.os.Handler;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.common.Type;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.columns.GroupColumns;
import com.welsara.modules.collaboration.data.columns.GroupMemberLinkColumns;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.data.entity.GroupMemberLink;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.collaboration.data.model.Leader;
import com.welsara.modules.collaboration.datasync.instant.InviteMemberAndAddRequest;
import com.welsara.modules.collaboration.provider.GroupListQuery;
import com.welsara.modules.collaboration.provider.GroupMemberListQuery;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.provider.CustomerCompanyTeamingQuery;
import com.welsara.modules.user.provider.UserSimpleInfoQuery;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GroupProviderHelper {
    /**
     * Queries the current user's groups and completes each one; a null or empty result is returned
     * unchanged.
     */
    public static List<Group> getConcernedGroups() {
        List<Group> groups = GroupListQuery.queryGroups(BaseApplication.getInstance(), BaseApplication.getInstance().getCurrentUserId());
        if (null != groups && groups.size() > 0) {
            for (Group group : groups) {
                setGroupMember(group);
            }
        }
        return groups;
    }

    public static Group getGroup(int groupId) {
        Group group = ProviderFactory.getProvider(GroupColumns.INSTANCE).getById(groupId);
        // setGroupMember skips null, so an unknown id returns null here instead of throwing.
        setGroupMember(group);
        return group;
    }

    private static void setGroupMember(Group group) {
        if (group != null) {
            // Members are loaded first; if the current user leads the group the role is
            // MasterAdmin, otherwise it is taken from the matching member row.
            List<GroupMember> members = getMembers(group.getId());
            group.setLeader(Leader.createFrom(UserSimpleInfoQuery.querySimpleInfoById(BaseApplication.getInstance(), group.getLeaderId())));
            if (group.getLeaderId() == BaseApplication.getInstance().getCurrentUserId()) {
                group.setCurrentRole(GroupMemberRole.MasterAdmin);
            } else {
                // If the current user is not among the members, setCurrentRole is never called and
                // the group keeps whatever role it already had.
                for (GroupMember member : members) {
                    if (member.getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
                        group.setCurrentRole(member.getMemberRole());
                    }
                }
            }
            group.setMembers(members);
        }
    }

    public static void createGroup(Group group, GroupMemberLink[] groupMemberLinks) {
        // The group row is inserted before its links are saved; a null or empty link array leaves
        // the group with no links.
        ProviderFactory.getProvider(GroupColumns.INSTANCE).insert(group);
        ContentProviderUtil linkProvider = ProviderFactory.getProvider(GroupMemberLinkColumns.INSTANCE);
        if (null != groupMemberLinks && groupMemberLinks.length > 0) {
            for (GroupMemberLink link : groupMemberLinks) {
                linkProvider.saveById(link);
            }
        }
    }

    public static void updateGroup(Group group) {
        ProviderFactory.getProvider(GroupColumns.INSTANCE).update(group);
    }

    public static List<GroupMember> getMembers(int groupId) {
        // A null keyword means no text filter, so only the leaving filter in getAllMembers removes
        // members.
        List<GroupMember> members = getAllMembers(groupId, null);
        // 对成员按状态和角色排序
        Collections.sort(members, new Comparator<GroupMember>() {
            @Override
            public int compare(GroupMember groupMember, GroupMember groupMember2) {
                // Sorts by status code ascending, then by role code ascending. For example, status
                // 1 role 2 comes before status 2 role 0. Ties return 0, and because
                // Collections.sort is stable, tied members keep the order the query returned.
                if (groupMember.getMemberStatus().code != groupMember2.getMemberStatus().code) {
                    return groupMember.getMemberStatus().code < groupMember2.getMemberStatus().code ? -1 : 1;
                } else if (groupMember.getMemberRole().code != groupMember2.getMemberRole().code) {
                    return groupMember.getMemberRole().code < groupMember2.getMemberRole().code ? -1 : 1;
                }
                return 0;
            }
        });
        return members;
    }

    public static List<GroupMember> getAllMembers(int groupId, String keyWord) {
        List<GroupMember> members = GroupMemberListQuery.queryMembers(BaseApplication.getInstance(), groupId, keyWord);
        // 当前用户不是群主或临时管理员时，去掉已经离开的成员
        GroupMemberRole currentRole = null;
        // Takes the role from the first row whose user is the current user; if there is no such
        // row, currentRole stays null and leaving members are removed.
        for (GroupMember member : members) {
            if (member.getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
                currentRole = member.getMemberRole();
                break;
            }
        }
        if (!(currentRole == GroupMemberRole.MasterAdmin || currentRole == GroupMemberRole.Admin)) {
            // Iterator.remove drops entries while walking the list without a
            // ConcurrentModificationException, which requires the query to return a modifiable
            // list.
            Iterator<GroupMember> iterator = members.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isLeaving()) {
                    iterator.remove();
                }
            }
        }
        return members;
    }

    public static GroupMember getGroupMember(int groupId, int memberId) {
        GroupMember groupMember = GroupMemberListQuery.queryMember(BaseApplication.getInstance(), groupId, memberId);
        return groupMember;
    }

    public static void addMember(GroupMemberLink[] groupMemberLinks) {
        // Saves each link with saveById in turn; unlike createGroup, a null array is not checked
        // here and would throw.
        for (GroupMemberLink link : groupMemberLinks) {
            ProviderFactory.getProvider(GroupMemberLinkColumns.INSTANCE).saveById(link);
        }
    }

    public static void updateMember(GroupMemberLink[] links) {
        // Performs the same per-link saveById write as addMember.
        for (GroupMemberLink link : links) {
            ProviderFactory.getProvider(GroupMemberLinkColumns.INSTANCE).saveById(link);
        }
    }

    public static void changeMemberRole(int groupId, int memberId, GroupMemberRole role) {
        // The link must exist, because a null lookup result would throw at setMemberRole.
        GroupMemberLink link = getGroupMemberLink(groupId, memberId);
        link.setMemberRole(role);
        ProviderFactory.getProvider(GroupMemberLinkColumns.INSTANCE).update(link);
    }

    public static GroupMemberLink getGroupMemberLink(int groupId, int memberId) {
        // Uses ? placeholders with the ids converted to strings to match the group_id and
        // member_id columns.
        return ProviderFactory.getProvider(GroupMemberLinkColumns.INSTANCE).get("group_id = ? and member_id = ?",
                new String[]{String.valueOf(groupId), String.valueOf(memberId)});
    }

    public static void leaveGroup(int groupId) {
        // Performs the same lookup as getGroupMemberLink for the current user; the link is marked
        // Left and updated rather than deleted, so the row remains.
        GroupMemberLink link = ProviderFactory.getProvider(GroupMemberLinkColumns.INSTANCE).get("group_id = ? and member_id = ?",
                new String[]{String.valueOf(groupId), String.valueOf(BaseApplication.getInstance().getCurrentUserId())});
        link.setMemberStatus(GroupMemberStatus.Left);
        ProviderFactory.getProvider(GroupMemberLinkColumns.INSTANCE).update(link);
    }

    public static void inviteGroupMember(Context context, int groupId, String usernames) {
        // requestData is final so the anonymous task can capture it; doTask ignores its varargs
        // and processes this captured object.
        final InviteMemberAndAddRequest.RequestData requestData = new InviteMemberAndAddRequest.RequestData();
        requestData.setGroupId(groupId);
        requestData.setUsernames(usernames);
        new CommonTask<InviteMemberAndAddRequest.RequestData, InviteMemberAndAddRequest.ResultData>(context) {
            @Override
            protected InviteMemberAndAddRequest.ResultData doTask(InviteMemberAndAddRequest.RequestData... requestDatas) throws Exception {
                InviteMemberAndAddRequest request = new InviteMemberAndAddRequest();
                return request.process(requestData);
            }

            @Override
            protected void onTaskSuccess(InviteMemberAndAddRequest.ResultData resultData) {
                // Runs after a successful request and shows the result's detail text as a short
                // toast.
                TextUtil.makeShortToast(BaseApplication.getInstance(), resultData.getDetail());
            }
        }.execute();
    }

    public static boolean validateGroupCompanyName(final Handler handler, int groupId, String companyName, int ownTeamId) {
        // Looks up a company with this name in the group; a match whose id equals ownTeamId is not
        // reported.
        Customer company = CustomerCompanyTeamingQuery.queryGroupCompany(BaseApplication.getInstance(), groupId, companyName);
        if (company != null && company.getId() != ownTeamId) {
            // 该团队下该单位已经存在
            Team team = TeamProviderHelper.getByAssoc(Type.CUSTOMER, company.getId());
            // A duplicate is reported only when the company has a team led by the current user; in
            // every other case the method returns false.
            if (team != null && team.getLeader().getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
                // The toast is posted to the handler, so it runs on that handler's thread even
                // when this method is called from another thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TextUtil.makeShortToast(BaseApplication.getInstance(), "您选择的团队已经存在该单位,请勿重复创建");
                    }
                });
                return true;
            }
        }
        return false;
    }
}
