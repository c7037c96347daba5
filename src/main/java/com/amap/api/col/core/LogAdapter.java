/*
 * Adapts the ILog interface onto LogUtil. The constructor initializes LogUtil with the context.
 * Each call joins its arguments with "#": e and s go to logImportant, while d, i and w go to
 * logVerbose.
 */
package com.amap.api.col.core;

import android.content.Context;

import com.amap.location.support.log.ILog;

public class LogAdapter implements ILog {
    public LogAdapter(Context context) {
        LogUtil.init(context);
    }

    @Override // com.amap.location.support.log.ILog
    public void d(String str, String str2) {
        LogUtil.logVerbose("" + str + "#" + str2);
    }

    @Override // com.amap.location.support.log.ILog
    public void e(String str, String str2) {
        LogUtil.logImportant("" + str + "#" + str2);
    }

    @Override // com.amap.location.support.log.ILog
    public void i(String str, String str2) {
        LogUtil.logVerbose("" + str + "#" + str2);
    }

    @Override // com.amap.location.support.log.ILog
    public void s(String str, String str2, String str3) {
        // Three parts are joined; for example, s("A", "B", "C") logs "A#B#C".
        LogUtil.logImportant("" + str + "#" + str2 + "#" + str3);
    }

    @Override // com.amap.location.support.log.ILog
    public void w(String str, String str2) {
        LogUtil.logVerbose("" + str + "#" + str2);
    }
}
