package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Play Billing client (Google Play can't be had here). It answers unpaid: it
 * connects OK; it sells only the product ids in storeProducts, which the example or a test lists;
 * a launched flow returns OK and then reports USER_CANCELED with no purchase; owned purchases are
 * none unless a test's own call adds one to ownedPurchases; consuming an owned purchase answers OK
 * and removes it, any other token ITEM_NOT_OWNED.
 */
public class BillingClient
{
    /** The product ids that the store sells. */
    public static final Set<String> storeProducts = new LinkedHashSet<>();
    /** The one-time purchases that this user owns and has not consumed. */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    public static final class BillingResponseCode
    {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType
    {
        public static final String INAPP = "inapp";
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder
    {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        /** This store never drops the connection. */
        public Builder enableAutoServiceReconnection() { return this; }

        public BillingClient build() { return new BillingClient(listener); }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener)
    {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public boolean isReady() { return ready; }

    public void startConnection(BillingClientStateListener listener)
    {
        ready = true;
        Log.i(TAG, "startConnection OK");
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener)
    {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList)
        {
            if (ProductType.INAPP.equals(product.productType) && storeProducts.contains(product.productId))
                found.add(new ProductDetails(product.productId));
        }
        Log.i(TAG, "queryProductDetails found " + found.size());
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), new QueryProductDetailsResult(found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        Log.i(TAG, "launchBillingFlow " + params.productDetailsParamsList.get(0).productDetails.productId
                + " for " + params.obfuscatedAccountId);
        new Handler(Looper.getMainLooper()).post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener)
    {
        List<Purchase> owned = ProductType.INAPP.equals(params.productType)
                ? new ArrayList<>(ownedPurchases) : new ArrayList<>();
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
    {
        boolean owned = ownedPurchases.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        Log.i(TAG, "consume " + params.purchaseToken + " owned=" + owned);
        listener.onConsumeResponse(result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.purchaseToken);
    }

    private static BillingResult result(int responseCode) { return new BillingResult(responseCode, ""); }

    public static final String TAG = "BillingClient";
}
