package com.android.billingclient.api;

/** Stand-in for Play Billing's product query listener. */
public interface ProductDetailsResponseListener
{
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
