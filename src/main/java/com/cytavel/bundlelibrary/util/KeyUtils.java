package com.cytavel.bundlelibrary.util;

import java.nio.charset.StandardCharsets;

/** A text turned into a key any store takes: the hex of its UTF-8 bytes ("" for none). */
public final class KeyUtils {

    private KeyUtils() {
    }

    public static String toKey(String text) {
        return text == null ? "" : ByteStrings.toHexString(text.getBytes(StandardCharsets.UTF_8));
    }
}
