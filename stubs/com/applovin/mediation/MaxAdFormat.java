package com.applovin.mediation;

/** Stand-in for AppLovin MAX's ad formats. */
public class MaxAdFormat
{
    /**
     * AppLovin MAX defines further formats.
     */
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded");

    private final String displayName;

    private MaxAdFormat(String displayName) { this.displayName = displayName; }

    public String getDisplayName() { return displayName; }
}
