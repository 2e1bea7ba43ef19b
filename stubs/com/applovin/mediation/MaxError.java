package com.applovin.mediation;

/** Stand-in for an AppLovin MAX error, which the app only passes on. */
public interface MaxError
{
}
