package com.welsara.common.util;

import android.text.TextUtils;
import android.util.Base64;

import com.welsara.base.util.Logger;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 加密：密码用服务器的 RSA 公钥加密后传输，登录签名用 SHA-1
 */
public class EncryptUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 服务器的 RSA 公钥（X.509，Base64）
     */
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDNNtCu4RYABz+M73Pp8w1cSalCseRIVYwiccWk0KFvlGELDyLR65inCcd7VYuV7NW0JX93XJUI3yq8Fr7J3JBWx87USpZn2sYeAl8kYAv/24ERvw41M0kepHs5djfmSFnEdOdTcD3P+Mp/e7zrqrSKMCVJphXmW4JP211pfxU3wIDAQAB";

    /**
     * RSA 公钥加密，返回 Base64 文本；空文本或加密失败时返回 ""
     */
    public static String getRsaStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            byte[] keyBytes = Base64.decode(RSA_PUBLIC_KEY, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypted = cipher.doFinal(str.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(e);
            return "";
        }
    }

    /**
     * SHA-1，小写十六进制，40 位
     */
    public static String getSHA1(String str) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        byte[] bytes = digest.digest(str.getBytes(UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
