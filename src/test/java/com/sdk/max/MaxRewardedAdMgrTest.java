/*
 * Tests MaxRewardedAdMgr's load-and-show cycle by counting the loadAd lines the MaxRewardedAd stub
 * logs and reading Unity messages from the log. A shown ad reports OnAdShow and a Success result,
 * and the next ad loads after that. A failed show or display reports Fail and loads again. Failed
 * loads are retried on the main looper after doubling delays. setUp clears the SdkMgr singleton so
 * the first test initializes from scratch.
 */
package com.sdk.max;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.sdk.SdkMgr;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MaxRewardedAdMgrTest
{
    private Activity activity;

    @Before
    public void setUp() throws Exception
    {
        Field instance = SdkMgr.class.getDeclaredField("mSdkMgr");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    private static List<String> logs(String tag)
    {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static long loads()
    {
        return logs("MaxRewardedAd").stream().filter(msg -> msg.startsWith("loadAd")).count();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private MaxRewardedAdMgr createdAd()
    {
        MaxRewardedAdMgr ad = new MaxRewardedAdMgr();
        ad.createRewardedAd(activity);
        return ad;
    }

    /**
     * With PlayerOrigin set to FACEBOOK_ORIGIN, the shown ad also logs one Facebook AdImpression.
     * After idle, a second show succeeds too, so an ad had loaded again.
     */
    @Test
    public void showRewardAdShowsTheLoadedAdAndLoadsTheNext()
    {
        SdkMgr sdk = SdkMgr.Instance();
        sdk.InitializeSdks(activity);
        idle();
        sdk.PlayerOrigin = SdkMgr.FACEBOOK_ORIGIN;

        sdk.maxMgr().showRewardAd();
        assertEquals(List.of("SDKMgr.OnAdShow: ", "SDKMgr.OnAdResult: Success"), logs("Unity"));
        assertEquals(1, logs("AppEventsLogger").stream().filter(msg -> msg.startsWith("logEvent AdImpression")).count());

        idle();
        sdk.maxMgr().showRewardAd();
        assertEquals(2, logs("Unity").stream().filter(msg -> msg.equals("SDKMgr.OnAdResult: Success")).count());
    }

    /**
     * Before the main looper runs, the show fails and two loadAd lines already exist. Index 2 is
     * checked because the later successful show logs OnAdShow at index 1 first.
     */
    @Test
    public void showBeforeAnyLoadFailsAndStartsALoad()
    {
        MaxRewardedAdMgr ad = createdAd();
        ad.showAd();
        assertEquals(List.of("SDKMgr.OnAdResult: Fail"), logs("Unity"));
        assertEquals(2, loads());

        idle();
        ad.showAd();
        assertEquals("SDKMgr.OnAdResult: Success", logs("Unity").get(2));
    }

    @Test
    public void failedLoadsAreRetriedWithDoublingDelaysUpTo64Seconds()
    {
        MaxRewardedAdMgr ad = createdAd();
        idle();
        long loaded = loads();
        // Seven failures in a row schedule retries at 2, 4, 8, 16, 32 and 64 seconds, then 64
        // again, so the last step expects two loads at once.
        for (int i = 0; i < 7; i++)
            ad.onAdLoadFailed("YOUR_AD_UNIT_ID", new MaxError() { });

        long elapsed = 0;
        int retried = 0;
        for (long delay : new long[] {2, 4, 8, 16, 32, 64})
        {
            // idleFor adds to the time already idled, so elapsed is subtracted. For delay 4, this
            // idles 1999 ms to reach 3999 ms, one millisecond short of the retry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay * 1000 - 1 - elapsed));
            assertEquals("before " + delay + " s", loaded + retried, loads());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            elapsed = delay * 1000;
            retried += delay == 64 ? 2 : 1;
            assertEquals("at " + delay + " s", loaded + retried, loads());
        }

        // The retried loads succeeded, so the next failure starts again at 2 s.
        ad.onAdLoadFailed("YOUR_AD_UNIT_ID", new MaxError() { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(loaded + retried + 1, loads());
    }

    /**
     * A display failure reports Fail to Unity and starts one more load, making two loadAd lines.
     */
    @Test
    public void failedDisplayFailsAndLoadsAgain()
    {
        MaxRewardedAdMgr ad = createdAd();
        idle();
        ad.onAdDisplayFailed(MaxRewardedAd.getInstance("YOUR_AD_UNIT_ID"), new MaxError() { });
        assertEquals(List.of("SDKMgr.OnAdResult: Fail"), logs("Unity"));
        assertEquals(2, loads());
    }
}
