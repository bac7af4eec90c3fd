package com.welsara.modules.document.sync;

/**
 * Switches of the document (attachment) sync.
 */
public class DocumentSyncConfig {

    /**
     * 是否在启动、开机和数据同步之后自动同步附件。关闭后只有手动触发（带 FLAG_MANUAL）才会同步
     */
    public static boolean AUTO_SYNC = true;

    /**
     * 附件上传到的 OSS bucket
     */
    public static String OSS_BUCKET = "baixiaobang-sync";
}
