/*
 * Tests SdkMgr's start-up and event routing by reading what the SDK stubs write to the Android
 * log, one tag per service. Origin is found in two ways: a row from one of three Facebook-family
 * install-referrer providers, or a Play Store referrer whose utm_source names Facebook or
 * Instagram. Routing tests set PlayerOrigin themselves. Firebase receives events for either
 * origin, while Facebook receives them only for FACEBOOK_ORIGIN. Each test starts from a cleared
 * singleton, a null Play referrer and a new activity.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.sdk.facebook.FacebookMgr;
import com.sdk.firebase.FirebaseMgr;
import com.sdk.google.GoogleReferrerHelper;
import com.sdk.max.MaxMgr;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkMgrTest
{
    /**
     * Authorities whose provider, when it returns a row, marks the install as FACEBOOK_ORIGIN.
     * registerProvider takes the package name by cutting at the last dot, so the first gives
     * com.facebook.katana.provider.
     */
    private static final String FACEBOOK = "com.facebook.katana.provider.InstallReferrerProvider";
    private static final String INSTAGRAM = "com.instagram.contentprovider.InstallReferrerProvider";
    private static final String LITE = "com.facebook.lite.provider.InstallReferrerProvider";

    /** The install-referrer provider that a Facebook app on the device would serve. */
    public static class ReferrerProvider extends ContentProvider
    {
        /**
         * Set to false to model an installed app whose provider answers with an empty cursor.
         */
        boolean hasRow = true;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
        {
            // Columns come from the caller's projection. MatrixCursor.addRow throws unless the
            // projection has exactly three columns, one for each value below.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (hasRow)
                cursor.addRow(new Object[] {"{\"campaign\":\"launch\"}", "1", "1700000000"});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception
    {
        // Clears the static mSdkMgr field so SdkMgr.Instance() is not bound to an instance that an
        // earlier test initialized.
        resetSdkMgr();
        InstallReferrerClient.playStoreReferrer = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    private static void resetSdkMgr() throws Exception
    {
        Field instance = SdkMgr.class.getDeclaredField("mSdkMgr");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Initializes, then drains the main looper so start-up work posted there has run, and only
     * then sets PlayerOrigin. This lets the detected Origin and the origin used for routing differ
     * within one test.
     */
    private SdkMgr start(int playerOrigin)
    {
        SdkMgr sdk = SdkMgr.Instance();
        sdk.InitializeSdks(activity);
        shadowOf(Looper.getMainLooper()).idle();
        sdk.PlayerOrigin = playerOrigin;
        return sdk;
    }

    /**
     * Registers the provider with the shadow package manager and creates an instance for that
     * authority. create(info) attaches it to the content resolver, so a query for the authority
     * reaches this object, whose hasRow is then set.
     */
    private void registerProvider(String authority, boolean hasRow)
    {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = authority.substring(0, authority.lastIndexOf('.'));
        info.name = ReferrerProvider.class.getName();
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(ReferrerProvider.class).create(info).get().hasRow = hasRow;
    }

    private static List<String> logs(String tag)
    {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * A second InitializeSdks keeps the same three wrapper objects, and the AppLovinSdk tag holds
     * only one line across both calls.
     */
    @Test
    public void initializeSdksCreatesEachWrapperOnce()
    {
        SdkMgr sdk = start(SdkMgr.NORMAL);
        FacebookMgr facebook = sdk.facebookMgr();
        FirebaseMgr firebase = sdk.firebaseMgr();
        MaxMgr max = sdk.maxMgr();
        assertNotNull(facebook);
        assertNotNull(firebase);
        assertNotNull(max);

        sdk.InitializeSdks(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(facebook, sdk.facebookMgr());
        assertSame(firebase, sdk.firebaseMgr());
        assertSame(max, sdk.maxMgr());
        assertEquals(1, logs("AppLovinSdk").size());
    }

    private void assertProviderRowSetsOrigin(String authority)
    {
        registerProvider(authority, true);
        SdkMgr sdk = start(SdkMgr.NORMAL);
        assertEquals(SdkMgr.FACEBOOK_ORIGIN, sdk.Origin);
        assertEquals(SdkMgr.FACEBOOK_ORIGIN, sdk.facebookMgr().GetOrigin());
    }

    @Test
    public void facebookProviderRowSetsOrigin() { assertProviderRowSetsOrigin(FACEBOOK); }

    @Test
    public void instagramProviderRowSetsOrigin() { assertProviderRowSetsOrigin(INSTAGRAM); }

    @Test
    public void liteProviderRowSetsOrigin() { assertProviderRowSetsOrigin(LITE); }

    /**
     * Covers no provider at all, then a Facebook provider that returns an empty cursor; neither
     * case changes NORMAL.
     */
    @Test
    public void noProviderOrNoRowLeavesNormal() throws Exception
    {
        SdkMgr sdk = start(SdkMgr.NORMAL);
        assertEquals(SdkMgr.NORMAL, sdk.Origin);
        assertEquals(SdkMgr.NORMAL, sdk.facebookMgr().GetOrigin());

        resetSdkMgr();
        registerProvider(FACEBOOK, false);
        sdk = start(SdkMgr.NORMAL);
        assertEquals(SdkMgr.NORMAL, sdk.Origin);
        assertEquals(SdkMgr.NORMAL, sdk.facebookMgr().GetOrigin());
    }

    @Test
    public void playReferrerMarksFacebookAndInstagramInstallsAndIsSentToUnity() throws Exception
    {
        // Paired by index with origins: the Facebook and Instagram sources give FACEBOOK_ORIGIN,
        // and google-play gives NORMAL.
        String[] urls = {"utm_source=apps.facebook.com", "utm_source=apps.instagram.com", "utm_source=google-play"};
        int[] origins = {SdkMgr.FACEBOOK_ORIGIN, SdkMgr.FACEBOOK_ORIGIN, SdkMgr.NORMAL};
        for (int i = 0; i < urls.length; i++)
        {
            resetSdkMgr();
            // Cleared each round so the Unity assertion sees only this referrer's message.
            ShadowLog.clear();
            InstallReferrerClient.playStoreReferrer = urls[i];
            assertEquals(urls[i], origins[i], start(SdkMgr.NORMAL).Origin);
            // The raw referrer string is sent to Unity exactly once, as an OnErrorLog message.
            assertEquals(List.of("SDKMgr.OnErrorLog: " + urls[i]), logs("Unity"));
        }
    }

    /**
     * With no Play referrer, Origin stays NORMAL and nothing is sent to Unity.
     */
    @Test
    public void noPlayStoreReferrerSendsNothing()
    {
        SdkMgr sdk = start(SdkMgr.NORMAL);
        assertEquals(SdkMgr.NORMAL, sdk.Origin);
        assertTrue(logs("Unity").isEmpty());
    }

    @Test
    public void storeFailureWhileReadingTheReferrerSkipsIt() throws Exception
    {
        // Builds the helper directly and swaps its private referrerClient for one whose
        // getInstallReferrer throws RemoteException. GetArgs must then return without an exception
        // and without sending a Unity message.
        GoogleReferrerHelper helper = new GoogleReferrerHelper();
        Field client = GoogleReferrerHelper.class.getDeclaredField("referrerClient");
        client.setAccessible(true);
        client.set(helper, new InstallReferrerClient() {
            @Override
            public ReferrerDetails getInstallReferrer() throws RemoteException { throw new RemoteException("store died"); }
        });
        helper.GetArgs();
        assertTrue(logs("Unity").isEmpty());
    }

    /**
     * Firebase gets both events as Track_<name>, with a bundle mapping that key to the name; for
     * example, level_up becomes Track_level_up=level_up. Facebook gets first_open but not
     * level_up.
     */
    @Test
    public void logEventTracksInFirebaseAndListedEventsInFacebookForFacebookPlayers()
    {
        SdkMgr sdk = start(SdkMgr.FACEBOOK_ORIGIN);
        sdk.LogEvent("first_open");
        sdk.LogEvent("level_up");
        assertEquals(List.of("logEvent Track_first_open Bundle[{Track_first_open=first_open}]",
                "logEvent Track_level_up Bundle[{Track_level_up=level_up}]"), logs("FirebaseAnalytics"));
        assertEquals(List.of("logEvent first_open"), logs("AppEventsLogger"));
    }

    /**
     * Sign's method goes to Firebase as sign_up with method=guest, and to Facebook as a
     * registration event with value 0.0 and fb_registration_method=guest.
     */
    @Test
    public void signGoesToFirebaseAndToFacebookForFacebookPlayers()
    {
        start(SdkMgr.FACEBOOK_ORIGIN).Sign("guest");
        assertEquals(List.of("logEvent sign_up Bundle[{method=guest}]"), logs("FirebaseAnalytics"));
        assertEquals(List.of("logEvent fb_mobile_complete_registration value=0.0 Bundle[{fb_registration_method=guest}]"),
                logs("AppEventsLogger"));
    }

    /**
     * The price string is parsed, so "0.99" reaches Facebook as 0.99 USD, while a non-numeric
     * price such as "abc" throws NumberFormatException out of Purchased.
     */
    @Test
    public void purchasedSendsThePriceInUsdToFacebook()
    {
        SdkMgr sdk = start(SdkMgr.FACEBOOK_ORIGIN);
        sdk.Purchased("0.99", "gem_pack");
        assertEquals(List.of("logPurchase 0.99 USD"), logs("AppEventsLogger"));
        assertThrows(NumberFormatException.class, () -> sdk.Purchased("abc", "gem_pack"));
    }

    /**
     * Ad revenue of 0.25 becomes exactly one Facebook AdImpression event, valued 0.25 with
     * fb_currency=USD.
     */
    @Test
    public void adRevenueIsAnAdImpressionInUsd()
    {
        start(SdkMgr.FACEBOOK_ORIGIN).OnAdRevenuePaid(0.25, "AppLovin", "Rewarded", "unit-1");
        List<String> facebook = logs("AppEventsLogger");
        assertEquals(1, facebook.size());
        assertTrue(facebook.get(0), facebook.get(0).startsWith("logEvent AdImpression value=0.25 "));
        assertTrue(facebook.get(0), facebook.get(0).contains("fb_currency=USD"));
    }

    /**
     * With NORMAL, none of the four calls reaches Facebook, and Firebase logs two events in all.
     */
    @Test
    public void normalPlayerSendsNothingToFacebook()
    {
        SdkMgr sdk = start(SdkMgr.NORMAL);
        sdk.LogEvent("first_open");
        sdk.Sign("guest");
        sdk.Purchased("0.99", "gem_pack");
        sdk.OnAdRevenuePaid(0.25, "AppLovin", "Rewarded", "unit-1");
        assertEquals(2, logs("FirebaseAnalytics").size());
        assertTrue(logs("AppEventsLogger").isEmpty());
    }

    /**
     * Calls FirebaseMgr directly. ad_impression carries ad_platform=appLovin plus the network,
     * format, unit and value passed in, in USD, and purchase uses the product id as
     * transaction_id.
     */
    @Test
    public void firebaseGetsAdImpressionAndPurchaseWithTheirParameters()
    {
        FirebaseMgr firebase = start(SdkMgr.NORMAL).firebaseMgr();
        firebase.OnAdRevenuePaid(0.25, "AppLovin", "Rewarded", "unit-1");
        firebase.Purchased(0.99, "gem_pack");
        List<String> events = logs("FirebaseAnalytics");
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("logEvent ad_impression "));
        for (String param : new String[] {"ad_platform=appLovin", "ad_source=AppLovin", "ad_format=Rewarded",
                "ad_unit_name=unit-1", "value=0.25", "currency=USD"})
            assertTrue(param, events.get(0).contains(param));
        assertTrue(events.get(1).startsWith("logEvent purchase "));
        for (String param : new String[] {"value=0.99", "currency=USD", "transaction_id=gem_pack"})
            assertTrue(param, events.get(1).contains(param));
    }
}
