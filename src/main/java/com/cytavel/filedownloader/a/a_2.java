package com.cytavel.filedownloader.a;

import android.net.Uri;

/**
 * The download module's file name for a url (the code names it by its obfuscated name): the last
 * path segment, or the url's hash when the url has none.
 */
public final class a_2 {
    private a_2() {
    }

    public static String a(String url) {
        String segment = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (segment == null || segment.isEmpty()) {
            return String.valueOf(url == null ? 0 : url.hashCode());
        }
        return segment;
    }
}
