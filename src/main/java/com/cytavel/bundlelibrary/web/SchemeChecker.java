package com.cytavel.bundlelibrary.web;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which non-web links a page may open: the phone's own (dial, message, mail, map, store) each
 * time; another app's scheme once per page; what only a browser runs never.
 */
public final class SchemeChecker {
    private static final Set<String> ALWAYS = new HashSet<>(Arrays.asList("tel", "sms", "smsto", "mailto", "geo", "market"));
    private static final Set<String> NEVER = new HashSet<>(Arrays.asList("javascript", "about", "data", "blob", "file", "content"));

    private SchemeChecker() {
    }

    public static boolean shouldAlwaysOpen(String scheme) {
        return scheme != null && ALWAYS.contains(scheme.toLowerCase());
    }

    /** Whether a page may open a link of this scheme at all. */
    public static boolean isAllowed(String scheme) {
        return shouldAlwaysOpen(scheme) || shouldOpenOnce(scheme);
    }

    public static boolean shouldOpenOnce(String scheme) {
        return !TextUtils.isEmpty(scheme) && !NEVER.contains(scheme.toLowerCase()) && !shouldAlwaysOpen(scheme);
    }
}
