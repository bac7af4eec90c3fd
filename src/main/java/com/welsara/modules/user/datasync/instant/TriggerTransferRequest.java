/*
 * Tells the server about an app version change by posting the old and new version numbers to the
 * transfer endpoint.
 */
package com.welsara.modules.user.datasync.instant;

import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.customize.datasync.instant.SimpleRequest;

public class TriggerTransferRequest extends SimpleRequest {

    public TriggerTransferRequest() {
        super("transfer/v30000");

        mapServerSuccessMessage(false);
    }

    /**
     * Sends pre_version and current_version, for example 3 and 4, as a single NormalParam.
     */
    public void process(int oldVersion, int newVersion) {

        NormalRequest.NormalParam param = new NormalRequest.NormalParam();
        param.addData("pre_version", oldVersion);
        param.addData("current_version", newVersion);
        process(param);
    }
}
