package com.torrator.scannerplus;

import static org.junit.Assert.*;

import analytics.Analytics;
import app.prefs.Prefs;
import backend.BackendServer;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Analytics events as the screens log them (Analytics.logEvent), sent by the Application's wiring to
 * the backend stand-in, which keeps only requests whose signature it can check.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigEventsTest {
  static BackendServer backend;

  @BeforeClass public static void startBackend() throws Exception {
    backend = BackendServer.start("scannerplus-android", "scannerplus-backend-passphrase", 0);
    System.setProperty("scanner.backend.url", backend.getBaseUrl());
  }

  @AfterClass public static void stopBackend() {
    backend.stop();
    System.clearProperty("scanner.backend.url");
  }

  @Before public void setUp() {
    backend.setAvailable(true);
  }

  private static boolean logged(String event) {
    for (BackendServer.Received r : backend.getReceived("/log/android")) {
      if (r.body.contains(event)) return true;
    }
    return false;
  }

  private static String unsent() {
    return Prefs.preferences.getString("unsent_events", "");
  }

  private static int trackedCount(String event) {
    return java.util.Collections.frequency(analytics.AnalyticsReporter.firebaseAnalytics.getLoggedEvents(), event);
  }

  @Test public void eventReachesTheBackendSigned() throws Exception {
    Analytics.logEvent("home_scan_click");
    ConfigTest.waitFor(() -> logged("home_scan_click"));
    BackendServer.Received r = null;
    for (BackendServer.Received each : backend.getReceived("/log/android")) {
      if (each.body.contains("home_scan_click")) r = each;
    }
    assertNotNull(r.ts);
    assertEquals(64, r.rs.length());
    assertEquals(0, backend.getRefusedCount());
    assertTrue(r.body, r.body.contains("\"event_group\":\"home - click\""));
  }

  @Test public void eventLoggedWhileTheBackendIsDownIsSentWithTheNext() throws Exception {
    // The start's own events (billing, referrals) are sent first.
    long settled = System.currentTimeMillis() + 3000;
    ConfigTest.waitFor(() -> System.currentTimeMillis() > settled && (unsent().isEmpty() || unsent().equals("[]")));
    backend.setAvailable(false);
    int tracked = trackedCount("home_import_photo_click");
    Analytics.logEvent("home_import_photo_click");
    // Kept in the queue of unsent events.
    ConfigTest.waitFor(() -> unsent().contains("home_import_photo_click"));
    assertFalse(logged("home_import_photo_click"));

    backend.setAvailable(true);
    Analytics.logEvent("home_settings_click");
    ConfigTest.waitFor(() -> logged("home_settings_click"));
    List<BackendServer.Received> received = backend.getReceived("/log/android");
    String last = received.get(received.size() - 1).body;
    assertTrue(last, last.contains("home_settings_click") && last.contains("home_import_photo_click"));
    // The local trackers had it once, when it was logged; sending it again does not count it again.
    assertEquals(tracked + 1, trackedCount("home_import_photo_click"));
    // Once the backend has them, the queue is empty.
    ConfigTest.waitFor(() -> unsent().equals("[]"));
  }

  @Test public void userProfileReachesTheBackendSigned() throws Exception {
    analytics.AnalyticsReporter.INSTANCE.sendUserData();
    ConfigTest.waitFor(() -> !backend.getReceived("/user/android").isEmpty());
    assertTrue(backend.getReceived("/user/android").get(0).body.contains("com.torrator.scannerplus"));
    assertEquals(0, backend.getRefusedCount());
  }
}
