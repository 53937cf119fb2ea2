package com.lorvelix.bitmap;

/**
 * Codes of the device types the SDK is built for.
 */
public final class DeviceUtils {
  private static final String[] DEVICE_TYPES = {"SMARTPHONE", "CASHLESS"};

  private DeviceUtils() {
  }

  /**
   * 1 for SMARTPHONE, 2 for CASHLESS, 0 for any other name.
   */
  public static int getDeviceType(String name) {
    for (int i = 0; i < DEVICE_TYPES.length; i++) {
      if (DEVICE_TYPES[i].equals(name)) {
        // Codes are the index plus one, which leaves 0 for unknown names. Matching is
        // case-sensitive, so "smartphone" gives 0.
        return i + 1;
      }
    }
    return 0;
  }
}
