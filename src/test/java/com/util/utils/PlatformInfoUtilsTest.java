/*
 * Checks the JSON string that getPlatformInfo builds from Build fields, the default locale, its
 * currency symbol and ANDROID_ID, including key order and tab separators. The default locale is
 * JVM-wide, so it is saved when the test object is built and restored after each test.
 */
package com.util.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformInfoUtilsTest
{
    private final Locale saved = Locale.getDefault();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() { Locale.setDefault(saved); }

    @Test
    public void platformInfoIsTheJsonOfDeviceLocaleAndAndroidId()
    {
        // Locale.UK gives region GB, language en, display name United Kingdom and the pound sign.
        Locale.setDefault(Locale.UK);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("{\"model\": \"" + Build.MODEL + "\", \t\"osVersion\": \"" + Build.VERSION.RELEASE
                        + "\", \t\"region\": \"GB\", \t\"manufacturer\": \"" + Build.MANUFACTURER
                        + "\", \t\"language\": \"en\", \t\"regionDisplay\": \"United Kingdom\", \t\"symbol\": \"£\","
                        + " \t\"deviceId\": \"a1b2c3\" }",
                new PlatformInfoUtils(activity).getPlatformInfo());
    }

    @Test
    public void localeWithNoCountryOrNoCurrencyGivesAnEmptySymbol()
    {
        // fr has no country, and AQ has a country without a currency; both must yield an empty
        // symbol.
        for (Locale locale : new Locale[] {new Locale("fr"), new Locale("", "AQ")})
        {
            Locale.setDefault(locale);
            assertTrue(locale.toString(), new PlatformInfoUtils(activity).getPlatformInfo().contains("\"symbol\": \"\","));
        }
    }
}
