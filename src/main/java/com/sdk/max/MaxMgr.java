/*
 * Starts the AppLovin SDK with MAX mediation. Once its asynchronous initialization reports done,
 * it creates the rewarded-ad manager, which loads the first ad.
 */
package com.sdk.max;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.sdk.SdkBase;

public class MaxMgr extends SdkBase
{

    private static final String SDK_KEY = "YOUR_APPLOVIN_SDK_KEY";

    @Override
    public void InitializeSdk(Activity activity)
    {
        mActivity = activity;
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(SDK_KEY)
                .setMediationProvider("max")
                .build();
        AppLovinSdk sdk = AppLovinSdk.getInstance(mActivity);
        // Initialization is asynchronous, so maxRewardedAdMgr stays null until this callback runs.
        sdk.initialize(initConfig, new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                maxRewardedAdMgr = new MaxRewardedAdMgr();
                maxRewardedAdMgr.createRewardedAd(mActivity);
                // AppLovin SDK is initialized, start loading ads
                // 여기서 최초 로딩처리를 해야됨.
            }
        });

    }
    /**
     * Calling this before initialization completes throws NullPointerException, since
     * maxRewardedAdMgr is still null.
     */
    public void showRewardAd()
    {
        maxRewardedAdMgr.showAd();
    }

    private MaxRewardedAdMgr    maxRewardedAdMgr;
}
