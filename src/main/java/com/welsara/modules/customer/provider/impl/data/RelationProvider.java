/*
 * Binds the shared CustomerDataProvider insert, update and delete rules to the relation columns,
 * with no behavior of its own beyond that binding.
 */
package com.welsara.modules.customer.provider.impl.data;

import android.content.Context;

import com.welsara.modules.customer.data.columns.data.RelationColumns;
import com.welsara.modules.customer.data.entity.data.Relation;
import com.welsara.modules.customer.provider.impl.CustomerDataProvider;

public class RelationProvider extends CustomerDataProvider<Relation> {
    public RelationProvider(Context context) {
        super(context, RelationColumns.INSTANCE);
    }

}
