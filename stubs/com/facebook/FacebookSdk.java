package com.facebook;

/**
 * Stand-in for the Facebook SDK's start-up (its service can't be had here). This stand-in logs
 * nothing by itself, so the auto-init and auto-log flags have nothing to switch.
 */
public final class FacebookSdk
{
    public static void setAutoInitEnabled(boolean enabled) { }

    public static void fullyInitialize() { }

    public static void setAutoLogAppEventsEnabled(boolean enabled) { }
}
