/*
 * Data holder for a version reply; VersionParser fills its name, download URL and upgrade notes.
 */
package com.welsara.baixiaobang.versionupdate;

import java.io.Serializable;

public class Version implements Serializable {
    private static final long serialVersionUID = 1L;
    public String versionCode;
    public String versionName;
    public String apkDownloadUrl;
    public String upgradeNotes;
    public String code;
}
