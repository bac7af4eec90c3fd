package com.welsara.modules.document.sync;

import com.welsara.modules.document.data.entity.Document;

/**
 * Receives the outcome of one document's sync task. Exactly one of the three calls is made per
 * document.
 */
public interface DocumentSyncListener {

    /**
     * 跳过同步的原因
     */
    enum IgnoreReason {
        /** 本地文件已存在，不需要下载 */
        LocalFileExist
    }

    /**
     * 同步失败的原因
     */
    enum FailedReason {
        /** 本地文件读写失败 */
        StorageError,
        /** 上传或下载失败 */
        NetworkError
    }

    void onSucceeded(Document document);

    void onFailed(Document document, FailedReason reason, Exception exception);

    void onIgnored(Document document, IgnoreReason reason);
}
