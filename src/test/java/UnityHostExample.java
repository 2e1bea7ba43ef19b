/*
 * Plays the game's calls in order under Robolectric, with every Android log line echoed to stdout.
 * The referrer and the store's product list are static state, so they must be set before
 * InitializeSdks and GooglePay read them. Each main-looper idle delivers work that the calls
 * before it posted, such as the purchase update that the billing stub posts after launching a
 * flow.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.installreferrer.api.InstallReferrerClient;
import com.fenlarix.ToastActivity;
import com.sdk.SdkMgr;
import com.unity3d.player.GoogleBillingMgr;
import com.unity3d.player.UnityPlayer;
import com.util.utils.PlatformInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game's part, as its C# scripts would, and prints what each entry point
 * sent to Unity and to each stand-in. Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void playsTheGamesPart()
    {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // SdkMgrTest expects an apps.facebook.com source to give FACEBOOK_ORIGIN.
        InstallReferrerClient.playStoreReferrer = "utm_source=apps.facebook.com&utm_campaign=launch";
        BillingClient.storeProducts.add("gem_pack_1");

        SdkMgr sdk = SdkMgr.Instance();
        sdk.InitializeSdks(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Copied only after the idle, so event routing follows the detected origin.
        sdk.PlayerOrigin = sdk.Origin;

        sdk.LogEvent("first_open");
        sdk.Sign("guest");
        sdk.Purchased("0.99", "gem_pack_1");
        sdk.maxMgr().showRewardAd();

        GoogleBillingMgr.Ins().InitBillingClient();
        GoogleBillingMgr.Ins().GooglePay("gem_pack_1", "order-1");
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("platform info: " + new PlatformInfoUtils(activity).getPlatformInfo());
        ToastActivity.DoSmth(activity);
        ToastActivity.ll();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("libAlvin loaded");
    }
}
