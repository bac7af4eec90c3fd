/*
 * Wraps one item of a mixed feed (a tracking, a request, a notice or a group message) and records
 * which kind it is. Each constructor sets the type and one payload field and leaves the other
 * three null, so only the getter that matches getType returns a value. getSortTime turns any of
 * the four into one long key, so a list of them can be ordered together.
 */
package com.welsara.modules.tracking.data.model;

import com.welsara.modules.collaboration.data.model.GroupMessage;
import com.welsara.modules.message.data.entity.Notice;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.tracking.data.entity.Tracking;

public class TrackingMessage {

    private MessageType mType;

    private Tracking mTracking;

    private Request mRequest;

    private Notice mNotice;
    protected GroupMessage mGroupMessage;

    public TrackingMessage(Request request) {
        mType = MessageType.Request;
        mRequest = request;
    }

    public TrackingMessage(Tracking tracking) {
        mType = MessageType.Tracking;
        mTracking = tracking;
    }

    public TrackingMessage(Notice notice) {
        mType = MessageType.System;
        mNotice = notice;
    }


    public TrackingMessage(GroupMessage groupMessage) {
        mType = MessageType.TeamTracking;
        mGroupMessage = groupMessage;
    }

    public MessageType getType() {
        return mType;
    }

    public Request getRequest() {
        return mRequest;
    }

    public Tracking getTracking() {
        return mTracking;
    }

    public Notice getNotice() {
        return mNotice;
    }

    public GroupMessage getGroupMessage() {
        return mGroupMessage;
    }

    /**
     * Reads the time field of whichever payload the type names; a TeamTracking group message is
     * unwrapped one level and ranked by the same rules as a direct tracking or request. Every
     * other case, including a null notice or a group message of another type, yields 0.
     */
    public long getSortTime() {
        if (mType == MessageType.Tracking) {
            return mTracking.getCreateTime();
        } else if (mType == MessageType.Request) {
            if (mRequest.getStatus() == Request.RequestStatus.New) { //未处理的请求权重大一些
                // Example: a new request updated at 2,000 gets the key 20,000 and so ranks above a
                // handled request updated at 19,999.
                return mRequest.getUpdateTime() * 10;
            } else {
                return mRequest.getUpdateTime();
            }
        } else if (mType == MessageType.System) {
            return mNotice != null ? mNotice.getCreateTime() : 0;
        } else if (mType == MessageType.TeamTracking) {
            if (mGroupMessage.getType() == GroupMessage.MessageType.Tracking) {
                return mGroupMessage.getTracking().getCreateTime();
            } else if (mGroupMessage.getType() == GroupMessage.MessageType.Request) {
                if (mGroupMessage.getRequest().getStatus() == Request.RequestStatus.New) {
                    return mGroupMessage.getRequest().getUpdateTime() * 10;
                } else {
                    return mGroupMessage.getRequest().getUpdateTime();
                }
            }
        }

        return 0;
    }

    public static enum MessageType {
        Tracking(1), Request(2), System(3), TeamTracking(4);

        public final int code;

        MessageType(int code) {
            this.code = code;
        }
    }
}
