/*
 * Adapts the merged TrackingMessage feed by routing each message to one of six row populations.
 * Each population wraps one written for an inner entity (Tracking, Request, Notice or
 * GroupTracking). It pulls that entity out of the message through getSubItem, so the inner
 * population binds rows without seeing TrackingMessage. getItemPopulation chooses by message type
 * first, then by tracking type or by group message type. The same instances are registered in the
 * constructor and returned from getItemPopulation, so each kind of row is always served by the
 * population the adapter already knows.
 */
package com.welsara.modules.tracking.ui;

import android.content.Context;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.collaboration.data.model.GroupMessage;
import com.welsara.modules.collaboration.ui.group.GroupTrackingItemPopulation;
import com.welsara.modules.message.data.entity.Notice;
import com.welsara.modules.message.ui.NoticeItemPopulation;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.request.ui.RequestItemPopulation;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.data.model.TrackingMessage;

import java.util.List;

public class TrackingMessageListAdapter extends AbsBaseAdapter<TrackingMessage, AbsBaseAdapter.ViewHolder>
        implements AbsBaseAdapter.TypedPopulation<TrackingMessage> {

    /**
     * Created once per adapter and registered in the constructor. getItemPopulation returns these
     * exact instances, never new ones.
     */
    private NormalTrackingItemPopulation mNormalTrackingItemPopulation = new NormalTrackingItemPopulation();
    private RelatedTrackingItemPopulation mRelatedTrackingItemPopulation = new RelatedTrackingItemPopulation();
    private RequestTrackingItemPopulation mRequestTrackingItemPopulation = new RequestTrackingItemPopulation();
    private NoticeTrackingItemPopulation mNoticeItemPopulation = new NoticeTrackingItemPopulation();

    private GroupTrackingPopulation mTrackingPopulation = new GroupTrackingPopulation();
    private GroupTrackingRequestPopulation mTrackingRequestPopulation = new GroupTrackingRequestPopulation();

    public TrackingMessageListAdapter(Context context, List<TrackingMessage> data) {
        super(context, data);
        registerItemPopulation(mNormalTrackingItemPopulation);
        registerItemPopulation(mRelatedTrackingItemPopulation);
        registerItemPopulation(mRequestTrackingItemPopulation);
        registerItemPopulation(mNoticeItemPopulation);
        registerItemPopulation(mTrackingPopulation);
        registerItemPopulation(mTrackingRequestPopulation);
    }

    @Override
    public ItemPopulation<TrackingMessage> getItemPopulation(TrackingMessage item) {
        // Tracking messages are split by tracking type. Info and membership changes go to the
        // normal population, related-item changes go to the related one, and any type not listed
        // falls back to normal.
        if (item.getType() == TrackingMessage.MessageType.Tracking) {
            Tracking tracking = item.getTracking();
            switch (tracking.getType()) {
                case InfoCreated:
                case InfoUpdated:
                case InfoShared:
                case InfoDelete:
                case LeaderTransferred:
                case MemberAdded:
                case MemberInvited:
                case MemberLeft:
                case MemberRemoved:
                case MemberChanged:
                    return mNormalTrackingItemPopulation;
                case RelatedAgendaAdd:
                case RelatedAgendaCancel:
                case RelatedAgendaUpdate:
                case RelatedTaskAdd:
                case RelatedTaskUpdate:
                case RelatedTaskCancel:
                case RelatedNoteAdd:
                case RelatedNoteUpdate:
                case RelatedNoteDelete:
                case TaskRelatedCustomerAdd:
                case TaskRelatedCustomerCancel:
                case AgendaRelatedCustomerAdd:
                case AgendaRelatedCustomerCancel:
                    return mRelatedTrackingItemPopulation;
                default:
                    return mNormalTrackingItemPopulation;
            }
        }
        // Requests and system notices each have a single population and need no further check.
        if (item.getType() == TrackingMessage.MessageType.Request) {
            return mRequestTrackingItemPopulation;
        }
        if (item.getType() == TrackingMessage.MessageType.System) {
            return mNoticeItemPopulation;
        }
        // Team messages are chosen by the group message's own type. A team message of any other
        // type, like an unmatched message type, reaches the final null.
        if (item.getType() == TrackingMessage.MessageType.TeamTracking) {
            if (item.getGroupMessage().getType() == GroupMessage.MessageType.Tracking) {
                return mTrackingPopulation;
            }
            if (item.getGroupMessage().getType() == GroupMessage.MessageType.Request) {
                return mTrackingRequestPopulation;
            }
        }
        return null;
    }

    private class RelatedTrackingItemPopulation extends SubItemPopulation<TrackingMessage, Tracking> {

        public RelatedTrackingItemPopulation() {
            super(new TrackingItemRelatedPopulation());
        }

        @Override
        protected Tracking getSubItem(TrackingMessage item) {
            return item.getTracking();
        }
    }

    private class NormalTrackingItemPopulation extends SubItemPopulation<TrackingMessage, Tracking> {

        public NormalTrackingItemPopulation() {
            super(new TrackingItemNormalPopulation());
        }

        @Override
        protected Tracking getSubItem(TrackingMessage item) {
            return item.getTracking();
        }
    }

    /**
     * 转让请求
     */
    private class RequestTrackingItemPopulation extends SubItemPopulation<TrackingMessage, Request> {

        public RequestTrackingItemPopulation() {
            super(new RequestItemPopulation());
        }

        @Override
        protected Request getSubItem(TrackingMessage item) {
            // Uses the same RequestItemPopulation type as the team request population, but the
            // request is taken straight from the message.
            return item.getRequest();
        }
    }

    private class NoticeTrackingItemPopulation extends SubItemPopulation<TrackingMessage, Notice> {

        public NoticeTrackingItemPopulation() {
            super(new NoticeItemPopulation());
        }

        @Override
        protected Notice getSubItem(TrackingMessage item) {
            return item.getNotice();
        }
    }


    /**
     * 团队动态
     */
    private static class GroupTrackingPopulation extends SubItemPopulation<TrackingMessage, GroupTracking> {

        public GroupTrackingPopulation() {
            super(new GroupTrackingItemPopulation());
        }

        @Override
        protected GroupTracking getSubItem(TrackingMessage item) {
            // Reached only for team messages whose group message type is Tracking, so
            // getGroupMessage has already been read once in getItemPopulation.
            return item.getGroupMessage().getTracking();
        }
    }

    /**
     * 团队动态  移交请求
     */
    private static class GroupTrackingRequestPopulation extends SubItemPopulation<TrackingMessage, Request> {

        public GroupTrackingRequestPopulation() {
            super(new RequestItemPopulation());
        }

        @Override
        protected Request getSubItem(TrackingMessage item) {
            // Reached only for team messages whose group message type is Request; the request
            // comes from the group message, not from the outer message.
            return item.getGroupMessage().getRequest();
        }
    }
}
