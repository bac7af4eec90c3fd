/*
 * Stores, looks up and removes call-log rows through the base content provider for CallLogColumns.
 * insertCallLog can stamp the current time before inserting. deleteCallLog runs when a customer's
 * phone entry is deleted or edited, and decides whether that number's call history goes with it.
 * It checks both the stored phone list and the caller's list for another live entry with the same
 * number, through needDeletePreviousCallLog. getByNumberAndCreateTime finds undeleted rows by
 * number suffix and exact time.
 */
package com.welsara.modules.contacts.provider.impl;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.columns.CallLogColumns;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.provider.impl.data.LabelValueProvider;

import java.util.List;
import java.util.Locale;

public class CallProvider extends ContentProviderUtil<CallLog> {

    public CallProvider(Context context) {
        super(context, CallLogColumns.INSTANCE);
    }

    /**
     * When resetCreated is true, createTime is overwritten with now; callers importing system
     * history pass false to keep the system timestamp.
     */
    public int insertCallLog(CallLog callLog, boolean resetCreated) {
        if (resetCreated) {
            callLog.setCreateTime(System.currentTimeMillis());
        }
        return insert(callLog);
    }

    /**
     * Does nothing unless labelValue has a nonzero id, a nonzero customer id and a non-empty
     * value, and its delete or modified flag is 1.
     */
    public void deleteCallLog(List<LabelValue> labelValues, LabelValue labelValue) {
        int calledId = labelValue.getCustomerId();
        String phoneNum = labelValue.getValue();
        if (labelValue.getId() == 0 || calledId == 0 || TextUtils.isEmpty(phoneNum)) {
            return;
        }
        if (labelValue.getDeleteFlag() == 1 || labelValue.getModifiedFlag() == 1) {
            LabelValueProvider providerPhone = ProviderFactory.getProvider(LabelValueProvider.class,
                    PhoneColumns.INSTANCE);
            // The number compared is the one held in storage for labelValue's table id, not the
            // possibly edited value carried by labelValue.
            LabelValue labelValueCompare = providerPhone.getByLocalId(labelValue.getTableId());
            List<LabelValue> labelValueList = providerPhone.getNumberList(calledId);
            if (labelValueCompare == null
                    || TextUtils.isEmpty(labelValueCompare.getValue())
                    || labelValueList == null || labelValueList.isEmpty()) {
                return;
            }
            boolean needDelete = true;
            // With one entry or fewer in labelValues, no scan is done and the history is deleted.
            // Otherwise the loop asks needDeletePreviousCallLog in two cases, and the answer
            // always comes from labelValues, not from item. The first case is the stored row
            // itself, where a false ends the loop. The second is another undeleted stored row with
            // the same number, where one check is made and the loop stops.
            if (labelValues.size() > 1) {
                for (LabelValue item : labelValueList) {
                    if (labelValueCompare.getId() == item.getId()) {
                        needDelete = needDeletePreviousCallLog(labelValueCompare, labelValues);
                        if (!needDelete) {
                            break;
                        }
                        continue;
                    }
                    if (item.getDeleteFlag() == 0 && labelValueCompare.getValue().equals(item.getValue())) {
                        needDelete = needDeletePreviousCallLog(labelValueCompare, labelValues);
                        break;
                    }

                }
            }
            if (needDelete) {
                String where = "phone_num = '" + labelValueCompare.getValue().replace("'", "''")
                        + "' and called_id = " + calledId;
                // Rows for a negative called id are removed outright. Otherwise rows with a
                // negative id are removed and the remaining matches are flagged through
                // markDelete.
                if (calledId < 0) {
                    delete(where);
                    logr.d("delete number = " + labelValueCompare.getValue());
                } else {
                    delete(where + " and id < 0");
                    markDelete(where);
                    logr.d("markdelete number = " + labelValueCompare.getValue());
                }
            } else {
                logr.d("exist repeat number");
            }
        }
    }

    /**
     * Returns false at the first entry with a different id, deleteFlag 0 and the same value;
     * entries sharing the compared id are skipped. Example: compare {id 5, "138"} against
     * [{5,"138"}, {6,"138",flag 0}] gives false.
     */
    private boolean needDeletePreviousCallLog(LabelValue labelValueCompare, List<LabelValue> labelValues) {
        boolean needDelete = true;
        for (LabelValue item : labelValues) {
            if (labelValueCompare.getId() == item.getId()) {
                continue;
            }
            if (item.getDeleteFlag() == 0 && labelValueCompare.getValue().equals(item.getValue())) {
                needDelete = false;
                break;
            }
        }
        return needDelete;
    }

    /**
     * like('%num') matches any stored number ending with phoneNum, so "13800001111" also finds
     * "+8613800001111". "%%" in the format yields a literal %, and create_at must match exactly.
     */
    public List<CallLog> getByNumberAndCreateTime(String phoneNum, long createdTime) {
        return getList(String.format(Locale.getDefault(), "%s like('%%%s') and create_at = %d and delete_flag = 0",
                "phone_num", String.valueOf(phoneNum).replace("'", "''"), createdTime), null);
    }
}
