package com.zalvitor.taxidriver.orderapp.map;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the language chosen in the profile and applies it to each activity's base context, so a
 * change shows once the activity is recreated.
 */
public final class LocaleHelper {
    public static Context wrap(Context context) {
        String language = AppSettings.getLanguage();
        // With no stored choice the context is returned unchanged, keeping the device language.
        if (language == null) return context;
        Locale locale = new Locale(language);
        // Requests send Locale.getDefault()'s language, so it follows the choice too.
        Locale.setDefault(locale);
        // A copy, so the original context's configuration is not modified.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /**
     * The chosen language code, or the device language when none was chosen.
     */
    public static String getLanguage(Context context) {
        String language = AppSettings.getLanguage();
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    public static void setLanguage(Context context, String language) {
        // Only stores the choice. Screens change once recreated, because wrap reads the choice
        // again then.
        AppSettings.setLanguage(language);
    }
}
