// Stand-in for WMRouter's Debugger (com.sankuai.waimai.router.core, obfuscated name "c"), not
// served by any registry: the router's debug switches and the logger its messages go to.
package com.sankuai.waimai.router.core;

public class c_2 {

    /** The router's logger. */
    public interface Logger {
        void d(String msg);

        void e(String msg);
    }

    private static Logger logger;
    private static boolean enableLog;
    private static boolean enableDebug;

    /** setLogger */
    public static void a(Logger l) {
        logger = l;
    }

    /** setEnableLog */
    public static void a(boolean enable) {
        enableLog = enable;
    }

    /** setEnableDebug */
    public static void b(boolean enable) {
        enableDebug = enable;
    }

    public static boolean isEnableDebug() {
        return enableDebug;
    }

    public static void d(String msg) {
        if (enableLog && logger != null) {
            logger.d(msg);
        }
    }

    public static void e(String msg) {
        if (enableLog && logger != null) {
            logger.e(msg);
        }
    }
}
