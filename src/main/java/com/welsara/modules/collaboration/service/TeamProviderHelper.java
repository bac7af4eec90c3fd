/*
 * Reads and writes teams, team-member links and transfer requests through ProviderFactory
 * providers, and queues push requests so affected users pull the change. getByAssoc assembles a
 * team with its leader, its members and the current user's role from
 * TeamPermissionVerification.loadRole. The transfer flow starts in transferLeader, which inserts a
 * Request. cancelTransferLeader, approveTransferLeader and rejectTransferLeader each set a status,
 * persist it and notify the other party; only approve changes the owner or leader.
 * applyTransferLeader writes a new owner without touching the request. The customer-to-group
 * helpers re-point contacts at company copies inside a group.
 */
package com.welsara.modules.collaboration.service;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.columns.TeamColumns;
import com.welsara.modules.collaboration.data.columns.TeamMemberLinkColumns;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.entity.TeamMemberLink;
import com.welsara.modules.collaboration.data.model.Leader;
import com.welsara.modules.collaboration.data.model.TeamMember;
import com.welsara.modules.collaboration.provider.TeamMemberListQuery;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerCompanyTeamingQuery;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerCopyHelper;
import com.welsara.modules.customer.service.CustomerProviderHelper;
import com.welsara.modules.pushcenter.PushTypes;
import com.welsara.modules.pushcenter.data.entity.PushRequest;
import com.welsara.modules.pushcenter.service.PushRequestProviderHelper;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.request.data.entity.Request.RequestStatus;
import com.welsara.modules.request.data.entity.Request.RequestType;
import com.welsara.modules.request.service.RequestProviderHelper;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.modules.user.provider.UserSimpleInfoQuery;

import java.util.List;

public class TeamProviderHelper {

    /**
     * 获取完整的团队
     */
    public static Team getByAssoc(int assocType, int assocId) {
        // A null team is returned as is, so callers such as loadRole and transferLeader treat a
        // missing team as the no-team case.
        Team team = getSimpleTeam(assocType, assocId);
        if (team != null) {

            // 协作组长
            UserSimpleInfo user = UserSimpleInfoQuery.querySimpleInfoById(BaseApplication.getInstance(), team.getLeaderId());
            team.setLeader(Leader.createFrom(user));

            team.setMembers(getMembers(team.getId()));

            // 判断协作权限
            team.setCurrentRole(TeamPermissionVerification.loadRole(team));
        }
        return team;
    }

    /**
     * 获取简单团队
     */
    public static Team getSimpleTeam(int assocType, int assocId) {
        // Keyed by the (assocType, assocId) pair, so a record has at most one team as far as this
        // lookup is concerned: get returns a single row.
        return ProviderFactory.getProvider(TeamColumns.INSTANCE)
                .get("assoc_type = ? and assoc_id = ?",
                        new String[] {
                                String.valueOf(assocType), String.valueOf(assocId)
                        });
    }

    /**
     * getTeamMembersString passes a customer id here as the team id.
     */
    public static List<TeamMember> getMembers(int teamId) {
        return TeamMemberListQuery.queryMembers(BaseApplication.getInstance(), teamId);
    }

    public static void saveTeam(Team team) {
        ProviderFactory.getProvider(TeamColumns.INSTANCE).insertOrUpdate(team);
    }

    /**
     * Adds run before deletes, so a user who appears in both lists ends up removed.
     */
    public static void saveTeamMembers(Team team, List<TeamMember> addList, List<TeamMember> deleteList) {
        for (TeamMember member : addList) {
            addMember(team, member.getUserId());
        }

        for (TeamMember member : deleteList) {
            removeMember(team, member.getUserId());
        }
    }

