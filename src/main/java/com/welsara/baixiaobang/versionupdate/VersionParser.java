/*
 * Maps the version JSON onto a Version from the "apk_url", "content" and "verion" keys. optString
 * yields "" for a missing key, so these fields are never null.
 */
package com.welsara.baixiaobang.versionupdate;

import com.welsara.base.request.parser.UnicodeJsonParser;

import org.json.JSONObject;

public class VersionParser extends UnicodeJsonParser<Version> {

    @Override
    protected Version parse(JSONObject json) throws Exception {
        Version result = new Version();
        result.apkDownloadUrl = json.optString("apk_url");
        result.upgradeNotes = json.optString("content");
        result.versionName = json.optString("verion");

        return result;
    }

}
