/*
 * Owns one rewarded ad and reports its outcomes to the Unity object SDKMgr. It reloads the ad
 * after a load failure, after the ad is hidden and after a display failure. Unity gets OnAdResult
 * Success when a reward is granted and Fail when showing is impossible or fails, plus OnAdShow on
 * each revenue payment. createRewardedAd must run before showAd, because it sets the ad and
 * activity that the callbacks and showAd use. Revenue is forwarded to SdkMgr, which passes it to
 * Facebook only for a Facebook-origin player.
 */
package com.sdk.max;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.sdk.SdkMgr;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

public class MaxRewardedAdMgr implements MaxRewardedAdListener, MaxAdRevenueListener
{
    private Activity                    mActivity;
    private MaxRewardedAd               rewardedAd;
    /**
     * Counts consecutive load failures. onAdLoaded resets it to 0, and it sets the retry delay.
     */
    private int                         retryAttempt;

    void createRewardedAd(Activity activity)
    {
        mActivity = activity;
        // This object is set as both the ad's event listener and its revenue listener.
        rewardedAd = MaxRewardedAd.getInstance("YOUR_AD_UNIT_ID");
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);

        // Load the first ad
        rewardedAd.loadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        Log.d(TAG, "onAdLoaded:" + ad.getNetworkName() );

        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'

        // Reset retry attempt
        retryAttempt = 0;
    }



    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // Retry with exponential backoff, capped at 64 seconds
        retryAttempt++;
        // The delay is 2^min(6, attempt) seconds. Attempt 1 waits 2 s, attempt 3 waits 8 s, and
        // attempt 6 or later waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        // new Handler() binds to the calling thread's Looper, so this callback must run on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
        Log.d(TAG, "onAdDisplayed" );
    }

    @Override
    public void onAdRevenuePaid(final MaxAd ad)
    {
        double revenue = ad.getRevenue();
        String networkName = ad.getNetworkName();
        String adUnitId = ad.getAdUnitId();
        String displayName = ad.getFormat().getDisplayName();

        Log.d(TAG, "onAdRevenuePaid revenue" + revenue
                + ",networkName:" + networkName
                + ",disPlayName:" + displayName
        +",adUnitId:" + adUnitId);

        // Fires once per paid impression; the Unity OnAdShow message carries an empty payload.
        SdkMgr.Instance().OnAdRevenuePaid(revenue, networkName, displayName, adUnitId);
        UnityPlayer.UnitySendMessage("SDKMgr", "OnAdShow", "");
    }

    @Override
    public void onAdHidden(final MaxAd ad) {
        // Rewarded ad is hidden. Pre-load the next ad.
        Log.d(TAG, "onAdHidden" );
        // Closing the ad sends no OnAdResult; Unity hears of success only from onUserRewarded.
        rewardedAd.loadAd();
    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {
        Log.d(TAG, "onAdClicked" );
    }
    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        Log.d(TAG, "onAdDisplayFailed:" + ad.getNetworkName() );
        // Reloads so the next showAd call can find a ready ad, then reports Fail to Unity.
        rewardedAd.loadAd();
        UnityPlayer.UnitySendMessage("SDKMgr", "OnAdResult", "Fail");
    }
    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        // Rewarded ad was displayed and user should receive the reward
        Log.d(TAG, "onAdHidden" );
        UnityPlayer.UnitySendMessage("SDKMgr", "OnAdResult", "Success");
    }

    //------------------------------------------------------------------------------------------
    public void                     showAd()
    {
        // If no ad is ready, Unity gets Fail at once and a load starts, so a later call may
        // succeed.
        if (rewardedAd.isReady())
        {
            rewardedAd.showAd(mActivity);
        }
        else
        {
            UnityPlayer.UnitySendMessage("SDKMgr", "OnAdResult", "Fail");
            rewardedAd.loadAd();
        }
    }
    private static final String TAG = "MaxRewardedAdMgr";
}
