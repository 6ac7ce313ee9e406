/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), which no
 * package registry serves. It holds only the static members the app calls, logs what
 * it is given through android.util.Log (tag "FlurryAgent") when logging is enabled,
 * and otherwise does nothing: it sends nothing over the network.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static boolean sLogEnabled = true;

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        log("onStartSession(" + context + ", " + apiKey + ")");
    }

    public static void onEndSession(Context context) {
        log("onEndSession(" + context + ")");
    }

    public static void setReportLocation(boolean reportLocation) {
        log("setReportLocation(" + reportLocation + ")");
    }

    public static void setLogEnabled(boolean logEnabled) {
        sLogEnabled = logEnabled;
    }

    public static void setUseHttps(boolean useHttps) {
        log("setUseHttps(" + useHttps + ")");
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        log("setCaptureUncaughtExceptions(" + capture + ")");
    }

    public static void logEvent(String eventId) {
        log("logEvent(" + eventId + ")");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("logEvent(" + eventId + ", " + parameters + ")");
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        log("logEvent(" + eventId + ", " + parameters + ", timed: " + timed + ")");
    }

    public static void onPageView() {
        log("onPageView()");
    }

    public static void endTimedEvent(String eventId) {
        log("endTimedEvent(" + eventId + ")");
    }

    private static void log(String message) {
        if (sLogEnabled) {
            Log.d(TAG, message);
        }
    }
}
