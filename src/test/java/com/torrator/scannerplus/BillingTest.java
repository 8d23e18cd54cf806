/*
 * Robolectric tests drive MainActivity against a local BackendServer. The server starts once per
 * class, and the app finds it through the scanner.backend.url system property. Before each test
 * the store and config payload are reset. After each test, reflection empties PurchaseManager's
 * waiting callbacks and ConfigManager's observers, so registrations from one test cannot fire in
 * the next. Helpers poll with idling until a condition holds, open the settings paywall, and
 * flatten its visible texts into one string. The tests then assert on the fragment shown, the
 * prices, the receipts and logs the backend received, dialogs, and Prefs.isPro.
 */
package com.torrator.scannerplus;

import static com.torrator.scannerplus.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.CompoundButton;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The billing jobs: the paywalls that openPaywall picks from the config (dynamic, onboarding,
 * clone), buying and restoring with the unpaid store stand-in, and the daily share limit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BillingTest {
  /**
   * Shared by every test in the class; requests it has recorded persist across tests, so tests
   * compare counts taken before an action rather than absolute sizes.
   */
  static BackendServer backend;
  MainActivity activity;

  @BeforeClass public static void startBackend() throws Exception {
    // The URL is read back from the running server rather than fixed, so the property always names
    // the server actually started.
    backend = BackendServer.start("scannerplus-android", "scannerplus-backend-passphrase", 0);
    System.setProperty("scanner.backend.url", backend.getBaseUrl());
  }

  @AfterClass public static void stopBackend() {
    backend.stop();
  }

  /**
   * An empty config payload means the backend's answer adds nothing over the default config until
   * a test calls configure.
   */
  @Before public void reset() throws Exception {
    StandInStore.reset();
    backend.setConfigPayload("{}");
    clearFileProviderCache();
  }

  /** The database, the store, and the paywalls that waited in PurchaseManager for this test's products. */
  @After public void clean() throws Exception {
    closeAppDatabase();
    // The field names "callbacks" and "observers" must match the private fields exactly; renaming
    // either makes cleanup throw NoSuchFieldException after every test.
    java.lang.reflect.Field waiting = PurchaseManager.class.getDeclaredField("callbacks");
    waiting.setAccessible(true);
    ((List<?>) waiting.get(PurchaseManager.INSTANCE)).clear();
    java.lang.reflect.Field observers = ConfigManager.class.getDeclaredField("observers");
    observers.setAccessible(true);
    ((List<?>) observers.get(ConfigManager.INSTANCE)).clear();
  }

  /**
   * Checks the condition before the first sleep, so an already true condition returns at once;
   * otherwise it rechecks every 20 ms, idling the main looper each time, and fails after about 10
   * s of wall time.
   */
  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out: " + what);
      Thread.sleep(20);
      idle();
    }
  }

  /**
   * The backend answers [payload] from now on; the config is loaded again as at a start (after the start's
   * own load), and its answer merged in.
   */
  static void configure(String payload) throws Exception {
    // Without this first wait, the later check for version 1 could be met by the start's own
    // answer instead of the reload's, because initialize drops the version to 2 or 3 only when it
    // runs.
    waitFor("the start's config", () -> ConfigManager.INSTANCE.getPayloadVersion() == 1);
    backend.setConfigPayload(payload);
    // The cached (2) or default (3) config at once, the backend's answer (1) when it comes.
    ConfigManager.INSTANCE.initialize(org.robolectric.RuntimeEnvironment.getApplication(), "");
    waitFor("config from the backend", () -> ConfigManager.INSTANCE.getPayloadVersion() == 1);
  }

  void launch() throws Exception {
    activity = start();
    // Returns only once the config comes from the backend, so screens built after this see the
    // backend's answer merged in.
    waitFor("config from the backend", () -> ConfigManager.INSTANCE.getPayloadVersion() == 1);
  }

  Object top() {
    // Tests tell which screen is up by the type of the fragment in the main container.
    return activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
  }

  /**
   * The backend's config answer: the default config's paywall_structure with the paywall of [source] set to
   * [layoutType] and [plans], and all its paywall_layouts; as the backend sends them, both come as JSON text.
   */
  static String paywallConfig(String source, String layoutType, String... plans) throws Exception {
    // The default config is read from the app's own assets, so the paywall entry edited below
    // keeps every other field the app expects.
    String asset = new String(org.robolectric.RuntimeEnvironment.getApplication().getAssets().open("config_default.json").readAllBytes(), "UTF-8");
    com.google.gson.JsonObject defaults = com.google.gson.JsonParser.parseString(asset).getAsJsonObject();
    com.google.gson.JsonObject structure = defaults.getAsJsonObject("paywall_structure");
    // Gson returns null for a missing key, so an unknown source fails here with a
    // NullPointerException at the next line.
    com.google.gson.JsonObject paywall = structure.getAsJsonObject(source);
    // Edits the entry in place inside structure. For example, ("settings", "ONB-1", "1yearfree",
    // "1month") sets settings' layoutType to ONB-1 and its products to ["1yearfree","1month"].
    paywall.addProperty("layoutType", layoutType);
    com.google.gson.JsonArray products = new com.google.gson.JsonArray();
    for (String plan : plans) products.add(plan);
    paywall.add("products", products);
    com.google.gson.JsonObject payload = new com.google.gson.JsonObject();
    // addProperty with toString stores each object as a JSON string nested inside the payload, not
    // as a child object.
    payload.addProperty("paywall_structure", structure.toString());
    payload.addProperty("paywall_layouts", defaults.getAsJsonObject("paywall_layouts").toString());
    return payload.toString();
  }

  /** Home, settings, "learn more" of a free user: the settings paywall. */
  Object openSettingsPaywall() throws Exception {
    // Advances Robolectric's clock 600 ms before the click, as is done before the next click too.
    SystemClock.sleep(600);
    activity.findViewById(R.id.home_settings_button).performClick();
    idle();
    waitFor("settings shown", () -> top() instanceof app.settings.SettingsFragment);
    SystemClock.sleep(600);
    activity.findViewById(R.id.settings_learn_more).performClick();
    // Waits for any fragment other than settings and returns it unchecked, so callers assert which
    // paywall type opened.
    waitFor("paywall shown", () -> !(top() instanceof app.settings.SettingsFragment));
    return top();
  }

  static void texts(View v, List<String> out) {
    // A view that is GONE or INVISIBLE is skipped together with its whole subtree; the rest are
    // collected depth first in child order.
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
  }

  String shown(Object fragment) {
    List<String> out = new ArrayList<>();
    texts(((androidx.fragment.app.Fragment) fragment).requireView(), out);
    // Joining with " | " lets a single contains check find a price in any visible text;
    // requireView throws if the fragment has no view yet.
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
    // Counted before the click, since earlier tests may already have sent receipts to the same
    // server.
    int receipts = backend.getReceived("/receipt/verify").size();
    activity.findViewById(R.id.button_dynamic_paywall_product_first).performClick();
    // Without approveNextFlow, about a second of idling gives any purchase callback a chance to
    // run before asserting that no receipt was sent and nothing unlocked.
    for (int i = 0; i < 50; i++) { Thread.sleep(20); idle(); }
    assertFalse(Prefs.isPro());
    assertEquals(receipts, backend.getReceived("/receipt/verify").size());
  }

  @Test public void restoreWithNoPurchaseShowsNoActiveSubscription() throws Exception {
    launch();
    Object paywall = openSettingsPaywall();
    waitFor("prices shown", () -> shown(paywall).contains("4.99"));
    activity.findViewById(R.id.layout_dynamic_paywall_restore).performClick();
    // getLatestDialog is null until a dialog is created, hence both checks.
    waitFor("dialog shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    Dialog d = ShadowDialog.getLatestDialog();
    TextView message = d.findViewById(android.R.id.message);
    assertNotNull(message);
    assertEquals(app.link.RemoteConfig.getText("store_receipt_verifier_error_no_active_subscription"), message.getText().toString());
    assertFalse(Prefs.isPro());
  }

  /**
   * Returns null if the id is not in the fragment's view.
   */
  static TextView text(androidx.fragment.app.Fragment f, int id) {
    return f.requireView().findViewById(id);
  }

  /**
   * Click, then idle the looper so the click's effects are applied before the next assertion.
   */
  static void tap(View v) {
    v.performClick();
    idle();
  }

  @Test public void onboardingPaywallPagesTrialSwitchNextCloseAndRestore() throws Exception {
    configure(paywallConfig("settings", "ONB-1", "1yearfree", "1month"));
    launch();
    Object shown = openSettingsPaywall();
    assertTrue(String.valueOf(shown), shown instanceof app.onboarding.OnboardingPaywallFragment);
    app.onboarding.OnboardingPaywallFragment paywall = (app.onboarding.OnboardingPaywallFragment) shown;
    // Four pages: three hints with "next", then the offer with "continue".
    for (int page = 1; page <= 4; page++) {
      assertEquals(app.link.RemoteConfig.getText("subscription_welcome_title" + page), text(paywall, R.id.onboarding_title).getText().toString());
      if (page < 4) {
        assertEquals(View.VISIBLE, paywall.requireView().findViewById(R.id.onboarding_hint_container).getVisibility());
        tap(paywall.requireView().findViewById(R.id.onboarding_next_button));
      }
    }
    assertEquals(app.link.RemoteConfig.getText("subscription_welcome_continue"), text(paywall, R.id.onboarding_next_button).getText().toString());
    // The offer: the switch on describes the first plan (yearly, a week's trial), which continue buys; off the second (monthly).
    TextView info = text(paywall, R.id.onboarding_product_info_container_info_text);
    String days = app.link.RemoteConfig.getText("subscriptions_days").toLowerCase();
    // The expected prefix uses the days text lowercased: if subscriptions_days were "Days", it
    // waits for "7 days free, then 29.99 / ".
    waitFor("offer: " + info.getText(), () -> info.getText().toString().startsWith("7 " + days + " free, then 29.99 / "));
    CompoundButton trial = paywall.requireView().findViewById(R.id.onboarding_free_trial_switch);
    assertTrue(trial.isChecked());
    assertEquals(app.link.RemoteConfig.getText("subscription_welcome_switch_enabled"), text(paywall, R.id.onboarding_free_trial_switch_text).getText().toString());
    // Set before tapping continue, so the store completes this purchase flow and a receipt goes
    // out.
    StandInStore.approveNextFlow();
    int receipts = backend.getReceived("/receipt/verify").size();
    tap(paywall.requireView().findViewById(R.id.onboarding_next_button));
    waitFor("receipt sent to the backend", () -> backend.getReceived("/receipt/verify").size() > receipts);
    // The entry at the earlier count is the first receipt sent after the tap; it names the plan
    // with tier suffix t0.
    assertTrue(backend.getReceived("/receipt/verify").get(receipts).body.contains("com.torrator.scannerplus.1yearfree.t0"));
    // Setting the switch from code fires its listener; idling then lets the offer text switch to
    // the monthly price.
    trial.setChecked(false);
    idle();
    assertTrue(info.getText().toString(), info.getText().toString().contains("4.99 / "));
    assertEquals(app.link.RemoteConfig.getText("subscription_welcome_switch_disabled"), text(paywall, R.id.onboarding_free_trial_switch_text).getText().toString());
    // Restore with no purchase in the store: the "no active subscription" message, nothing unlocked.
    tap(paywall.requireView().findViewById(R.id.onboarding_restore_text));
    waitFor("dialog shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
    assertEquals(app.link.RemoteConfig.getText("store_receipt_verifier_error_no_active_subscription"), message.getText().toString());
    // Dismissed so the close button below is tapped on the paywall, not under a dialog.
    ShadowDialog.getLatestDialog().dismiss();
    assertFalse(Prefs.isPro());
    // Close: back to settings; a config answer after it reaches no closed paywall.
    tap(paywall.requireView().findViewById(R.id.onboarding_close_button));
    waitFor("paywall closed", () -> top() instanceof app.settings.SettingsFragment);
    // No assertion follows; the test fails only if handling this reload throws, for example
    // through an observer of the closed paywall.
    configure("{}");
    for (int i = 0; i < 20; i++) { Thread.sleep(20); idle(); }
  }

  @Test public void aFreeUsersStartShowsTheLaunchPaywallOverHomeAndItsCloseShowsHome() throws Exception {
    // Opening with no extra arguments gives a free user's normal start, with the launch paywall
    // above home.
    activity = open(null);
    waitFor("launch paywall", () -> top() instanceof app.onboarding.OnboardingPaywallFragment);
    assertEquals("appLaunch", ((app.onboarding.OnboardingPaywallFragment) top()).paywallSource);
    // Home is already in the fragment manager beneath the paywall, which is why closing returns
    // straight to it.
    assertNotNull(fragment(activity, com.torrator.scannerplus.pages.fragment.home.HomeFragment.class));
    closeLaunchPaywall(activity);
    assertTrue(String.valueOf(top()), top() instanceof com.torrator.scannerplus.pages.fragment.home.HomeFragment);
    assertFalse(Prefs.isPro());
    // A later start (no first-run link check) shows it again.
    activity = open(null);
    waitFor("launch paywall again", () -> top() instanceof app.onboarding.OnboardingPaywallFragment);
  }

  @Test public void clonePaywallShowsItsTwoProductsWithSavingAndTrial() throws Exception {
    // The yearly plan with a week's trial first, the monthly second: per month ("P1Y" / 12 against "P1M") the first saves 50%.
    configure(paywallConfig("settings", "CLN-1", "1yearfree", "1month"));
    launch();
    Object shown = openSettingsPaywall();
    assertTrue(String.valueOf(shown), shown instanceof com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment);
    androidx.fragment.app.Fragment paywall = (androidx.fragment.app.Fragment) shown;
    TextView first = text(paywall, R.id.clone_paywall_first_product);
    TextView second = text(paywall, R.id.clone_paywall_second_product);
    waitFor("prices shown: " + shown(paywall), () -> first.getText().toString().contains("29.99"));
    String days = app.link.RemoteConfig.getText("subscriptions_days").toLowerCase();
    assertTrue(first.getText().toString(), first.getText().toString().startsWith("Save 50% · 7 " + days + " free, then 29.99 / "));
    assertTrue(second.getText().toString(), second.getText().toString().startsWith("4.99 / "));
    assertEquals(View.VISIBLE, second.getVisibility());
    assertFalse(Prefs.isPro());
  }

  @Test public void boughtInTheStoreButNotVerifiedByTheBackendUnlocksNothing() throws Exception {
    launch();
    Object paywall = openSettingsPaywall();
    waitFor("prices shown", () -> shown(paywall).contains("4.99"));
    // The store completes this purchase; the backend's /receipt/verify does not confirm it.
    StandInStore.approveNextFlow();
    int receipts = backend.getReceived("/receipt/verify").size();
    activity.findViewById(R.id.button_dynamic_paywall_product_first).performClick();
    waitFor("receipt sent to the backend", () -> backend.getReceived("/receipt/verify").size() > receipts);
    assertTrue(backend.getReceived("/receipt/verify").get(receipts).body.contains("com.torrator.scannerplus.1month.t0"));
    // The backend's "not valid" reaches the app: it logs the purchase as not verified...
    waitFor("answer handled", () -> backend.getReceived("/log/android").stream().anyMatch(r -> r.body.contains("purchase_not_verified_by_backend")));
    for (int i = 0; i < 20; i++) { Thread.sleep(20); idle(); }
    // ...and nothing is unlocked.
    assertFalse(Prefs.isPro());
    assertNull(PurchaseManager.lastPurchase.getValue());
    // No success dialog; the paywall stays.
    assertTrue(top() instanceof com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment);
    // getShownDialogs lists every dialog shown in this test, so an empty list rules out any
    // success or error dialog.
    assertTrue(ShadowDialog.getShownDialogs().isEmpty());
  }

  @Test public void sharingOverTheDailyLimitOpensThePaywallAndItsCloseShowsTheLimitAlert() throws Exception {
    // A limit of 2 against the seeded document's three pages makes sharing it go over the limit.
    configure("{\"daily_share_limit\": 2}");
    DetailTest.seedDocument("Receipts", 1000L, DetailTest.drawPage("one", Color.RED), DetailTest.drawPage("two", Color.GREEN),
        DetailTest.drawPage("three", Color.BLUE));
    launch();
    com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment detail = DetailTest.openFromHome(activity, "Receipts");
    SystemClock.sleep(600);
    detail.requireView().findViewById(R.id.document_detail_share_button).performClick();
    String jpeg = app.link.RemoteConfig.getText("share_options_jpeg");
    waitFor("share sheet", () -> DetailTest.sheetItem(activity, jpeg) != null);
    clickUp(DetailTest.sheetItem(activity, jpeg));
    // Three pages over a limit of two: the share paywall instead of the share.
    waitFor("paywall shown", () -> top() instanceof com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment);
    // No share intent was started and the shared page counter stayed 0, so blocked pages are not
    // counted.
    assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    assertEquals(0, Prefs.getSharedPageNumber());
    SystemClock.sleep(600);
    activity.findViewById(R.id.imageview_dynamic_paywall_close).performClick();
    // The alert is a fragment tagged "alert dialog"; its view must exist before its texts can be
    // read.
    waitFor("share limit alert", () -> activity.getSupportFragmentManager().findFragmentByTag("alert dialog") != null
        && ((androidx.fragment.app.Fragment) activity.getSupportFragmentManager().findFragmentByTag("alert dialog")).getView() != null);
    androidx.fragment.app.Fragment alert = activity.getSupportFragmentManager().findFragmentByTag("alert dialog");
    String alertText = shown(alert);
    assertTrue(alertText, alertText.contains(app.link.RemoteConfig.getText("paywall_manager_alert_share_title")));
    // The message is formatted here with "2" for both of its arguments.
    assertTrue(alertText, alertText.contains(app.link.RemoteConfig.getText("paywall_manager_alert_share_message", "2", "2")));
  }
}
