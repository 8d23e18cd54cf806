/*
 * Walks the app under Robolectric through its real screens, tapping them the way a user does, to
 * check saved signatures, placing a signature on a page, the highlight tool and the crop screen's
 * auto-frame. Each test first writes what it needs straight into the app's Room database and
 * images folder. It then starts the main activity through TestSupport.start and moves from screen
 * to screen by tapping views and polling with waitFor until the next fragment is added with a
 * view. Results are read back from the database, from PNG files on disk, from view fields, and
 * from the activity-scoped DocumentViewModel's per-page edit configurations. setUp clears
 * process-wide caches and tearDown stops the started activities and closes the static database, so
 * no test sees another test's Application.
 */
package com.torrator.scannerplus;

import static org.junit.Assert.*;
import static com.torrator.scannerplus.EditToolsTest.*;
import static com.torrator.scannerplus.TestSupport.*;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.edit.crop.CropRotateFragment;
import app.edit.pages.DocumentViewModel;
import app.edit.state.EditConfiguration;
import app.pages.signature.CreateSignatureFragment;
import app.pages.signature.SignatureSettingsFragment;
import app.prefs.Prefs;
import app.room.Document;
import app.room.Page;
import app.room.Signature;
import app.settings.SettingsFragment;
import app.ui.highlight.HighlightEditFragment;
import com.torrator.scannerplus.application.ScannerApplication;
import com.torrator.scannerplus.db.ScannerDatabase;
import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;
import com.torrator.scannerplus.ui.FloatingSignatureView;
import com.torrator.scannerplus.ui.HighlightDrawingView;
import com.torrator.scannerplus.ui.PolygonView;
import com.torrator.scannerplus.ui.ScannerAlertDialog;
import com.torrator.scannerplus.ui.SignatureDrawingView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Signatures (made and deleted from settings, placed in the editor) and the highlight tool, reached
 * as a user reaches them from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignatureHighlightTest {
  /** The editor's choice list, in its order. */
  static final int CROP = 0, HIGHLIGHT = 5, SIGNATURE = 6;

  /**
   * Runs once per class, before any test launches the app: it starts the local backend server and
   * sets the scanner.backend.url system property to its base URL.
   */
  @BeforeClass public static void backend() throws Exception {
    startBackend();
  }

  /**
   * The current test's Application, taken again in each setUp because Robolectric gives every test
   * a new one.
   */
  ScannerApplication app;
  /**
   * Set by launch(); null until then, so fragment() and pages() only work after a launch.
   */
  FragmentActivity activity;

  // ---- helpers (debounce is EditToolsTest's)

  File imagesDir() {
    // The images folder under the app's files directory. mkdirs is harmless if the folder already
    // exists, and its result is not checked.
    File dir = new File(app.getFilesDir(), "images");
    dir.mkdirs();
    return dir;
  }

  /**
   * A page the test draws, as a JPEG where the app keeps its images: white paper with a blue block,
   * or (onTable) a photo of a white sheet at (60, 80)-(240, 340) on a dark table.
   */
  long seedDocument(String name, boolean onTable) throws Exception {
    // The 300 x 400 size is what the auto-frame test's fractions are worked from.
    Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    // Dark grey (40, 40, 40) stands for the table, and the white rectangle drawn below stands for
    // the sheet.
    c.drawColor(onTable ? Color.rgb(40, 40, 40) : Color.WHITE);
    Paint p = new Paint();
    if (onTable) {
      p.setColor(Color.WHITE);
      // As fractions of the page: 60/300 = 0.2, 80/400 = 0.2, 240/300 = 0.8 and 340/400 = 0.85,
      // which are the values autoFrameMovesTheCropQuadToTheSheet expects.
      c.drawRect(60, 80, 240, 340, p);
    }
    p.setColor(Color.BLUE);
    // The blue block is drawn in both variants, and it falls inside the sheet.
    c.drawRect(80, 120, 220, 160, p);
    File f = File.createTempFile("page_", ".jpeg", imagesDir());
    // Saved as a JPEG at quality 90, so the colours on disk are close to the drawn ones but not
    // exact.
    try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
    Uri page = Uri.fromFile(f);
    Document d = new Document(new ArrayList<>(), 1000L, 2000L, name, null);
    // await runs the suspending DAO insert to completion through runBlocking. The Long it returns
    // becomes the document id that the page row points at.
    long id = TestSupport.<Long>await((s, cont) -> app.getDocumentRepository().getDocumentDao().insert(d, cont));
    ArrayList<Page> pages = new ArrayList<>();
    // The same file Uri string is passed for both of the page's image fields.
    pages.add(new Page(0f, 0f, 3000L, 4000L, null, null, page.toString(), page.toString(), id));
    await((s, cont) -> app.getPageRepository().getPageDao().insertAll(pages, cont));
    return id;
  }

  /** A saved signature: a black bar (wide, or upright) on transparency as a PNG, and its row in the app's database. */
  void seedSignature(boolean upright) throws Exception {
    // A new ARGB_8888 bitmap starts fully transparent, so only the bar carries ink. The wide bar
    // covers x 20..180 and y 30..70; the upright bar covers x 80..120 and y 10..90.
    Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
    Paint p = new Paint();
    p.setColor(Color.BLACK);
    if (upright) new Canvas(b).drawRect(80, 10, 120, 90, p); else new Canvas(b).drawRect(20, 30, 180, 70, p);
    File f = File.createTempFile("sig_", "_temp.png", imagesDir());
    try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    // The row stores a plain file Uri, unlike a signature made in the app, which is stored through
    // the FileProvider authority.
    Signature s = new Signature(Uri.fromFile(f).toString(), 5000L);
    await((sc, cont) -> app.getRepository().signatureDao.insert(s, cont));
  }

  @Before public void setUp() throws Exception {
    app = (ScannerApplication) RuntimeEnvironment.getApplication();
    // Must run before anything in the test resolves a FileProvider Uri or a view model, because
    // both caches are static for the whole process.
    clearFileProviderCache();
  }

  @After public void tearDown() {
    // Also stops every activity that start() began, before the static database instance is closed
    // and set to null.
    closeAppDatabase();
  }

  void launch() {
    activity = start();
  }

  <T extends Fragment> T fragment(Class<T> type) { return TestSupport.fragment(activity, type); }

  /** The screen of this kind, once it is shown. */
  <T extends Fragment> T shown(Class<T> type) throws InterruptedException {
    // Polls until a fragment of exactly this class is added and has a view. The class's simple
    // name goes into the timeout message.
    waitFor(type.getSimpleName() + " shown", () -> fragment(type) != null);
    return fragment(type);
  }

  /** A finger stroke over the view through these points. */
  static void stroke(View v, float... xy) {
    // Every event shares one down time t, and each event time is t + i. Example: stroke(pad, 50,
    // 100, 150, 100, 250, 100) sends DOWN at (50, 100), MOVE at (150, 100) and UP at (250, 100).
    long t = SystemClock.uptimeMillis();
    for (int i = 0; i < xy.length; i += 2) {
      // A two-point stroke gives DOWN then UP. With a single point, DOWN wins because it is tested
      // first, so no UP is sent. The coordinates must come in x, y pairs.
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      MotionEvent e = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
      // The event goes straight to this view in its own coordinates, with no hit-testing from the
      // window.
      v.dispatchTouchEvent(e);
      e.recycle();
    }
    // Runs the main looper so that anything the touch handling posted is done before the caller
    // asserts.
    idle();
  }

  /** Home → its settings button → the signatures row: the signature list. */
  SignatureSettingsFragment openSignatures() throws Exception {
    // debounce() comes from EditToolsTest and is called after each screen appears, before its next
    // tap.
    launch();
    debounce();
    // performClick returns true only when a click listener ran, so a button with no listener fails
    // the test here.
    assertTrue(activity.findViewById(R.id.home_settings_button).performClick());
    SettingsFragment settings = shown(SettingsFragment.class);
    debounce();
    // Position 1 of the settings list is the signatures row, tapped at its row container.
    tapItem(settings.requireView().findViewById(R.id.app_settings_recycler_view), 1, R.id.row_settings_item_container);
    SignatureSettingsFragment list = shown(SignatureSettingsFragment.class);
    debounce();
    return list;
  }

  int listed(SignatureSettingsFragment s) { return s.signatureRecyclerView.getAdapter().getItemCount(); }

  List<String> storedSignatures() {
    List<String> out = new ArrayList<>();
    // A raw query on the app's static database instance. Each call builds a new list of the path
    // column.
    try (Cursor c = ScannerDatabase.instance.query("SELECT path FROM signature_table", null)) {
      while (c.moveToNext()) out.add(c.getString(0));
    }
    return out;
  }

  static File[] pngs(File dir) {
    File[] all = dir.listFiles((d, n) -> n.endsWith(".png"));
    // listFiles returns null when the folder is missing or cannot be read, and that case is turned
    // into an empty array.
    return all == null ? new File[0] : all;
  }

  static boolean inked(Bitmap b, int x, int y) {
    // Checks the seven pixels from x-3 to x+3 on row y for alpha above 200, so a stroke that lands
    // a few pixels off still counts. x must be at least 3 pixels from either edge.
    for (int dx = -3; dx <= 3; dx++) if (Color.alpha(b.getPixel(x + dx, y)) > 200) return true;
    return false;
  }

  // ---- signatures from settings

  @Test public void drawUndoAndSaveWritesAPngAndListsTheSignature() throws Exception {
    SignatureSettingsFragment list = openSignatures();
    // Each test's Application builds its own database, so the list starts empty.
    assertEquals(0, listed(list));
    tap(list, R.id.signature_create_container);
    CreateSignatureFragment create = shown(CreateSignatureFragment.class);
    debounce();
    SignatureDrawingView pad = create.requireView().findViewById(R.id.create_signature_drawing_view);
    // Both sides must exceed 300 px so that points at x 250 and y 250 land on the pad.
    assertTrue("the pad is laid out", pad.getWidth() > 300 && pad.getHeight() > 300);
    // Two horizontal strokes across x 50..250, one at y 100 and one at y 250. The check at x 150
    // looks at their middle.
    stroke(pad, 50, 100, 150, 100, 250, 100);
    stroke(pad, 50, 250, 150, 250, 250, 250);
    assertEquals(2, pad.strokes.size());
    // Undo is the first item of the colour list: the second stroke goes.
    tapItem(create.requireView().findViewById(R.id.create_signature_edit_recycler_view), 0, R.id.row_create_signature_undo_image);
    assertEquals(1, pad.strokes.size());
    tap(create, R.id.create_signature_check_button);
    waitFor("signature stored", () -> storedSignatures().size() == 1);
    Uri saved = Uri.parse(storedSignatures().get(0));
    assertEquals("through the FileProvider", "com.torrator.scannerplus.provider", saved.getAuthority());
    // Exactly one PNG is expected because this test seeds no signatures.
    File[] files = pngs(imagesDir());
    assertEquals(1, files.length);
    Bitmap png = BitmapFactory.decodeFile(files[0].getPath());
    // The saved PNG is expected to keep the pad's coordinates, so the kept stroke at y 100 shows
    // ink and the undone stroke at y 250 does not.
    assertTrue("the kept stroke is in the PNG", inked(png, 150, 100));
    assertFalse("the undone stroke is not", inked(png, 150, 250));
    tap(create, R.id.create_signature_close_button);
    waitFor("create screen closed", () -> fragment(CreateSignatureFragment.class) == null);
    // The list is only checked after the create screen has closed.
    waitFor("the list shows the signature", () -> listed(list) == 1);
  }

  @Test public void cancelWritesNothing() throws Exception {
    SignatureSettingsFragment list = openSignatures();
    tap(list, R.id.signature_create_container);
    CreateSignatureFragment create = shown(CreateSignatureFragment.class);
    debounce();
    stroke(create.requireView().findViewById(R.id.create_signature_drawing_view), 50, 100, 250, 120);
    tap(create, R.id.create_signature_close_button);
    waitFor("create screen closed", () -> fragment(CreateSignatureFragment.class) == null);
    // Gives background work about 200 ms, with the looper run after each sleep, to write anything
    // before the test checks that nothing was written.
    for (int i = 0; i < 20; i++) { Thread.sleep(10); idle(); }
    // No PNG of any name may appear in the images folder.
    assertEquals(0, pngs(imagesDir()).length);
    assertTrue(storedSignatures().isEmpty());
    assertEquals(0, listed(list));
  }

  @Test public void deleteThroughTheAlertRemovesTheSignature() throws Exception {
    seedSignature(false);
    seedSignature(true);
    // storedSignatures builds a new list on every call, so this sublist view does not change
    // later. equals at the delete check then compares contents.
    List<String> kept = storedSignatures().subList(0, 1); // the older, wide one
    SignatureSettingsFragment list = openSignatures();
    waitFor("the list shows the signatures", () -> listed(list) == 2);
    debounce();
    // The top row is the newer, upright signature; its delete removes that one.
    tapItem(list.signatureRecyclerView, 0, R.id.row_settings_signature_delete);
    ScannerAlertDialog alert = shown(ScannerAlertDialog.class);
    debounce();
    // The alert's positive button confirms the delete, and asserting performClick fails the test
    // if the button has no listener.
    assertTrue(alert.requireView().findViewById(R.id.alert_dialog_positive_button).performClick());
    // Only the wide signature's path may remain in the table.
    waitFor("row deleted", () -> storedSignatures().equals(kept));
    waitFor("the list shows the kept one", () -> listed(list) == 1);
    waitFor("alert closed", () -> fragment(ScannerAlertDialog.class) == null);
    // The remaining row shows the kept, wide signature: ink left of the middle.
    waitFor("the row shows the kept signature", () -> {
      // Needs the row's view holder to be laid out at position 0, which the earlier waits on the
      // list make likely.
      ImageView image = list.signatureRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_settings_signature_image);
      Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
      // In the 200 x 100 signature, x = 200 / 4 = 50 and y = 50. That point lies on the wide bar
      // (x 20..180) but not on the upright one (x 80..120), so it tells the two apart. The same
      // quarter-width point is used on however large the row's bitmap is.
      return inked(b, b.getWidth() / 4, b.getHeight() / 2);
    });
  }

  // ---- the editor

  /** Home → the seeded document's row → its detail → Edit: the editor on that document's page. */
  EditFragment openEditor(String name) throws Exception {
    // The default page is the plain white one with a blue block.
    return openEditor(name, false);
  }

  EditFragment openEditor(String name, boolean onTable) throws Exception {
    // The document is seeded before launch so that the home list loads it on its first query.
    seedDocument(name, onTable);
    launch();
    waitFor("home row " + name, () -> findText(activity, name) != null);
    debounce();
    View row = findText(activity, name);
    while (!row.hasOnClickListeners()) row = (View) row.getParent();
    row.performClick();
    // The detail screen counts as ready once its page pager has an adapter.
    waitFor("detail screen", () -> {
      DocumentDetailFragment f = fragment(DocumentDetailFragment.class);
      return f != null && f.pageViewPager.getAdapter() != null;
    });
    debounce();
    fragment(DocumentDetailFragment.class).requireView().findViewById(R.id.document_detail_edit_button).performClick();
    EditFragment editor = shown(EditFragment.class);
    // The editor counts as ready once a page image view holds a BitmapDrawable, meaning the page
    // bitmap has loaded.
    waitFor("the editor shows the page", () -> find(editor.requireView(), v -> v.getId() == R.id.row_edit_page_item_image
        && ((android.widget.ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) != null);
    return editor;
  }

  void pickChoice(int position) throws InterruptedException {
    // Taps the choice at this position at its row container. The positions are the CROP, HIGHLIGHT
    // and SIGNATURE constants.
    tapItem(fragment(EditFragment.class).requireView().findViewById(R.id.edit_choice_recycler_view), position, R.id.row_edit_choice_container);
  }

  /**
   * The DocumentViewModel scoped to the activity. Tests read its editConfigs list, where entry 0
   * belongs to the single seeded page.
   */
  DocumentViewModel pages() { return new ViewModelProvider(activity).get(DocumentViewModel.class); }

  /**
   * Samples every second pixel in both directions, about a quarter of the image, and counts opaque
   * near-black pixels: alpha above 200 and each colour channel below 60.
   */
  static int darkPixels(Bitmap b) {
    int n = 0;
    for (int y = 0; y < b.getHeight(); y += 2)
      for (int x = 0; x < b.getWidth(); x += 2) {
        int c = b.getPixel(x, y);
        if (Color.alpha(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60 && Color.blue(c) < 60) n++;
      }
    return n;
  }

  @Test public void placedSignatureGoesIntoThePageEdits() throws Exception {
    seedSignature(false);
    openEditor("Signed doc");
    pickChoice(SIGNATURE);
    scanner.signature.EditSignatureFragment sign = shown(scanner.signature.EditSignatureFragment.class);
    RecyclerView choices = sign.requireView().findViewById(R.id.edit_signature_recycler_view);
    // With one saved signature the list has two items, and the test treats position 1 as the saved
    // signature.
    waitFor("the saved signature offered", () -> choices.getVisibility() == View.VISIBLE && choices.getAdapter().getItemCount() == 2);
    debounce();
    tapItem(choices, 1, R.id.row_signature_choice_container);
    waitFor("signature placed on the page", () -> {
      FloatingSignatureView v = (FloatingSignatureView) find(sign.requireView(), x -> x instanceof FloatingSignatureView);
      // The page counts as signed once the floating view holds exactly one signature entry.
      return v != null && v.getSignatureEntries().size() == 1;
    });
    debounce();
    tap(sign, R.id.edit_general_bottom_done_button);
    waitFor("signature screen closed", () -> fragment(scanner.signature.EditSignatureFragment.class) == null);
    // Done is expected to store the edits for page 0 in the view model.
    EditConfiguration config = pages().editConfigs.get(0);
    assertNotNull("the page has edits", config);
    assertEquals("one overlay", 1, config.getBitmaps().size());
    // More than 50 sampled dark pixels means the overlay carries the bar's black ink.
    assertTrue("the overlay holds the signature's ink", darkPixels(config.getBitmaps().get(0)) > 50);
  }

  HighlightEditFragment openHighlight() throws Exception {
    openEditor("Highlight doc");
    pickChoice(HIGHLIGHT);
    HighlightEditFragment h = shown(HighlightEditFragment.class);
    // The overlay takes the page's size on the frame after the page is drawn.
    waitFor("the overlay is laid out over the page", () -> {
      // Each poll moves the Robolectric clock 20 ms forward, so work timed to the next frame comes
      // due under the paused looper.
      ShadowSystemClock.advanceBy(Duration.ofMillis(20));
      return h.highlightDrawingView.getWidth() > 100 && h.highlightDrawingView.getHeight() > 100;
    });
    debounce();
    return h;
  }

  @Test public void highlightDrawColourUndoThenApplyAsFreeUserOpensThePaywall() throws Exception {
    HighlightEditFragment h = openHighlight();
    HighlightDrawingView pad = h.requireView().findViewById(R.id.edit_highlight_drawing_view);
    RecyclerView colours = h.requireView().findViewById(R.id.edit_highlight_recycler_view);
    // In the colour list, position 0 is undo and position 2 is the transparent yellow.
    tapItem(colours, 2, R.id.row_highlight_color_container);
    assertEquals(R.color.highlight_yellow_color_transparent, pad.highlightColorRes);
    stroke(pad, 20, 40, 120, 40);
    stroke(pad, 20, 90, 120, 90);
    assertEquals(2, pad.completedPaths.size());
    // Each completed path pairs its path with its colour resource. getSecond returns an Object,
    // hence the cast to Number.
    assertEquals(R.color.highlight_yellow_color_transparent, ((Number) pad.completedPaths.get(1).getSecond()).intValue());
    tapItem(colours, 0, R.id.row_highlight_undo_container);
    assertEquals(1, pad.completedPaths.size());
    // Precondition: the user is not pro, which is what sends Done to a paywall instead of applying
    // the highlight.
    assertFalse(Prefs.isPro());
    tap(h, R.id.edit_general_bottom_done_button);
    // Any one of the three paywall fragments on top of the main container passes.
    waitFor("paywall shown", () -> {
      Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
      return top instanceof com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment
          || top instanceof com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment
          || top instanceof app.onboarding.OnboardingPaywallFragment;
    });
    assertNotNull("the highlight screen stays", fragment(HighlightEditFragment.class));
    // Page 0 still has no edit configuration, so nothing was applied.
    assertNull("nothing applied", pages().editConfigs.get(0));
  }

  @Test public void highlightCancelLeavesThePageUnchanged() throws Exception {
    HighlightEditFragment h = openHighlight();
    stroke(h.requireView().findViewById(R.id.edit_highlight_drawing_view), 20, 40, 120, 40);
    tap(h, R.id.edit_general_bottom_cancel_button);
    waitFor("highlight screen closed", () -> fragment(HighlightEditFragment.class) == null);
    EditConfiguration config = pages().editConfigs.get(0);
    // Any of a missing configuration, missing bitmaps or an empty bitmap list counts as unchanged.
    assertTrue("no overlay", config == null || config.getBitmaps() == null || config.getBitmaps().isEmpty());
    assertNotNull("the editor is back", fragment(EditFragment.class));
  }

  /** The crop quad's corners as fractions of the page it frames. */
  static float[] quad(PolygonView polygon) {
    // Corners 0 and 3 are read, and the assertions treat them as top-left and bottom-right. They
    // are divided by the polygon's real width and height to give fractions of the page.
    java.util.Map<Integer, android.graphics.PointF> p = polygon.getPoints();
    float w = polygon.getRealWidth(), h = polygon.getRealHeight();
    return new float[] {p.get(0).x / w, p.get(0).y / h, p.get(3).x / w, p.get(3).y / h};
  }

  @Test public void autoFrameMovesTheCropQuadToTheSheet() throws Exception {
    openEditor("Sheet on a table", true);
    pickChoice(CROP);
    CropRotateFragment crop = shown(CropRotateFragment.class);
    waitFor("the crop quad frames the whole page", () -> {
      ShadowSystemClock.advanceBy(Duration.ofMillis(20));
      // The page view for position 0 is tagged with its position and is absent until the pager
      // creates it.
      if (crop.viewPager.findViewWithTag(0) == null) return false;
      PolygonView q = crop.getPolygonAndSourceFrame(0).getFirst();
      // Waits for the starting quad: the polygon is ready and corner 3's x fraction is above 0.95.
      return q.isReady() && quad(q)[2] > 0.95f;
    });
    PolygonView polygon = crop.getPolygonAndSourceFrame(0).getFirst();
    // Before auto-frame, the quad covers the whole page to within 0.03.
    assertArrayEquals(new float[] {0, 0, 1, 1}, quad(polygon), 0.03f);
    tap(crop, R.id.edit_crop_auto_frame_button);
    // Waits until corner 0 has moved past 10% of the width, which shows the detection has run.
    waitFor("the quad moved to the sheet", () -> quad(polygon)[0] > 0.1f);
    // The sheet spans (60, 80)-(240, 340) of the 300 x 400 photo.
    assertArrayEquals(new float[] {0.2f, 0.2f, 0.8f, 0.85f}, quad(polygon), 0.04f);
  }
}
