/*
 * isColumnsTypeApplicable decides which column types and contexts an interceptor sees; UpdateType
 * names the four kinds of write passed to the pre and post callbacks.
 */
package com.welsara.base.provider.interceptor;

import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.columns.ColumnsType;

public interface ContentProviderUtilUpdateInterceptor {

    boolean isColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context);

    enum UpdateType {
        /**
         * Insert and Update report isSave true, and MarkDelete and Delete report isDelete true; no
         * constant has both flags or neither.
         */
        Insert(true, false),
        Update(true, false),
        MarkDelete(false, true),
        Delete(false, true);

        private final boolean mSave;
        private final boolean mDelete;

        UpdateType(boolean save, boolean delete) {
            mSave = save;
            mDelete = delete;
        }

        public boolean isSave() {
            return mSave;
        }

        public boolean isDelete() {
            return mDelete;
        }
    }
}
