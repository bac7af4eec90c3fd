/*
 * Treats text message entries as equal when number, content and the date cut down to a 5000-unit
 * bucket all match.
 */
package com.welsara.modules.customer.data.model;

/**
 * 短信联系人
 */
public class MsgRecentContact extends RecentContact {

    public MsgRecentContact(CommunicationType communicationType) {
        super(communicationType);
    }

    /**
     * Integer division buckets the date: 12000 and 14999 both give 2, while 15000 gives 3, so
     * close timestamps can still land in different buckets.
     */
    protected long getMillsDate() {
        return date / 5000L;
    }

    /**
     * Hashes the concatenated number, content and bucket with multiplier 131, using the same
     * fields as equals so that equal objects hash alike.
     */
    @Override
    public int hashCode() {
        String full = getNumber() + getContent() + getMillsDate();
        char[] val = full.toCharArray();
        int len = val.length;
        int h = 0;

        for (int i = 0; i < len; i++) {
            h = 131 * h + val[i];
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof MsgRecentContact) {
            MsgRecentContact msgContact = (MsgRecentContact) obj;
            return msgContact.getContent().equals(getContent())
                    && msgContact.getNumber().equals(getNumber())
                    && msgContact.getMillsDate() == getMillsDate();
        }

        return false;
    }

}
