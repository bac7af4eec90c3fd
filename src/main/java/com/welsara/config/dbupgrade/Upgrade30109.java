/*
 * Seeds six preset tag labels under tag type 268435678 when a database reaches version 30109; it
 * changes no schema and leaves existing rows alone.
 */
package com.welsara.config.dbupgrade;

import com.welsara.base.database.DatabaseHelper;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseUpgrade;
import com.welsara.modules.tags.TagsConfig;

public class Upgrade30109 extends DatabaseUpgrade {

    public static final int VERSION_CODE = 30109;

    public Upgrade30109() {
        super(VERSION_CODE);
    }

    @Override
    protected void doUpgrade(DatabaseHelper helper, DatabaseProxy db, int oldVersion, int newVersion) {
        // 增加新的标签
        TagsConfig.initPresetTags(db, 268435678,
                "50后", "60后", "70后", "80后", "90后", "00后");
    }

}
