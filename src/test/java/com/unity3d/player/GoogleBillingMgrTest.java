/*
 * Tests the GoogleBillingMgr singleton against the BillingClient stub, whose static storeProducts
 * and ownedPurchases act as the store: only gem_pack is sold, and nothing is owned until a test
 * adds it. Each test clears the singleton and both lists, because static state outlives a test.
 * Messages to Unity are read from the Unity log tag. Paid purchases must be consumed, which
 * removes them from ownedPurchases.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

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
public class GoogleBillingMgrTest
{
    @Before
    public void setUp() throws Exception
    {
        Field instance = GoogleBillingMgr.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BillingClient.storeProducts.clear();
        BillingClient.storeProducts.add("gem_pack");
        BillingClient.ownedPurchases.clear();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static List<String> logs(String tag)
    {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Connects, then clears the log so the connection message stays out of later assertions.
     */
    private static GoogleBillingMgr connected()
    {
        GoogleBillingMgr billing = GoogleBillingMgr.Ins();
        billing.InitBillingClient();
        ShadowLog.clear();
        return billing;
    }

    /**
     * Adds the purchase to the store's owned list, so consuming its token succeeds and removes it.
     */
    private static Purchase owned(String token, int state)
    {
        Purchase purchase = new Purchase(token, "gem_pack", "order-1", state);
        BillingClient.ownedPurchases.add(purchase);
        return purchase;
    }

    /**
     * The Unity message for a paid purchase: JSON with its token, order-1 as the order id and
     * gem_pack as the sku.
     */
    private static String paid(String token)
    {
        return "SDKMgr.OnPaySuccess: {\"purchaseToken\":\"" + token + "\",\"orderId\":\"order-1\",\"sku\":\"gem_pack\"}";
    }

    @Test
    public void initBillingClientConnects()
    {
        GoogleBillingMgr.Ins().InitBillingClient();
        assertEquals(List.of("SDKMgr.OnError: onBillingServiceConnect"), logs("Unity"));
    }

    @Test
    public void googlePayLaunchesTheFlowWhichEndsUnpaid()
    {
        connected().GooglePay("gem_pack", "order-1");
        assertEquals(List.of("SDKMgr.OnError: 拉取支付"), logs("Unity"));
        assertTrue(logs("BillingClient").contains("launchBillingFlow gem_pack for order-1"));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("SDKMgr.OnError: 拉取支付", "SDKMgr.OnError: onPurchasesUpdated", "SDKMgr.OnError: 5"),
                logs("Unity"));
    }

    /**
     * Without InitBillingClient nothing launches and one message is sent. connected() then clears
     * the log, so the next list starts empty.
     */
    @Test
    public void googlePayLaunchesNothingWithoutClientProductOrOrder()
    {
        GoogleBillingMgr.Ins().GooglePay("gem_pack", "order-1");
        assertEquals(List.of("SDKMgr.OnError: 当前状态无法购买"), logs("Unity"));

        GoogleBillingMgr billing = connected();
        billing.GooglePay("no_such_product", "order-1");
        assertEquals(List.of("SDKMgr.OnError: 没有查询到相关产品"), logs("Unity"));

        billing.GooglePay("gem_pack", "");
        shadowOf(Looper.getMainLooper()).idle();
        // Still the one message from the unknown product: an empty order id adds no message and
        // launches no flow.
        assertEquals(1, logs("Unity").size());
        assertTrue(logs("BillingClient").stream().noneMatch(msg -> msg.startsWith("launchBillingFlow")));
    }

    @Test
    public void purchasedUpdatesAreConsumedAndPaid()
    {
        GoogleBillingMgr billing = connected();
        Purchase purchase = owned("token-1", Purchase.PurchaseState.PURCHASED);
        // An OK update holding a PURCHASED purchase is consumed, which empties ownedPurchases, and
        // is paid to Unity.
        billing.handlePurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), List.of(purchase));
        assertTrue(logs("Unity").contains(paid("token-1")));
        assertTrue(BillingClient.ownedPurchases.isEmpty());
    }

    /**
     * An empty list, a non-OK code with a null list, and a PENDING purchase pay nothing. Each logs
     * onPurchasesUpdated, the first two also log a code, and the pending purchase stays owned.
     */
    @Test
    public void updatesWithoutAPurchasedPurchasePayNothing()
    {
        GoogleBillingMgr billing = connected();
        billing.handlePurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), List.of());
        billing.handlePurchasesUpdated(new BillingResult(6, "error"), null);
        Purchase pending = owned("token-2", Purchase.PurchaseState.PENDING);
        billing.handlePurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), List.of(pending));

        assertEquals(List.of("SDKMgr.OnError: onPurchasesUpdated", "SDKMgr.OnError: 4",
                "SDKMgr.OnError: onPurchasesUpdated", "SDKMgr.OnError: 6",
                "SDKMgr.OnError: onPurchasesUpdated"), logs("Unity"));
        assertEquals(List.of(pending), BillingClient.ownedPurchases);
    }

    /**
     * queryPurchases finds both owned purchases, then consumes and pays each of them.
     */
    @Test
    public void queryPurchasesConsumesEachOwnedPurchase()
    {
        GoogleBillingMgr billing = connected();
        owned("token-1", Purchase.PurchaseState.PURCHASED);
        owned("token-2", Purchase.PurchaseState.PURCHASED);
        billing.queryPurchases(BillingClient.ProductType.INAPP);
        assertTrue(logs("Unity").containsAll(List.of(paid("token-1"), paid("token-2"))));
        assertTrue(BillingClient.ownedPurchases.isEmpty());
    }
}
