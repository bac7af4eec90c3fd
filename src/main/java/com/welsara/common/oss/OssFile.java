package com.welsara.common.oss;

import com.welsara.baixiaobang.BaseApplication;

import java.util.UUID;

/**
 * 要上传到 OSS 的本地文件。对象名为 "用户id/前缀/类别/uuid.扩展名"，
 * 以用户 id 开头（Document.isOssFile 按此判断文件是否已上传）。
 */
public class OssFile {

    public String localPath;
    /**
     * 上传后的对象名
     */
    public String url;

    private String object;

    public OssFile(String localPath) {
        this.localPath = localPath;
    }

    /**
     * @param prefix   用途，如 "attachment"、"avatar"
     * @param taxonomy 类别，如 "image"、"audio"
     */
    public void initObject(String prefix, String taxonomy) {
        String name = UUID.randomUUID().toString().replace("-", "");
        String extension = getExtension(localPath);
        object = BaseApplication.getInstance().getCurrentUserId() + "/" + prefix + "/" + taxonomy + "/"
                + name + (extension.length() > 0 ? "." + extension : "");
    }

    public String getObject() {
        return object;
    }

    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash && dot < path.length() - 1 ? path.substring(dot + 1) : "";
    }
}
