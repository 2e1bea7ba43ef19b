package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/**
 * Stand-in for one AppLovin MAX rewarded ad unit (its ad service can't be had here). loadAd fills
 * on the main looper and makes the ad ready; showAd of a ready ad calls displayed, revenue paid
 * (0: the stand-in pays nothing), rewarded and hidden, in that order; of an ad not ready, display
 * failed.
 */
public class MaxRewardedAd implements MaxAd
{
    public static MaxRewardedAd getInstance(String adUnitId) { return new MaxRewardedAd(adUnitId); }

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) { this.adUnitId = adUnitId; }

    public void setListener(MaxRewardedAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) { this.revenueListener = revenueListener; }

    public boolean isReady() { return ready; }

    public void loadAd()
    {
        Log.i(TAG, "loadAd " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onAdLoaded(this);
        });
    }

    public void showAd(Activity activity)
    {
        Log.i(TAG, "showAd " + adUnitId + " ready=" + ready);
        if (!ready)
        {
            listener.onAdDisplayFailed(this, new MaxError() { });
            return;
        }
        ready = false;
        listener.onAdDisplayed(this);
        revenueListener.onAdRevenuePaid(this);
        listener.onUserRewarded(this, new MaxReward() { });
        listener.onAdHidden(this);
    }

    @Override public String getAdUnitId() { return adUnitId; }

    @Override public MaxAdFormat getFormat() { return MaxAdFormat.REWARDED; }

    @Override public String getNetworkName() { return "AppLovin"; }

    @Override public double getRevenue() { return 0; }

    public static final String TAG = "MaxRewardedAd";
}
