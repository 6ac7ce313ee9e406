/*
 * Static logger whose settings are plain static fields. setLog turns output on, setRootTag picks
 * the logcat tag, init picks the file, and setLog2File adds appending to it. Every level method
 * goes through log, which prints one entry under the root tag, prefixed with the caller's tag and
 * followed by the stack trace when a throwable is given.
 */
package com.eltevel.android.fw.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * android.util.Log under one root tag; off unless {@link #setLog(boolean)}, and also written to the file of
 * {@link #init(String, String)} when {@link #setLog2File(boolean)}
 */
public class TudouLog {
    private static boolean sLog = false;
    private static boolean sLog2File = false;
    private static String sRootTag = "TudouLog";
    private static File sLogFile;

    public static void setLog(boolean log) {
        sLog = log;
    }

    public static void setLog2File(boolean log2File) {
        sLog2File = log2File;
    }

    public static void setRootTag(String rootTag) {
        sRootTag = rootTag;
    }

    public static void init(String logDir, String fileName) {
        File dir = new File(logDir);
        // Creates the folder and any missing parents; nothing changes when it already exists.
        dir.mkdirs();
        sLogFile = new File(dir, fileName);
    }

    public static File getLogFile() {
        return sLogFile;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        log(Log.DEBUG, tag, msg, t);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    private static void log(int priority, String tag, String msg, Throwable t) {
        if (!sLog) {
            return;
        }
        // For example, tag "Net", msg "timeout" and no throwable give the text "Net: timeout".
        String text = tag + ": " + msg + (t == null ? "" : "\n" + Log.getStackTraceString(t));
        Log.println(priority, sRootTag, text);
        // Writes only once init has set a file; the class lock keeps the lines of concurrent
        // threads from mixing in the file.
        if (sLog2File && sLogFile != null) {
            synchronized (TudouLog.class) {
                try {
                    // Opens in append mode for each entry and closes the file after it, so each
                    // call adds one entry and no file stays open between calls.
                    PrintWriter out = new PrintWriter(new FileWriter(sLogFile, true));
                    out.println(text);
                    out.close();
                } catch (IOException e) {
                    Log.e(sRootTag, "can not write log file " + sLogFile, e);
                }
            }
        }
    }
}