    public static void addMember(Team team, int memberId) {

        // Guards against duplicates: if an active link already exists, nothing is inserted and no
        // push is sent.
        if (getTeamMemberLink(team.getId(), memberId) == null) {
            TeamMemberLink link = new TeamMemberLink();
            link.setTeamId(team.getId());
            link.setMemberId(memberId);

            // The pull push goes only to the added member, so their device fetches the team it
            // just joined.
            ProviderFactory.getProvider(TeamMemberLinkColumns.INSTANCE).insert(link);

            // 创建团队成员拉取请求
            PushRequestProviderHelper.createPushRequestForPull(new int[] {
                    memberId
            });
        }
    }

    /**
     * A no-op when there is no active link. Otherwise the removed member gets a pull push, just as
     * on add.
     */
    public static void removeMember(Team team, int memberId) {
        TeamMemberLink link = getTeamMemberLink(team.getId(), memberId);
        if (link != null) {
            ProviderFactory.getProvider(TeamMemberLinkColumns.INSTANCE).delete(link);

            // 创建团队成员拉取请求
            PushRequestProviderHelper.createPushRequestForPull(new int[] {
                    memberId
            });
        }
    }

    public static TeamMemberLink getTeamMemberLink(int teamId, int memberId) {
        // Links with a nonzero delete_flag are ignored, so addMember inserts a new link for such a
        // member instead of reusing the old one.
        String where = "team_id = ? and member_id = ? and delete_flag = 0";
        String[] selectionArgs = new String[] {
                String.valueOf(teamId), String.valueOf(memberId)
        };
        return ProviderFactory.getProvider(TeamMemberLinkColumns.INSTANCE).get(where, selectionArgs);
    }

    /**
     * 发起移交协作组长/责任人
     */
    public static boolean transferLeader(int candidateUserId, int assocId, int assocType, int assocUserId, String assocUUID, String assocName) {
        // The team lookup decides the request type. With no team it is OwnerTransfer, using the
        // caller's assocUserId and assocUUID. With a team it is TeamLeadTransfer, using the team's
        // leader, UUID and group.
        Team assoc = TeamProviderHelper.getByAssoc(assocType, assocId);
        // The pending-request key is the team's UUID when a team exists, and otherwise the
        // caller's assocUUID, matching what is later stored on the new request.
        Request request = RequestProviderHelper.getPendingTransferRequest(assocType, assoc == null ? assocUUID : assoc.getUUID());
        if (request != null) {
            // If a request to the same candidate is already pending, this returns false and writes
            // nothing. A pending request to a different candidate is cancelled first, which also
            // sends a cancel push to that candidate.
            if (request.getProcessUserId() == candidateUserId) {
                return false;
            }
            // 取消已经发出的请求
            cancelTransferLeader(request);
        }

        request = new Request();
        request.setUserId(BaseApplication.getInstance().getCurrentUserId());
        request.setProcessUserId(candidateUserId);
        request.setAssocType(assocType);
        request.setAssocId(assocId);
        request.setAssocName(assocName);
        if (assoc == null) {
            request.setType(RequestType.OwnerTransfer);
            request.setAssocUserId(assocUserId);
            request.setAssocUUID(assocUUID);
        } else {
            request.setType(RequestType.TeamLeadTransfer);
            request.setAssocUserId(assoc.getLeaderId());
            request.setAssocUUID(assoc.getUUID());
            request.setGroupId(assoc.getGroupId());
        }
        // Marked read because the current user is the sender.
        request.setRead(true);
        ProviderFactory.getProvider(RequestColumns.INSTANCE).insert(request);

        // 创建Push请求
        PushRequestProviderHelper.createPushRequest(new PushRequest()
                .setType(PushTypes.TEAM_TRANSFER)
                .setDataId(request.getUUID())
                .setUserIds(new int[] {
                        candidateUserId
                })
                .setNotify(true));

        // 被移交人即为当前用户时，直接批准移交申请
        if (candidateUserId == BaseApplication.getInstance().getCurrentUserId()) {
            // Transferring to oneself is approved at once. approveTransferLeader sets Approved
            // again, applies the change and sends the approve push to the request's userId, which
            // here is the current user.
            request.setStatus(RequestStatus.Approved);
            approveTransferLeader(request);
        }

        // true means a new request was inserted, whether or not it was auto-approved.
        return true;
    }

