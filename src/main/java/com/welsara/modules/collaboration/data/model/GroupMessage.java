/*
 * Wraps either a Request or a GroupTracking as one message so both can share a list. The
 * constructor chosen fixes the type, and only the matching getter returns a value while the other
 * stays null. getSortTime picks the timestamp that orders a mixed list.
 */
package com.welsara.modules.collaboration.data.model;

import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.request.data.entity.Request;

/**
 * 封装消息类型, 以及相应的消息内容
 */
public class GroupMessage {

    // 消息类型
    private MessageType mType;

    // 消息
    private Request mRequest;

    // 跟进
    private GroupTracking mTracking;

    public enum MessageType {
        Tracking(1),
        Request(2);

        public final int code;

        MessageType(int code) {
            this.code = code;
        }
    }

    public GroupMessage(Request request) {
        mType = MessageType.Request;
        mRequest = request;
    }

    public GroupMessage(GroupTracking tracking) {
        mType = MessageType.Tracking;
        mTracking = tracking;
    }

    public MessageType getType() {
        return mType;
    }

    public Request getRequest() {
        return mRequest;
    }

    public GroupTracking getTracking() {
        return mTracking;
    }

    /**
     * 获取消息排序时间
     */
    public long getSortTime() {
        if (mType == MessageType.Tracking) {
            return mTracking.getCreateTime();
        } else if (mType == MessageType.Request) {
            // Example: a New request updated at 1000 sorts as 10000, so with larger values first
            // it lands ahead of a handled request updated at 5000.
            if (mRequest.getStatus() == Request.RequestStatus.New) {
                // 未处理的按放大后的更新时间排序, 排在最前
                return mRequest.getUpdateTime() * 10;
            }
            // 已处理的按更新时间排序
            return mRequest.getUpdateTime();
        }
        // Both constructors set a type, so objects built through them never reach this.
        return 0;
    }
}
