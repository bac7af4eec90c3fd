/*
 * Models one stored file attachment, its link to another record and its local copies, and tracks
 * its sync and download state. Setters carry values parsed from server data. The getters for the
 * store path, local file, temp file and raw file build their values lazily on first call and keep
 * them. Those values come from DocumentSyncUtil or StorageUtil, or are derived from the local
 * file. getPath() picks between an explicitly set path, the raw copy and the local file, so the
 * lazy file getters feed every path and existence check in the class.
 */
package com.welsara.modules.document.data.entity;

import android.text.TextUtils;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.common.util.StorageUtil;
import com.welsara.modules.document.sync.DocumentSyncUtil;

import java.io.File;

/**
 * 文档实体
 */
public class Document extends SyncableEntity {
    
    public interface GeneralMimeTypes {
        String AUDIO = "audio/*";
        String IMAGE = "image/*";
        String UNKNOWN = "*/*";
    }
    
    /**
     * The codes are stored as assoc_type and are not in declaration order or contiguous (Avatar is
     * 10, CustomerPic 11), so always map through code or fromCode rather than ordinal().
     */
    public enum DocumentAssoc {

        NoteAttachment(1),              // 笔记附件
        CallLogAttachment(2),           // 通话记录附件
        CustomerPic(11),                // 客户图片
        Avatar(10),                     // 头像
        ProductAttach(13),              // 产品附件 
        OrderAttach(17);                // 订单附件

        public int code;

        DocumentAssoc(int code) {
            this.code = code;
        }

        /**
         * Linear scan over all constants; any code with no match, including 0 when the field is
         * absent, yields null rather than a default.
         */
        public static DocumentAssoc fromCode(int code) {
            DocumentAssoc[] allAssoc = DocumentAssoc.values();
            for (DocumentAssoc assoc : allAssoc) {
                if (assoc.code == code) {
                    return assoc;
                }
            }

            return null;
        }

    }

    /**
     * Left null until getStorePath() fills it once from DocumentSyncUtil; setStorePath(null) makes
     * the next call recompute it.
     */
    private String mStorePath;        // 存储路径
    // 共享文件夹中的文件路径(物理路径)，最终包含最终文件名
    // 拷贝文件时使用
    private File mFile;
    private File mTempFile;           // 上传临时文件

    /**
     * Id of the record this file is attached to; together with mDocumentAssoc it forms the key
     * that DocumentProviderHelper.getDocuments queries by.
     */
    private int mAssocId;             // 关联类型的ID 默认为0
    private DocumentAssoc mDocumentAssoc; // 关联的模型

    private String mName;             // 文件名
    private String mMimeType;         // 文件类型
    private long mSize;               // 文件大小
    private String mPath;             // 文件路径
    private int mLength;              // 音频文件, 表明音频的时间

    // 原始文件
    private File mRawFile;

    // 上传时间
    private long mUploadTime;

    // 文档描述
    private String mDescription;

    /**
     * The code is the persisted value; states 2 and 3 drive deletion in DocumentUpdateInterceptor,
     * where a WaitingCloudRemove row stays until sync removes the cloud copy and a CloudRemoved
     * row is left untouched.
     */
    public enum DownloadStatus {

        NotDownloaded(0),
        Downloaded(1),
        WaitingCloudRemove(2),  // 等待被阿里服务器移除
        CloudRemoved(3);        // 已经被删除的标记

        public int code;

        DownloadStatus(int code) {
            this.code = code;
        }

        public static DownloadStatus fromCode(int code) {
            DownloadStatus[] allStatus = DownloadStatus.values();
            for (DownloadStatus status : allStatus) {
                if (status.code == code) {
                    return status;
                }
            }

            return null;
        }
    }

    /**
     * Parsed server data never sets this, so a freshly parsed document reads NotDownloaded until a
     * local status is copied onto it.
     */
    private DownloadStatus mDownloadStatus = DownloadStatus.NotDownloaded;

    /**
     * 文件是否存在
     *
     * @return true: existed false: not existed
     */
    public boolean pathExist() {
        // Goes through getPath(), so an unsaved document (id 0) with no explicit path reports
        // false without touching the disk.
        if (TextUtils.isEmpty(getPath())) {
            return false;
        }
        File file = new File(getPath());
        return file.exists();
    }
    
    /*
     * Getters & setters.
     */

