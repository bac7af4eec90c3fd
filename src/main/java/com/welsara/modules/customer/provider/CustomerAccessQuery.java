/*
 * Serves the customer "access" provider path, delegating the query to a
 * TeamingPrimaryAccessQueryHelper set up for the "customer" table and the customer type.
 */
package com.welsara.modules.customer.provider;

import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingPrimaryAccessQueryHelper;

public class CustomerAccessQuery extends CustomerTeamingQuery {

    private static final String PATH = "access";

    public static final Uri URI = buildUri(PATH);

    public CustomerAccessQuery() {
        super(new TeamingPrimaryAccessQueryHelper("customer", Type.CUSTOMER));
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
