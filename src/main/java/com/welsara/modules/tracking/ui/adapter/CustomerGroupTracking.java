/*
 * Expandable group of tracking records, with a millisecond timestamp kept for each group.
 */
package com.welsara.modules.tracking.ui.adapter;

import com.welsara.common.ui.batchremove.BaseExpandGroup;
import com.welsara.modules.tracking.data.entity.Tracking;

public class CustomerGroupTracking extends BaseExpandGroup<Tracking> {

    public long timeDateMillis;
}
