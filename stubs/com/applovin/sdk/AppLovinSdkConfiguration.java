package com.applovin.sdk;

/** Stand-in for AppLovin's SDK configuration, handed to the app once the SDK is initialized. */
public class AppLovinSdkConfiguration
{
    AppLovinSdkConfiguration() { }
}
