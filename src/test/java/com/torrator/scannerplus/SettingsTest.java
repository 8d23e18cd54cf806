package com.torrator.scannerplus;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.SettingsFragment;
import backend.BackendServer;
import com.torrator.scannerplus.pages.activity.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Settings, reached from the home screen's settings button, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
  private MainActivity activity;

  @BeforeClass public static void backend() throws Exception {
    BackendServer b = BackendServer.start("scannerplus-android", "scannerplus-backend-passphrase", 0);
    System.setProperty("scanner.backend.url", b.getBaseUrl());
  }

  /** The app keeps its Room database in a static; each test's Application builds its own. */
  @After public void closeDatabase() {
    com.torrator.scannerplus.db.ScannerDatabase db = com.torrator.scannerplus.db.ScannerDatabase.instance;
    com.torrator.scannerplus.db.ScannerDatabase.instance = null;
    if (db != null) db.close();
    com.android.billingclient.api.StandInStore.reset();
    android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
    String me = android.provider.Settings.Secure.getString(application.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("users").document(me).delete();
  }

  static void idle() { ShadowLooper.idleMainLooper(); }

  /** Lets the navigation debounce pass before the next tap. */
  static void later() { ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); }

  static void waitUntil(String what, BooleanSupplier condition) {
    for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
      idle();
      try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
    idle();
    assertTrue(what + " (waited 10 s)", condition.getAsBoolean());
  }

  <T extends Fragment> T shown(Class<T> type) {
    Fragment found = null;
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found = f;
    return type.cast(found);
  }

  <T extends Fragment> T waitFor(Class<T> type) {
    waitUntil(type.getSimpleName() + " shown", () -> shown(type) != null && shown(type).getView() != null);
    return shown(type);
  }

  /** Home, then its settings button. */
  SettingsFragment openSettings() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    idle();
    later();
    assertTrue(activity.findViewById(R.id.home_settings_button).performClick());
    idle();
    SettingsFragment settings = waitFor(SettingsFragment.class);
    later();
    return settings;
  }

  /** The labels of a settings list, top to bottom. */
  static List<String> rows(RecyclerView list) {
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 720, 2000);
    ArrayList<String> out = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.row_settings_text)).getText().toString());
    return out;
  }

  static void tapRow(RecyclerView list, int i) {
    rows(list);
    assertTrue(list.getChildAt(i).findViewById(R.id.row_settings_item_container).performClick());
    idle();
  }

  RecyclerView list(SettingsFragment s, int id) { return s.requireView().findViewById(id); }

  @Test public void settingsButtonShowsTheRows() {
    SettingsFragment s = openSettings();
    assertTrue(s.isVisible());
    assertEquals(1, rows(list(s, R.id.recyclerview_settings_get_premium)).size());
    assertEquals(2, rows(list(s, R.id.app_settings_recycler_view)).size());
    assertEquals(2, rows(list(s, R.id.support_recycler_view)).size());
    assertEquals(2, rows(list(s, R.id.rate_share_recycler_view)).size());
    assertEquals(2, rows(list(s, R.id.privacy_recycler_view)).size());
    for (String label : rows(list(s, R.id.privacy_recycler_view))) assertFalse(label.isEmpty());
  }

  @Test public void privacyRowOpensTheWebPage() {
    SettingsFragment s = openSettings();
    tapRow(list(s, R.id.privacy_recycler_view), 0);
    app.web.WebViewFragment web = waitFor(app.web.WebViewFragment.class);
    String url = web.requireArguments().getString("url");
    assertNotNull(url);
    assertTrue(url, url.startsWith("http"));
  }

  @Test public void signaturesRowOpensTheSignatureList() {
    SettingsFragment s = openSettings();
    tapRow(list(s, R.id.app_settings_recycler_view), 1);
    assertTrue(waitFor(app.pages.signature.SignatureSettingsFragment.class).isVisible());
  }

  @Test public void inviteFriendsOpensTheInviteScreen() {
    SettingsFragment s = openSettings();
    assertTrue(s.requireView().findViewById(R.id.button_settings_invite_friends).performClick());
    idle();
    assertTrue(waitFor(app.invite.InviteFragment.class).isVisible());
  }
}
