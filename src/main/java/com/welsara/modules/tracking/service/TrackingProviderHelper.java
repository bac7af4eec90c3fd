/*
 * Reads and writes tracking entries, the activity records attached to customers, tasks and
 * agendas, through the ProviderFactory providers. The list methods gather tracking details,
 * requests, notices or group trackings into TrackingMessage lists. When their flag is set, they
 * mark each unread item read and write it back. The count and unread-count methods reuse the same
 * query classes with self tracking excluded. The track* methods each call
 * AuthHelper.checkAuthentication first, compose the entry text and store it through saveTracking.
 * The build* methods route to track* and to the customer, agenda and task helpers.
 */
package com.welsara.modules.tracking.service;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseArray;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.common.Type;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.entity.AgendaLink;
import com.welsara.modules.collaboration.data.columns.GroupTrackingColumns;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.model.GroupMessage;
import com.welsara.modules.collaboration.data.model.TeamMember;
import com.welsara.modules.collaboration.service.GroupTrackingProviderHelper;
import com.welsara.modules.collaboration.service.TeamProviderHelper;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.message.data.columns.NoticeColumns;
import com.welsara.modules.message.data.entity.Notice;
import com.welsara.modules.message.service.NoticeProviderHelper;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.data.entity.Note.NoteInfo;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.request.provider.RequestListQuery;
import com.welsara.modules.request.service.RequestProviderHelper;
import com.welsara.modules.task.data.entity.TaskLink;
import com.welsara.modules.tracking.data.columns.TrackingColumns;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.data.entity.Tracking.TrackingType;
import com.welsara.modules.tracking.data.model.TrackingDetail;
import com.welsara.modules.tracking.data.model.TrackingMessage;
import com.welsara.modules.tracking.provider.TrackingListByAssocQuery;
import com.welsara.modules.tracking.provider.TrackingListForAgendaQuery;
import com.welsara.modules.tracking.provider.TrackingListForCustomerQuery;
import com.welsara.modules.tracking.provider.TrackingListForTaskQuery;
import com.welsara.modules.tracking.provider.TrackingQueryCriteria;
import com.welsara.modules.user.service.UserProviderHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrackingProviderHelper {

    /**
     * Maps an association type to a two-label array; trackInfoShared reads index 1 into its
     * message, so only the three keys registered below return a non-null array.
     */
    private static SparseArray<String[]> mInfoTypes;

    // 11 = customer, 15 = task, 16 = agenda
    static {
        mInfoTypes = new SparseArray<String[]>();
        mInfoTypes.put(Type.CUSTOMER, new String[] { "客户", "客户资料" });
        mInfoTypes.put(Type.TASK, new String[] { "任务", "任务信息" });
        mInfoTypes.put(Type.AGENDA, new String[] { "日程", "日程信息" });
    }

    /**
     * Loads all tracking rows for one associated record, sorts that same list in place by create
     * time with the newest first, and returns it.
     */
    public static List<Tracking> getTrackingInnerList(int assocType, int assocId) {
        List<Tracking> tracings = TrackingListByAssocQuery.queryTrackings(
                BaseApplication.getInstance(), assocType, assocId);

        // newest first
        Collections.sort(tracings, new Comparator<Tracking>() {

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public int compare(Tracking lhs, Tracking rhs) {
                // The operands are swapped, rhs into left and lhs into right, which reverses the
                // natural order: lhs at 100 and rhs at 200 give left 200, right 100 and result 1,
                // so the 200 entry sorts first. Comparing the longs instead of subtracting them
                // avoids overflow on large gaps.
                long left = rhs.getCreateTime();
                long right = lhs.getCreateTime();
                return left < right ? -1 : (left == right ? 0 : 1);
            }
        });

        return tracings;
    }

    /**
     * Builds the customer feed: customer tracking details from other users, followed by card and
     * share requests. With dataMask false the details are left out while requests are still
     * listed, and nothing is marked read.
     */
    public static List<TrackingMessage> getCustomerTrackingList(boolean dataMask) {

        List<TrackingMessage> datas = new ArrayList<TrackingMessage>();
        List<TrackingDetail> trackings = TrackingListForCustomerQuery
                .queryAllCustomerTrackings(BaseApplication.getInstance(),
                        new TrackingQueryCriteria().excludeSelfTracking());

        if (dataMask) {
            for (TrackingDetail trackingDetail : trackings) {
                datas.add(new TrackingMessage(trackingDetail));

                // The read flag is set on the loaded object and then written back through the
                // provider; items already read cause no write.
                if (!trackingDetail.isRead()) {
                    trackingDetail.setRead(true);
                    ProviderFactory.getProvider(TrackingColumns.INSTANCE).updateIgnoreFlags(
                            trackingDetail);
                }
            }
        }

        List<Request> requests = RequestListQuery.queryCardAndShareRequests(BaseApplication
                .getInstance());
        for (Request request : requests) {
            datas.add(new TrackingMessage(request));

            // Requests are marked read only under the same dataMask condition that gates the
            // tracking details above.
            if (dataMask && !request.isRead()) {
                request.setRead(true);
                ProviderFactory.getProvider(RequestColumns.INSTANCE).updateIgnoreFlags(request);
            }
        }

        return datas;
    }

    /**
     * Adds the counts of the two sources that getCustomerTrackingList lists, using the same
     * self-excluding criteria for the tracking part.
     */
    public static int getCustomerTrackingCount() {
        return TrackingListForCustomerQuery.queryAllCustomerTrackingCount(
                BaseApplication.getInstance(), new TrackingQueryCriteria().excludeSelfTracking())
                + RequestListQuery.queryCardAndShareRequestCount(BaseApplication.getInstance());
    }

    /**
     * Unread counterpart: unread customer tracking details plus unread card and share requests.
     */
    public static int getCustomerTrackingUnreadCount() {
        return TrackingListForCustomerQuery.queryAllCustomerTrackingUnreadCount(
                BaseApplication.getInstance(), new TrackingQueryCriteria().excludeSelfTracking())
                + RequestListQuery.queryCardAndShareRequestUnreadCount(BaseApplication
                        .getInstance());
    }

    /**
     * Agenda feed of other users' agenda tracking details. With dataMask false the returned list
     * is empty; with it true each unread detail is marked read and written back as it is listed.
     */
    public static List<TrackingMessage> getAgendaTracking(boolean dataMask) {

        List<TrackingMessage> datas = new ArrayList<TrackingMessage>();
        List<TrackingDetail> trackings = new ArrayList<TrackingDetail>();

        List<TrackingDetail> agendaTrackings = TrackingListForAgendaQuery.queryAgendaTrackings(
                BaseApplication.getInstance(), new TrackingQueryCriteria().excludeSelfTracking());

        trackings.addAll(agendaTrackings);
        if (dataMask) {
            for (TrackingDetail trackingDetail : trackings) {
                datas.add(new TrackingMessage(trackingDetail));

                if (!trackingDetail.isRead()) {
                    trackingDetail.setRead(true);
                    ProviderFactory.getProvider(TrackingColumns.INSTANCE).updateIgnoreFlags(
                            trackingDetail);
                }
            }
        }
        return datas;
    }

    /**
     * The count and the unread count below use the same self-excluding criteria as
     * getAgendaTracking.
     */
    public static int getAgendaTrackingCount() {
        return TrackingListForAgendaQuery.queryAgendaTrackingCount(BaseApplication.getInstance(),
                new TrackingQueryCriteria().excludeSelfTracking());
    }

    public static int getAgendaTrackingUnreadCount() {
        return TrackingListForAgendaQuery.queryAgendaTrackingUnreadCount(
                BaseApplication.getInstance(), new TrackingQueryCriteria().excludeSelfTracking());
    }

    /**
     * Wraps every notice as a message and marks unread ones read, but only when dataMask is true;
     * otherwise it returns an empty list and leaves the notices untouched.
     */
    public static List<TrackingMessage> getSystemMessage(boolean dataMask) {
        List<TrackingMessage> datas = new ArrayList<TrackingMessage>();
        List<Notice> notices = NoticeProviderHelper.getNoticeList();
        if (dataMask) {
            for (Notice notice : notices) {
                datas.add(new TrackingMessage(notice));

                if (!notice.isRead()) {
                    notice.setRead(true);
                    ProviderFactory.getProvider(NoticeColumns.INSTANCE).updateIgnoreFlags(notice);
                }
            }
        }
        return datas;
    }

    /**
     * Group feed: group trackings, then group requests, each wrapped first in a GroupMessage and
     * then in a TrackingMessage. Both sources are always listed; dataMask only controls whether
     * unread items are marked read and written back.
     */
    public static List<TrackingMessage> getGroupMessage(boolean dataMask) {

        List<TrackingMessage> trackings = new ArrayList<TrackingMessage>();
        List<GroupTracking> groupTrackings = GroupTrackingProviderHelper.getGroupTrackingList();

        for (GroupTracking groupTracking : groupTrackings) {
            trackings.add(new TrackingMessage(new GroupMessage(groupTracking)));

            if (dataMask && !groupTracking.isRead()) {
                groupTracking.setRead(true);
                ProviderFactory.getProvider(GroupTrackingColumns.INSTANCE).updateIgnoreFlags(
                        groupTracking);
            }
        }

        List<Request> groupRequests = RequestProviderHelper.getGroupRequests();
        for (Request request : groupRequests) {
            trackings.add(new TrackingMessage(new GroupMessage(request)));

            if (dataMask && !request.isRead()) {
                request.setRead(true);
                ProviderFactory.getProvider(RequestColumns.INSTANCE).updateIgnoreFlags(request);
            }
        }

        return trackings;
    }

    /**
     * Task feed, built like getAgendaTracking: empty unless dataMask is true, and unread task
     * tracking details are marked read as they are listed.
     */
    public static List<TrackingMessage> getTaskTrackingList(boolean dataMask) {

        List<TrackingMessage> assets = new ArrayList<TrackingMessage>();
        List<TrackingDetail> trackings = new ArrayList<TrackingDetail>();

        List<TrackingDetail> taskTrackings = TrackingListForTaskQuery.queryTaskTrackings(
                BaseApplication.getInstance(), new TrackingQueryCriteria().excludeSelfTracking());
        trackings.addAll(taskTrackings);
        if (dataMask) {
            for (TrackingDetail trackingDetail : trackings) {
                assets.add(new TrackingMessage(trackingDetail));

                if (!trackingDetail.isRead()) {
                    trackingDetail.setRead(true);
                    ProviderFactory.getProvider(TrackingColumns.INSTANCE).updateIgnoreFlags(
                            trackingDetail);
                }
            }
        }

        return assets;
    }

    /**
     * Totals for the task feed, with the same self-excluding criteria as getTaskTrackingList.
     */
    public static int getTaskTrackingCount() {
        return TrackingListForTaskQuery.queryTaskTrackingCount(BaseApplication.getInstance(),
                new TrackingQueryCriteria().excludeSelfTracking());
    }

    public static int getTaskTrackingUnreadCount() {
        return TrackingListForTaskQuery.queryTaskTrackingUnreadCount(BaseApplication.getInstance(),
                new TrackingQueryCriteria().excludeSelfTracking());
    }

    /**
     * The content is the leader label with the team leader's name, then the member label and list
     * when TeamProviderHelper returns a non-empty string. A found team must have a leader, since
     * getLeader().getName() is called with no null check. With no team, an InfoCreated entry with
     * empty text is still saved.
     */
    public static void trackInfoCreated(int assocType, int assocId, String trackContent) {
        AuthHelper.checkAuthentication();
        StringBuffer sb = new StringBuffer();
        Team team = TeamProviderHelper.getByAssoc(assocType, assocId);
        if (team != null) {
            sb.append("责任人：" + team.getLeader().getName());
            String member = TeamProviderHelper.getTeamMembersString(team.getId());
            if (!(TextUtil.isEmpty(member))) {
                sb.append("；参与人：" + member);
            }
        }
        saveTracking(assocId, sb.toString(), assocType, TrackingType.InfoCreated);
    }

    /**
     * Records an InfoUpdated entry for the association with empty content.
     */
    public static void trackInfoUpdated(int assocType, int assocId, String trackContent) {
        AuthHelper.checkAuthentication();
        StringBuffer sb = new StringBuffer();
        saveTracking(assocId, sb.toString(), assocType, TrackingType.InfoUpdated);
    }

    /**
     * Saves an InfoDelete entry with empty content only when getSimpleTeam finds a team for the
     * association; otherwise nothing is recorded.
     */
    public static void trackInfoDelete(int assocType, int assocId, String trackContent) {
        AuthHelper.checkAuthentication();
        StringBuffer sb = new StringBuffer();
        Team team = TeamProviderHelper.getSimpleTeam(assocType, assocId);
        if (team != null) {
            saveTracking(assocId, sb.toString(), assocType, TrackingType.InfoDelete);
        }
    }

    /**
     * The content names the record kind through the second label in mInfoTypes and appends
     * trackContent. Any assocType other than customer, task or agenda makes get return null, and
     * indexing it throws NullPointerException.
     */
    public static void trackInfoShared(int assocType, int assocId, String trackContent) {
        AuthHelper.checkAuthentication();
        saveTracking(assocId, String.format("将%s分享给：%s", mInfoTypes.get(assocType)[1], trackContent),
                assocType, TrackingType.InfoShared);
    }

    /**
     * Looks up the customer record tied to the new leader's user id and puts its name into the
     * entry; a null lookup result would throw when getName is called.
     */
    public static void trackLeadTransfer(int assocType, int assocId, int userId) {
        AuthHelper.checkAuthentication();
        Customer customer = UserProviderHelper.getUserCustomerByUserId(userId);
        saveTracking(assocId, String.format("将责任人转移给%s", customer.getName()), assocType,
                TrackingType.LeaderTransferred);

    }

    /**
     * The MemberAdded entry goes on the team's associated record, identified by the team's assoc
     * type and id.
     */
    public static void trackMemberAdded(Team team, List<TeamMember> newMembers) {
        AuthHelper.checkAuthentication();

        StringBuffer sb = new StringBuffer();
        for (TeamMember member : newMembers) {
            sb.append("、" + member.getName());
        }
        // Each name is prefixed with 、 and the first character is dropped afterward: members A and
        // B build 、A、B, which becomes A、B. An empty list leaves an empty buffer, and substring(1)
        // then throws StringIndexOutOfBoundsException, so callers must pass at least one member.
        String content = String.format("添加参与人：%s", sb.toString().substring(1));
        saveTracking(team.getAssocId(), content, team.getAssocType(), TrackingType.MemberAdded);
    }

    public static void trackMemberRemoved(Team team, List<TeamMember> removedMembers) {
        AuthHelper.checkAuthentication();

        StringBuffer sb = new StringBuffer();
        for (TeamMember member : removedMembers) {
            sb.append("、" + member.getName());
        }
        // Joins the names the same way as trackMemberAdded, with the same need for a non-empty
        // list.
        String content = String.format("移除参与人：%s", sb.toString().substring(1));
        saveTracking(team.getAssocId(), content, team.getAssocType(), TrackingType.MemberRemoved);
    }

    /**
     * Looks the member list up by team id instead of taking it as an argument; an empty result
     * records the all-removed message instead of a list.
     */
    public static void trackMemberChanged(Team team) {
        AuthHelper.checkAuthentication();

        String members = TeamProviderHelper.getTeamMembersString(team.getId());
        String content;
        if (!TextUtil.isEmpty(members)) {
            content = String.format("将参与人修改为：%s", members);
        } else {
            content = "移除了所有参与人";
        }

        saveTracking(team.getAssocId(), content, team.getAssocType(), TrackingType.MemberChanged);
    }

    /**
     * Shorthand for an InfoUpdated entry on a customer; colNames is passed to trackInfoUpdated as
     * its content argument.
     */
    public static void buildCustomerUpdateTracking(int id, String colNames) {// 更新客户信息
        TrackingProviderHelper.trackInfoUpdated(Type.CUSTOMER, id, colNames);
    }

    /**
     * First records the create, update or delete on the agenda itself, then adds one customer-side
     * entry per linked customer through TrackingCustomerHelper. Any other type records nothing on
     * the agenda and falls to the default case for every link; links of non-customer types are
     * skipped.
     */
    public static void buildAgendaTracking(int id, String customerName, String agendaTitle,
            List<AgendaLink> assocs, TrackingType type) {// 生成日程Tracking
        if (type == TrackingType.InfoDelete) {
            TrackingProviderHelper.trackInfoDelete(Type.AGENDA, id, agendaTitle);
        } else if (type == TrackingType.InfoUpdated) {
            TrackingProviderHelper.trackInfoUpdated(Type.AGENDA, id, agendaTitle);
        } else if (type == TrackingType.InfoCreated) {
            TrackingProviderHelper.trackInfoCreated(Type.AGENDA, id, agendaTitle);
        }
        // 添加客户创建日程的信息
        if (assocs != null && !assocs.isEmpty()) {
            for (AgendaLink assoc : assocs) {
                switch (type) {
                    case InfoDelete:
                        if (assoc.getAssocType() == Type.CUSTOMER) {
                            TrackingCustomerHelper.agendaRelatedDelete(assoc.getAssocId(),
                                    customerName, agendaTitle);
                        }
                        break;
                    case InfoUpdated:
                        if (assoc.getAssocType() == Type.CUSTOMER) {
                            TrackingCustomerHelper.agendaRelatedUpdate(assoc.getAssocId(),
                                    customerName, agendaTitle);
                        }
                        break;
                    case InfoCreated:
                        if (assoc.getAssocType() == Type.CUSTOMER) {
                            TrackingCustomerHelper.agendaRelatedAdd(assoc.getAssocId(),
                                    customerName, agendaTitle);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles changed agenda links: removals first, then additions. Each Customer gets its own
     * customer-side entry, and the agenda gets one entry listing their names joined by 、. Other
     * entity types are ignored, and if a list has no customers no agenda entry is written. Both
     * lists must be non-null, since isEmpty is called on them.
     */
    public static <E extends SyncableEntity> void buildAgendaRelatedTracking(int id,
            String customerName, String agendaTitle, List<E> addArgenda, List<E> delAgenda) {// 生成日程Tracking（日程关联信息）

        // 取消关联客户
        if (!delAgenda.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (E en : delAgenda) {
                if (en instanceof Customer) {
                    TrackingCustomerHelper.agendaRelatedDelete(en.getId(), customerName, agendaTitle);
                    sb.append("、" + ((Customer) en).getName());
                }
            }
            // The buffer is non-empty only when at least one Customer was found; substring(1)
            // drops the leading separator.
            if (!TextUtil.isEmpty(sb.toString())) {
                TrackingAgendaHelper.customerRelatedCancel(id, sb.toString().substring(1));
            }
        }

        // 关联客户
        if (!addArgenda.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (E en : addArgenda) {
                if (en instanceof Customer) {
                    TrackingCustomerHelper.agendaRelatedAdd(en.getId(), customerName, agendaTitle);
                    sb.append("、" + ((Customer) en).getName());
                }
            }
            if (!TextUtil.isEmpty(sb.toString())) {
                TrackingAgendaHelper.customerRelatedAdd(id, sb.toString().substring(1));
            }
        }
    }

    /**
     * Same flow as buildAgendaTracking, for a task: one entry on the task, then one customer-side
     * entry per linked customer, with non-customer links and other types skipped.
     */
    public static void buildTaskTracking(int id, String customerName, String taskTitle,
            List<TaskLink> assocs, TrackingType type) {// 生成任务Tracking
        if (type == TrackingType.InfoDelete) {
            TrackingProviderHelper.trackInfoDelete(Type.TASK, id, taskTitle);
        } else if (type == TrackingType.InfoUpdated) {
            TrackingProviderHelper.trackInfoUpdated(Type.TASK, id, taskTitle);
        } else if (type == TrackingType.InfoCreated) {
            TrackingProviderHelper.trackInfoCreated(Type.TASK, id, taskTitle);
        }
        // 添加客户创建任务的信息
        if (assocs != null && !assocs.isEmpty()) {
            for (TaskLink assoc : assocs) {
                if (assoc.getAssocType() == Type.CUSTOMER) {
                    if (type == TrackingType.InfoDelete) {
                        TrackingCustomerHelper.taskRelatedDelete(assoc.getAssocId(), customerName,
                                taskTitle);
                    } else if (type == TrackingType.InfoUpdated) {
                        TrackingCustomerHelper.taskRelateUpdate(assoc.getAssocId(), customerName,
                                taskTitle);
                    } else if (type == TrackingType.InfoCreated) {
                        TrackingCustomerHelper.taskRelatedAdd(assoc.getAssocId(), customerName,
                                taskTitle);
                    }
                }
            }
        }

    }

    /**
     * Task counterpart of buildAgendaRelatedTracking: removals before additions, customers only,
     * and the task-side entries go through TrackingTaskHelper with the joined customer names as
     * content.
     */
    public static <E extends SyncableEntity> void buildTaskRelatedTracking(int id,
            String customerName, String taskTitle, List<E> addTasks, List<E> delTasks) {// 生成任务Tracking（任务关联信息）

        // 取消关联客户
        if (!delTasks.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (E en : delTasks) {
                if (en instanceof Customer) {
                    TrackingCustomerHelper.taskRelatedDelete(en.getId(), customerName, taskTitle);
                    sb.append("、" + ((Customer) en).getName());
                }
            }
            if (!TextUtil.isEmpty(sb.toString())) {
                TrackingTaskHelper.customerRelatedCancel(id, sb.toString().substring(1));
            }
        }
        // 关联客户
        if (!addTasks.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (E en : addTasks) {
                if (en instanceof Customer) {
                    TrackingCustomerHelper.taskRelatedAdd(en.getId(), customerName, taskTitle);
                    sb.append("、" + ((Customer) en).getName());
                }
            }
            if (!TextUtil.isEmpty(sb.toString())) {
                TrackingTaskHelper.customerRelatedAdd(id, sb.toString().substring(1));
            }
        }
    }

    /**
     * Builds a text summary of a note: its text if any, then a picture marker and an audio marker
     * when the note info has those flags. For example, text hi with both flags gives hi[图片][录音]. A
     * note with neither text nor info gives an empty string.
     */
    public static String getNoteTrackContent(Note note) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtil.isEmpty(note.getContent())) {
            sb.append(note.getContent());
        }
        NoteInfo noteInfo = note.getNoteInfo();
        if (noteInfo != null) {
            if (noteInfo.isHasPicture()) {
                sb.append("[图片]");
            }
            if (noteInfo.isHasAudio()) {
                sb.append("[录音]");
            }
        }
        return sb.toString();
    }

    /**
     * Creates a new Tracking with the given association, type and content, passes it to
     * insertOrUpdate and returns that same object. The last parameter takes any TrackingType, not
     * only InfoCreated.
     */
    public static Tracking saveTracking(int assocId, String trackContent, int assocType,
            TrackingType infoCreated) {
        Tracking tracking = new Tracking();
        tracking.setAssocType(assocType);
        tracking.setAssocId(assocId);
        tracking.setType(infoCreated);
        tracking.setContent(trackContent);

        ProviderFactory.getProvider(TrackingColumns.INSTANCE).insertOrUpdate(tracking);
        return tracking;
    }
}
