package com.cytavel.bundlelibrary.web;

/** Whether web pages may be inspected remotely (debug builds set it). */
public final class WebDebugConfig {
    public static boolean debuggable = false;

    private WebDebugConfig() {
    }
}
