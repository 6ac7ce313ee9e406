package com.eltevel.doubao.flurry;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * The application's analytics calls, handed on to {@link FlurryAgent}.
 */
public class FlurryUtil {
    private static final String TAG = FlurryUtil.class.getSimpleName();

    /** The Flurry api key, set by DouBaoApplication. */
    public static String KEY = "";

    /** Pauses shorter than this (ms) continue the session; Flurry's default is 10 s. */
    public static long SESSION_CONTINUS_THRESHOLD = 10 * 1000;

    public static void logEvent(String eventId) {
        FlurryAgent.logEvent(eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        FlurryAgent.logEvent(eventId, parameters);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        FlurryAgent.logEvent(eventId, parameters, timed);
    }

    public static void endTimedEvent(String eventId) {
        FlurryAgent.endTimedEvent(eventId);
    }

    public static void onPageView() {
        FlurryAgent.onPageView();
    }
}
