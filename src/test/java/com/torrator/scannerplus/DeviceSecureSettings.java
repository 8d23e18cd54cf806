package com.torrator.scannerplus;

import android.content.ContentResolver;
import android.provider.Settings;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The device's secure settings as Robolectric keeps them, plus the one every device has and
 * Robolectric leaves unset: its ANDROID_ID (a fixed id of this stand-in device, 16 hex digits like
 * a real one). Named in robolectric.properties, so every test and the start launcher use it.
 */
@Implements(Settings.Secure.class)
public class DeviceSecureSettings extends ShadowSettings.ShadowSecure {
  /**
   * Robolectric returns this only while no ANDROID_ID has been put for the device.
   */
  static final String ANDROID_ID = "5ca77e5ca77e0001";

  @Implementation
  protected static String getString(ContentResolver cr, String name) {
    return withDeviceId(name, ShadowSettings.ShadowSecure.getString(cr, name));
  }

  @Implementation
  protected static String getStringForUser(ContentResolver cr, String name, int userHandle) {
    return withDeviceId(name, ShadowSettings.ShadowSecure.getStringForUser(cr, name, userHandle));
  }

  private static String withDeviceId(String name, String value) {
    // Only a missing ANDROID_ID is filled in; a value a test has put, and every other name, passes
    // through unchanged.
    return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
  }
}
