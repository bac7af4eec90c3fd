/*
 * Saves matched-user rows and creates at most one "card" customer per user. A card uses creating
 * way Master, takes its ids from the matched row, and copies the name and portrait from the
 * matched customer. clearMatchedUserTable removes all matched rows and the cards whose create_at
 * is 0.
 */
package com.welsara.modules.customer.service;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.CustomerMatchedUserColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerMatchedUser;

import java.util.List;

public class CustomerMatchingProviderHelper {

    public static void saveCustomerMatchedUser(List<CustomerMatchedUser> dataList) {
        // A null or empty list is a no-op.
        if (dataList == null || dataList.size() < 1) {
            return;
        }
        for (CustomerMatchedUser matchedUser : dataList) {
            // 照原样保存所有匹配到的数据
            ProviderFactory.getProvider(CustomerMatchedUserColumns.INSTANCE).insert(matchedUser);

            // 生成对应的“名片客户”，一个用户只生成一个
            String where = "creating_way = " + Customer.CreatingWay.Master.code
                    + " and user_id = " + matchedUser.getUserId();
            // A card that already exists for this user stops a second one being created, even when
            // the list repeats the same user. The matched row above is still inserted every time.
            Customer card = ProviderFactory.getProvider(CustomerColumns.INSTANCE).get(where);
            if (card != null) {
                continue;
            }
            // No card is created when the referenced customer is missing.
            Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getById(matchedUser.getCustomerId());
            if (customer == null) {
                continue;
            }

            card = new Customer();
            card.setUserId(matchedUser.getUserId());
            // The card's id and UUID come from the matched row's cid and gid, not from a new id.
            card.setId(matchedUser.getCid());
            card.setUUID(matchedUser.getGid());
            card.setCreatingWay(Customer.CreatingWay.Master);

            card.setName(customer.getName());
            card.setHeadPortrait(customer.getHeadPortrait());
            card.setCustomerType(CustomerType.Person);
            ProviderFactory.getProvider(CustomerColumns.INSTANCE).insertIgnoreFlags(card);
        }
    }

    /**
     * 清除匹配到的用户，以及 create_at 为 0 的名片客户
     */
    public static void clearMatchedUserTable() {
        ProviderFactory.getProvider(CustomerMatchedUserColumns.INSTANCE).deleteAll();
        // Only cards with create_at equal to 0 are deleted; other Master customers stay.
        ProviderFactory.getProvider(CustomerColumns.INSTANCE).delete("creating_way = " + Customer.CreatingWay.Master.code + " and create_at = "
                + 0);
    }
}
