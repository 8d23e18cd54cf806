package com.torrator.scannerplus;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.Payload;
import app.config2.AppSettingsBase;
import app.config2.ConfigManager;
import app.link.RemoteConfig;
import app.prefs.Prefs;
import backend.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrator.scannerplus.application.ScannerApplication;
import java.util.function.BooleanSupplier;
import lokalise.LocaleContextWrapper;
import lokalise.sdk.LokaliseResources;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The config, the texts and the localization as the Application sets them up, against the backend
 * stand-in (started before the Application, which finds it through scanner.backend.url).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
  static BackendServer backend;

  @BeforeClass public static void startBackend() throws Exception {
    backend = BackendServer.start("scannerplus-android", "scannerplus-backend-passphrase", 0);
    System.setProperty("scanner.backend.url", backend.getBaseUrl());
  }

  @AfterClass public static void stopBackend() {
    backend.stop();
    System.clearProperty("scanner.backend.url");
  }

  ScannerApplication app;

  @Before public void setUp() throws Exception {
    app = (ScannerApplication) RuntimeEnvironment.getApplication();
    // The start's own load is done once its answer is stored (its callback runs on Retrofit's thread).
    waitFor(() -> Prefs.preferences.getString("config_parameters", null) != null);
  }

  @After public void resetBackend() {
    // Before the next test's Application starts and asks the backend.
    backend.setAvailable(true);
    // Restores an empty payload and an available backend. Otherwise the next test's start-up load
    // would get this test's answer or failure.
    backend.setConfigPayload("{}");
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls up to 500 times, 10 ms apart, which is about 5 s. The main looper is idled each round
    // so that work posted to the main thread by background callbacks runs. If the condition still
    // fails, the test fails with "timed out". ConfigEventsTest uses this too.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }
    assertTrue("timed out", condition.getAsBoolean());
  }

  /** A cached config: the default asset's with some values of its own. */
  private String cachedConfig(String email, int dailyShareLimit) {
    Gson gson = new Gson();
    // Starts from the config loaded at this point, so the cached JSON holds every field Payload
    // serialises and only the three set below differ.
    JsonObject json = gson.toJsonTree(ConfigManager.INSTANCE.getConfigPayload()).getAsJsonObject();
    json.addProperty("email", email);
    json.addProperty("daily_share_limit", dailyShareLimit);
    // 3 differs from the default asset's 5, so reading 3 after the merge shows the cached value
    // outlived the backend's answer.
    json.addProperty("batch_scan_limit", 3);
    return gson.toJson(json);
  }

  @Test public void startLoadsTheDefaultAssetAndAsksTheBackend() throws Exception {
    // Nothing cached at the first start: the default asset's config, then the backend's (empty) answer.
    Payload config = ConfigManager.INSTANCE.getConfigPayload();
    assertEquals("com.torrator.scannerplus", config.getAppId());
    assertEquals(Integer.valueOf(5), config.getBatchScanLimit());
    assertNotNull(config.getIapCatalog().getPro().getMonth().getT0().getProductId());
    waitFor(() -> !backend.getConfigQueries().isEmpty());
    String query = backend.getConfigQueries().get(backend.getConfigQueries().size() - 1);
    assertTrue(query, query.contains("uid=") && query.contains("version="));
    // Version 1 means the backend's answer has been applied.
    waitFor(() -> ConfigManager.INSTANCE.getPayloadVersion() == 1);
  }

  @Test public void backendAnswerIsMergedOverTheCachedConfig() throws Exception {
    // commit rather than apply, so the cache is on disk before initialize reads it.
    Prefs.preferences.edit().putString("config_parameters", cachedConfig("cached@example.com", 7)).commit();
    backend.setConfigPayload("{\"daily_share_limit\": 9, \"terms\": \"https://example.com/new-terms\"}");
    // Reruns the start-up load by hand, now with the prepared cache and the prepared backend
    // answer.
    ConfigManager.INSTANCE.initialize(app, "");
    // The cached config comes first (mode 2)...
    assertEquals("cached@example.com", ConfigManager.INSTANCE.getConfigPayload().getEmail());
    // ...then the backend's fields over it (mode 1); what the backend leaves out stays as cached.
    waitFor(() -> ConfigManager.INSTANCE.getPayloadVersion() == 1);
    Payload merged = ConfigManager.INSTANCE.getConfigPayload();
    assertEquals(9, merged.getDailyShareLimit());
    assertEquals("https://example.com/new-terms", merged.getTerms());
    assertEquals("cached@example.com", merged.getEmail());
    assertEquals(Integer.valueOf(3), merged.getBatchScanLimit());
    // The callers' AppSettings names read the same config.
    assertEquals(9, settings.AppSettings.INSTANCE.getConfig().getDailyShareLimit());
    // The merged config is what is cached for the next start.
    SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    // The cache is written some time after the merge, so the wait is on the new terms value
    // turning up in it.
    waitFor(() -> prefs.getString("config_parameters", "").contains("new-terms"));
    Payload stored = new Gson().fromJson(prefs.getString("config_parameters", null), Payload.class);
    assertEquals(9, stored.getDailyShareLimit());
    assertEquals("cached@example.com", stored.getEmail());
  }

  @Test public void cachedConfigIsKeptWhenTheBackendFails() throws Exception {
    Prefs.preferences.edit().putString("config_parameters", cachedConfig("kept@example.com", 4)).commit();
    backend.setAvailable(false);
    // The backend is unavailable, so this email must never reach the config.
    backend.setConfigPayload("{\"email\": \"never@example.com\"}");
    int observed[] = {0};
    AppSettingsBase appSettings = config.AppSettings.INSTANCE;
    // modifyConfigObservers suspends. runBlocking drives it from Java and adds a counting observer
    // before initialize runs.
    kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, cont) ->
        ConfigManager.INSTANCE.modifyConfigObservers(list -> { list.add(() -> { observed[0]++; return kotlin.Unit.INSTANCE; }); return kotlin.Unit.INSTANCE; }, cont));
    ConfigManager.INSTANCE.initialize(app, "");
    // The cached config runs the observers once; the failed answer runs them again with it still in place.
    waitFor(() -> observed[0] >= 2);
    // 2 is the cached-config mode. It stays in place after the failed answer.
    assertEquals(2, appSettings.getMode());
    assertEquals("kept@example.com", ConfigManager.INSTANCE.getConfigPayload().getEmail());
    assertEquals(4, ConfigManager.INSTANCE.getConfigPayload().getDailyShareLimit());
  }

  @Test public void textComesBackByKeyWithItsArguments() {
    assertEquals("Share as", RemoteConfig.getText("share_options_title"));
    // share_watermark takes one argument, here the app's name text.
    assertEquals("Scanned with " + app.getString(R.string.app_name), RemoteConfig.getText("share_watermark", RemoteConfig.getText("app_name")));
    assertEquals("Save 3 as a document", RemoteConfig.INSTANCE.getText("share_extension_description", "3"));
    assertEquals("Scanned with X", RemoteConfig.getFormattedText("share_watermark", "X"));
    // A key with no text comes back as itself.
    assertEquals("no_such_key", RemoteConfig.getString("no_such_key"));
  }

  @Test public void wrappedContextReturnsTheAppStrings() {
    // LocaleManager is initialised before the wrapper is built around the Application.
    localization.LocaleManager.init(app);
    LocaleContextWrapper wrapped = new LocaleContextWrapper(app);
    assertTrue(wrapped.getResources() instanceof LokaliseResources);
    assertEquals(app.getString(R.string.share_options_title), wrapped.getString(R.string.share_options_title));
    assertEquals("Share as", wrapped.getResources().getText(R.string.share_options_title).toString());
    assertEquals("Scanned with Y", wrapped.getString(R.string.share_watermark, "Y"));
  }
}
