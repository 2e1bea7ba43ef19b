/*
 * Holds one shared instance that creates and initializes the Firebase, Facebook, install-referrer
 * and AppLovin wrappers, then routes calls to them. InitializeSdks must run before the forwarding
 * methods, which call the manager fields without null checks. Events and sign-ups always go to
 * Firebase. Facebook receives events, ad revenue, purchases and sign-ups only while PlayerOrigin
 * equals FACEBOOK_ORIGIN. Origin is a separate field, which the Facebook and Google referrer
 * checks set to FACEBOOK_ORIGIN.
 */
package com.sdk;

import android.app.Activity;

import com.sdk.facebook.FacebookMgr;
import com.sdk.firebase.FirebaseMgr;
import com.sdk.google.GoogleReferrerHelper;
import com.sdk.max.MaxMgr;

public class SdkMgr
{
    //------------------------------------------------------------------------------------------
    static public SdkMgr Instance()
    {
        // The first call creates the instance and later calls return the same object, so every
        // wrapper reads and writes the same Origin fields.
        if (mSdkMgr == null)
            mSdkMgr = new SdkMgr ();
        return mSdkMgr;
    }
    static private SdkMgr   mSdkMgr;

    //------------------------------------------------------------------------------------------
    public                  void         InitializeSdks(Activity activity)
    {
        // Each manager is built and initialized only while its field is null, so a second call
        // does nothing. Facebook's initialization reads SdkMgr.Instance(), which already exists
        // because this method runs on it.
        if(m_firebaseMgr == null)
        {
            m_firebaseMgr = new FirebaseMgr();
            m_firebaseMgr.InitializeSdk(activity);
        }
        if(m_facebookMgr == null)
        {
            m_facebookMgr = new FacebookMgr ();
            m_facebookMgr.InitializeSdk(activity);
        }

        if(m_googleReferrerMgr == null)
        {
            m_googleReferrerMgr = new GoogleReferrerHelper();
            m_googleReferrerMgr.InitializeSdk(activity);
        }

        if(m_maxMgr == null)
        {
            m_maxMgr = new MaxMgr();
            m_maxMgr.InitializeSdk(activity);
        }
    }

    //------------------------------------------------------------------------------------------
    public void                 LogEvent(String eventName)
    {
        // Throws NullPointerException if InitializeSdks has not run, because m_firebaseMgr is
        // still null. Facebook filters by name as well, so only its three allowed events reach its
        // logger.
        m_firebaseMgr.LogEvent(eventName);

        if(PlayerOrigin == FACEBOOK_ORIGIN)
        {
            m_facebookMgr.LogEvent(eventName);
        }
    }

    //------------------------------------------------------------------------------------------
    public void                 OnAdRevenuePaid(double revenue, String networkName, String displayName, String adUnitId)
    {
        if(PlayerOrigin == FACEBOOK_ORIGIN)
        {
            m_facebookMgr.OnAdRevenuePaid(revenue, networkName, displayName, adUnitId);
        }
    }

    //------------------------------------------------------------------------------------------
    public void                 Purchased(String priceValue, String itemId)
    {
        // Double.valueOf parses the text, so "4.99" gives 4.99. A null string throws
        // NullPointerException and unparseable text throws NumberFormatException, even when
        // PlayerOrigin would skip Facebook.
        double price = Double.valueOf(priceValue);

        if(PlayerOrigin == FACEBOOK_ORIGIN)
        {
            m_facebookMgr.Purchased(price, itemId);
        }
    }

    //------------------------------------------------------------------------------------------
    public void                 Sign(String methodName)
    {
        m_firebaseMgr.Sign(methodName);
        if(PlayerOrigin == FACEBOOK_ORIGIN)
        {
            m_facebookMgr.Sign(methodName);
        }
    }

    //------------------------------------------------------------------------------------------
    public FacebookMgr facebookMgr()
    {
        return m_facebookMgr;
    }

    //------------------------------------------------------------------------------------------
    public FirebaseMgr firebaseMgr()
    {
        return m_firebaseMgr;
    }

    //------------------------------------------------------------------------------------------
    public MaxMgr maxMgr()
    {
        return m_maxMgr;
    }

    //------------------------------------------------------------------------------------------
    private MaxMgr              m_maxMgr = null;
    private FacebookMgr         m_facebookMgr = null;
    private FirebaseMgr         m_firebaseMgr = null;
    private GoogleReferrerHelper    m_googleReferrerMgr = null;
    private static final String TAG = "SdkMgr";

    /**
     * Gates all Facebook forwarding in this class and starts as NORMAL. The referrer checks write
     * Origin, not this field.
     */
    public int PlayerOrigin = NORMAL;
    public static final int FACEBOOK_ORIGIN = 2;

    /**
     * Set to FACEBOOK_ORIGIN by FacebookMgr.TryDecodeOrigin or GoogleReferrerHelper.GetArgs when
     * an install is traced to Facebook or Instagram.
     */
    public int Origin = NORMAL;
    public static final int NORMAL = 0;
}
