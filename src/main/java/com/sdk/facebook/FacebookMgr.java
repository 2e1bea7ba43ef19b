/*
 * Wraps the Facebook app-events logger and detects whether the install came through a Facebook
 * app. InitializeSdk must run before any other method, since it stores the activity and creates
 * the logger that the logging methods use. Events are filtered to three names, ad revenue is sent
 * as an AdImpression value and purchases are reported in USD. TryDecodeOrigin queries the
 * install-referrer content provider of the Facebook, Instagram or Facebook Lite app. When the
 * query returns a row, it marks both its own origin and SdkMgr's shared Origin as FACEBOOK_ORIGIN.
 */
package com.sdk.facebook;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.sdk.SdkBase;
import com.sdk.SdkMgr;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Objects;

public class FacebookMgr extends SdkBase
{
    @Override
    public void     InitializeSdk(Activity activity)
    {
        mActivity = activity;
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        logger = AppEventsLogger.newLogger(mActivity);
        // Automatic app-event logging is switched off, so the methods below log through the logger
        // created on the line before.
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        // Runs last because it needs mActivity set. Its result lands in origin and in SdkMgr's
        // Origin.
        TryDecodeOrigin();
    }

    /**
     * Returns the origin that TryDecodeOrigin found: FACEBOOK_ORIGIN when a provider had a row,
     * else NORMAL.
     */
    public int                      GetOrigin() { return origin;};
    //------------------------------------------------------------------------------------------
    public void                     LogEvent(String eventName)
    {
        // 지정된 이벤트에서만 처리
        if (Objects.equals(eventName, "first_open") ||
                Objects.equals(eventName, "open_door4") ||
                Objects.equals(eventName, "login_nextday"))
        {
            // Reached only for the three names above. A null name fails all three Objects.equals
            // checks and is dropped without error.
            logger.logEvent(eventName);

            Log.d(TAG, "LogEvent");
        }
    }

    //------------------------------------------------------------------------------------------
    public void                     OnAdRevenuePaid(double revenue, String networkName, String displayName, String adUnitId)
    {
        Bundle bundle = new Bundle();
        bundle.putString("fb_currency", "USD");
        bundle.putString("ad_type", "rewarded_video");
        // Revenue is passed as the event's value to sum, with the currency fixed to USD and the ad
        // type fixed to rewarded_video. The network and format names are not sent.
        logger.logEvent("AdImpression", revenue, bundle );

        Log.d(TAG, "OnAdRevenuePaid:"
                + "[{\"id\":" + adUnitId + ", \"quantity\": 1, \"item_price\":" + revenue + "}]");
    }

    //------------------------------------------------------------------------------------------
    public void                     Purchased(double price, String itemId)
    {
        // BigDecimal.valueOf goes through Double.toString, so 4.99 becomes exactly 4.99 rather
        // than its binary expansion. The currency is always USD.
        logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"));
    }

    //------------------------------------------------------------------------------------------
    public void Sign(String methodName)
    {
        Bundle bundle = new Bundle();
        bundle.putString("fb_registration_method", methodName);
        // Logged with a value of 0, carrying only the registration method as a parameter.
        logger.logEvent("fb_mobile_complete_registration",0, bundle);
    }

    //------------------------------------------------------------------------------------------
    public void TryDecodeOrigin()
    {
        Uri uri;
        Cursor mCursor = null;

        try {
            String[] INSTALL_REFERRER_CONTRACT_PROJECTION = {
                    "install_referrer",
                    "is_ct",
                    "actual_timestamp"
            };
            Log.d(TAG, "TryDecodeOrigin:start");
            // Providers are tried in a fixed order: Facebook, then Instagram, then Facebook Lite.
            // The first one that resolves is queried. If none resolves the method returns, and
            // finally still runs with a null cursor.
            if (mActivity.getPackageManager().resolveContentProvider("com.facebook.katana.provider.InstallReferrerProvider", 0) != null) {
                uri = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/1");
            } else if (mActivity.getPackageManager().resolveContentProvider("com.instagram.contentprovider.InstallReferrerProvider", 0) != null) {
                uri = Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/1");
            } else if (mActivity.getPackageManager().resolveContentProvider("com.facebook.lite.provider.InstallReferrerProvider", 0) == null) {
                return;
            } else {
                uri = Uri.parse("content://com.facebook.lite.provider.InstallReferrerProvider/1");
            }

            mCursor = mActivity.getContentResolver().query(uri, INSTALL_REFERRER_CONTRACT_PROJECTION,
                    null, null, null);
            // A null cursor or an empty result leaves origin at NORMAL.
            if (mCursor != null && mCursor.moveToFirst()) {
                int installReferrerColumnIndex = mCursor.getColumnIndex("install_referrer");
                String installReferrer = mCursor.getString(installReferrerColumnIndex);
                Log.d(TAG, "install_referrer:" + installReferrer);
                // Any returned row counts as a Facebook install; the referrer text is only logged,
                // not parsed.
                origin = SdkMgr.FACEBOOK_ORIGIN;

                // Writes the singleton's shared Origin, which GoogleReferrerHelper also sets. The
                // guard only keeps the log line from repeating when Origin is already set.
                if (SdkMgr.Instance().Origin != SdkMgr.FACEBOOK_ORIGIN) {
                    SdkMgr.Instance().Origin = SdkMgr.FACEBOOK_ORIGIN;
                    Log.d(TAG, "Origin is FaseBook");
                }
            }
            else{
                Log.d(TAG, "TryDecodeOrigin:c == null");
            }
        } catch (Exception e) {
            // Any failure, including a null mActivity when this runs before InitializeSdk, is
            // logged and leaves origin unchanged.
            Log.d(TAG, "TryDecodeOrigin error:" + e);
        } finally {
            // Closes the cursor on every path, including exceptions.
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }
    //------------------------------------------------------------------------------------------
    private static final String     FB_APP_ID = "1";
    private static final String     TAG = "FacebookMgr";
    /**
     * Created in InitializeSdk; every logging method uses it without a null check.
     */
    private     AppEventsLogger     logger = null;
    /**
     * Starts as NORMAL; only TryDecodeOrigin changes it, and only to FACEBOOK_ORIGIN.
     */
    private int origin = SdkMgr.NORMAL;
}