    public static void cancelTransferLeader(Request request) {
        request.setStatus(RequestStatus.Cancelled);
        ProviderFactory.getProvider(RequestColumns.INSTANCE).update(request);

        // 创建Push请求
        PushRequestProviderHelper.createPushRequest(new PushRequest()
                .setType(PushTypes.TEAM_TRANSFER_CANCEL)
                .setDataId(request.getUUID())
                .setUserIds(new int[] {
                        request.getProcessUserId()
                })
                .setNotify(true));
    }

    /**
     * 角色已经完成移交，更新数据状态
     */
    public static void approveTransferLeader(Request request) {
        // The status is persisted before the owner or leader data changes.
        request.setStatus(RequestStatus.Approved);
        ProviderFactory.getProvider(RequestColumns.INSTANCE).update(request);

        // OwnerTransfer changes data only for Type.CUSTOMER; for other assoc types only the
        // request status and push happen.
        if (request.getType() == RequestType.OwnerTransfer) {
            // 责任人移交
            if (request.getAssocType() == Type.CUSTOMER) {
                Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getByUUID(request.getAssocUUID());
                if (customer != null) {
                    customer.setUserId(request.getProcessUserId());
                    ProviderFactory.getProvider(CustomerColumns.INSTANCE).update(customer);
                }
            }

        } else if (request.getType() == RequestType.TeamLeadTransfer) {
            Team team = ProviderFactory.getProvider(TeamColumns.INSTANCE).getByUUID(request.getAssocUUID());
            if (team != null) {
            team.setLeaderId(request.getProcessUserId());
            ProviderFactory.getProvider(TeamColumns.INSTANCE).update(team);

            // 自动移出新的协作组长
            List<TeamMember> members = getMembers(team.getId());
            // The new leader is removed from the member list so they are not both leader and
            // member. removeMember also sends them a pull push.
            for (TeamMember member : members) {
                if (member.getUserId() == request.getProcessUserId()) {
                    removeMember(team, member.getUserId());
                }
            }
            }
        }

        // 创建Push请求
        PushRequestProviderHelper.createPushRequest(new PushRequest()
                .setType(PushTypes.TEAM_TRANSFER_APPROVE)
                .setDataId(request.getUUID())
                .setUserIds(new int[] {
                        request.getUserId()
                })
                .setNotify(true));
    }

    /**
     * Only the status and a reject push to the requester; no owner or leader data changes.
     */
    public static void rejectTransferLeader(Request request) {
        request.setStatus(RequestStatus.Rejected);
        ProviderFactory.getProvider(RequestColumns.INSTANCE).update(request);

        // 创建Push请求
        PushRequestProviderHelper.createPushRequest(new PushRequest()
                .setType(PushTypes.TEAM_TRANSFER_REJECT)
                .setDataId(request.getUUID())
                .setUserIds(new int[] {
                        request.getUserId()
                })
                .setNotify(true));
    }

    /**
     * Writes newUserId, not the request's processUserId. It leaves the request status alone, sends
     * no push and saves through updateIgnoreFlags rather than update.
     */
    public static void applyTransferLeader(Request request, int newUserId) {
        if (request.getType() == RequestType.OwnerTransfer) {
            // 责任人移交
            if (request.getAssocType() == Type.CUSTOMER) {
                Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getByUUID(request.getAssocUUID());
                if (customer != null) {
                    customer.setUserId(newUserId);
                    ProviderFactory.getProvider(CustomerColumns.INSTANCE).updateIgnoreFlags(customer);
                }
            }


        } else if (request.getType() == RequestType.TeamLeadTransfer) {
            Team team = ProviderFactory.getProvider(TeamColumns.INSTANCE).getByUUID(request.getAssocUUID());
            if (team != null) {
                team.setLeaderId(newUserId);
                ProviderFactory.getProvider(TeamColumns.INSTANCE).updateIgnoreFlags(team);
            }
        }
    }

