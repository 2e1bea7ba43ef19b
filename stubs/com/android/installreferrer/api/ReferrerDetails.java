package com.android.installreferrer.api;

/**
 * Stand-in for the Play install-referrer library's answer: the referrer of this install. No store
 * page was clicked and no Play Store install ran on this machine, so both times are 0.
 */
public class ReferrerDetails
{
    private final String installReferrer;

    ReferrerDetails(String installReferrer) { this.installReferrer = installReferrer; }

    public String getInstallReferrer() { return installReferrer; }

    public long getReferrerClickTimestampSeconds() { return 0; }

    public long getInstallBeginTimestampSeconds() { return 0; }

    public boolean getGooglePlayInstantParam() { return false; }
}
