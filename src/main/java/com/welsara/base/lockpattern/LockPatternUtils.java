package com.welsara.base.lockpattern;

import android.content.Context;

import com.welsara.base.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码的保存与校验<p>
 * 图案按格子序号(行*3+列)转为字节串，只保存其SHA-1摘要，保存在应用私有目录的gesture.key文件中
 */
public class LockPatternUtils {

    private static final String TAG = "LockPatternUtils";
    private static final String LOCK_PATTERN_FILE = "gesture.key";

    private final File mLockPatternFile;

    public LockPatternUtils(Context context) {
        mLockPatternFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
    }

    /**
     * 图案转为字符串：每个格子一个字符，值为 行*3+列 (不可打印的字节)
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return new String(res);
    }

    /**
     * 图案的SHA-1摘要
     */
    private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }
        final int patternSize = pattern.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(res);
        } catch (NoSuchAlgorithmException nsa) {
            return res;
        }
    }

    /**
     * 是否已保存手势密码
     */
    public boolean savedPatternExists() {
        return mLockPatternFile.exists() && mLockPatternFile.length() > 0;
    }

    /**
     * 保存手势密码(覆盖之前的)，null或空图案等同于清除
     */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null || pattern.isEmpty()) {
            clearLock();
            return;
        }
        final byte[] hash = patternToHash(pattern);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mLockPatternFile, false);
            out.write(hash, 0, hash.length);
        } catch (IOException e) {
            Logger.e(TAG, "Unable to save lock pattern to " + mLockPatternFile, e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 与已保存的手势密码比较，没有保存过时为false
     */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        if (!savedPatternExists()) {
            return false;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(mLockPatternFile);
            byte[] stored = new byte[(int) mLockPatternFile.length()];
            int offset = 0;
            while (offset < stored.length) {
                int read = in.read(stored, offset, stored.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return Arrays.equals(stored, patternToHash(pattern));
        } catch (IOException e) {
            Logger.e(TAG, "Unable to read lock pattern from " + mLockPatternFile, e);
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 清除手势密码
     */
    public void clearLock() {
        if (mLockPatternFile.exists() && !mLockPatternFile.delete()) {
            Logger.w(TAG, "Unable to delete lock pattern file " + mLockPatternFile);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
