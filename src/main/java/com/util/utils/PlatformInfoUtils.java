/*
 * Gathers the device model, OS release, manufacturer, Android ID and the default locale's country,
 * language and currency symbol into one JSON-style string, logging each value along the way. An
 * instance needs an Activity before getPlatformInfo is called, because the ID lookup goes through
 * that Activity's content resolver.
 */
package com.util.utils;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.Currency;
import java.util.Locale;

public class PlatformInfoUtils {
    public static PlatformInfoUtils Instance;

    private String TAG = "PlatformInfoUtils";
    private Activity mActivity;

    public PlatformInfoUtils(Activity activity) {
        this.mActivity = activity;
    }

    public String getPlatformInfo() {
        String model = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        String deviceId = Settings.Secure.getString(this.mActivity.getContentResolver(), "android_id");
        Locale locale = Locale.getDefault();
        String res_region = locale.getCountry();
        // Gives the country name as shown in the default display locale, while getCountry above
        // gives the short region code.
        String res_region_local = locale.getDisplayCountry();
        String res_language = locale.getLanguage();
        // A locale with no supported country, such as a language-only locale, makes
        // Currency.getInstance throw, and a country with no currency gives null: the symbol is
        // then empty.
        Currency currency = null;
        try {
            currency = Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
        }
        String res_symbol = currency != null ? currency.getSymbol() : "";
        Log.d("GetPlatformInfo", "地区: " + res_region);
        Log.d("GetPlatformInfo", "地区描述: " + res_region_local);
        Log.d("GetPlatformInfo", "语言: " + res_language);
        Log.d("GetPlatformInfo", "货币符号: " + res_symbol);
        Log.d("GetPlatformInfo", "deviceId:" + deviceId);

        String manufacturer = Build.MANUFACTURER;

        // Each value is placed inside quotes, and the fields are separated by tabs. A null value,
        // such as a missing Android ID, becomes the text null inside its quotes.
        String result = String.format("{\"model\": \"%s\", \t\"osVersion\": \"%s\", \t\"region\": \"%s\", \t\"manufacturer\": \"%s\", \t\"language\": \"%s\", \t\"regionDisplay\": \"%s\", \t\"symbol\": \"%s\", \t\"deviceId\": \"%s\" }",
                model, osVersion, res_region, manufacturer, res_language, res_region_local, res_symbol, deviceId);
        Log.d("GetPlatformInfo", "getPlatformInfo return:\n" + result);
        return result;
    }
}
