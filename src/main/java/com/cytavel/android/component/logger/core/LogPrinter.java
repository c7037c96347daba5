package com.cytavel.android.component.logger.core;

/**
 * A place HbLogger writes each line to, besides logcat.
 */
public interface LogPrinter {
    void print(int priority, String tag, String msg);
}
