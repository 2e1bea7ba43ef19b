/*
 * Sends analytics events to Firebase Analytics through one instance obtained in InitializeSdk,
 * which must run before any logging method. Each method builds a Bundle of parameters and logs a
 * single event. The events are prefixed custom events, ad_impression revenue, purchase and
 * sign_up.
 */
package com.sdk.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sdk.SdkBase;

public class FirebaseMgr extends SdkBase
{
    @Override
    public void     InitializeSdk(Activity activity)
    {
        mActivity = activity;
        mFirebase = FirebaseAnalytics.getInstance(mActivity);

    }
    //------------------------------------------------------------------------------------------
    public void LogEvent(String eventName)
    {
        Bundle bundle = new Bundle();
        // The event name and the parameter key share the prefix. For example, first_open is logged
        // as Track_first_open, with parameter Track_first_open set to first_open.
        bundle.putString("Track_" + eventName, eventName);
        mFirebase.logEvent("Track_" + eventName, bundle);

        Log.d(TAG, "LogEvent");
    }

    //------------------------------------------------------------------------------------------
    public void OnAdRevenuePaid(double revenue, String networkName, String displayName, String adUnitId)
    {
        // Parameters follow the ad_impression layout, with the platform fixed to appLovin and the
        // currency to USD.
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "appLovin");
        bundle.putString("ad_source", networkName);
        bundle.putString("ad_format", displayName);
        bundle.putString("ad_unit_name", adUnitId);
        bundle.putDouble("value", revenue);
        bundle.putString("currency", "USD");

        mFirebase.logEvent("ad_impression", bundle);

        Log.d(TAG, "OnAdRevenuePaid");
    }

    //------------------------------------------------------------------------------------------
    public void Purchased(double price, String itemId)
    {
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        // The item id is reported as the transaction id, so repeated purchases of one item share
        // that id.
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, itemId);

        mFirebase.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);

        Log.d(TAG, "Purchased");
    }

    //------------------------------------------------------------------------------------------
    public void Sign(String methodName)
    {
        Bundle bundle = new Bundle();
        bundle.putString("method", methodName);
        mFirebase.logEvent("sign_up", bundle);

        Log.d(TAG, "Sign");
    }
    //------------------------------------------------------------------------------------------
    private FirebaseAnalytics       mFirebase;
    private static final String     TAG = "FirebaseMgr";
}
