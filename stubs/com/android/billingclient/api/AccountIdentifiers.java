package com.android.billingclient.api;

/** Stand-in for Play Billing's account identifiers of a purchase. */
public final class AccountIdentifiers
{
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) { this.obfuscatedAccountId = obfuscatedAccountId; }

    public String getObfuscatedAccountId() { return obfuscatedAccountId; }
}
