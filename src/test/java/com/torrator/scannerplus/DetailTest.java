/*
 * Drives the document detail screen and the flows it opens, under Robolectric, the way a user
 * would. Each test first writes documents and pages straight through the app's Room DAOs. It then
 * starts MainActivity and taps views found by id or text. Because the app works asynchronously,
 * each check polls with waitFor until the database, the fragment manager or a started Intent shows
 * the result. State outlives a single test: the Room database static, the Firestore user record
 * and the pro flag in Prefs, so @After methods reset them. PDF tests turn on the BitmapPdfDocument
 * shadow and read the written file back with PDFBox through pdfPages.
 */
package com.torrator.scannerplus;

import static com.torrator.scannerplus.TestSupport.*;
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
import android.widget.EditText;
import android.widget.TextView;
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
import com.torrator.scannerplus.pages.activity.main.MainActivity;
import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * The document detail screen, reached as a user reaches it: a document stored through the
 * app's repositories, MainActivity started, the document's row tapped in the home list. Premium
 * jobs run for a user with invite premium on the referral store; PDFs are written through
 * BitmapPdfDocument, as Robolectric has no native PDF writer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailTest {
  @BeforeClass public static void backend() throws Exception {
    // @BeforeClass runs once, before any test in the class, so every test shares what startBackend
    // sets up.
    startBackend();
  }

  @Before public void freshFileProviderRoots() throws Exception {
    // Runs before every test, so no test starts with FileProvider roots cached by an earlier one.
    // The share tests later open provider URIs through the ContentResolver.
    clearFileProviderCache();
  }

  /** The app keeps its Room database in a static; each test's Application builds its own. */
  @After public void closeDatabase() {
    closeAppDatabase();
  }

  // ---- helpers (BillingTest uses them too) ----

  static String screens(FragmentActivity a) {
    // Joins the simple class names of the activity's top-level fragments, each followed by a
    // space. With two fragments the result reads "HomeFragment DocumentDetailFragment ", trailing
    // space included. Fragments nested in child fragment managers are not listed.
    StringBuilder b = new StringBuilder();
    for (Fragment f : a.getSupportFragmentManager().getFragments()) b.append(f.getClass().getSimpleName()).append(' ');
    return b.toString();
  }

  /** A page image: white with a coloured band and a label, saved as JPEG where the app keeps its images. */
  static Uri drawPage(String label, int color) throws Exception {
    // The band fills rows 0 to 199 of 800, the top quarter. Tests that sample at height / 10 (row
    // 80 here) always land inside it, even after the app scales the image, because the proportion
    // holds.
    Bitmap b = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.WHITE);
    Paint p = new Paint();
    p.setColor(color);
    c.drawRect(0, 0, 600, 200, p);
    p.setColor(Color.BLACK);
    p.setTextSize(60);
    c.drawText(label, 40, 400, p);
    // saveJpeg returns the Uri of the written file. Callers store its string form as the page's
    // file paths.
    return saveJpeg(b);
  }

  /** A document with the given page images, stored as the app stores one. */
  static long seedDocument(String name, long modified, Uri... pages) throws Exception {
    // The same timestamp fills both time arguments, so the document's modified date starts at
    // exactly the given value. The rename test relies on this to see it grow.
    Document document = new Document(new ArrayList<>(), modified, modified, name, null);
    // The DAO insert is a suspend function; await passes it a continuation and blocks until it
    // resumes with the new row id. The pages below use that id as their parent link.
    long id = TestSupport.<Long>await((s, c) -> app().getDocumentRepository().getDocumentDao().insert(document, c));
    ArrayList<Page> list = new ArrayList<>();
    // Each Uri fills both path arguments, so the original and the edited file are the same JPEG.
    // Later checks read it through getOriginalFilePath or getEditedFilePath. Pages keep the order
    // of the varargs.
    for (Uri u : pages) list.add(new Page(0f, 0f, modified, modified, null, null, u.toString(), u.toString(), id));
    // Pages are inserted only after the document, because they carry its id.
    TestSupport.<List<Long>>await((s, c) -> app().getPageRepository().getPageDao().insertAll(list, c));
    return id;
  }

  /** Taps the document's row in the home list and waits for the detail screen to show it. */
  static DocumentDetailFragment openFromHome(MainActivity a, String name) throws InterruptedException {
    // The home list fills in asynchronously, so the row must be found before it can be tapped.
    waitFor("home row " + name, () -> findText(a, name) != null);
    later();
    clickUp(findText(a, name));
    // The fragment can be attached before its pager has an adapter. Waiting for both lets callers
    // use pageViewPager.getAdapter() right away without a null check.
    waitFor("detail screen", () -> {
      DocumentDetailFragment f = fragment(a, DocumentDetailFragment.class);
      return f != null && f.pageViewPager.getAdapter() != null;
    });
    return fragment(a, DocumentDetailFragment.class);
  }

  // ---- the jobs ----

  @Test public void detailShowsNameDateAndPages() throws Exception {
    // Parsing a day-only pattern gives midnight of that day in the default time zone. Formatting
    // the same instant below yields the same day whatever the zone.
    long when = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-03-05").getTime();
    seedDocument("Lease contract", when, drawPage("one", Color.RED), drawPage("two", Color.BLUE));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Lease contract");
    View v = f.requireView();
    assertEquals("Lease contract", ((EditText) v.findViewById(R.id.document_detail_document_name)).getText().toString());
    // The expected string is built with the default locale from the same timestamp, so the check
    // holds under any locale the runner uses.
    assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(when)),
        ((TextView) v.findViewById(R.id.document_detail_date)).getText().toString());
    ViewPager pager = v.findViewById(R.id.document_detail_page_view_pager);
    assertEquals(2, pager.getAdapter().getCount());
    // Each pager page carries its own number label, so finding the view with text "1" proves the
    // first page is laid out.
    assertNotNull("page number 1 shown", find(pager, x -> x.getId() == R.id.document_detail_page_view_count_text
        && "1".contentEquals(((TextView) x).getText())));
  }

  @Test public void renameOnFocusLossIsTrimmedAndStored() throws Exception {
    long id = seedDocument("Old name", 1000L, drawPage("one", Color.RED));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Old name");
    EditText name = f.requireView().findViewById(R.id.document_detail_document_name);
    // Focus is gained and lost around the edit, because the fragment saves on focus loss and not
    // on each keystroke.
    name.requestFocus();
    name.setText("  Invoice March  ");
    name.clearFocus();
    // read blocks and throws the checked InterruptedException, which the polling predicate cannot
    // throw, so it is rethrown unchecked.
    waitFor("renamed in the database", () -> {
      try { return "Invoice March".equals(read(id).getRoomDocument().getName()); } catch (InterruptedException e) { throw new RuntimeException(e); }
    });
    // The seeded modified date was 1000, so any save after that must store a larger value.
    assertTrue(read(id).getRoomDocument().getModifiedDate() > 1000L);
  }

  /**
   * Deletes whichever page the pager shows; right after opening that is index 0. The confirmation
   * button is looked up inside the dialog window, and the main looper is drained so the click's
   * posted work runs.
   */
  private static void deleteCurrentPage(MainActivity a, DocumentDetailFragment f) throws InterruptedException {
    later();
    f.requireView().findViewById(R.id.document_detail_delete_button).performClick();
    waitFor("delete alert", () -> find(dialogRoot(a), x -> x.getId() == R.id.alert_dialog_positive_button) != null);
    find(dialogRoot(a), x -> x.getId() == R.id.alert_dialog_positive_button).performClick();
    ShadowLooper.idleMainLooper();
  }

  static View dialogRoot(Activity a) {
    android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    // Falls back to the activity's own decor view when no dialog is showing, so the same search
    // finds sheets whether they sit in a dialog window or in the activity.
    return d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
  }

  /**
   * With two pages, deleting the current one (index 0) must leave exactly the second page's row
   * and file.
   */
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
    // The remaining row must be the second page, which shows that the current page was deleted and
    // not the last one.
    assertEquals(second.toString(), read(id).getPages().get(0).getOriginalFilePath());
    assertFalse("page file deleted", fileOf(first).exists());
    assertTrue(fileOf(second).exists());
    // The pager's adapter is refreshed asynchronously after the row goes, so its count is polled.
    waitFor("pager shows one page", () -> f.pageViewPager.getAdapter().getCount() == 1);
  }

  /**
   * With one page, deleting it must also delete the document, so read returns null, and the detail
   * fragment must leave the back stack.
   */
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

  /**
   * The page index must round-trip: a move in the full-screen viewer has to show up in the detail
   * pager after the viewer closes.
   */
  @Test public void tappingAPageOpensTheFullScreenViewerKeptInStepWithThePager() throws Exception {
    seedDocument("Three pages", 1000L, drawPage("one", Color.RED), drawPage("two", Color.GREEN), drawPage("three", Color.BLUE));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Three pages");
    later();
    // find returns the first matching image view in the pager, which is the current page's image.
    find(f.pageViewPager, x -> x.getId() == R.id.document_detail_page_view_image).performClick();
    waitFor("full screen viewer", () -> fragment(a, FullScreenPageFragment.class) != null);
    FullScreenPageFragment full = fragment(a, FullScreenPageFragment.class);
    ViewPager pager = full.requireView().findViewById(R.id.full_screen_page_view_pager);
    assertEquals(3, pager.getAdapter().getCount());
    // Passing false skips the smooth scroll, so the current item becomes 2 (the third page) at
    // once.
    pager.setCurrentItem(2, false);
    later();
    full.requireView().findViewById(R.id.full_screen_page_close).performClick();
    waitFor("viewer closed", () -> fragment(a, FullScreenPageFragment.class) == null);
    // After closing, the detail pager must sit on the same index 2 the viewer was moved to.
    assertEquals(2, f.pageViewPager.getCurrentItem());
  }

  /** Large black words on white, as a photographed page: Tesseract reads them. */
  static Uri drawTextPage(String... lines) throws Exception {
    // Each line's baseline is at y = 200 + 160 * i, so two lines sit at 200 and 360. At text size
    // 90 that leaves clear white space between them.
    Bitmap b = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.WHITE);
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    p.setColor(Color.BLACK);
    p.setTextSize(90);
    p.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.SANS_SERIF, android.graphics.Typeface.BOLD));
    // Drawn from x = 80 with left alignment, so long lines may run past the 1200-pixel width; the
    // test lines fit.
    for (int i = 0; i < lines.length; i++) c.drawText(lines[i], 80, 200 + 160 * i, p);
    return saveJpeg(b);
  }

  static View sheetItem(Activity a, String text) {
    // Matches the whole text exactly, not a substring, and searches the dialog window when one is
    // showing.
    return find(dialogRoot(a), x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
  }

  @Test public void ocrOfAFullPageShowsTheRecognizedTextInTheEditor() throws Exception {
    seedDocument("Letter", 1000L, drawTextPage("HELLO WORLD", "SCANNER TEST"));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Letter");
    later();
    f.requireView().findViewById(R.id.document_detail_ocr_button).performClick();
    // The sheet label comes from RemoteConfig under the same key the app uses, so the test matches
    // whatever text the app shows.
    String full = RemoteConfig.getText("scan_document_details_action_recognize_full_title");
    waitFor("OCR sheet", () -> sheetItem(a, full) != null);
    clickUp(sheetItem(a, full));
    // The wait argument of 40 is larger than the default, since recognition runs over the whole
    // page image.
    waitFor("OCR editor with the text", 40, () -> {
      OcrEditFragment o = fragment(a, OcrEditFragment.class);
      if (o == null) return false;
      View t = find(o.requireView(), x -> x.getId() == R.id.ocr_edit_edit_text);
      return t != null && ((TextView) t).getText().toString().contains("HELLO");
    });
    TextView text = (TextView) find(fragment(a, OcrEditFragment.class).requireView(), x -> x.getId() == R.id.ocr_edit_edit_text);
    // Passing the recognized text as the assertion message shows what was read when the check
    // fails.
    assertTrue(text.getText().toString(), text.getText().toString().contains("WORLD"));
    assertTrue(text.getText().toString(), text.getText().toString().contains("SCANNER"));
  }

  /**
   * Opens the share sheet from the detail screen and picks the JPEG option, leaving the caller to
   * collect the started Intent.
   */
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
    // A one-element array lets the lambda keep the Intent. getNextStartedActivity removes each
    // Intent it returns, so a non-null one must be stored before the next poll.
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
    // The document has three pages, so three page images are expected.
    assertEquals(3, uris.size());
    for (Uri u : uris) {
      // Each stream must be served by the app's FileProvider authority and be readable through
      // this activity's ContentResolver.
      assertEquals("com.torrator.scannerplus.provider", u.getAuthority());
      try (java.io.InputStream in = a.getContentResolver().openInputStream(u)) {
        Bitmap b = android.graphics.BitmapFactory.decodeStream(in);
        assertNotNull("a JPEG behind " + u, b);
      }
    }
    // The stored count of shared pages rises by the three pages just shared.
    assertEquals(3, Prefs.getSharedPageNumber());

  }

  // ---- tags, add page, edit handover

  @Test public void tagsEditedThroughAddTagAreShownAndStored() throws Exception {
    long id = seedDocument("Tax return", 1000L, drawPage("one", Color.RED));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Tax return");
    later();
    // The tag button opens a separate AddTagFragment. The tag is typed there and confirmed by
    // tapping its preview.
    f.requireView().findViewById(R.id.document_detail_add_tag_button).performClick();
    waitFor("tag screen", () -> fragment(a, com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment.class) != null);
    View tags = fragment(a, com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment.class).requireView();
    EditText field = tags.findViewById(R.id.add_tag_edit_text);
    field.setText("taxes");
    // The looper is drained after typing so the text listener can update the preview before it is
    // tapped.
    ShadowLooper.idleMainLooper();
    tags.findViewById(R.id.add_tag_added_tag_preview).performClick();
    ShadowLooper.idleMainLooper();
    later();
    tags.findViewById(R.id.add_tag_back_button).performClick();
    waitFor("tag screen closed", () -> fragment(a, com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment.class) == null);
    waitFor("tag stored", () -> {
      // The stored tag list must equal exactly ["taxes"], which also shows the tag was added once.
      try { return read(id).getRoomDocument().getTags().equals(Arrays.asList("taxes")); } catch (InterruptedException e) { throw new RuntimeException(e); }
    });
    // The detail screen's tag list updates asynchronously after the tag screen closes, so its row
    // is polled.
    waitFor("tag shown on the detail screen", () -> find(f.tagRecyclerView,
        x -> x.getId() == R.id.row_document_detail_tag_text && "taxes".contentEquals(((TextView) x).getText())) != null);
  }

  static Uri[] pages(int n) throws Exception {
    // n = 0 yields an empty array. A negative n throws NegativeArraySizeException when the array
    // is created.
    Uri[] u = new Uri[n];
    // Labels run p0, p1 and so on; all pages are grey, since only their count matters.
    for (int i = 0; i < n; i++) u[i] = drawPage("p" + i, Color.GRAY);
    return u;
  }

  static boolean paywallShown(FragmentActivity a) {
    // Only the fragment in main_activity_container counts. A paywall elsewhere, such as in a
    // dialog, would not be seen.
    Fragment top = a.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
    return top instanceof com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment
        || top instanceof com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment
        || top instanceof app.onboarding.OnboardingPaywallFragment;
  }

  @Test public void addPageUnderTheLimitOpensTheCamera() throws Exception {
    // Camera permission is granted first so the add-page tap can reach the camera screen without a
    // permission prompt.
    shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
    int limit = settings.AppSettings.INSTANCE.getSettings().getBatchScanLimit();
    // One page under the batch limit: with a limit of 10 the document holds 9 pages, so adding one
    // is allowed.
    seedDocument("Short", 1000L, pages(limit - 1));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Short");
    later();
    f.requireView().findViewById(R.id.document_detail_add_page_button).performClick();
    waitFor("camera screen", () -> fragment(a, com.torrator.scannerplus.pages.fragment.camera.CameraFragment.class) != null);
    assertFalse(paywallShown(a));
  }

  @Test public void addPageAtTheLimitOpensThePaywallForAFreeUser() throws Exception {
    int limit = settings.AppSettings.INSTANCE.getSettings().getBatchScanLimit();
    // Exactly limit pages, so one more would go past the batch limit. No camera permission is
    // granted, and the camera screen must not appear.
    seedDocument("Full", 1000L, pages(limit));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Full");
    later();
    f.requireView().findViewById(R.id.document_detail_add_page_button).performClick();
    waitFor("paywall", () -> paywallShown(a));
    assertNull(fragment(a, com.torrator.scannerplus.pages.fragment.camera.CameraFragment.class));
  }

  @Test public void editButtonHandsTheDocumentsPagesToTheEditor() throws Exception {
    seedDocument("Two colours", 1000L, drawPage("one", Color.RED), drawPage("two", Color.BLUE));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Two colours");
    later();
    f.requireView().findViewById(R.id.document_detail_edit_button).performClick();
    com.torrator.scannerplus.pages.fragment.edit.EditFragment[] e = new com.torrator.scannerplus.pages.fragment.edit.EditFragment[1];
    Bitmap[] shown = new Bitmap[1];
    waitFor("editor showing the first page", () -> {
      e[0] = fragment(a, com.torrator.scannerplus.pages.fragment.edit.EditFragment.class);
      if (e[0] == null) return false;
      // documentViewPager's first child is taken as the RecyclerView that holds its pages, so the
      // first page's view holder can be reached.
      RecyclerView pager = (RecyclerView) e[0].documentViewPager.getChildAt(0);
      RecyclerView.ViewHolder h = pager.findViewHolderForAdapterPosition(0);
      // The holder exists only once position 0 is laid out, so the check repeats until then.
      if (h == null) return false;
      android.graphics.drawable.Drawable d = ((com.torrator.scannerplus.pages.fragment.edit.EditFragment.EditPageAdapter.EditPageViewHolder) h).getImage().getDrawable();
      // Only a BitmapDrawable has pixels to test, so any other drawable counts as not shown yet.
      shown[0] = d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap() : null;
      return shown[0] != null;
    });
    assertEquals(2, e[0].documentViewPager.getAdapter().getItemCount());
    // Sampled at a tenth of the height, which falls inside the top-quarter red band drawn by
    // drawPage.
    int top = shown[0].getPixel(shown[0].getWidth() / 2, shown[0].getHeight() / 10);
    // A red band reads high in red and low in blue; the 180 and 80 thresholds leave room for JPEG
    // and scaling drift.
    assertTrue("the first page's red band", Color.red(top) > 180 && Color.blue(top) < 80);
  }

  // ---- files shared into the app

  static MainActivity receive(Uri image) {
    // Builds the Intent another app would send to share one JPEG into this one. open starts
    // MainActivity with it.
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image);
    return open(send);
  }

  @Test public void savingASharedImageStoresItAsADocumentWithItsPage() throws Exception {
    MainActivity a = receive(drawPage("shared", Color.GREEN));
    // A shared image opens ShareExtensionFragment first. Saving goes on through crop and edit
    // before anything is stored.
    waitFor("share screen", () -> fragment(a, app.export.ShareExtensionFragment.class) != null);
    later();
    fragment(a, app.export.ShareExtensionFragment.class).requireView().findViewById(R.id.button_share_extension_save).performClick();
    waitFor("crop screen with the shared page", () -> {
      app.edit.crop.CropRotateFragment c = fragment(a, app.edit.crop.CropRotateFragment.class);
      View polygon = c == null ? null : find(c.requireView(), x -> x instanceof com.torrator.scannerplus.ui.PolygonView);
      // The crop screen counts as ready once its PolygonView holds the four corners of the
      // detected or default area.
      return polygon != null && ((com.torrator.scannerplus.ui.PolygonView) polygon).getPointsList().size() == 4;
    });
    later();
    fragment(a, app.edit.crop.CropRotateFragment.class).requireView().findViewById(R.id.edit_general_bottom_done_button).performClick();
    waitFor("editor with the shared page", () -> fragment(a, com.torrator.scannerplus.pages.fragment.edit.EditFragment.class) != null);
    later();
    fragment(a, com.torrator.scannerplus.pages.fragment.edit.EditFragment.class).requireView().findViewById(R.id.edit_done_button).performClick();
    // Java cannot create a generic array, so a raw List array holds the result and the unchecked
    // assignment is accepted.
    List<DocumentAndAllPages>[] all = new List[1];
    waitFor("a document stored", () -> {
      try {
        // Flow.first is a suspend function, so it is called through FlowKt with await's
        // continuation. The poll repeats until one document with one page exists.
        all[0] = TestSupport.<List<DocumentAndAllPages>>await((s, c) -> kotlinx.coroutines.flow.FlowKt.first(app().getDocumentRepository().getDocumentDao().getAllDocuments(), c));
      } catch (InterruptedException ex) { throw new RuntimeException(ex); }
      return all[0].size() == 1 && all[0].get(0).getPages().size() == 1;
    });
    Page page = all[0].get(0).getPages().get(0);
    // The edited file path is read, since the saved page comes out of crop and edit.
    try (java.io.InputStream in = a.getContentResolver().openInputStream(Uri.parse(page.getEditedFilePath()))) {
      Bitmap b = android.graphics.BitmapFactory.decodeStream(in);
      int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 10);
      // The green band at a tenth of the height must survive crop and save, showing the stored
      // page is the shared image.
      assertTrue("the shared image's green band", Color.green(c) > 150 && Color.red(c) < 100);
    }
  }

  @Test public void cancellingASharedImageClosesTheActivity() throws Exception {
    MainActivity a = receive(drawPage("shared", Color.GREEN));
    waitFor("share screen", () -> fragment(a, app.export.ShareExtensionFragment.class) != null);
    later();
    // Cancel on the share screen must finish the whole activity, not just pop the fragment.
    fragment(a, app.export.ShareExtensionFragment.class).requireView().findViewById(R.id.button_share_extension_cancel).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(a.isFinishing());
  }

  // ---- PDF share

  static Intent nextShare(MainActivity a) throws InterruptedException {
    // Like the share waits above, but with a wait argument of 20, as PDF and document exports take
    // longer.
    org.robolectric.shadows.ShadowActivity sa = shadowOf(a);
    Intent[] started = new Intent[1];
    waitFor("share intent", 20, () -> {
      Intent i = sa.getNextStartedActivity();
      if (i != null) started[0] = i;
      return started[0] != null;
    });
    return started[0];
  }



  /**
   * Robolectric has no native PDF writer: PdfDocument's native document stays 0, so its first
   * startPage throws "document is closed". On a device Skia records each page and writes the file.
   * This stand-in gives each page a canvas over a bitmap of the page's size and writes the pages
   * with PDFBox, one page image per page; everything the app draws and names stays the app's.
   */
  @Implements(android.graphics.pdf.PdfDocument.class)
  public static class BitmapPdfDocument {
    /**
     * Holds one bitmap per finished page, in finish order; writeTo turns each into one PDF page.
     */
    private final List<Bitmap> pages = new ArrayList<>();
    /**
     * Set by startPage and added by finishPage, so calls must alternate. finishPage ignores its
     * argument and stores whatever bitmap startPage made last.
     */
    private Bitmap current;

    /**
     * An empty constructor keeps PdfDocument from making any native call when the app creates one.
     */
    @Implementation protected void __constructor__() {}

    @Implementation protected android.graphics.pdf.PdfDocument.Page startPage(android.graphics.pdf.PdfDocument.PageInfo info) throws Exception {
      // The bitmap matches the PageInfo size and starts white, as a blank page does.
      current = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
      current.eraseColor(Color.WHITE);
      // Page's constructor is not public, so reflection builds a Page whose canvas draws into the
      // bitmap. The app's own drawing code then fills it.
      java.lang.reflect.Constructor<android.graphics.pdf.PdfDocument.Page> c = android.graphics.pdf.PdfDocument.Page.class
          .getDeclaredConstructor(Canvas.class, android.graphics.pdf.PdfDocument.PageInfo.class);
      c.setAccessible(true);
      return c.newInstance(new Canvas(current), info);
    }

    @Implementation protected void finishPage(android.graphics.pdf.PdfDocument.Page page) {
      pages.add(current);
    }

    @Implementation protected void writeTo(java.io.OutputStream out) throws java.io.IOException {
      try (org.apache.pdfbox.pdmodel.PDDocument pdf = new org.apache.pdfbox.pdmodel.PDDocument()) {
        for (Bitmap b : pages) {
          int w = b.getWidth(), h = b.getHeight();
          // getPixels returns packed ARGB ints, which setRGB accepts in the same layout.
          // TYPE_INT_RGB drops the alpha, which the white fill leaves opaque.
          int[] px = new int[w * h];
          b.getPixels(px, 0, w, 0, 0, w, h);
          java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
          img.setRGB(0, 0, w, h, px, 0, w);
          // The PDF page gets the bitmap's size in points, one point per pixel, so the page images
          // read back have the same dimensions.
          org.apache.pdfbox.pdmodel.PDPage page = new org.apache.pdfbox.pdmodel.PDPage(new org.apache.pdfbox.pdmodel.common.PDRectangle(w, h));
          pdf.addPage(page);
          // LosslessFactory keeps the exact pixel colours, which the near() colour checks depend
          // on.
          org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject x = org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory.createFromImage(pdf, img);
          // Try-with-resources closes each page's content stream before the next page starts and
          // before save.
          try (org.apache.pdfbox.pdmodel.PDPageContentStream cs = new org.apache.pdfbox.pdmodel.PDPageContentStream(pdf, page)) {
            cs.drawImage(x, 0, 0, w, h);
          }
        }
        pdf.save(out);
      }
    }

    /**
     * A no-op, as no native document exists to release.
     */
    @Implementation protected void close() {}
  }

  /** The page images of a PDF the app wrote (read back with PDFBox). */
  static List<java.awt.image.BufferedImage> pdfPages(Activity a, Uri u) throws Exception {
    List<java.awt.image.BufferedImage> out = new ArrayList<>();
    // Loading through the ContentResolver reads the file exactly as another app receiving the Uri
    // would.
    try (java.io.InputStream in = a.getContentResolver().openInputStream(u);
         org.apache.pdfbox.pdmodel.PDDocument pdf = org.apache.pdfbox.pdmodel.PDDocument.load(in)) {
      for (org.apache.pdfbox.pdmodel.PDPage page : pdf.getPages()) {
        org.apache.pdfbox.pdmodel.PDResources r = page.getResources();
        // Every image XObject on each page is added in page order. With BitmapPdfDocument each
        // page holds one image, so the list length equals the page count.
        for (org.apache.pdfbox.cos.COSName n : r.getXObjectNames()) {
          out.add(((org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject) r.getXObject(n)).getImage());
        }
      }
    }
    return out;
  }

  /**
   * The colour of the watermark label, matched with near() when counting watermark pixels.
   */
  static final int WATERMARK = 0xFF2F6FED;

  static boolean near(int c, int expected) {
    // Each channel must differ by less than 40. For example, a pixel of (230, 20, 30) is near
    // Color.RED (255, 0, 0), since 25, 20 and 30 are all under 40.
    return Math.abs(Color.red(c) - Color.red(expected)) < 40 && Math.abs(Color.green(c) - Color.green(expected)) < 40
        && Math.abs(Color.blue(c) - Color.blue(expected)) < 40;
  }

  /** Pixels of the watermark's blue label in the image. */
  static int watermarkPixels(java.awt.image.BufferedImage img) {
    int n = 0;
    // Samples every second pixel in both directions, so the count is about a quarter of the
    // matching pixels. A 1200 by 900 image gives 600 by 450 sample points.
    for (int y = 0; y < img.getHeight(); y += 2) for (int x = 0; x < img.getWidth(); x += 2) if (near(img.getRGB(x, y), WATERMARK)) n++;
    return n;
  }

  /**
   * The same sampled count, but for an Android Bitmap, used on shared JPEGs.
   */
  static int watermarkPixels(Bitmap img) {
    int n = 0;
    for (int y = 0; y < img.getHeight(); y += 2) for (int x = 0; x < img.getWidth(); x += 2) if (near(img.getPixel(x, y), WATERMARK)) n++;
    return n;
  }

  @Test @Config(shadows = BitmapPdfDocument.class)
  public void shareAsPdfSharesOnePdfOfAllPagesWatermarkedForAFreeUser() throws Exception {
    seedDocument("Contract", 1000L, drawPage("one", Color.RED), drawPage("two", Color.BLUE));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Contract");
    later();
    f.requireView().findViewById(R.id.document_detail_share_button).performClick();
    String pdf = RemoteConfig.getText("share_options_pdf");
    waitFor("share sheet", () -> sheetItem(a, pdf) != null);
    clickUp(sheetItem(a, pdf));
    Intent share = nextShare(a);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
    assertEquals("application/pdf", share.getType());
    ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    // One PDF for the whole document, not one per page.
    assertEquals(1, uris.size());
    assertTrue(uris.get(0).getPath().endsWith("Contract.pdf"));
    List<java.awt.image.BufferedImage> pages = pdfPages(a, uris.get(0));
    assertEquals(2, pages.size());
    // Each page holds its image in the middle: the red band of page one, the blue band of page two.
    java.awt.image.BufferedImage one = pages.get(0), two = pages.get(1);
    // If the 800-pixel page image sits centred at its own size, its red band spans 400 to 200
    // pixels above the middle. The point 300 above the middle therefore falls inside the band.
    assertTrue(near(one.getRGB(one.getWidth() / 2, one.getHeight() / 2 - 300), Color.RED));
    assertTrue(near(two.getRGB(two.getWidth() / 2, two.getHeight() / 2 - 300), Color.BLUE));
    // More than 200 sampled points, about 800 pixels, must carry the watermark colour on each page
    // of a free user's PDF.
    assertTrue("watermark on page one", watermarkPixels(one) > 200);
    assertTrue("watermark on page two", watermarkPixels(two) > 200);
    // The shared page count grows by the PDF's two pages, not by the one file.
    assertEquals(2, Prefs.getSharedPageNumber());
  }

  // ---- OCR of an area, the OCR editor

  /** Drags a corner of the four-corner area (0 TL, 1 TR, 2 BL, 3 BR) to (x, y), as a finger does. */
  static void dragCorner(com.torrator.scannerplus.ui.PolygonView polygon, int key, float x, float y) {
    // key indexes the polygon's corner points, so the drag starts exactly on the chosen corner and
    // the view grabs it.
    android.graphics.PointF p = polygon.getPoints().get(key);
    long t = SystemClock.uptimeMillis();
    // Down, move and up arrive 50 ms apart, like one continuous drag. The looper is drained so any
    // posted update runs.
    polygon.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, p.x, p.y, 0));
    polygon.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
    polygon.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
    ShadowLooper.idleMainLooper();
  }

  static String ocrText(MainActivity a) {
    OcrEditFragment o = fragment(a, OcrEditFragment.class);
    // Returns null while no OCR editor is open or its text view is not yet found, so it can be
    // polled directly.
    View t = o == null ? null : find(o.requireView(), x -> x.getId() == R.id.ocr_edit_edit_text);
    return t == null ? null : ((TextView) t).getText().toString();
  }

  @Test public void ocrOfASelectedAreaRecognizesOnlyThatArea() throws Exception {
    Bitmap b = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.WHITE);
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    p.setTextSize(90);
    p.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.SANS_SERIF, android.graphics.Typeface.BOLD));
    // Set to the right edge, so the area must reach the page's right edge as it opens.
    p.setTextAlign(Paint.Align.RIGHT);
    c.drawText("HELLO WORLD", 1190, 300, p);
    // The lines sit at y = 300 and y = 1300 of 1600, about 19% and 81% of the height.
    c.drawText("SCANNER TEST", 1190, 1300, p);
    seedDocument("Two lines", 1000L, saveJpeg(b));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Two lines");
    later();
    f.requireView().findViewById(R.id.document_detail_ocr_button).performClick();
    String area = RemoteConfig.getText("scan_document_details_action_recognize_select_title");
    waitFor("OCR sheet", () -> sheetItem(a, area) != null);
    clickUp(sheetItem(a, area));
    com.torrator.scannerplus.ui.PolygonView[] polygon = new com.torrator.scannerplus.ui.PolygonView[1];
    waitFor("area screen with its corners", () -> {
      com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment s = fragment(a, com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment.class);
      polygon[0] = s == null ? null : s.polygonView;
      return polygon[0] != null && polygon[0].isReady();
    });
    // The upper half of the page: its bottom corners dragged up to the middle.
    float middle = polygon[0].getRealHeight() * 0.45f;
    dragCorner(polygon[0], 2, polygon[0].getPoints().get(2).x, middle);
    dragCorner(polygon[0], 3, polygon[0].getPoints().get(3).x, middle);
    later();
    // recognize is clicked directly on the area fragment after both corners have moved.
    fragment(a, com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment.class).recognize.performClick();
    waitFor("OCR editor with the area's text", 40, () -> ocrText(a) != null && ocrText(a).contains("HELLO"));
    assertTrue(ocrText(a), ocrText(a).contains("WORLD"));
    // Finding WORLD but not SCANNER proves only the selected area was read.
    assertFalse(ocrText(a), ocrText(a).contains("SCANNER"));
    assertNull(fragment(a, com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment.class));
  }

  /** A document whose one page already carries recognized text: OCR opens the editor on it. */
  static long seedRecognized(String name, String text) throws Exception {
    Uri u = drawPage("page", Color.LTGRAY);
    Document document = new Document(new ArrayList<>(), 1000L, 1000L, name, null);
    long id = TestSupport.<Long>await((s, c) -> app().getDocumentRepository().getDocumentDao().insert(document, c));
    ArrayList<Page> list = new ArrayList<>();
    // Identical to seedDocument's page apart from the text argument, so the page already holds
    // recognized text.
    list.add(new Page(0f, 0f, 1000L, 1000L, null, text, u.toString(), u.toString(), id));
    TestSupport.<List<Long>>await((s, c) -> app().getPageRepository().getPageDao().insertAll(list, c));
    return id;
  }

  /**
   * Taps OCR and waits for the editor's text to appear; no option sheet is passed through on this
   * path.
   */
  static OcrEditFragment openOcrEditor(MainActivity a, String name) throws InterruptedException {
    DocumentDetailFragment f = openFromHome(a, name);
    later();
    f.requireView().findViewById(R.id.document_detail_ocr_button).performClick();
    waitFor("OCR editor", () -> ocrText(a) != null);
    return fragment(a, OcrEditFragment.class);
  }

  static void editOcrText(MainActivity a, String text) {
    EditText t = (EditText) find(fragment(a, OcrEditFragment.class).requireView(), x -> x.getId() == R.id.ocr_edit_edit_text);
    // The looper is drained after setText so the editor's text listeners run before the next
    // button is pressed.
    t.setText(text);
    ShadowLooper.idleMainLooper();
  }

  @Test public void ocrEditorDoneStoresTheEditedText() throws Exception {
    long id = seedRecognized("Memo", "ORIGINAL TEXT");
    MainActivity a = start();
    OcrEditFragment o = openOcrEditor(a, "Memo");
    assertEquals("ORIGINAL TEXT", ocrText(a));
    editOcrText(a, "EDITED TEXT");
    later();
    // The check button saves the text and closes the editor; both are polled for, since they
    // happen asynchronously.
    o.requireView().findViewById(R.id.ocr_edit_check_button).performClick();
    waitFor("text stored", () -> {
      try { return "EDITED TEXT".equals(read(id).getPages().get(0).getRecognizedText()); } catch (InterruptedException e) { throw new RuntimeException(e); }
    });
    waitFor("editor closed", () -> fragment(a, OcrEditFragment.class) == null);
  }

  // ---- share selected pages (ShareFragment) from home's select mode

  static View row(RecyclerView list, String name) {
    // Matches the document name view in the select list's row by exact text.
    return find(list, x -> x.getId() == R.id.list_view_select_document_name && name.contentEquals(((TextView) x).getText()));
  }

  /** Home, Select, the named documents, Share, "select pages": the share screen. */
  static app.export.ShareFragment shareSelected(MainActivity a, String... names) throws InterruptedException {
    // names must hold at least one entry; an empty call throws ArrayIndexOutOfBoundsException
    // here.
    waitFor("home rows", () -> findText(a, names[0]) != null);
    later();
    a.findViewById(R.id.home_select_button).performClick();
    ShadowLooper.idleMainLooper();
    RecyclerView select = a.findViewById(R.id.select_recycler_view);
    // Each name is tapped in turn in select mode, so every named document is selected before
    // sharing.
    for (String n : names) {
      waitFor("select row " + n, () -> row(select, n) != null);
      clickUp(row(select, n));
    }
    later();
    a.findViewById(R.id.select_share_button).performClick();
    String advanced = RemoteConfig.getText("share_options_advance_share");
    waitFor("share sheet", () -> sheetItem(a, advanced) != null);
    clickUp(sheetItem(a, advanced));
    // The screen counts as ready once its grid adapter reports at least one item.
    waitFor("share screen with the pages", () -> {
      app.export.ShareFragment s = fragment(a, app.export.ShareFragment.class);
      return s != null && ((RecyclerView) s.requireView().findViewById(R.id.share_recycler_view)).getAdapter().getItemCount() > 0;
    });
    return fragment(a, app.export.ShareFragment.class);
  }

  @Test public void shareSelectedPagesAsJpegGivesOneImagePerSelectedPage() throws Exception {
    Uri greenPage = drawPage("a2", Color.GREEN);
    seedDocument("Alpha", 1000L, drawPage("a1", Color.RED), greenPage);
    seedDocument("Beta", 2000L, drawPage("b1", Color.BLUE));
    MainActivity a = start();
    app.export.ShareFragment s = shareSelected(a, "Alpha", "Beta");
    RecyclerView grid = s.requireView().findViewById(R.id.share_recycler_view);
    // Two headers and three pages, all pages selected; the green page is tapped off.
    assertEquals(5, grid.getAdapter().getItemCount());
    assertEquals(3, s.uris.size());
    View green = null;
    // Only laid-out children are scanned, so the green page must be on screen for its holder to be
    // found.
    for (int i = 0; i < grid.getChildCount(); i++) {
      RecyclerView.ViewHolder h = grid.getChildViewHolder(grid.getChildAt(i));
      Object item = ((com.torrator.scannerplus.pages.fragment.gallery.SectionedAlbumAdapter) grid.getAdapter()).items.get(h.getAdapterPosition());
      // The adapter's items hold page Uris, so the green page is found by comparing its Uri.
      if (greenPage.equals(item)) green = h.itemView;
    }
    assertNotNull("the green page in the grid", green);
    green.performClick();
    ShadowLooper.idleMainLooper();
    // Tapping a selected page deselects it, leaving the red page and the blue page.
    assertEquals(2, s.uris.size());
    later();
    s.requireView().findViewById(R.id.share_jpg_button).performClick();
    Intent share = nextShare(a);
    assertEquals("image/jpeg", share.getType());
    ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals(2, uris.size());
    int red = 0, blue = 0;
    for (Uri u : uris) {
      try (java.io.InputStream in = a.getContentResolver().openInputStream(u)) {
        Bitmap b = android.graphics.BitmapFactory.decodeStream(in);
        int top = b.getPixel(b.getWidth() / 2, b.getHeight() / 10);
        if (near(top, Color.RED)) red++;
        if (near(top, Color.BLUE)) blue++;
        // More than 50 sampled points, about 200 pixels, must carry the watermark on each shared
        // JPEG.
        assertTrue("watermark on " + u, watermarkPixels(b) > 50);
      }
    }
    assertEquals(1, red);
    assertEquals(1, blue);
  }

  @Test @Config(shadows = BitmapPdfDocument.class)
  public void shareSelectedPagesAsPdfGivesOnePdfPerDocument() throws Exception {
    seedDocument("Alpha", 1000L, drawPage("a1", Color.RED), drawPage("a2", Color.GREEN));
    seedDocument("Beta", 2000L, drawPage("b1", Color.BLUE));
    MainActivity a = start();
    app.export.ShareFragment s = shareSelected(a, "Alpha", "Beta");
    later();
    s.requireView().findViewById(R.id.share_pdf_button).performClick();
    Intent share = nextShare(a);
    assertEquals("application/pdf", share.getType());
    ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals(2, uris.size());
    java.util.Map<String, Integer> pagesPerPdf = new java.util.HashMap<>();
    // Keys are file names, so each PDF's page count is checked per document.
    for (Uri u : uris) pagesPerPdf.put(u.getLastPathSegment(), pdfPages(a, u).size());
    // Alpha's two pages and Beta's one page each go into their own PDF.
    assertEquals(java.util.Map.of("Alpha.pdf", 2, "Beta.pdf", 1), pagesPerPdf);
    assertEquals(3, Prefs.getSharedPageNumber());
  }

  // ---- premium from invites: the OCR editor's copy, PDF and Word

  /**
   * This device's user record on the (stand-in) referral store, once the app has made it, gets
   * invite premium for 30 more days, as the backend keeps it for a user whose invited friends joined.
   */
  static void invitePremium() throws InterruptedException {
    com.google.firebase.firestore.DocumentReference user =
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("users").document(DeviceSecureSettings.ANDROID_ID);
    // The app writes the record on its own start, so the update must wait until the record exists.
    waitFor("the app's user record", () -> user.get().getResult().exists());
    // Expiry is in seconds: now plus 30 × 24 × 3600 = 2,592,000 seconds.
    user.update("referralPremiumExpirationTime", System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
  }

  /** The store's record and the app-wide pro state are statics of the test process. */
  @After public void noInvitePremium() {
    // Runs after every test, including those that never set premium. The record is deleted and the
    // pro state set back to false, so the next test starts as a free user.
    com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("users").document(DeviceSecureSettings.ANDROID_ID).delete();
    Prefs.sharedState.value = Boolean.FALSE;
  }

  /** The app opened a first time, then again: on the second start it reads this user's invite premium. */
  static MainActivity startAsInvitePremiumUser() throws InterruptedException {
    // The first start creates the user record and finishes the first-run setup that invitePremium
    // waits for.
    MainActivity first = start();
    invitePremium();
    waitFor("first start done", () -> !Prefs.preferences.getBoolean("first_run", true));
    // The first activity is finished and the looper drained before the second start, so only one
    // MainActivity is live.
    first.finish();
    ShadowLooper.idleMainLooper();
    MainActivity a = start();
    // isPro must turn true on the second start before any premium action is tried, and no launch
    // paywall may cover the screen.
    waitFor("invite premium", () -> Prefs.isPro());
    assertFalse("no launch paywall", paywallShown(a));
    return a;
  }

  @Test public void ocrEditorCopyPutsTheEditedTextOnTheClipboard() throws Exception {
    seedRecognized("Memo", "ORIGINAL TEXT");
    MainActivity a = startAsInvitePremiumUser();
    OcrEditFragment o = openOcrEditor(a, "Memo");
    editOcrText(a, "EDITED TEXT");
    later();
    o.requireView().findViewById(R.id.ocr_edit_copy_button).performClick();
    ShadowLooper.idleMainLooper();
    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
    // The clipboard must hold the edited text, not the stored one, so the copy reads the editor's
    // current text.
    assertEquals("EDITED TEXT", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertFalse(paywallShown(a));
  }

  @Test public void ocrEditorWordExportSharesADocxWithTheEditedText() throws Exception {
    seedRecognized("Memo", "ORIGINAL TEXT");
    MainActivity a = startAsInvitePremiumUser();
    OcrEditFragment o = openOcrEditor(a, "Memo");
    editOcrText(a, "EDITED TEXT");
    later();
    o.requireView().findViewById(R.id.ocr_edit_word_button).performClick();
    Intent share = nextShare(a);
    // Word export sends one file with ACTION_SEND, so the stream extra is a single Uri, not a
    // list.
    assertEquals(Intent.ACTION_SEND, share.getAction());
    Uri docx = share.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("Memo.docx", docx.getLastPathSegment());
    try (java.io.InputStream in = a.getContentResolver().openInputStream(docx);
         org.apache.poi.xwpf.usermodel.XWPFDocument word = new org.apache.poi.xwpf.usermodel.XWPFDocument(in)) {
      // Apache POI reads the .docx back; its first paragraph must hold the edited text.
      assertEquals("EDITED TEXT", word.getParagraphs().get(0).getText());
    }
  }

  /** Rows (of the page image) that hold dark ink. */
  static int inkedRows(java.awt.image.BufferedImage img, int fromY, int toY) {
    // Counts rows in [fromY, toY) holding at least one pixel whose red channel is below 128. The
    // break counts each row once. fromY at or above toY gives 0.
    int rows = 0;
    for (int y = fromY; y < toY; y++) {
      for (int x = 0; x < img.getWidth(); x++) {
        // Only the red channel is read, so black ink counts but red pixels do not.
        if (Color.red(img.getRGB(x, y)) < 128) { rows++; break; }
      }
    }
    return rows;
  }

  @Test @Config(shadows = BitmapPdfDocument.class)
  public void ocrEditorPdfExportSharesAPdfOfTheEditedLines() throws Exception {
    seedRecognized("Memo", "ORIGINAL");
    MainActivity a = startAsInvitePremiumUser();
    OcrEditFragment o = openOcrEditor(a, "Memo");
    editOcrText(a, "FIRST LINE\nSECOND LINE\nTHIRD LINE");
    later();
    o.requireView().findViewById(R.id.ocr_edit_pdf_button).performClick();
    Intent share = nextShare(a);
    assertEquals("application/pdf", share.getType());
    ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals("Memo.pdf", uris.get(0).getLastPathSegment());
    List<java.awt.image.BufferedImage> pages = pdfPages(a, uris.get(0));
    assertEquals(1, pages.size());
    // The lines sit on rows 20 units apart from y = 60: the original text had one, the edit has three.
    java.awt.image.BufferedImage page = pages.get(0);
    // Each window covers about 15 rows above a line's baseline and 2 below it. More than 5 inked
    // rows means that line drew text.
    assertTrue("first line", inkedRows(page, 45, 62) > 5);
    assertTrue("second line", inkedRows(page, 65, 82) > 5);
    assertTrue("third line", inkedRows(page, 85, 102) > 5);
    // No ink from row 106 down shows the edit's three lines replaced the one original line.
    assertEquals("nothing below", 0, inkedRows(page, 106, page.getHeight()));
  }

  @Test @Config(shadows = BitmapPdfDocument.class)
  public void ocrEditorPdfExportPutsLinesPastThePageEndOnANewPage() throws Exception {
    seedRecognized("Memo", "ORIGINAL");
    MainActivity a = startAsInvitePremiumUser();
    OcrEditFragment o = openOcrEditor(a, "Memo");
    android.util.DisplayMetrics m = android.content.res.Resources.getSystem().getDisplayMetrics();
    // One line more than fits on a page: rows sit 20 units apart from y = 60.
    int count = m.heightPixels / (int) m.density / 20 - 1;
    StringBuilder lines = new StringBuilder("LINE 1");
    for (int i = 2; i <= count; i++) lines.append("\nLINE ").append(i);
    editOcrText(a, lines.toString());
    later();
    o.requireView().findViewById(R.id.ocr_edit_pdf_button).performClick();
    ArrayList<Uri> uris = nextShare(a).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    List<java.awt.image.BufferedImage> pages = pdfPages(a, uris.get(0));
    assertEquals(2, pages.size());
    // The overflow line must start the second page on the same first row as page one.
    assertTrue("the second page starts on the first row", inkedRows(pages.get(1), 45, 62) > 5);
  }

  /** After one cancel the cancel flag must not keep later recognitions from showing their text. */
  @Test public void aCancelledRecognitionIsDroppedAndTheNextOneShowsItsText() throws Exception {
    seedDocument("Letter", 1000L, drawTextPage("HELLO WORLD"));
    MainActivity a = start();
    DocumentDetailFragment f = openFromHome(a, "Letter");
    String full = RemoteConfig.getText("scan_document_details_action_recognize_full_title");
    later();
    f.requireView().findViewById(R.id.document_detail_ocr_button).performClick();
    waitFor("OCR sheet", () -> sheetItem(a, full) != null);
    clickUp(sheetItem(a, full));
    // Choosing the full-page option shows the progress overlay at once, so it is checked without
    // waiting.
    View overlay = f.requireView().findViewById(R.id.progress_layout);
    assertEquals(View.VISIBLE, overlay.getVisibility());
    f.requireView().findViewById(R.id.progress_cancel_text).performClick();
    ShadowLooper.idleMainLooper();
    // Cancel must hide the overlay even though recognition is still running.
    assertNotEquals(View.VISIBLE, overlay.getVisibility());
    // Waits until the cancelled run reports it has stopped, so its result could already have
    // opened an editor if it were going to.
    waitFor("the cancelled recognition ended", 40, () -> !f.getDetailViewModel().isCounting);
    later();
    assertNull("a cancelled result opens no editor", fragment(a, OcrEditFragment.class));
    // A second full-page run on the same screen must reach the editor, showing the cancel did not
    // block later results.
    f.requireView().findViewById(R.id.document_detail_ocr_button).performClick();
    waitFor("OCR sheet", () -> sheetItem(a, full) != null);
    clickUp(sheetItem(a, full));
    waitFor("OCR editor with the text", 40, () -> ocrText(a) != null && ocrText(a).contains("HELLO"));
  }
}
