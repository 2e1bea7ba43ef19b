/*
 * Base for each SDK wrapper; subclasses keep the activity and initialize their SDK.
 */
package com.sdk;

import android.app.Activity;

public abstract class SdkBase
{
    public Activity         mActivity;
    abstract public void    InitializeSdk(Activity activity);
}
