package com.torrator.scannerplus;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.document.DocumentAndAllPages;
import app.onboarding.OnboardingPaywallFragment;
import app.prefs.Prefs;
import backend.BackendServer;
import com.torrator.scannerplus.application.ScannerApplication;
import com.torrator.scannerplus.db.ScannerDatabase;
import com.torrator.scannerplus.pages.activity.main.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the screen tests share: the backend stand-in, the statics reset around each test, seeding
 * and reading the app's database, and starting, waiting for, finding and tapping what the screens show.
 */
final class TestSupport {
  private TestSupport() {}

  /** The app's backend stand-in on localhost; the app's base URL setting points at it. */
  static BackendServer startBackend() throws Exception {
    // Port 0 takes a free port, and the URL carries the port that was actually bound.
    BackendServer b = BackendServer.start("scannerplus-android", "scannerplus-backend-passphrase", 0);
    System.setProperty("scanner.backend.url", b.getBaseUrl());
    return b;
  }

  /**
   * FileProvider keeps its path roots in a static cache for the process; Robolectric gives each test
   * a new data directory, so the cache of an earlier test is dropped.
   */
  static void clearFileProviderCache() throws Exception {
    // This reaches a private field by name, so a renamed field throws NoSuchFieldException here.
    java.lang.reflect.Field f = FileProvider.class.getDeclaredField("sCache");
    f.setAccessible(true);
    // The map is cleared under its own lock, the one FileProvider holds while it reads and fills
    // the cache.
    synchronized (f.get(null)) { ((java.util.Map<?, ?>) f.get(null)).clear(); }
    // Likewise the view model factory keeps the Application of the first test that used it.
    java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
    factory.setAccessible(true);
    // Setting it to null makes the next use build a factory for the current test's Application.
    factory.set(null, null);
    // A page decoded on a worker thread of an earlier test may have set up the app's provider in
    // Robolectric's resolver after that test's reset, bound to no or the old Application: it is
    // dropped, and the next lookup sets it up for this test's Application.
    java.lang.reflect.Field providers = ShadowContentResolver.class.getDeclaredField("providers");
    providers.setAccessible(true);
    java.util.Map<?, ?> map = (java.util.Map<?, ?>) providers.get(null);
    synchronized (map) { map.remove("com.torrator.scannerplus.provider"); }
  }

  /** The app keeps its Room database in a static; each test's Application builds its own. */
  static void closeAppDatabase() {
    // Activities end first, so no screen is still using the database when it closes.
    stopStarted();
    ScannerDatabase db = ScannerDatabase.instance;
    // The static is cleared before close(), so nothing can pick up the closing instance through
    // it.
    ScannerDatabase.instance = null;
    if (db != null) db.close();
    com.android.billingclient.api.StandInStore.reset();
  }

  static ScannerApplication app() {
    return (ScannerApplication) RuntimeEnvironment.getApplication();
  }

  @SuppressWarnings("unchecked")
  static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws InterruptedException {
    // runBlocking holds the calling thread until the block completes. The unchecked cast fails in
    // the caller, with ClassCastException, if T is wrong.
    return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
  }

  static void idle() {
    ShadowLooper.idleMainLooper();
  }

