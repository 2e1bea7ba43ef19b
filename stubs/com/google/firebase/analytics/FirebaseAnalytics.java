package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (its service can't be had here): each event is written as one
 * log line with its name and parameters; a name over 40 characters is dropped with an error line.
 */
public final class FirebaseAnalytics
{
    public static final class Event
    {
        public static final String PURCHASE = "purchase";
    }

    public static final class Param
    {
        public static final String CURRENCY = "currency";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
    }

    public static FirebaseAnalytics getInstance(Context context)
    {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params)
    {
        if (name.length() > 40)
        {
            Log.e(TAG, "Name is too long. The maximum supported length is 40: " + name);
            return;
        }
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public static final String TAG = "FirebaseAnalytics";
}
