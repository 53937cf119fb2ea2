package com.lorvelix.utils.encryptionModule;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The channel keys that survive a restart, kept in the app's private preferences on the device.
 */
public class SecureKeyStoreHelper {
  private static final String STORE_NAME = "SecureKeyStore";

  private static SharedPreferences store(Context context) {
    // All channels share this one private preferences file, so their key names must not collide.
    return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
  }

  public static void setPlainText(Context context, String key, String value) {
    // commit() writes synchronously, so a read right after sees the value; its boolean result is
    // ignored.
    store(context).edit().putString(key, value).commit();
  }

  /** Returns null when nothing is stored under the key. */
  public static String getPlainText(Context context, String key) {
    return store(context).getString(key, null);
  }

  public static void removeKey(Context context, String key) {
    store(context).edit().remove(key).commit();
  }
}
