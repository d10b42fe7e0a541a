/*
 * The varargs methods join their arguments with joinArgs and log under TAG at a fixed level. print
 * passes one string on unchanged, and buildTag turns a stack frame into a short tag.
 */
package app.util;

import android.util.Log;

/**
 * The app's one logger. Every call writes its arguments, joined by spaces, to android.util.Log.
 */
public class Logger {
    public static final String TAG = "NeoFace";

    public static void debug(Object... args) {
        Log.d(TAG, joinArgs(args));
    }

    public static void d(Object... args) {
        Log.d(TAG, joinArgs(args));
    }

    public static void info(Object... args) {
        Log.i(TAG, joinArgs(args));
    }

    public static void log(Object... args) {
        Log.v(TAG, joinArgs(args));
    }

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void print(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }

    /**
     * Names the caller at the given depth of the exception's stack, e.g. "InterstitialActivity.loadBanner:12".
     */
    public static String buildTag(int depth, Exception e) {
        StackTraceElement[] stack = e.getStackTrace();
        // A depth outside the stack, such as -1, or 5 on a three-frame stack, falls back to TAG
        // instead of throwing.
        if (depth < 0 || depth >= stack.length) {
            return TAG;
        }
        StackTraceElement el = stack[depth];
        String cls = el.getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1) + "." + el.getMethodName() + ":" + el.getLineNumber();
    }

    public static String joinArgs(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg);
        }
        return sb.toString();
    }
}
