/*
 * The request exception InstantSync throws when the data mapper fails to build a request body.
 */
package com.welsara.base.datasync.instant;

import com.welsara.base.request.exception.RequestException;

public class InstantSyncException extends RequestException {

    public InstantSyncException(Throwable throwable) {
        super(throwable);
    }
}
