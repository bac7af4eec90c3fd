/*
 * Syncable entity linking to a customer by integer id, with a LinkType of Master or Copy. The
 * enum's code is the value that both the table and the JSON mapper store.
 */
package com.welsara.modules.user.data.entity;

import com.welsara.base.data.entity.SyncableEntity;

public class UserCustomerLink extends SyncableEntity {

    private int mCustomerId;

    private LinkType mLinkType;

    public int getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(int customerId) {
        mCustomerId = customerId;
    }

    public LinkType getLinkType() {
        return mLinkType;
    }

    public void setLinkType(LinkType linkType) {
        mLinkType = linkType;
    }

    public static enum LinkType {
        Master(1),
        Copy(2);

        public final int code;

        private LinkType(int code) {
            this.code = code;
        }

        /**
         * Scans the two constants in order. Code 1 gives Master, code 2 gives Copy, and any other
         * code, such as 3, gives null.
         */
        public static LinkType fromCode(int code) {
            for (LinkType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }
    }
}
