package com.torrator.scannerplus;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.config2.ConfigManager;
import app.link.PurchaseManager;
import app.prefs.Prefs;
import backend.BackendServer;
import com.android.billingclient.api.StandInStore;
import com.torrator.scannerplus.pages.activity.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The billing jobs of issue 12: paywalls from settings, buying and restoring with the unpaid stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BillingTest {
  static BackendServer backend;
  MainActivity activity;

  @BeforeClass public static void startBackend() throws Exception {
    backend = BackendServer.start("scannerplus-android", "scannerplus-backend-passphrase", 0);
    System.setProperty("scanner.backend.url", backend.getBaseUrl());
  }

  @AfterClass public static void stopBackend() {
    backend.stop();
  }

  @Before public void reset() {
    StandInStore.reset();
    backend.setConfigPayload("{}");
  }

  @After public void clean() {
    StandInStore.reset();
  }

  static void idle() { ShadowLooper.idleMainLooper(); }

  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out: " + what);
      Thread.sleep(20);
      idle();
    }
  }

  void launch() throws Exception {
    activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    idle();
    waitFor("config from the backend", () -> ConfigManager.INSTANCE.getPayloadVersion() == 1);
  }

  Object top() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
  }

  /** Home, settings, "learn more" of a free user: the settings paywall. */
  Object openSettingsPaywall() throws Exception {
    SystemClock.sleep(600);
    activity.findViewById(R.id.home_settings_button).performClick();
    idle();
    waitFor("settings shown", () -> top() instanceof app.settings.SettingsFragment);
    SystemClock.sleep(600);
    activity.findViewById(R.id.settings_learn_more).performClick();
    waitFor("paywall shown", () -> !(top() instanceof app.settings.SettingsFragment));
    return top();
  }

  static void texts(View v, List<String> out) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
  }

  String shown(Object fragment) {
    List<String> out = new ArrayList<>();
    texts(((androidx.fragment.app.Fragment) fragment).requireView(), out);
    return String.join(" | ", out);
  }

  @Test public void freeUserSeesThePaywallWithTheCatalogueProducts() throws Exception {
    launch();
    assertFalse(Prefs.isPro());
    Object paywall = openSettingsPaywall();
    assertTrue(String.valueOf(paywall), paywall instanceof com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment);
    // The settings plans (1month, 1yearfree) at tier t0, priced by the store's catalogue.
    waitFor("prices shown: " + shown(paywall), () -> shown(paywall).contains("4.99") && shown(paywall).contains("29.99"));
  }

  @Test public void buyingWithTheUnpaidStoreUnlocksNothing() throws Exception {
    launch();
    Object paywall = openSettingsPaywall();
    waitFor("prices shown", () -> shown(paywall).contains("4.99"));
    activity.findViewById(R.id.button_dynamic_paywall_product_first).performClick();
    for (int i = 0; i < 50; i++) { Thread.sleep(20); idle(); }
    assertFalse(Prefs.isPro());
    assertTrue(backend.getReceived("/receipt/verify").isEmpty());
  }

  @Test public void restoreWithNoPurchaseShowsNoActiveSubscription() throws Exception {
    launch();
    Object paywall = openSettingsPaywall();
    waitFor("prices shown", () -> shown(paywall).contains("4.99"));
    activity.findViewById(R.id.layout_dynamic_paywall_restore).performClick();
    waitFor("dialog shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    Dialog d = ShadowDialog.getLatestDialog();
    TextView message = d.findViewById(android.R.id.message);
    assertNotNull(message);
    assertEquals(app.link.RemoteConfig.getText("store_receipt_verifier_error_no_active_subscription"), message.getText().toString());
    assertFalse(Prefs.isPro());
  }
}
