package com.welsara.base.util;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 创建文件(连同其上级目录)，已存在时不做改动；创建失败时返回的文件可能不存在
     */
    public static File createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.w("FileUtil", "Failed to create file " + path, e);
            }
        }
        return file;
    }
}
