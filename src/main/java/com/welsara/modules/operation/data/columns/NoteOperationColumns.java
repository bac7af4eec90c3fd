/*
 * Binds note operations to the Note association and supplies NoteOperation instances to the
 * inherited mapping, which stores a value in data1 and a value type in data2.
 */
package com.welsara.modules.operation.data.columns;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.NoteOperation;

public class NoteOperationColumns extends ValueTypeOperationColumns<NoteOperation> {

    public static final NoteOperationColumns INSTANCE = new NoteOperationColumns();

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.Note;
    }

    @Override
    protected NoteOperation instanceValueTypeEntity() {
        return new NoteOperation();
    }
}
