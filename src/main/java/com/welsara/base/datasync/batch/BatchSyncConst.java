/*
 * Relative endpoint paths for the batch pull and batch push requests.
 */
package com.welsara.base.datasync.batch;

import com.welsara.base.request.RequestConst;

public interface BatchSyncConst extends RequestConst {

    String URL_PULL = "sync_api/pull_datas/";

    String URL_PUSH = "sync_api/push_datas/";

}
