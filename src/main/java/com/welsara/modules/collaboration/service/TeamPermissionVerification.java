/*
 * Works out the current user's role in the team attached to an associated record, then turns that
 * role into permission and access checks. loadRole walks a fixed, first-match-wins chain and sends
 * every result through printLoadRoleLog. verifyPermission and verifyAccess share one sequence:
 * require a logged-in user, reject an expired team account unless the role is PrivatePermission,
 * then throw a PermissionException with a message. The Context overloads run those throwing checks
 * inside a CommonTask and give only a success flag to a PermissionListener. hasTeamAccess and
 * hasAccess read flags that are already loaded and show a toast instead of throwing.
 */
package com.welsara.modules.collaboration.service;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.logging.Logr;
import com.welsara.common.Type;
import com.welsara.common.exception.PermissionException;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.entity.TeamMemberRole;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.collaboration.data.model.ITeamingEntity;
import com.welsara.modules.collaboration.data.model.TeamMember;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.request.service.RequestProviderHelper;

import java.util.List;

public class TeamPermissionVerification {

    /**
     * Used only by printLoadRoleLog, which checks isEnabled before building the message string.
     */
    private static Logr logr = new Logr(TeamPermissionVerification.class);

    /**
     * A record with no team row is treated as private. getByAssoc already calls loadRole(team) to
     * set the team's current role, so on this path the role is computed twice.
     */
    public static TeamMemberRole loadRole(int assocType, int assocId) {
        Team team = TeamProviderHelper.getByAssoc(assocType, assocId);
        if (team == null) {
            return printLoadRoleLog(assocType, assocId, TeamMemberRole.PrivatePermission);
        } else {
            return loadRole(team);
        }
    }

    /**
     * The order of checks decides the result. A leader with no pending transfer gets Leader even
     * if they are also a group admin. A leader with a pending transfer falls through: a group
     * Admin role gives Admin, a team membership gives Member, and only otherwise LeaderSuspending.
     * A leaderId of 0 means the team has no leader and yields PrivatePermission.
     */
    public static TeamMemberRole loadRole(Team team) {
        if (team.getLeaderId() == 0) {
            return printLoadRoleLog(team.getAssocType(), team.getAssocId(), TeamMemberRole.PrivatePermission);
        }

        // 判断协作组长
        if (team.getLeaderId() == BaseApplication.getInstance().getCurrentUserId()) {
            // The team's UUID is the key for the pending request, matching the assoc UUID that
            // transferLeader stores on a TeamLeadTransfer request.
            Request request = RequestProviderHelper.getPendingTransferRequest(team.getAssocType(), team.getUUID());
            // 如果没有正在进行中的移交请求便授权为协作组长，否则走后面的逻辑
            if (request == null) {
                return printLoadRoleLog(team.getAssocType(), team.getAssocId(), TeamMemberRole.Leader);
            }
        }

        // 判断是否绑定群组
        if (team.getGroupId() != 0) {
            // Group roles apply only to teams bound to a group (groupId not 0). Only MasterAdmin
            // and Admin give a role here; any other group role falls through to the
            // team-membership check.
            List<GroupMember> members = GroupProviderHelper.getMembers(team.getGroupId());
            // 判断群组管理员
            for (GroupMember member : members) {
                if (member.getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
                    if (member.getMemberRole() == GroupMemberRole.MasterAdmin) {
                        return printLoadRoleLog(team.getAssocType(), team.getAssocId(), TeamMemberRole.MasterAdmin);
                    } else if (member.getMemberRole() == GroupMemberRole.Admin) {
                        return printLoadRoleLog(team.getAssocType(), team.getAssocId(), TeamMemberRole.Admin);
                    }
                    // Once the current user's row is found, the scan stops, so at most one group
                    // row is used.
                    break;
                }
            }
        }

        // 判断组员
        List<TeamMember> members = TeamProviderHelper.getMembers(team.getId());
        // Any team membership gives Member, whatever else the user holds, once the leader and
        // group-admin checks have not returned.
        for (TeamMember member : members) {
            if (member.getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
                return printLoadRoleLog(team.getAssocType(), team.getAssocId(), TeamMemberRole.Member);
            }
        }

        // 判断移交中协作组长
        if (team.getLeaderId() == BaseApplication.getInstance().getCurrentUserId()) {
            // The same pending request is looked up again. A leader reaches this point only when
            // the first lookup found one and no group or member role matched.
            Request request = RequestProviderHelper.getPendingTransferRequest(team.getAssocType(), team.getUUID());
            if (request != null) {
                return printLoadRoleLog(team.getAssocType(), team.getAssocId(), TeamMemberRole.LeaderSuspending);
            }
        }

        // 否则认为是无权限状态
        return printLoadRoleLog(team.getAssocType(), team.getAssocId(), TeamMemberRole.NoPermission);
    }

    /**
     * Returns the role unchanged so callers can return the call directly. The verbose log shows
     * assocType, assocId and the role.
     */
    private static TeamMemberRole printLoadRoleLog(int assocType, int assocId, TeamMemberRole role) {
        if (logr.isEnabled()) {
            logr.v(String.format("loadRole by (%s, %s) return %s", assocType, assocId, role));
        }
        return role;
    }

    /**
     * error is a string resource id, resolved through the application before delegating.
     */
    public static void verifyPermission(int assocType, int assocId,
            int permission, int error) {
        verifyPermission(assocType, assocId, permission, BaseApplication.getInstance().getString(error));
    }

    /**
     * Always throws on denial, because throwException is passed as true.
     */
    public static void verifyPermission(int assocType, int assocId, int permission, String error) {
        verifyPermission(assocType, assocId, permission, error, true);
    }