    /**
     * 把某个客户放到某个群组中
     */
    public static void transferCustomerToGroup(int customerId, int groupId) {
        // An unknown customer id does nothing.
        CustomerProvider customerProvider = ProviderFactory.getProvider(CustomerProvider.class);
        Customer customer = customerProvider.getById(customerId);
        if (customer == null) {
            return;
        }

        // A Person is moved by re-pointing its company. Any other type is treated as a company
        // whose contacts are moved to a copy.
        if (customer.getCustomerType() == CustomerType.Person) {
            // 转移联系人到群组中
            transferPersonToGroup(customer, groupId);

        } else {
            // 转移公司到群组中
            transferCompanyToGroup(customer, groupId);
        }

    }

    private static void transferPersonToGroup(Customer person, int groupId) {
        // A person with no company (id 0), or whose company row is missing, is left unchanged.
        if (person.getCompanyId() == 0) {
            return;
        }
        CustomerProvider customerProvider = ProviderFactory.getProvider(CustomerProvider.class);

        Customer company = customerProvider.getById(person.getCompanyId());
        if (company == null) {
            return;
        }

        // Looks for a company with the same name already in the group. If one exists, the person
        // is simply re-pointed to it. Otherwise the company is copied and given a team in that
        // group, led by the current user.
        Customer groupCompany = CustomerCompanyTeamingQuery.queryGroupCompany(BaseApplication.getInstance(), groupId, company.getName());

        if (groupCompany != null) {
            person.setCompanyId(groupCompany.getId());
            customerProvider.update(person);

        } else {
            groupCompany = new CustomerCopyHelper().setCustomer(company).copyToDatabase();

            Team team = new Team();
            team.setAssocType(Type.CUSTOMER);
            team.setAssocId(groupCompany.getId());
            team.setGroupId(groupId);
            team.setLeaderId(BaseApplication.getInstance().getCurrentUserId());
            TeamProviderHelper.saveTeam(team);

            person.setCompanyId(groupCompany.getId());
            customerProvider.update(person);
        }
    }

    private static void transferCompanyToGroup(Customer company, int groupId) {
        List<CustomerSimpleInfo> persons = CustomerProviderHelper.queryCompanyAssocCustomer(BaseApplication.getInstance(), company.getId());
        // A company with no associated contacts is not copied at all.
        if (persons.size() == 0) {
            return;
        }
        // 把公司复制到有组织中
        Customer groupCompany = new CustomerCopyHelper().setCustomer(company).copyToDatabase();

        // 更新客户联系人的公司字段
        for (CustomerSimpleInfo person : persons) {
            // Each contact now points at the copy. The original company row is not changed here.
            person.setCompanyId(groupCompany.getId());
            ProviderFactory.getProvider(CustomerColumns.INSTANCE).update(person);
        }
    }


    // 获取客户团队信息
    public static String getTeamMembersString(int customerId) {

        // Joins member names with "、", putting the separator before each name and then dropping
        // the first character. For example, [A, B] builds "、A、B" and returns "A、B"; an empty list
        // returns "".
        List<TeamMember> list = getMembers(customerId);
        StringBuffer sb = new StringBuffer();

        for (TeamMember setMember : list) {
            sb = sb.append("、" + setMember.getName());
        }

        if (sb.toString().length() > 0) {
            return sb.toString().substring(1);
        } else {
            return sb.toString();
        }

    }

    /**
     * Same join as getTeamMembersString, for a list the caller already holds.
     */
    public static String getMembersStringByList(List<TeamMember> list) {
        StringBuffer sb = new StringBuffer();

        for (TeamMember setMember : list) {
            sb = sb.append("、" + setMember.getName());
        }

        if (sb.toString().length() > 0) {
            return sb.toString().substring(1);
        }
        return sb.toString();
    }

}
