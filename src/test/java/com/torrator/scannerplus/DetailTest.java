package com.torrator.scannerplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.document.DocumentAndAllPages;
import app.prefs.Prefs;
import app.link.RemoteConfig;
import com.torrator.scannerplus.pages.fragment.edit.FullScreenPageFragment;
import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment;
import app.room.Document;
import app.room.Page;
import backend.BackendServer;
import com.torrator.scannerplus.application.ScannerApplication;
import com.torrator.scannerplus.pages.activity.main.MainActivity;
import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The document detail screen (issue 8), reached as a user reaches it: a document stored through the
 * app's repositories, MainActivity started, the document's row tapped in the home list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailTest {
  @BeforeClass public static void backend() throws Exception {
    BackendServer b = BackendServer.start("scannerplus-android", "scannerplus-backend-passphrase", 0);
    System.setProperty("scanner.backend.url", b.getBaseUrl());
  }

  /**
   * FileProvider keeps its path roots in a static cache for the process; Robolectric gives each test
   * a new data directory, so the cache of an earlier test is dropped.
   */
  @Before public void freshFileProviderRoots() throws Exception {
    clearFileProviderCache();
  }

  /** The app keeps its Room database in a static; each test's Application builds its own. */
  @After public void closeDatabase() {
    closeAppDatabase();
  }

  static void closeAppDatabase() {
    com.torrator.scannerplus.db.ScannerDatabase db = com.torrator.scannerplus.db.ScannerDatabase.instance;
    com.torrator.scannerplus.db.ScannerDatabase.instance = null;
    if (db != null) db.close();
    com.android.billingclient.api.StandInStore.reset();
  }

  static void clearFileProviderCache() throws Exception {
    java.lang.reflect.Field f = FileProvider.class.getDeclaredField("sCache");
    f.setAccessible(true);
    synchronized (f.get(null)) { ((java.util.Map<?, ?>) f.get(null)).clear(); }
    // Likewise the view model factory keeps the Application of the first test that used it.
    java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
    factory.setAccessible(true);
    factory.set(null, null);
  }

  // ---- shared helpers (EditorTest uses them too) ----

  static ScannerApplication app() {
    return (ScannerApplication) RuntimeEnvironment.getApplication();
  }

  @SuppressWarnings("unchecked")
  static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws InterruptedException {
    return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
  }

  /** Runs the main looper and lets background work finish, until the condition holds (10 s at most). */
  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    waitFor(what, 10, condition);
  }

  static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < seconds * 100; i++) {
      ShadowLooper.idleMainLooper();
      if (condition.getAsBoolean()) return;
      Thread.sleep(10);
    }
    ShadowLooper.idleMainLooper();
    assertTrue(what + " not reached in " + seconds + " s", condition.getAsBoolean());
  }

  static String screens(FragmentActivity a) {
    StringBuilder b = new StringBuilder();
    for (Fragment f : a.getSupportFragmentManager().getFragments()) b.append(f.getClass().getSimpleName()).append(' ');
    return b.toString();
  }

  /** Past the screens' 500 ms tap debounce. */
  static void later() {
    ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
  }

  /** A page image: white with a coloured band and a label, saved as JPEG where the app keeps its images. */
  static Uri drawPage(String label, int color) throws Exception {
    Bitmap b = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.WHITE);
    Paint p = new Paint();
    p.setColor(color);
    c.drawRect(0, 0, 600, 200, p);
    p.setColor(Color.BLACK);
    p.setTextSize(60);
    c.drawText(label, 40, 400, p);
    return saveJpeg(b);
  }

  static Uri saveJpeg(Bitmap b) throws Exception {
    File dir = new File(app().getFilesDir(), "images");
    dir.mkdirs();
    File f = File.createTempFile("test_", ".jpeg", dir);
    try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
    return FileProvider.getUriForFile(app(), "com.torrator.scannerplus.provider", f);
  }

  static File fileOf(Uri uri) {
    return new File(new File(app().getFilesDir(), "images"), uri.getLastPathSegment());
  }

  /** A document with the given page images, stored as the app stores one. */
  static long seedDocument(String name, long modified, Uri... pages) throws Exception {
    Document document = new Document(new ArrayList<>(), modified, modified, name, null);
    long id = DetailTest.<Long>await((s, c) -> app().getDocumentRepository().getDocumentDao().insert(document, c));
    ArrayList<Page> list = new ArrayList<>();
    for (Uri u : pages) list.add(new Page(0f, 0f, modified, modified, null, null, u.toString(), u.toString(), id));
    DetailTest.<List<Long>>await((s, c) -> app().getPageRepository().getPageDao().insertAll(list, c));
    return id;
  }

  static DocumentAndAllPages read(long id) throws InterruptedException {
    ArrayList<Long> ids = new ArrayList<>(Arrays.asList(id));
    List<DocumentAndAllPages> docs = await((s, c) -> app().getDocumentRepository().getDocumentsById(ids, c));
    return docs.isEmpty() ? null : docs.get(0);
  }

  static MainActivity start() {
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    ShadowLooper.idleMainLooper();
    return a;
  }

  static View find(View root, Predicate<View> p) {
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
    return find(a.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
  }

  static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
    for (Fragment f : a.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(f) && f.isAdded() && f.getView() != null) return type.cast(f);
    }
    return null;
  }

  static void clickUp(View v) {
    View c = v;
    while (c != null && !c.hasOnClickListeners()) c = c.getParent() instanceof View ? (View) c.getParent() : null;
    assertNotNull("nothing clickable around " + v, c);
    c.performClick();
    ShadowLooper.idleMainLooper();
  }

  /** Taps the document's row in the home list and waits for the detail screen to show it. */
  static DocumentDetailFragment openFromHome(MainActivity a, String name) throws InterruptedException {
    waitFor("home row " + name, () -> findText(a, name) != null);
    later();
    clickUp(findText(a, name));
    waitFor("detail screen", () -> {
      DocumentDetailFragment f = fragment(a, DocumentDetailFragment.class);
      return f != null && f.pageViewPager.getAdapter() != null;
    });
    return fragment(a, DocumentDetailFragment.class);
  }

  // ---- the jobs ----

  @Test public void detailShowsNameDateAndPages() throws Exception {
    long when = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-03-05").getTime();
    seedDocument("Lease contract", when, drawPage("one", Color.RED), drawPage("two", Color.BLUE));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Lease contract");
    View v = f.requireView();
    assertEquals("Lease contract", ((EditText) v.findViewById(R.id.document_detail_document_name)).getText().toString());
    assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(when)),
        ((TextView) v.findViewById(R.id.document_detail_date)).getText().toString());
    ViewPager pager = v.findViewById(R.id.document_detail_page_view_pager);
    assertEquals(2, pager.getAdapter().getCount());
    assertNotNull("page number 1 shown", find(pager, x -> x.getId() == R.id.document_detail_page_view_count_text
        && "1".contentEquals(((TextView) x).getText())));
  }

  @Test public void renameOnFocusLossIsTrimmedAndStored() throws Exception {
    long id = seedDocument("Old name", 1000L, drawPage("one", Color.RED));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Old name");
    EditText name = f.requireView().findViewById(R.id.document_detail_document_name);
    name.requestFocus();
    name.setText("  Invoice March  ");
    name.clearFocus();
    waitFor("renamed in the database", () -> {
      try { return "Invoice March".equals(read(id).getRoomDocument().getName()); } catch (InterruptedException e) { throw new RuntimeException(e); }
    });
    assertTrue(read(id).getRoomDocument().getModifiedDate() > 1000L);
  }

  private static void deleteCurrentPage(MainActivity a, DocumentDetailFragment f) throws InterruptedException {
    later();
    f.requireView().findViewById(R.id.document_detail_delete_button).performClick();
    waitFor("delete alert", () -> find(dialogRoot(a), x -> x.getId() == R.id.alert_dialog_positive_button) != null);
    find(dialogRoot(a), x -> x.getId() == R.id.alert_dialog_positive_button).performClick();
    ShadowLooper.idleMainLooper();
  }

  static View dialogRoot(Activity a) {
    android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    return d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
  }

  @Test public void deletePageThroughTheAlertRemovesFileAndRow() throws Exception {
    Uri first = drawPage("one", Color.RED), second = drawPage("two", Color.BLUE);
    long id = seedDocument("Two pages", 1000L, first, second);
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Two pages");
    assertTrue(fileOf(first).exists());
    deleteCurrentPage(a, f);
    waitFor("page row deleted", () -> {
      try { return read(id).getPages().size() == 1; } catch (InterruptedException e) { throw new RuntimeException(e); }
    });
    assertEquals(second.toString(), read(id).getPages().get(0).getOriginalFilePath());
    assertFalse("page file deleted", fileOf(first).exists());
    assertTrue(fileOf(second).exists());
    waitFor("pager shows one page", () -> f.pageViewPager.getAdapter().getCount() == 1);
  }

  @Test public void deletingTheLastPageDeletesTheDocumentAndClosesTheScreen() throws Exception {
    Uri only = drawPage("one", Color.RED);
    long id = seedDocument("Single page", 1000L, only);
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Single page");
    deleteCurrentPage(a, f);
    waitFor("document deleted", () -> {
      try { return read(id) == null; } catch (InterruptedException e) { throw new RuntimeException(e); }
    });
    waitFor("detail screen closed", () -> fragment(a, DocumentDetailFragment.class) == null);
    assertFalse(fileOf(only).exists());
  }

  @Test public void tappingAPageOpensTheFullScreenViewerKeptInStepWithThePager() throws Exception {
    seedDocument("Three pages", 1000L, drawPage("one", Color.RED), drawPage("two", Color.GREEN), drawPage("three", Color.BLUE));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Three pages");
    later();
    find(f.pageViewPager, x -> x.getId() == R.id.document_detail_page_view_image).performClick();
    waitFor("full screen viewer", () -> fragment(a, FullScreenPageFragment.class) != null);
    FullScreenPageFragment full = fragment(a, FullScreenPageFragment.class);
    ViewPager pager = full.requireView().findViewById(R.id.full_screen_page_view_pager);
    assertEquals(3, pager.getAdapter().getCount());
    pager.setCurrentItem(2, false);
    later();
    full.requireView().findViewById(R.id.full_screen_page_close).performClick();
    waitFor("viewer closed", () -> fragment(a, FullScreenPageFragment.class) == null);
    assertEquals(2, f.pageViewPager.getCurrentItem());
  }

  /** Large black words on white, as a photographed page: Tesseract reads them. */
  static Uri drawTextPage(String... lines) throws Exception {
    Bitmap b = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.WHITE);
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    p.setColor(Color.BLACK);
    p.setTextSize(90);
    p.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.SANS_SERIF, android.graphics.Typeface.BOLD));
    for (int i = 0; i < lines.length; i++) c.drawText(lines[i], 80, 200 + 160 * i, p);
    return saveJpeg(b);
  }

  static View sheetItem(Activity a, String text) {
    return find(dialogRoot(a), x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
  }

  @Test public void ocrOfAFullPageShowsTheRecognizedTextInTheEditor() throws Exception {
    seedDocument("Letter", 1000L, drawTextPage("HELLO WORLD", "SCANNER TEST"));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Letter");
    later();
    f.requireView().findViewById(R.id.document_detail_ocr_button).performClick();
    String full = RemoteConfig.getText("scan_document_details_action_recognize_full_title");
    waitFor("OCR sheet", () -> sheetItem(a, full) != null);
    clickUp(sheetItem(a, full));
    waitFor("OCR editor with the text", 40, () -> {
      OcrEditFragment o = fragment(a, OcrEditFragment.class);
      if (o == null) return false;
      View t = find(o.requireView(), x -> x.getId() == R.id.ocr_edit_edit_text);
      return t != null && ((TextView) t).getText().toString().contains("HELLO");
    });
    TextView text = (TextView) find(fragment(a, OcrEditFragment.class).requireView(), x -> x.getId() == R.id.ocr_edit_edit_text);
    assertTrue(text.getText().toString(), text.getText().toString().contains("WORLD"));
    assertTrue(text.getText().toString(), text.getText().toString().contains("SCANNER"));
  }

  private static void shareJpeg(MainActivity a, DocumentDetailFragment f) throws InterruptedException {
    later();
    f.requireView().findViewById(R.id.document_detail_share_button).performClick();
    String jpeg = RemoteConfig.getText("share_options_jpeg");
    waitFor("share sheet", () -> sheetItem(a, jpeg) != null);
    clickUp(sheetItem(a, jpeg));
  }

  @Test public void shareAsJpegStartsTheShareIntentWithProviderUris() throws Exception {
    seedDocument("Receipts", 1000L, drawPage("one", Color.RED), drawPage("two", Color.GREEN), drawPage("three", Color.BLUE));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Receipts");
    shareJpeg(a, f);
    org.robolectric.shadows.ShadowActivity sa = shadowOf(a);
    Intent[] started = new Intent[1];
    waitFor("share intent", () -> {
      Intent i = sa.getNextStartedActivity();
      if (i != null) started[0] = i;
      return started[0] != null;
    });
    Intent share = started[0];
    assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
    assertEquals("image/jpeg", share.getType());
    ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals(3, uris.size());
    for (Uri u : uris) {
      assertEquals("com.torrator.scannerplus.provider", u.getAuthority());
      try (java.io.InputStream in = a.getContentResolver().openInputStream(u)) {
        Bitmap b = android.graphics.BitmapFactory.decodeStream(in);
        assertNotNull("a JPEG behind " + u, b);
      }
    }
    assertEquals(3, Prefs.getSharedPageNumber());

  }
}
