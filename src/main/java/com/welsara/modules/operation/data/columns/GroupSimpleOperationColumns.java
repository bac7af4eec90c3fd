/*
 * Maps group operations onto the shared operation table, keeping a group name, a member name, and
 * from and to values as plain strings in data1 to data4. Because all four are text, none of the
 * three conversion paths parses anything. The slot constants are private, so other classes cannot
 * refer to these columns by these names.
 */
package com.welsara.modules.operation.data.columns;

import android.content.ContentValues;
import android.database.Cursor;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.GroupSimpleOperation;
import com.welsara.modules.operation.data.entity.Operation;

public class GroupSimpleOperationColumns extends BaseOperationColumns<GroupSimpleOperation> {
    private static final String GROUP_NAME = COLUMN_DATA1;
    private static final String MEMBER_NAME = COLUMN_DATA2;
    private static final String FROM = COLUMN_DATA3;
    private static final String TO = COLUMN_DATA4;

    public static final GroupSimpleOperationColumns INSTANCE = new GroupSimpleOperationColumns();

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.Group;
    }

    /**
     * Copies the common fields, then copies the four slot strings unchanged.
     */
    @Override
    public GroupSimpleOperation create(Operation operation) {
        GroupSimpleOperation result = new GroupSimpleOperation();
        create(result, operation);
        result.setGroupName(operation.getData1());
        result.setMemberName(operation.getData2());
        result.setFrom(operation.getData3());
        result.setTo(operation.getData4());

        return result;
    }

    /**
     * Common columns go in first, then the four slots.
     */
    @Override
    public ContentValues createContentValues(GroupSimpleOperation groupSimpleOperation) {
        ContentValues values = new ContentValues();
        super.createContentValues(values, groupSimpleOperation);

        values.put(GROUP_NAME, groupSimpleOperation.getGroupName());
        values.put(MEMBER_NAME, groupSimpleOperation.getMemberName());
        values.put(FROM, groupSimpleOperation.getFrom());
        values.put(TO, groupSimpleOperation.getTo());

        return values;
    }

    /**
     * Reuses the given entity or makes a new GroupSimpleOperation, then reads the four slots with
     * getString after the common columns.
     */
    @Override
    public GroupSimpleOperation create(Cursor cursor, GroupSimpleOperation entity) {
        if (entity == null) {
            entity = new GroupSimpleOperation();
        }
        createEntityFromCursor(cursor, entity);
        entity.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(GROUP_NAME)));
        entity.setMemberName(cursor.getString(cursor.getColumnIndexOrThrow(MEMBER_NAME)));
        entity.setFrom(cursor.getString(cursor.getColumnIndexOrThrow(FROM)));
        entity.setTo(cursor.getString(cursor.getColumnIndexOrThrow(TO)));

        return entity;
    }

}
