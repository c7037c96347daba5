/*
 * Static logging front end for the camera code. Each call prefixes its tag with WeCamera, then
 * hands the message either to an installed BasePrinter, which routes it by priority to its
 * matching method, or, when no printer is set, to android.util.Log. In that case the message is
 * written only if the level threshold allows, and any throwable is then passed to the error
 * handler. A printer receives every message whatever the level. The static initializer sets the
 * threshold above Log.ERROR, so without a printer no message reaches Log.
 */
package com.tencent.cloud.huiyansdkface.wecamera.logger;

import android.util.Log;

public class Logger2 {

    /**
     * When non-null, takes all output and bypasses the level check.
     */
    private static BasePrinter printer;

    /**
     * A message is written to Log only when level is at most its Log priority constant. The static
     * block overwrites this with 10, which is above every priority used here.
     */
    private static int level = Log.ERROR;

    /**
     * Prints the stack trace only when mustRethrow is false; the calls in this class pass true.
     */
    private static ErrorHandler errorHandler = (mustRethrow, throwable) -> {
        if (throwable != null && !mustRethrow) {
            throwable.printStackTrace();
        }
    };

    private static Lock2 lock = new Lock2();

    /**
     * A null subTag gives "WeCamera"; "Preview" gives "WeCamera-Preview".
     */
    private static String buildTag(String subTag) {
        if (subTag == null) {
            return "WeCamera";
        }
        return "WeCamera-" + subTag;
    }

    static {
        // Runs at class load, so the threshold is in place before the first logging call.
        silence();
    }

    public static void silence() {
        level = 10;
    }

    /**
     * LogPrinter overload; it writes the same field as the BasePrinter version, and the last call
     * wins.
     */
    public static void setPrinter(LogPrinter printer) {
        Logger2.printer = printer;
    }

    public static void setPrinter(BasePrinter printer) {

        Logger2.printer = printer;
    }

    public static void debug(String tag, String format, Object... args) {
        // Delegates with a null throwable, so the error handler is skipped.
        debug(tag, null, format, args);
    }

    public static void debug(String tag, Throwable throwable,
                             String format, Object... args) {
        String tag2 = buildTag(tag);

        // Reading the field once means the null check and dispatch use the same printer, even if
        // setPrinter runs in between.
        BasePrinter printer = Logger2.printer;
        if (printer != null) {
            printer.dispatch(Log.DEBUG, tag2, throwable, format, args);
        } else if (level <= Log.DEBUG) {
            // With no args the message is logged as-is, so a literal '%' is never parsed by
            // String.format and cannot throw.
            if (args.length > 0) {
                Log.d(tag2, String.format(format, args), throwable);
            } else {
                Log.d(tag2, format, throwable);
            }
            // Runs only after a Log write; a null throwable is ignored.
            notifyErrorHandler(true, throwable);
        }
    }

    private static void notifyErrorHandler(boolean mustRethrow,
                                           Throwable throwable) {
        ErrorHandler errorHandler = Logger2.errorHandler;
        // Does nothing when the handler or the throwable is null.
        if (errorHandler != null && throwable != null) {
            errorHandler.handle(mustRethrow, throwable);
        }
    }

    public static void info(String tag, String format, Object... args) {
        info(tag, null, format, args);
    }

    public static void info(String tag, Throwable throwable,
                            String format, Object... args) {
        String tag2 = buildTag(tag);

        BasePrinter printer = Logger2.printer;
        if (printer != null) {
            printer.dispatch(Log.INFO, tag2, throwable, format, args);
        } else if (level <= Log.INFO) {
            if (args.length > 0) {
                Log.i(tag2, String.format(format, args), throwable);
            } else {
                Log.i(tag2, format, throwable);
            }
            notifyErrorHandler(true, throwable);
        }
    }

    public static void warn(String tag, String format, Object... args) {
        warn(tag, null, format, args);
    }

    public static void warn(String tag, Throwable throwable,
                            String format, Object... args) {
        String tag2 = buildTag(tag);

        BasePrinter printer = Logger2.printer;
        if (printer != null) {
            printer.dispatch(Log.WARN, tag2, throwable, format, args);
        } else if (level <= Log.WARN) {
            if (args.length > 0) {
                Log.w(tag2, String.format(format, args), throwable);
            } else {
                Log.w(tag2, format, throwable);
            }
            notifyErrorHandler(true, throwable);
        }
    }

    public static void error(String tag, Throwable throwable,
                             String format, Object... args) {
        String tag2 = buildTag(tag);

        BasePrinter printer = Logger2.printer;
        if (printer != null) {
            printer.dispatch(Log.ERROR, tag2, throwable, format, args);
        } else if (level <= Log.ERROR) {
            if (args.length > 0) {
                Log.e(tag2, String.format(format, args), throwable);
            } else {
                Log.e(tag2, format, throwable);
            }
            notifyErrorHandler(true, throwable);
        }
    }

    /**
     * Receives throwables passed to the logging calls; mustRethrow tells the handler how the call
     * wants the throwable treated.
     */
    public interface ErrorHandler {
        void handle(boolean mustRethrow, Throwable throwable);
    }

    /**
     * Subclasses implement one method per level, and dispatch maps a Log priority constant to that
     * method.
     */
    public static abstract class BasePrinter {

        public void dispatch(int priority, String tag, Throwable throwable, String msg, Object... args) {
            // Log.WARN goes to warn and Log.DEBUG to debug; unknown priorities are dropped
            // silently.
            switch (priority) {
                case Log.VERBOSE:
                    verbose(tag, throwable, msg, args);
                    break;
                case Log.DEBUG:
                    debug(tag, throwable, msg, args);
                    break;
                case Log.WARN:
                    warn(tag, throwable, msg, args);
                    break;
                case Log.INFO:
                    info(tag, throwable, msg, args);
                    break;
                case Log.ERROR:
                    error(tag, throwable, msg, args);
                    break;
                case Log.ASSERT:
                    assertion(tag, throwable, msg, args);
                    break;
                default:
                    //ignore
            }
        }

        public abstract void verbose(String tag, Throwable throwable, String msg, Object... args);

        public abstract void debug(String tag, Throwable throwable, String msg, Object... args);

        public abstract void info(String tag, Throwable throwable, String msg, Object... args);

        public abstract void warn(String tag, Throwable throwable, String msg, Object... args);

        public abstract void error(String tag, Throwable throwable, String msg, Object... args);

        /**
         * No-op default, so subclasses need not handle Log.ASSERT.
         */
        public void assertion(String tag, Throwable throwable, String msg, Object... args) {
            //do nothing
        }
    }


    public static final class Lock2 {
        private Lock2() {
        }
    }

    /**
     * Adds nothing to BasePrinter but has its own setPrinter overload.
     */
    public static abstract class LogPrinter extends BasePrinter {

    }
}
