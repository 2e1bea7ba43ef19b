package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the AppLovin SDK (its ad service can't be had here): initialize answers on the
 * main looper.
 */
public class AppLovinSdk
{
    public interface SdkInitializationListener
    {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) { return new AppLovinSdk(); }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener)
    {
        Log.i(TAG, "initialize " + configuration.sdkKey + " mediation=" + configuration.mediationProvider);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public static final String TAG = "AppLovinSdk";
}
