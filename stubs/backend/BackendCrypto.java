package backend;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The gateway's crypto, as the app's interceptors apply it: AES/CBC/PKCS5Padding with the key
 * as its own IV, Base64 text, and an HMAC-SHA1 signature (hex) of body + timestamp + nonce.
 * The static key and the signing key are the ones the stand-in for the app's native key
 * library hands out (the real keys live in a native library that cannot be had).
 */
public final class BackendCrypto {
    /** Static-channel AES key, 16 bytes. */
    public static final String STATIC_KEY = "bk7Qm2Xv9LpR4tWz";
    /** Request-signing key. */
    public static final String SIGN_KEY = "sG5nH8cJ3kD6fA1q";

    private BackendCrypto() {
    }

    public static String encrypt(String plain, String key) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key)
                    .doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts Base64 text (line breaks allowed); throws on a wrong key or broken text. */
    public static String decrypt(String text, String key) throws GeneralSecurityException {
        byte[] data = Base64.getMimeDecoder().decode(text);
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
    }

    public static String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return cipher;
    }
}
