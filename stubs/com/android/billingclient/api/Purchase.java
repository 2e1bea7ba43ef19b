package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stand-in for a Play Billing purchase: its token, product, account id and state. */
public class Purchase
{
    public static final class PurchaseState
    {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String purchaseToken;
    private final String productId;
    private final AccountIdentifiers accountIdentifiers;
    private final int purchaseState;

    /**
     * Play Billing builds a Purchase from its JSON and signature; this stub takes the fields
     * directly.
     */
    public Purchase(String purchaseToken, String productId, String obfuscatedAccountId, int purchaseState)
    {
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId);
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() { return purchaseToken; }

    public List<String> getProducts() { return Collections.singletonList(productId); }

    public AccountIdentifiers getAccountIdentifiers() { return accountIdentifiers; }

    public int getPurchaseState() { return purchaseState; }
}
