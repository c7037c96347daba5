/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns the ciphertext as Base64. Each
 * encrypt call first runs initKeyAndIv, which rebuilds the static key and IV from fixed strings,
 * before the Cipher is set up.
 */
package com.cytavel.devicefingerprint.fingerprint;

import android.os.Build;

import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类,支持AES加密
 */
public class AesCipher {

    private static Key key;//密钥

    private static IvParameterSpec iv;//偏移向量

    // 对给定字符串进行AES加密
    public static String encrypt(String str) throws Exception {

        // 初始化密钥和偏移向量
        initKeyAndIv();

        // 创建AES加密的Cipher实例
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // 使用密钥和偏移向量初始化Cipher
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);

        // 加密输入字符串的UTF-8字节
        byte[] data = cipher.doFinal(str.getBytes("UTF-8"));
        // java.util.Base64 exists from API 26. Older devices use android.util.Base64 with NO_WRAP,
        // so both paths give one line of padded standard Base64.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Base64.getEncoder().encodeToString(data);
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static void initKeyAndIv() throws Exception {
        String keyString = "YOUR_AES_KEY_16B"; // 密钥
        String ivString = "YOUR_AES_IV_16BY"; // 偏移向量

        // 将密钥和偏移向量转换为字节数组
        byte[] keyBytes = keyString.getBytes("UTF-8");
        byte[] ivBytes = ivString.getBytes("UTF-8");

        // 检查密钥和偏移向量的长度是否为16字节
        if (keyBytes.length != 16 || ivBytes.length != 16) {
            // AES-128 needs a 16-byte key, and CBC needs a 16-byte IV, which is one block. A
            // string with non-ASCII characters takes more than one UTF-8 byte per character and
            // fails this check.
            throw new IllegalArgumentException("密钥和IV的长度必须都是16字节");
        }

        // 使用密钥字节数组创建SecretKeySpec对象，用于AES加密
        key = new SecretKeySpec(keyBytes, "AES");

        iv = new IvParameterSpec(ivBytes);
    }

}
