/*
 * Static helpers linking documents to records through the provider and the online store. Reads
 * query by association type and id, skipping rows whose delete flag is set, newest first.
 * saveDocument moves an uploaded temp file into place before saving the row. The update overloads
 * and putAvatar upload files not yet stored online or delete flagged ones through OssUtil, then
 * write each row with saveOssDoc, which deletes the local row when the delete flag is 1 and
 * inserts or updates it otherwise.
 */
package com.welsara.modules.document.service;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.util.StorageUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;

import java.util.List;

public class DocumentProviderHelper {

    /**
     * 得到头像文件名
     *
     * @param id 关联的ID
     * @return 头像文件名，没有时为空字符串
     */
    public static String getAvatar(int id) {
        // Because getDocuments sorts by create_at descending, the first entry is the newest avatar
        // for this id.
        List<Document> list = getDocuments(Document.DocumentAssoc.Avatar, id);
        if (list != null && list.size() > 0) {
            return list.get(0).getName();
        } else {
            return "";
        }
    }
    
    public static Document getAvatarDoc(int id) {
        List<Document> list = getDocuments(Document.DocumentAssoc.Avatar, id);
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 得到附件列表
     *
     * @param docAssoc
     * @param id
     * @return
     */
    public static List<Document> getDocuments(Document.DocumentAssoc docAssoc, int id) {
        // Parameters are bound in order: the association code as text, then the id. For example,
        // Avatar and id 7 bind "10" and "7".
        String selection = "delete_flag= 0 and assoc_type = ? and assoc_id = ?";
        String[] selectionArgs = new String[]{
                String.valueOf(docAssoc.code),
                String.valueOf(id)
        };
        String orderBy = "create_at desc";
        return ProviderFactory.getProvider(DocumentColumns.INSTANCE).getList(selection, selectionArgs, orderBy);
    }
    
    public static List<Document> getAllDocuments() {
        return ProviderFactory.getProvider(DocumentColumns.INSTANCE).
                getList(null, null);
    }

    public static List<Document> getAllDocumentsNotDelete() {
        String selection = "delete_flag= 0";
        String[] selectionArgs = null;
        return ProviderFactory.getProvider(DocumentColumns.INSTANCE).
                getList(selection, selectionArgs, null);
    }

    /**
     * 保存业务逻辑附件
     *
     * @param document
     */
    public static void saveDocument(Document document) {
        // Copies only when a temp file exists and the final file is still absent, so an already
        // placed file is never overwritten.
        if (document.getTempFile().exists() && !document.getFile().exists()) {
            // 将文件从临时目录中拷贝过来（原始上传的文件）
            StorageUtil.copyFile(document.getTempFile(), document.getFile());
            // 同时删掉原来的文件
            document.getTempFile().delete();
            // The explicit path now points at the final file, and getPath() will return it instead
            // of resolving raw or local copies.
            document.setPath(document.getFile().getPath());
        }

        // 若信息中大小为0, 则赋值本地原始文件大小
        if (document.getSize() == 0 && document.getFile().exists()) {
            // A size of 0 is treated as unknown and filled from the final file's byte length.
            document.setSize(document.getFile().length());
        }

        // 将文件信息表中的信息，保存至数据库表中
        ProviderFactory.getProvider(DocumentColumns.INSTANCE).insertOrUpdate(document);
    }
    
    public static void saveOssDoc(Document doc) {
        // 删除
        if (doc.getDeleteFlag() == 1) {
            // With the delete flag at 1 the row is deleted through the provider, which the
            // document update interceptor turns into a deferred cloud removal.
            ProviderFactory.getProvider(DocumentColumns.INSTANCE).delete(doc);
        }
        // 插入 或 更新
        else {
            ProviderFactory.getProvider(DocumentColumns.INSTANCE).insertOrUpdate(doc);
        }
    }

    /**
     * 删除所有关联路径下的附件
     *
     * @param docAssoc
     * @param id
     */
    public static void deleteDocuments(Document.DocumentAssoc docAssoc, int id) {
        List<Document> docList = getDocuments(docAssoc, id);
        // The loop deletes each matching row separately through the provider.
        if (docList.size() > 0) {
            for (Document doc : docList) {
                // 删除数据库中的记录
                ProviderFactory.getProvider(DocumentColumns.INSTANCE).delete(doc);
            }
        }
    }

    // for UUID

    public static void update(List<Document> docList, int assocId) {
        if (docList == null) {
            return;
        }
        // The current user id as text is the prefix isOssFile checks in file names to tell stored
        // files from new ones.
        String userId = "" + BaseApplication.getInstance().getCurrentUserId();
        for (Document doc : docList) {
            // 非oss文件，先进行PUT
            if (!doc.isOssFile(userId)) {
                OssUtil.putSync(doc);
                doc.setAssocId(assocId);
            } else if (doc.getDeleteFlag() == 1) {
                // 对于oss的删除文件，进行DELETE处理
                OssUtil.delete(doc);
            }

            // 更新用户选择后的文件集，本地数据更新
            saveOssDoc(doc);
        }
    }

    public static void update(List<Document> docList, int assocId, String assocIdGid) {
        // Unlike the two-argument overload, an empty list also returns early, and new files also
        // receive the association UUID.
        if (docList == null || docList.isEmpty()) {
            return;
        }
        String userId = "" + BaseApplication.getInstance().getCurrentUserId();
        for (Document doc : docList) {
            // 非oss文件，先进行PUT
            if (!doc.isOssFile(userId)) {
                OssUtil.putSync(doc);
                doc.setAssocId(assocId);
                doc.setAssocUUID(assocIdGid);
            } else if (doc.getDeleteFlag() == 1) {
                // 对于oss的删除文件，进行DELETE处理
                OssUtil.delete(doc);
            }

            // 更新用户选择后的文件集，本地数据更新
            saveOssDoc(doc);
        }
    }
    
    /*
     * 更换头像。
     * 1) 头像只有1份，在线
     * 2) 单独进行处理
     */
    public static void putAvatar(Document doc, int assocId) {
        if (doc == null) {
            return;
        }
        // 删除
        if (doc.getDeleteFlag() == 1) {
            // 删除在线文件
            OssUtil.deleteSync(doc);
            // 标记本地文件删除
            saveOssDoc(doc);
        }
        // 新增和更新
        else {
            // 删除老的头像
            List<Document> docList = getDocuments(Document.DocumentAssoc.Avatar, assocId);
            // Every active avatar for this id is marked deleted, removed locally and removed
            // online before the new one is uploaded, which keeps at most one active avatar row.
            if (docList != null) {
                for (Document oldDoc : docList) {
                    oldDoc.setDeleteFlag(1);
                    // 标记本地文件删除
                    saveOssDoc(oldDoc);
                    // 删除在线文件
                    OssUtil.deleteSync(oldDoc);
                }
            }
            // 更新或新增最新的头像
            OssUtil.putSync(doc);
            // The association id is set after the synchronous upload and before the row is saved.
            doc.setAssocId(assocId);
            // 更新用户选择后的文件集，本地数据更新
            saveOssDoc(doc);
        }
    }
    
}