    /**
     * @param throwException 是否抛出异常
     */
    public static boolean verifyPermission(int assocType, int assocId, int permission, String error, boolean throwException) {
        // A current user id of 0 means nobody is logged in. This throws even when throwException
        // is false.
        if (BaseApplication.getInstance().getCurrentUserId() == 0) {
            throw new PermissionException("请重新登录系统");
        }
        TeamMemberRole teamMember = loadRole(assocType, assocId);
        // The expiry check is skipped only for PrivatePermission, so records without a team, or
        // without a leader, stay usable after the team account expires. This also throws
        // regardless of throwException.
        if (teamMember != TeamMemberRole.PrivatePermission && BaseApplication.getInstance().getCurrentUser().isTeamExpired()) {
            throw new PermissionException("您的协作账户已过期，请升级或续费");
        }
        // The role's hasPermission decides the outcome. throwException chooses between throwing
        // the caller's error text and returning false.
        if (!teamMember.hasPermission(permission)) {
            if (throwException) {
                throw new PermissionException(error);
            }
            return false;
        }
        return true;
    }

    /**
     * Receives true when the wrapped check ran without an exception, false otherwise.
     */
    public interface PermissionListener {
        public void onPermissionResult(boolean result);
    }

    public static void verifyPermission(Context context, final int assocType, final int assocId,
            final int permission, int error, final PermissionListener listener) {
        final String message = BaseApplication.getInstance().getString(error);
        verifyPermission(context, assocType, assocId, permission, message, listener);
    }

    public static void verifyPermission(Context context, final int assocType, final int assocId,
            final int permission, final String error, final PermissionListener listener) {
        // doTask calls the throwing three-argument check, so a denial, a logout or an expiry all
        // surface as a failed TaskResult. The listener receives only result.isSuccess(), not the
        // message.
        new CommonTask<Void, Void>(context, false) {
            @Override
            protected Void doTask(Void... params) throws Exception {
                TeamPermissionVerification.verifyPermission(assocType, assocId, permission, error);
                return null;
            }

            @Override
            protected void onTaskResult(CommonTask.TaskResult<Void> result) {
                listener.onPermissionResult(result.isSuccess());
            }
        }.execute();
    }

    /**
     * 协作账户是否过期 若过期 提示消息
     * 
     * @return false - 过期 ； true - 未过期
     */
    public static boolean hasTeamAccess(Context context) {
        // Reads only the current user's expiry flag; no team or role lookup is done.
        if (BaseApplication.getInstance().getCurrentUser().isTeamExpired()) {
            TextUtil.makeShortToast(context, "您的协作账户已过期，请升级或续费");
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null entity returns false with no toast. Expiry blocks only entities that are teaming.
     * Otherwise the entity's own precomputed access flag decides. On denial the toast tells a
     * pending transfer apart from plain lack of access, with assocEntityName inserted into the
     * text.
     */
    public static boolean hasAccess(Context context, ITeamingEntity assocEntity, String assocEntityName) {

        if (assocEntity == null) {
            return false;

        } else if (assocEntity.isTeaming() && BaseApplication.getInstance().getCurrentUser().isTeamExpired()) {
            TextUtil.makeShortToast(context, "您的协作账户已过期，请升级或续费");
            return false;

        } else {

            if (assocEntity.isHasAccess()) {
                return true;

            } else {

                if (assocEntity.isSuspending()) {
                    TextUtil.makeShortToast(context, "该" + assocEntityName + "已经移交，请等待对方回应或撤销移交请求");

                } else {
                    TextUtil.makeShortToast(context, "没有权限访问该" + assocEntityName);
                }

                return false;
            }
        }
    }

    /**
     * 判断协作类的实体是否具有访问权限
     */
    public static void verifyAccess(int assocType, int assocId) {
        // Same login rule as verifyPermission: a user id of 0 always throws.
        if (BaseApplication.getInstance().getCurrentUserId() == 0) {
            throw new PermissionException("请重新登录系统");
        }
        TeamMemberRole teamMember = loadRole(assocType, assocId);
        // Same expiry rule as verifyPermission: PrivatePermission bypasses it.
        if (teamMember != TeamMemberRole.PrivatePermission && BaseApplication.getInstance().getCurrentUser().isTeamExpired()) {
            throw new PermissionException("您的协作账户已过期，请升级或续费");

        } else {
            // The label in the messages is the customer word for Type.CUSTOMER and the
            // business-opportunity word for any other assocType.
            String assocName = assocType == Type.CUSTOMER ? "客户" : "商机";

            // LeaderSuspending is tested before hasAccess, so a leader whose transfer is pending
            // gets the transfer-pending message rather than the generic no-access one.
            if (teamMember == TeamMemberRole.LeaderSuspending) {
                throw new PermissionException("该" + assocName + "已经移交，请等待对方回应或撤销移交请求");

            } else if (!teamMember.hasAccess) {
                throw new PermissionException("没有权限访问该" + assocName);
            }
        }
    }

    /**
     * Runs verifyAccess inside a CommonTask and reports only success or failure to the listener,
     * the same way the asynchronous verifyPermission does.
     */
    public static void verifyAccess(Context context, final int assocType, final int assocId, final PermissionListener listener) {

        new CommonTask<Void, Void>(context, false) {

            @Override
            protected Void doTask(Void... params) throws Exception {
                TeamPermissionVerification.verifyAccess(assocType, assocId);
                return null;
            }

            @Override
            protected void onTaskResult(CommonTask.TaskResult<Void> result) {
                listener.onPermissionResult(result.isSuccess());
            }
        }.execute();

    }
}
