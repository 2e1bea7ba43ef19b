package com.applovin.mediation;

/** Stand-in for an AppLovin MAX reward, which the app only passes on. */
public interface MaxReward
{
}
