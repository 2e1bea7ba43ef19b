package com.android.billingclient.api;

/** Stand-in for Play Billing's details of a product that the store sells. */
public final class ProductDetails
{
    final String productId;

    ProductDetails(String productId) { this.productId = productId; }
}
