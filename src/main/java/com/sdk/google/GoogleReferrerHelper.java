/*
 * Reads the Google Play install referrer once per InitializeSdk call. When the referrer points to
 * Facebook or Instagram, it marks SdkMgr's shared Origin as FACEBOOK_ORIGIN. InitializeSdk opens
 * an asynchronous connection, and the listener calls GetArgs only when setup returns OK. GetArgs
 * reads the details, ends the connection and then checks the referrer text. Every referrer it
 * reads, matching or not, is also sent to the Unity object SDKMgr through its OnErrorLog method.
 */
package com.sdk.google;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.sdk.SdkBase;
import com.sdk.SdkMgr;
import com.unity3d.player.UnityPlayer;

public class GoogleReferrerHelper extends SdkBase
{
    /**
     * Shared by the listener and GetArgs; GetArgs only works after the connection has reported OK.
     */
    InstallReferrerClient referrerClient;

    @Override
    public void     InitializeSdk(Activity activity)
    {
        Log.d(TAG, "GoogleReferrerHelper init");
        referrerClient = InstallReferrerClient.newBuilder(activity).build();
        // The call returns at once; the result arrives later in onInstallReferrerSetupFinished.
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only OK reads the referrer. The other listed codes just log, and every code but OK
                // ends the connection.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        Log.d(TAG, "GoogleReferrerHelper OK");
                        // Connection established.
                        GetArgs ();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        Log.d(TAG, "GoogleReferrerHelper FEATURE_NOT_SUPPORTED");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        Log.d(TAG, "GoogleReferrerHelper SERVICE_UNAVAILABLE");
                        break;
                }
                if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK)
                    referrerClient.endConnection();
            }

            // Nothing is done on disconnect, so no reconnect is attempted.
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });


    }

    public void GetArgs()
    {
        try {
            Log.d(TAG, " GetArgs");
            // Throws RemoteException if the store service fails; the catch below handles it.
            ReferrerDetails response = referrerClient.getInstallReferrer();
            String referrerUrl = response.getInstallReferrer();
            // The two timestamps and the instant flag are only logged.
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();


            Log.d(TAG, "referrerUrl:" + referrerUrl);
            Log.d(TAG, "referrerClickTime:" + referrerClickTime);
            Log.d(TAG, "appInstallTime:" + appInstallTime);
            Log.d(TAG, "instantExperienceLaunched:" + instantExperienceLaunched);

            // Ended before the checks, since every value needed is already held in locals.
            referrerClient.endConnection();

            // A substring match anywhere counts. For example, a referrer containing
            // apps.instagram.com at any position sets Origin to FACEBOOK_ORIGIN.
            if(referrerUrl.contains("apps.facebook.com") ||
                    referrerUrl.contains("apps.instagram.com") ||
                    referrerUrl.contains("YOUR_FACEBOOK_APP_ID"))
            {


                if(SdkMgr.Instance().Origin != SdkMgr.FACEBOOK_ORIGIN)
                {
                    SdkMgr.Instance().Origin = SdkMgr.FACEBOOK_ORIGIN;
                    Log.d(TAG, "Origin is Facebook");
                }
            }

            // UnitySendMessage takes object, method and message, and here hands the raw referrer
            // to the SDKMgr object's OnErrorLog method whether or not it matched.
            UnityPlayer.UnitySendMessage("SDKMgr", "OnErrorLog", referrerUrl);

        } catch (RemoteException e) {
            // The store failed while reading: the referrer is skipped and the connection ended.
            Log.d(TAG, " GetArgs Error ");
            referrerClient.endConnection();
        }
    }

    private static final String     TAG = "GoogleReferrerHelper";

}
