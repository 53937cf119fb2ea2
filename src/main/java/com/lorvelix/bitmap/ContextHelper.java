package com.lorvelix.bitmap;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Activity lookup for the SDK's views and the locale its screens are shown in.
 */
public final class ContextHelper {
  private ContextHelper() {
  }

  /**
   * Unwraps the context down to its activity; null when there is none.
   */
  public static Activity findActivity(Context context) {
    // Each pass moves one wrapper inward. A chain with no Activity ends at a non-wrapper base
    // context and yields null.
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  public static void checkActivity(Activity activity) {
    if (activity == null) {
      throw new IllegalStateException("The view must be created in an activity");
    }
  }

  public static Locale getLocale(Context context) {
    // Index 0 is the user's first preferred locale. getLocales requires API 24.
    return context.getResources().getConfiguration().getLocales().get(0);
  }

  public static void setLocale(Locale locale) {
    // Process-wide, so every later Locale.getDefault call in the app sees this locale.
    Locale.setDefault(locale);
  }

  /**
   * A context whose configuration carries the default locale.
   */
  public static Context wrapContext(Context context) {
    Configuration configuration = new Configuration(context.getResources().getConfiguration());
    configuration.setLocale(Locale.getDefault());
    return context.createConfigurationContext(configuration);
  }

  public static void applyContext(Context context) {
    // Copies the context's first locale into the JVM default, which wrapContext reads later.
    setLocale(getLocale(context));
  }
}