    /**
     * 文件所关联的分类
     *
     * @return 关联的模型
     */
    public DocumentAssoc getDocumentAssoc() {
        return mDocumentAssoc;
    }

    public void setDocumentAssoc(DocumentAssoc documentAssoc) {
        mDocumentAssoc = documentAssoc;
    }

    public int getAssocId() {
        return mAssocId;
    }

    public void setAssocId(int assocId) {
        mAssocId = assocId;
    }

    /**
     * 最终文件名
     */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String type) {
        mMimeType = type;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    /**
     * 存储路径，未设置时由 DocumentSyncUtil 计算。
     *
     * @return 最终存在本地的路径
     */
    public String getStorePath() {
        // Caches the computed value; later changes to the name or association do not alter an
        // already computed path.
        if (mStorePath == null) {
            mStorePath = DocumentSyncUtil.getStorePath(this);
        }
        return mStorePath;
    }

    public void setStorePath(String storePath) {
        mStorePath = storePath;
    }

    public long getUploadTime() {
        return mUploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.mUploadTime = uploadTime;
    }

    /*
     * audio entity will use this setter getter
     */

    public int getLength() {
        return mLength;
    }

    public void setLength(int length) {
        this.mLength = length;
    }

    public DownloadStatus getDownloadStatus() {
        return mDownloadStatus;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.mDownloadStatus = downloadStatus;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }
    
    /*
     * Entity methods.
     */


    /**
     * 文件是否是一个经过压缩的文件
     *
     * @return true:是压缩文件, false: 是原始文件
     */
    public boolean isCompressed() {
        /**
         *  upload_time 必须大于 0 且原始文件不存在，才是压缩文件
         */
        return getUploadTime() > 0 && !getRawFile().exists();
    }

    /**
     * 对外暴露的文件路径；未设置时优先返回原始文件的路径。
     *
     * @return 对外暴露的文件路径
     */
    public String getPath() {
        // Unsaved documents (id 0) and documents with an explicit path return mPath as is, which
        // may be null. Otherwise the raw copy wins when it exists. Example: id 5, no mPath, local
        // file /d/a.jpg; if /d/a.jpg--raw exists that path is returned, else /d/a.jpg.
        if (getId() == 0 || mPath != null) {
            return mPath;
        }
        if (getRawFile().exists()) {
            return getRawFile().getAbsolutePath();
        }
        return getFile().getAbsolutePath();
    }

    public void setPath(String path) {
        mPath = path;
    }

    /**
     * 本地文件，懒加载
     */
    public File getFile() {
        // Computed once from DocumentSyncUtil and reused, so the raw file and default path derived
        // from it stay consistent for this instance.
        if (mFile == null) {
            mFile = DocumentSyncUtil.getLocalFile(this);
        }
        return mFile;
    }

    public File getTempFile() {
        // A new temp file location is requested from StorageUtil on first call when none was set.
        if (mTempFile == null) {
            mTempFile = StorageUtil.buildTempFile();
        }
        return mTempFile;
    }

    public void setTempFile(File tempFile) {
        mTempFile = tempFile;
    }

    public File getRawFile() {
        if (mRawFile == null) {
            // The raw copy sits beside the local file with a "--raw" suffix; isCompressed() treats
            // its absence after an upload as meaning only the compressed file remains.
            mRawFile = new File(getFile().getAbsolutePath() + "--raw");
        }
        return mRawFile;
    }

    public void setRawFile(File rawFile) {
        mRawFile = rawFile;
    }

    public boolean isAudio() {
        // mMimeType must be set before calling this or isImage(), since the prefix test runs on it
        // directly.
        return mMimeType.startsWith("audio");
    }

    public boolean isImage() {
        return mMimeType.startsWith("image");
    }

    // for UUID

    private String mAssocUUID;

    public String getAssocUUID() {
        return mAssocUUID;
    }

    public void setAssocUUID(String assocUUID) {
        mAssocUUID = assocUUID;
    }

    // for UUID

    // 根据 name 的前缀来判断
    public boolean isOssFile(String id) {
        // A file counts as stored online when its name begins with the given prefix; callers pass
        // the current user id as text. Example: prefix "42" and name "42/pic.jpg" gives true,
        // while a null name gives false.
        if (mName == null) {
            return false;
        }
        if (mName.startsWith(id)) {
            return true;
        }
        return false;
    }
}
