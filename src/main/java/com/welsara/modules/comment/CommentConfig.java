/*
 * Registers the comment module's table and its extra provider query with the app's shared
 * registries; data sync, push and initial data are left empty. The table config indexes id, marks
 * the table syncable and links five other tables through the comment's reference columns. Only
 * configDatabase and configProvider do any work, and the query they register reads the same
 * comment table this config describes.
 */
package com.welsara.modules.comment;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.common.Type;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.comment.data.columns.CommentColumns;
import com.welsara.modules.comment.provider.CommentWithQuoteQuery;

public class CommentConfig implements ModuleConfig {

    /**
     * Every link gets triggerDefault. The customer, task and note links all use assoc_id and
     * differ only by withType, so a row's assoc_type value decides which of the three tables its
     * assoc_id points into; quote_comment_id links back to the comment table itself.
     */
    @Override
    public void configDatabase(Context context) {
        // 评论表--CommentColumns
        new DBTableConfig(CommentColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate(CommentColumns.TABLE_NAME,
                        new DBTableAssociationConfig(CommentColumns.COLUMN_QUOTE_COMMENT_ID).triggerDefault())
                .associate("users",
                        new DBTableAssociationConfig("user_id").triggerDefault())
                .associate("customer",
                        new DBTableAssociationConfig(CommentColumns.COLUMN_ASSOC_ID)
                                .withType(CommentColumns.COLUMN_ASSOC_TYPE, Type.CUSTOMER)
                                .triggerDefault())
                .associate("tasks",
                        new DBTableAssociationConfig(CommentColumns.COLUMN_ASSOC_ID)
                                .withType(CommentColumns.COLUMN_ASSOC_TYPE, Type.TASK)
                                .triggerDefault())
                .associate("notes",
                        new DBTableAssociationConfig(CommentColumns.COLUMN_ASSOC_ID)
                                .withType(CommentColumns.COLUMN_ASSOC_TYPE, Type.NOTE)
                                .triggerDefault());
    }

    @Override
    public void configDataSync(Context context) {

    }

    @Override
    public void configPush(Context context) {

    }

    @Override
    public void configProvider(Context context) {
        // 评论表--CommentColumns
        ProviderRegistry.register(new CommentWithQuoteQuery());
    }

    @Override
    public void createInitialData(Context context, DatabaseProxy db) {

    }
}
