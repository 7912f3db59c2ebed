/*
 * Stand-in for the Flurry statistics service, which no registry serves with the calls this app
 * makes. It sends nothing: each call only logs what it was given.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String LOG_TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(LOG_TAG, "onStartSession " + context.getClass().getSimpleName() + " " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(LOG_TAG, "onEndSession " + context.getClass().getSimpleName());
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        Log.i(LOG_TAG, "onEvent " + eventId + " " + parameters);
    }
}
