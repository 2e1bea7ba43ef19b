package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's answer to a product query. */
public final class QueryProductDetailsResult
{
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) { this.productDetailsList = productDetailsList; }

    public List<ProductDetails> getProductDetailsList() { return productDetailsList; }
}
