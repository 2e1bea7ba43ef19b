package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

/**
 * Stand-in for the Play install-referrer client (the Play Store can't be had here). It answers on
 * the main looper after startConnection returns: OK with the Play Store's referrer for this
 * install, which the example or a test sets in playStoreReferrer, else SERVICE_UNAVAILABLE.
 */
public class InstallReferrerClient
{
    /** The referrer that the Play Store holds for this install; null: no Play Store. */
    public static String playStoreReferrer;

    public static final class InstallReferrerResponse
    {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    public static final class Builder
    {
        public InstallReferrerClient build() { return new InstallReferrerClient(); }
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    private String referrer;

    public void startConnection(InstallReferrerStateListener listener)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            referrer = playStoreReferrer;
            listener.onInstallReferrerSetupFinished(referrer != null
                    ? InstallReferrerResponse.OK : InstallReferrerResponse.SERVICE_UNAVAILABLE);
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException
    {
        if (referrer == null)
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        Log.i(TAG, "getInstallReferrer " + referrer);
        return new ReferrerDetails(referrer);
    }

    public void endConnection() { referrer = null; }

    public static final String TAG = "InstallReferrer";
}
