/*
 * Hooks customer saves in the content provider. Before the write, it fills in a missing sort key
 * and marks some customers as modified. After the write, it makes sure a customer created by the
 * master account has a matching user and a Master-type user-customer link. isColumnsTypeApplicable
 * limits both hooks to CustomerColumns, which is what makes the casts to Customer hold, and both
 * act only when the update type is a save.
 */
package com.welsara.modules.customer.provider;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.entity.Entity;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilPostUpdateInterceptor;
import com.welsara.base.provider.interceptor.ContentProviderUtilPreUpdateInterceptor;
import com.welsara.base.provider.interceptor.ContentProviderUtilUpdateInterceptor;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.user.data.columns.UserColumns;
import com.welsara.modules.user.data.columns.UserCustomerLinkColumns;
import com.welsara.modules.user.data.entity.User;
import com.welsara.modules.user.data.entity.UserCustomerLink;

public class CustomerUpdateInterceptor
        implements ContentProviderUtilPreUpdateInterceptor, ContentProviderUtilPostUpdateInterceptor {

    @Override
    public boolean isColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context) {
        // Identity check against the singleton; any other columns type skips both hooks.
        return columnsType == CustomerColumns.INSTANCE;
    }

    @Override
    public int onDataUpdating(Entity data, ColumnsType<?> columnsType,
                              ContentProviderUtilUpdateInterceptor.UpdateType updateType, ProviderContext context) {

        // 只在保存的时候生成
        if (updateType.isSave()) {
            Customer customer = (Customer) data;

            // The key is built only when missing, so this hook never regenerates an existing sort
            // key.
            if (TextUtil.isEmpty(customer.getSortKey())) {
                customer.buildSortKey();

                // 非主账户创建的客户，或属于当前用户的客户，标记为已修改
                if (customer.getCreatingWay() != Customer.CreatingWay.Master
                        || customer.getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
                    customer.setUpdateTime(System.currentTimeMillis());
                    customer.setModifiedFlag(1);
                }
            }
        }

        return 0;
    }

    @Override
    public void onDataUpdated(Entity data, ColumnsType<?> columnsType,
                              ContentProviderUtilUpdateInterceptor.UpdateType updateType, ProviderContext context) {

        // 只在保存后触发
        if (updateType.isSave()) {
            Customer customer = (Customer) data;

            // 客户创建者为主账户时，确保存在对应用户及关联记录
            if (customer.getDeleteFlag() == 0 && customer.getCreatingWay() == Customer.CreatingWay.Master) {
                // When no user exists with the customer's user id, a minimal one is inserted.
                // Example: user id 42 gives id 42, username "user-42" and UUID "uuid-42".
                if (ProviderFactory.getProvider(UserColumns.INSTANCE).getById(customer.getUserId()) == null) {
                    User user = new User();
                    user.setId(customer.getUserId());
                    user.setUserId(customer.getUserId());
                    user.setUsername("user-" + customer.getUserId());
                    user.setUUID("uuid-" + customer.getUserId());
                    ProviderFactory.getProvider(UserColumns.INSTANCE).insertIgnoreFlags(user);
                }

                // Looks for an existing Master link for this user and customer, binding the link
                // type as its numeric code.
                String userCustomerLinkWhere = "user_id = ? and customer_id = ? and type = ?";
                String[] userCustomerLinkWhereArgs = new String[]{
                        String.valueOf(customer.getUserId()),
                        String.valueOf(customer.getId()),
                        String.valueOf(UserCustomerLink.LinkType.Master.code)
                };
                UserCustomerLink link = ProviderFactory.getProvider(UserCustomerLinkColumns.INSTANCE).get(userCustomerLinkWhere, userCustomerLinkWhereArgs);
                if (link == null) {
                    link = new UserCustomerLink();
                    link.setUserId(customer.getUserId());
                    link.setCustomerId(customer.getId());
                    link.setLinkType(UserCustomerLink.LinkType.Master);
                    // Id 0 and a UUID built from the user id alone, the same way as for the user
                    // above.
                    link.setId(0);
                    link.setUUID("uuid-" + customer.getUserId());
                    ProviderFactory.getProvider(UserCustomerLinkColumns.INSTANCE).insertIgnoreFlags(link);
                }
            }
        }
    }
}