  /** Runs the main looper and lets background work finish, until the condition holds (10 s at most). */
  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    waitFor(what, 10, condition);
  }

  static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
    // There are 100 tries per second, one every 10 ms, so 10 s gives 1000 tries. The sleep lets
    // worker threads get on while the looper runs the tasks already due. There is one last check
    // after the loop, so an assertion failure names what was awaited.
    for (int i = 0; i < seconds * 100; i++) {
      idle();
      if (condition.getAsBoolean()) return;
      Thread.sleep(10);
    }
    idle();
    assertTrue(what + " not reached in " + seconds + " s", condition.getAsBoolean());
  }

  /** As waitFor, but it looks before it runs the looper, runs it once more when the condition holds, and throws nothing checked. */
  static void waitUntil(String what, BooleanSupplier condition) {
    // The condition is tested before the looper runs. A condition that already holds still gets
    // the one idle() that follows the loop.
    for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
      idle();
      // Interruption becomes an AssertionError, so callers need not declare InterruptedException.
      try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
    idle();
    assertTrue(what + " (waited 10 s)", condition.getAsBoolean());
  }

  /** Past the screens' 500 ms tap debounce. */
  static void later() {
    // This moves the looper clock 600 ms ahead, which is 100 ms past the 500 ms debounce, and runs
    // whatever falls due.
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
  }

  /** Saves the picture as a JPEG where the app keeps its images; its Uri through the app's FileProvider. */
  static Uri saveJpeg(Bitmap b) throws Exception {
    File dir = new File(app().getFilesDir(), "images");
    dir.mkdirs();
    // A unique name keeps repeated saves apart. fileOf relies on the Uri's last segment being this
    // file's name.
    File f = File.createTempFile("test_", ".jpeg", dir);
    try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
    // The authority must be the provider's authority from the manifest, and the file must lie
    // under one of its path roots; otherwise FileProvider throws IllegalArgumentException.
    return FileProvider.getUriForFile(app(), "com.torrator.scannerplus.provider", f);
  }

  /** An image the test draws, saved as a JPEG file and added to the media store in the album. */
  static Uri addPhoto(String album, int color, long dateSeconds) throws Exception {
    Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.DKGRAY);
    Paint p = new Paint();
    p.setColor(color);
    // The rectangle is 220×300 px on the 300×400 picture, with 40 px margins left and right and 50
    // px top and bottom.
    c.drawRect(40, 50, 260, 350, p);
    File f = File.createTempFile("photo", ".jpg", app().getCacheDir());
    try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
    android.content.ContentValues v = new android.content.ContentValues();
    v.put(android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
    // The media store keeps DATE_ADDED in seconds, not milliseconds.
    v.put(android.provider.MediaStore.Images.Media.DATE_ADDED, dateSeconds);
    v.put(android.provider.MediaStore.Images.Media.DATA, f.getAbsolutePath());
    android.content.ContentResolver resolver = app().getContentResolver();
    Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    // The photo's bytes as the media store streams them.
    org.robolectric.Shadows.shadowOf(resolver).registerInputStreamSupplier(uri, () -> {
      // The supplier cannot throw checked exceptions, so an IOException becomes an AssertionError.
      // Each open gets a new stream on the file.
      try { return new java.io.FileInputStream(f); } catch (java.io.IOException e) { throw new AssertionError(e); }
    });
    return uri;
  }

  static File fileOf(Uri uri) {
    // This is only valid for Uris from saveJpeg, whose last segment is a file name in
    // files/images.
    return new File(new File(app().getFilesDir(), "images"), uri.getLastPathSegment());
  }

  static File fileOf(String uri) {
    return fileOf(Uri.parse(uri));
  }

  static DocumentAndAllPages read(long id) throws InterruptedException {
    ArrayList<Long> ids = new ArrayList<>(Arrays.asList(id));
    List<DocumentAndAllPages> docs = await((s, c) -> app().getDocumentRepository().getDocumentsById(ids, c));
    // Gives null when no document has the id.
    return docs.isEmpty() ? null : docs.get(0);
  }

  /** The activities start() started; the app's static LiveData outlive them. */
  private static final List<ActivityController<MainActivity>> started = new ArrayList<>();

  /** The earlier starts end, so that their screens' observers leave the app's static LiveData. */
  static void stopStarted() {
    // The lifecycle is ended in order: pause, stop, destroy. Clearing the list ends each
    // controller only once, and idle() runs the callbacks they posted.
    for (ActivityController<MainActivity> c : started) c.pause().stop().destroy();
    started.clear();
    idle();
  }

  /** The app's start, with the intent if not null (the earlier one ended). */
  static MainActivity open(android.content.Intent intent) {
    stopStarted();
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent);
    // The controller is added before setup(), so it is still ended next time even if setup throws.
    started.add(c);
    MainActivity a = c.setup().visible().get();
    idle();
    return a;
  }

  /** The app's start, where a free user's launch paywall over home is closed. */
  static MainActivity start() {
    MainActivity a = open(null);
    closeLaunchPaywall(a);
    return a;
  }

  /** A free user's start opens the launch paywall over home: paged on to its close button, which closes it, as a user does. */
  static void closeLaunchPaywall(FragmentActivity a) {
    // A pro user gets no paywall, so the wait is for either the paywall or pro.
    waitUntil("the launch paywall (or pro)", () -> Prefs.isPro() || fragment(a, OnboardingPaywallFragment.class) != null);
    OnboardingPaywallFragment paywall = fragment(a, OnboardingPaywallFragment.class);
    if (paywall == null) return;
    View close = paywall.requireView().findViewById(R.id.onboarding_close_button);
    // The close button shows only on a later page, so there are at most three taps on next.
    for (int page = 0; page < 3 && !close.isShown(); page++) clickUp(paywall.requireView().findViewById(R.id.onboarding_next_button));
    clickUp(close);
    waitUntil("home again", () -> fragment(a, OnboardingPaywallFragment.class) == null);
  }

  /** The topmost shown view under root that p accepts. */
  static View find(View root, Predicate<View> p) {
    // A subtree that is not VISIBLE is skipped whole. A view is tested before its children, and
    // the children are searched last to first, so the one drawn on top is found first.
    if (root.getVisibility() != View.VISIBLE) return null;
    if (p.test(root)) return root;
    if (root instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) root;
      for (int i = g.getChildCount() - 1; i >= 0; i--) {
        View v = find(g.getChildAt(i), p);
        if (v != null) return v;
      }
    }
    return null;
  }

  static View findText(Activity a, String text) {
    // The match is exact, and contentEquals also compares styled or spanned text by its
    // characters.
    return find(a.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
  }

  /** True once the crop screen's current page shows its frame with four corners, as a user sees it before Done. */
  static boolean currentCropCorners(app.edit.crop.CropRotateFragment f) {
    // The current page's view carries its position as its tag. It gives false, rather than
    // failing, until that page view exists.
    if (f == null || f.viewPager.findViewWithTag(f.viewPager.getCurrentItem()) == null) return false;
    return f.getPolygonAndSourceFrame(f.viewPager.getCurrentItem()).getFirst().getPointsList().size() == 4;
  }

  static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
    for (Fragment f : a.getSupportFragmentManager().getFragments()) {
      // Only added fragments that have a view count. The first match in the fragment manager's
      // order wins.
      if (type.isInstance(f) && f.isAdded() && f.getView() != null) return type.cast(f);
    }
    return null;
  }

  /** Taps the view or the nearest clickable view around it. */
  static void clickUp(View v) {
    // The walk goes up the parents to the nearest view with a click listener. Above the view root
    // the parent is not a View, so the walk ends at null.
    View c = v;
    while (c != null && !c.hasOnClickListeners()) c = c.getParent() instanceof View ? (View) c.getParent() : null;
    assertNotNull("nothing clickable around " + v, c);
    c.performClick();
    idle();
  }
}
