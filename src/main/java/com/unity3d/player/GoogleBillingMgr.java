/*
 * Connects Google Play Billing to a Unity scene: the game starts a purchase by looking up a
 * one-time product, this class launches the billing flow with the game's order id set as the
 * account identifier, and then it consumes each completed purchase so it can be bought again.
 * Results go back through UnityPlayer.UnitySendMessage to the object named by objectName, mostly
 * to its OnError method as status text, and to OnPaySuccess with a JSON payload after a successful
 * consume. One shared instance holds the BillingClient, so InitBillingClient has to run first.
 */
package com.unity3d.player;

import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingMgr  {
    /**
     * The one instance handed out by Ins.
     */
    private static GoogleBillingMgr _instance;
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Name of the Unity GameObject that receives every message this class sends.
     */
    public final String objectName = "SDKMgr";
    public static boolean isConnection;
    private GoogleBillingMgr(){
        _instance = this;
    }
    /**
     * Creates the instance lazily; the class lock keeps two threads that both see null from each
     * building one.
     */
    public static GoogleBillingMgr Ins() { if (_instance == null) { synchronized (GoogleBillingMgr.class) { if (_instance == null) { _instance = new GoogleBillingMgr(); } } } return _instance; }
    //初始化
    public void InitBillingClient()
    {
        // Results of flows started by launchBillingFlow come back through this listener to
        // handlePurchasesUpdated.
        purchasesUpdatedListener = this::handlePurchasesUpdated;
        // Needs UnityPlayer.currentActivity to be set. Because pending purchases are enabled for
        // one-time products, purchases can arrive in PENDING state; the handlers below consume
        // only PURCHASED ones.
        billingClient = BillingClient.newBuilder(UnityPlayer.currentActivity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts().build())
                .setListener(purchasesUpdatedListener)
                .enableAutoServiceReconnection()
                .build();
        // The connection finishes asynchronously, so right after this returns isReady can still be
        // false, and a purchase request then gets the cannot-buy error.
        ConnectBillingClient();
    }

    //连接
    private void ConnectBillingClient()
    {
        // Skips starting a second connection when the client is already connected.
        if (!billingClient.isReady()) {
            //连接监听
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        // Success is also reported through OnError, so the Unity side tells events
                        // apart by the string. A non-OK setup result sends nothing.
                        UnityPlayer.UnitySendMessage(objectName, "OnError", "onBillingServiceConnect");
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    UnityPlayer.UnitySendMessage(objectName, "OnError", "onBillingServiceDisconnected");
                }
            });
        }
    }
    //支付
    public void GooglePay(String productId,String gameOrderId) {
        // Always queries INAPP products, so this path can't start a subscription purchase.
        QuerySkuDetailsAsync(BillingClient.ProductType.INAPP,productId,gameOrderId);
    }
    //查询支付状态
    public void queryPurchases(String productType)
    {
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult,
                                                 List<Purchase> purchases) {
                //如果查询没错
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        //如果已经完成但还没消耗
                        if (purchase != null && purchase.getPurchaseState() ==   Purchase.PurchaseState.PURCHASED) {
                            ConsumeAsync(purchase);
                        }
                    }
                }
            }
        };
        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder().setProductType(productType)
                        .build();
        // billingClient is used here without an isReady check, so this requires InitBillingClient
        // to have run.
        billingClient.queryPurchasesAsync(queryPurchasesParams, listener);
    }
    //查询商品详情，成功后拉起支付
    public void QuerySkuDetailsAsync(String productType,String productId,String gameOrderId)
    {
        //查看能不能购买
        if (!isReady()) {
            // The message, meaning the purchase can't be made in the current state, goes both to
            // the log and to Unity.
            Log.e("TAG","当前状态无法购买");
            UnityPlayer.UnitySendMessage(objectName, "OnError", "当前状态无法购买");
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // The callback runs later. gameOrderId travels inside the lambda, and only the product
        // list is passed on.
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsResult) -> onProductDetailsSus(billingResult,productDetailsResult.getProductDetailsList(),gameOrderId) );
    }
    //连接是否成功
    private boolean isReady()
    {
        return billingClient != null && billingClient.isReady();
    }
    //查询产品成功
    private void onProductDetailsSus(BillingResult billingResult, List<ProductDetails> list,String gameOrderId)
    {
        if (billingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK) {
            UnityPlayer.UnitySendMessage(objectName, "OnError","Get Details Fails, code:" +billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
            return;
        }
        // An empty list comes back when the id matches no product of the requested type.
        if (list == null || list.size() <= 0) {
            Log.e("TAG","没有查询到相关产品");
            UnityPlayer.UnitySendMessage(objectName, "OnError", "没有查询到相关产品");
            return;
        }
        // A null or empty gameOrderId ends the flow here with no message to Unity. Only the first
        // product in the list is purchased.
        if(gameOrderId != null && gameOrderId.length() > 0) {
            OpenGooglePlay(list.get(0),gameOrderId);
        }
    }
    //打开支付界面
    private void OpenGooglePlay(ProductDetails productDetails,String gameOrderId)
    {
        if (productDetails == null) {
            return;
        }
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(gameOrderId)
                .build();
        // 会弹出支付android界面
        billingClient.launchBillingFlow(UnityPlayer.currentActivity,billingFlowParams).getResponseCode();
        // The launch response code is not checked. The real outcome of the flow reaches
        // handlePurchasesUpdated.
        UnityPlayer.UnitySendMessage(objectName, "OnError", "拉取支付");
    }
    //支付完成监听
    public void handlePurchasesUpdated(BillingResult billingResult,List<Purchase> purchases)
    {
        Log.e("TAG",billingResult.toString());
        // Sent for every update, before the result code is looked at.
        UnityPlayer.UnitySendMessage(objectName, "OnError", "onPurchasesUpdated");
        // The codes sent to OnError are 4 for OK with no purchases, 5 for a user cancel, and 6 for
        // any other response code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            //  成功支付之后
            if (purchases == null || purchases.size() == 0) {
                Log.e("TAG","not purchases");
                UnityPlayer.UnitySendMessage(objectName, "OnError", "4");
                return;
            }
            for (Purchase purchase : purchases) {
                //如果已经完成但还没消耗
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    ConsumeAsync(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            UnityPlayer.UnitySendMessage(objectName, "OnError", "5");
        } else {
            UnityPlayer.UnitySendMessage(objectName, "OnError", "6");
        }
    }

    //消耗掉

    /**
     * 如果购买的是 消耗  的商品，那么 必须进行消耗，这样 同样的商品才能购买多次
     */
    public void ConsumeAsync(Purchase purchase){
        if (!isReady()) { return;}
        // Only a successful consume is reported. On failure nothing is sent, and the purchase
        // stays unconsumed until queryPurchases finds it again.
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                String msg = "消费code : " + billingResult.getResponseCode() + " message : " + billingResult.getDebugMessage();
                UnityPlayer.UnitySendMessage(objectName, "OnError",msg);
                // The code passed here is always OK, so a call from this listener always takes the
                // OnPaySuccess branch.
                onConsumeSus(billingResult.getResponseCode(), msg,purchaseToken,purchase);
            }
        };
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, listener);
    }
    //当消耗成功
    public void onConsumeSus(int code,String msg,String purchaseToken,Purchase purchase)
    {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        try {
            JSONObject json = new JSONObject();
            json.put("purchaseToken", purchaseToken);
            // This returns the gameOrderId that OpenGooglePlay put in the account identifiers, so
            // the game can match the payment to its order.
            json.put("orderId", accountIdentifiers.getObfuscatedAccountId());
            // Reports only the first product id; the flow started in OpenGooglePlay carries a
            // single product.
            json.put("sku", purchase.getProducts().get(0));
            if (code == BillingClient.BillingResponseCode.OK) {
                UnityPlayer.UnitySendMessage(objectName, "OnPaySuccess", json.toString());
            } else {
                UnityPlayer.UnitySendMessage(objectName, "OnError", json.toString());
            }
        } catch (JSONException e) {
            // On a JSON error the trace is printed and neither message is sent.
            e.printStackTrace();
        }
    }
}
