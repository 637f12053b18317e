/*
 * Applies a locale to an activity's resources, choosing how by Android version.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleHelper {
    public static final void setAppLocale(String locale, Activity activity) {
        Locale myLocale;
        // On API 17 and later the locale argument is not used, and en-US is applied whatever is
        // passed; below that, the argument is applied and is also made the JVM default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Resources resources = activity.getResources();
            Configuration configuration = resources.getConfiguration();
            myLocale = new Locale("en", "US");
            configuration.setLocale(myLocale);
            activity.getApplicationContext().createConfigurationContext(configuration);
            // updateConfiguration is the call that changes the activity's own Resources.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } else {
            myLocale = new Locale(locale);
            Locale.setDefault(myLocale);
            Configuration configuration = activity.getResources().getConfiguration();
            configuration.locale = myLocale;
            activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
        }
    }
}
