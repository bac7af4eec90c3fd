/*
 * Contact entry for SMS group lists whose equality depends only on the phone string, so two
 * entries with the same number are equal even across different contacts or names.
 */
package com.welsara.modules.smscenter.data;

import com.welsara.modules.customer.data.model.ContactEntity;

public class GroupContactEntity extends ContactEntity{

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GroupContactEntity)) {
            return false;
        }
        GroupContactEntity entity = (GroupContactEntity) o;
        return getConcatNumber().equals(entity.getConcatNumber());
    }
}
