/*
 * Drives the settings screen as a user reaches it. Each test starts the app once the backend's
 * remote config carries settings header type 1, taps the home settings button, then checks either
 * the rows of the screen's lists or the fragment or intent that a tapped row produces. Started
 * activities are read from the application's shadow, and chooser intents are unwrapped to the
 * intent they carry. State that outlives a test is reset after each one: the static database, the
 * last-purchase live data and this device's user document. The referral test switches the device's
 * ANDROID_ID to act as a second device, then puts it back.
 */
package com.torrator.scannerplus;

import static com.torrator.scannerplus.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.SettingsFragment;
import com.torrator.scannerplus.pages.activity.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Settings, reached from the home screen's settings button, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
  /**
   * Assigned only by openSettings; calling start(intent) alone leaves it as it was, so shown() and
   * waitFor() need openSettings to have run first.
   */
  private MainActivity activity;
  /** The app's start through the shared one (the earlier start ends), the launch paywall closed. */
  MainActivity start(android.content.Intent intent) {
    MainActivity a = open(intent);
    closeLaunchPaywall(a);
    return a;
  }

  @BeforeClass public static void backend() throws Exception {
    // The remote setting that gives free users the invite-friends header (type 1) in settings.
    startBackend().setConfigPayload("{\"settings_header_type\": 1}");
  }

  /** The app keeps its Room database in a static; each test's Application builds its own. */
  @After public void closeDatabase() {
    closeAppDatabase();
    // The launch check's result of this start, which the next start's home would otherwise read first.
    app.link.PurchaseManager.lastPurchase = new androidx.lifecycle.MutableLiveData<>();
    // This device's user document is keyed by its ANDROID_ID. Deleting it keeps referrals written
    // by one test out of the next. The delete's returned task is not awaited.
    android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
    String me = android.provider.Settings.Secure.getString(application.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("users").document(me).delete();
  }

  /** Lets the navigation debounce pass before the next tap. */
  static void later() { ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); }

  <T extends Fragment> T shown(Class<T> type) {
    // Keeps the last match the manager lists, so when several instances of the type are attached,
    // the latest one wins. If none is attached, type.cast(null) returns null.
    Fragment found = null;
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found = f;
    return type.cast(found);
  }

  <T extends Fragment> T waitFor(Class<T> type) {
    // Requires a created view as well as attachment, so callers can use requireView() on the
    // result straight away.
    waitUntil(type.getSimpleName() + " shown", () -> shown(type) != null && shown(type).getView() != null);
    return shown(type);
  }

  /** Home, then its settings button. */
  SettingsFragment openSettings() {
    // Waits before starting, so the screen built afterwards already sees the header type set in
    // backend(); without this wait the invite button could be missing.
    waitUntil("the backend's config", () -> Integer.valueOf(1).equals(app.config.AppSettings.INSTANCE.getConfig().getSettingsHeaderType()));
    activity = start(null);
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
    // A RecyclerView creates child views only for rows inside its laid-out bounds. Measuring and
    // laying it out at 720 by 2000 pixels gives each of these one- or two-row lists a child per
    // row, so the child count equals the row count.
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 720, 2000);
    ArrayList<String> out = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.row_settings_text)).getText().toString());
    return out;
  }

  static void tapRow(RecyclerView list, int i) {
    // Called only for its layout, so that child i exists before the click; the labels it returns
    // are dropped.
    rows(list);
    assertTrue(list.getChildAt(i).findViewById(R.id.row_settings_item_container).performClick());
    idle();
  }

  RecyclerView list(SettingsFragment s, int id) { return s.requireView().findViewById(id); }

  @Test public void settingsButtonShowsTheRows() {
    SettingsFragment s = openSettings();
    assertTrue(s.isVisible());
    // The expected counts are one premium row and two rows in each other list; a row added to or
    // removed from any list fails here.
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
    // The address arrives as the fragment's "url" argument. Only its prefix is checked, so any
    // http or https address passes.
    String url = web.requireArguments().getString("url");
    assertNotNull(url);
    assertTrue(url, url.startsWith("http"));
  }

  @Test public void signaturesRowOpensTheSignatureList() {
    SettingsFragment s = openSettings();
    tapRow(list(s, R.id.app_settings_recycler_view), 1);
    assertTrue(waitFor(app.pages.signature.SignatureSettingsFragment.class).isVisible());
  }

  /** The activity the app started last (on the activity or the application context). */
  static android.content.Intent started() {
    // getNextStartedActivity removes the intent it returns from the shadow's queue. Each call
    // therefore yields the next start, and a second call after a single start fails the assertion.
    android.content.Intent i = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertNotNull("an activity was started", i);
    return i;
  }

  /** The intent inside a chooser. */
  static android.content.Intent chosen(android.content.Intent chooser) {
    assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
    // Gives null when the chooser carries no EXTRA_INTENT; callers then fail on getAction().
    return chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
  }

  @Test public void cameraRowOpensCameraSettingsAndItsSwitchStoresAutoCapture() {
    SettingsFragment s = openSettings();
    tapRow(list(s, R.id.app_settings_recycler_view), 0);
    camera.CameraSettingsFragment cs = waitFor(camera.CameraSettingsFragment.class);
    android.widget.CompoundButton auto = cs.requireView().findViewById(R.id.camera_settings_auto_switch);
    // The switch must start in the stored preference's state. Each click flips the preference, and
    // the second click restores it so later tests see the original value. No idle comes before the
    // last assertion, so the value must be stored within the click itself.
    boolean before = app.prefs.Prefs.isAutoStatus();
    assertEquals(before, auto.isChecked());
    auto.performClick();
    idle();
    // The camera reads this preference when it opens.
    assertEquals(!before, app.prefs.Prefs.isAutoStatus());
    auto.performClick();
    assertEquals(before, app.prefs.Prefs.isAutoStatus());
  }

  @Test public void supportRowComposesAnEmailToTheConfigAddress() {
    SettingsFragment s = openSettings();
    tapRow(list(s, R.id.support_recycler_view), 1);
    android.content.Intent mail = chosen(started());
    assertEquals(android.content.Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto", mail.getData().getScheme());
    String email = app.config.AppSettings.INSTANCE.getConfig().getEmail();
    assertFalse(email.isEmpty());
    // The config address, encoded with Uri.encode, must be followed directly by '?', so the link
    // has to carry a query part; what that query holds is not checked.
    assertTrue(mail.getData().toString(), mail.getData().toString().startsWith("mailto:" + android.net.Uri.encode(email) + "?"));
  }

  @Test public void rateRowOpensTheStorePage() {
    SettingsFragment s = openSettings();
    tapRow(list(s, R.id.rate_share_recycler_view), 0);
    android.content.Intent view = started();
    assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
    // The data is compared as a string with the config's rate value, character for character.
    assertEquals(app.config.AppSettings.INSTANCE.getConfig().getRate(), view.getData().toString());
    // With no app for the link, tapping the row again leaves settings open.
    org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
    tapRow(list(s, R.id.rate_share_recycler_view), 0);
    assertTrue(s.isResumed());
  }

  @Test public void shareRowSharesTheAppLink() {
    SettingsFragment s = openSettings();
    tapRow(list(s, R.id.rate_share_recycler_view), 1);
    android.content.Intent send = chosen(started());
    assertEquals(android.content.Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    String text = send.getStringExtra(android.content.Intent.EXTRA_TEXT);
    // Only the ending is checked: a space, then the config's share value. Any text before it
    // passes.
    assertTrue(text, text.endsWith(" " + app.config.AppSettings.INSTANCE.getConfig().getShare()));
  }

  @Test public void inviteShareButtonSharesTheInviteLink() {
    SettingsFragment s = openSettings();
    // Visible only because backend() set header type 1.
    assertEquals(View.VISIBLE, s.inviteFriendsButton.getVisibility());
    assertTrue(s.inviteFriendsButton.performClick());
    idle();
    app.invite.InviteFragment invite = waitFor(app.invite.InviteFragment.class);
    View share = invite.requireView().findViewById(R.id.invite_friends_share_button);
    assertTrue(share.performClick());
    idle();
    android.content.Intent send = chosen(started());
    assertEquals(android.content.Intent.ACTION_SEND, send.getAction());
    android.net.Uri link = android.net.Uri.parse(send.getStringExtra(android.content.Intent.EXTRA_TEXT));
    // The dynamic link carries the deep link with this device's id as the inviter.
    android.net.Uri deep = android.net.Uri.parse(link.getQueryParameter("link"));
    // The same ANDROID_ID constant serves as "me", the inviter, in the referral test below.
    assertEquals(DeviceSecureSettings.ANDROID_ID, deep.getQueryParameter("userId"));
    assertEquals(activity.getPackageName(), link.getQueryParameter("apn"));
  }

  @Test public void unpaidReferralsExtendInvitePremium() {
    android.content.ContentResolver cr = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
    // "me" is the inviting device and "friend" the invited one; the test switches the
    // Settings.Secure ANDROID_ID between the two.
    String me = DeviceSecureSettings.ANDROID_ID, friend = "f00dfeedf00d0002";
    com.google.firebase.firestore.FirebaseFirestore store = com.google.firebase.firestore.FirebaseFirestore.getInstance();
    try {
      // A friend's device opens the app for the first time through this user's invite link.
      android.provider.Settings.Secure.putString(cr, android.provider.Settings.Secure.ANDROID_ID, friend);
      android.content.Intent open = new android.content.Intent(android.content.Intent.ACTION_VIEW,
          android.net.Uri.parse("https://www.invite-host.example/scanner_invite?userId=" + me));
      // The view intent names "me" as userId; activity is not reassigned here.
      start(open);
      idle();
      waitUntil("the friend is in the referrals", () -> {
        Object r = store.collection("users").document(me).get().getResult().get("referrals");
        return r instanceof java.util.Map && Boolean.FALSE.equals(((java.util.Map<?, ?>) r).get(friend));
      });
      // This user's next start pays the referral out: free days of invite premium, shown in settings.
      android.provider.Settings.Secure.putString(cr, android.provider.Settings.Secure.ANDROID_ID, me);
      SettingsFragment s = openSettings();
      waitUntil("invite premium", app.prefs.Prefs::isProFromInvite);
      int days = app.config.AppSettings.INSTANCE.getConfig().getInviteFriendsFreeDays();
      assertTrue(days > 1);
      java.util.Map<?, ?> referrals = (java.util.Map<?, ?>) store.collection("users").document(me).get().getResult().get("referrals");
      assertEquals(Boolean.TRUE, referrals.get(friend));
      // The timer must show the full configured day count, meaning none of the free days has run
      // out yet.
      waitUntil("days left shown", () -> s.inviteFriendsTimerDays.getText().toString().equals(String.valueOf(days)));
      assertEquals(View.VISIBLE, s.inviteFriendsTimerLayout.getVisibility());
    } finally {
      // Restores this device's id before anything else, deletes the friend's document (this user's
      // document is deleted in closeDatabase), and clears the static daysLeft so the next test
      // starts with no invite days.
      android.provider.Settings.Secure.putString(cr, android.provider.Settings.Secure.ANDROID_ID, me);
      store.collection("users").document(friend).delete();
      app.link.ReferralManager.daysLeft.setValue(null);
    }
  }


}
