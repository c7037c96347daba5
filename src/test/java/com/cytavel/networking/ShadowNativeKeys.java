package com.cytavel.networking;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

import backend.BackendCrypto;

/**
 * Stand-in for the app's native key library ("native-lib", JNI methods of
 * com.cytavel.library.encrypt.l), which cannot be had: it hands out the static AES key and the
 * signing key that the backend stand-in shares. Used with instrumentedPackages
 * "com.cytavel.library.encrypt", where Robolectric also turns the library load into a no-op.
 */
@Implements(className = "com.cytavel.library.encrypt.l", isInAndroidSdk = false)
public class ShadowNativeKeys {

    @Implementation
    protected static byte[] s(byte[] data, AssetManager manager) {
        return BackendCrypto.SIGN_KEY.getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected static byte[] m(byte[] data, int mask) {
        return BackendCrypto.STATIC_KEY.getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected static byte[] d(byte[] data, int mask) {
        return BackendCrypto.STATIC_KEY.getBytes(StandardCharsets.UTF_8);
    }
}
