/*
 * Drives the editor's tools end to end under Robolectric with a paused looper and a fake clock.
 * Each test seeds a document with one drawn page through the app's DAOs, launches the app and
 * walks home, detail, editor and tool, advancing the clock past the navigation debounce before
 * each tap. Results are read from the activity-scoped DocumentViewModel, mostly editConfigs for
 * page 0 (rotation, baked overlay bitmaps, crop points). One test instead imports album photos
 * over the batch limit and checks the crop screen's popup. The app and activity fields are set in
 * setUp and launch, and the database is closed after each test.
 */
package com.torrator.scannerplus;

import static com.torrator.scannerplus.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import androidx.lifecycle.ViewModelProvider;
import app.edit.pages.DocumentViewModel;
import app.edit.state.EditConfiguration;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.edit.crop.CropRotateFragment;
import org.junit.After;
import app.edit.hide.HideFragment;
import app.album.AlbumFragment;
import app.config.AppSettings;
import com.torrator.scannerplus.ui.FloatingHideOptionView;
import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.room.Document;
import app.room.Page;
import com.torrator.scannerplus.application.ScannerApplication;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The edit tools of the editor (crop and rotate, hide, highlight, signatures), reached as a user
 * reaches them: home lists a document seeded through the app's own database, its detail screen's
 * Edit button opens the editor, and the editor's choice list opens the tool.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditToolsTest {
  /** The editor's choice list, in its order. */
  static final int CROP = 0, HIDE = 4, HIGHLIGHT = 5, SIGNATURE = 6;

  /**
   * Runs once for the whole class, before any test's setUp.
   */
  @BeforeClass public static void backend() throws Exception {
    startBackend();
  }

  ScannerApplication app;
  FragmentActivity activity;

  // ---- helpers

  /** Lets the 500 ms navigation debounce pass. */
  static void debounce() {
    // 600 ms is 100 ms beyond the 500 ms debounce, so the next click is not swallowed. The
    // following idle runs whatever the advanced clock made due, since the looper is paused.
    ShadowSystemClock.advanceBy(Duration.ofMillis(600));
    idle();
  }

  /** A page the test draws: white paper with dark blocks of "text", as a JPEG where the app keeps its images. */
  Uri drawPage(int color) throws Exception {
    // 300x400 is portrait, and landscape() relies on that: the page starts upright and one quarter
    // turn makes it 400x300.
    Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.WHITE);
    Paint p = new Paint();
    p.setColor(color);
    // Two dark blocks: 220x60 near the top and 160x20 lower down. The blur test drags its box onto
    // the first one, near the top-left.
    c.drawRect(40, 60, 260, 120, p);
    c.drawRect(40, 160, 200, 180, p);
    File dir = new File(app.getFilesDir(), "images");
    // The directory must exist before createTempFile, which throws an IOException otherwise.
    dir.mkdirs();
    // A temp name gives each seeded page its own file, so tests that seed several documents do not
    // overwrite each other.
    File f = File.createTempFile("page_", ".jpeg", dir);
    // The stream is closed by try-with-resources before the Uri is handed to the app, so the JPEG
    // is complete when read.
    try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
    // A file Uri: under Robolectric on Java 17, closing a content Uri's stream fails without
    // --add-opens java.base/java.io (Robolectric's FileDescriptor interceptor).
    return Uri.fromFile(f);
  }

  /** Seeds one document with one page through the app's database. */
  long seedDocument(String name) throws Exception {
    Uri page = drawPage(Color.BLUE);
    // The name is what home shows and what openEditor searches for.
    Document d = new Document(new ArrayList<>(), 1000L, 2000L, name, null);
    // The id returned by the document insert becomes the page's last constructor argument, linking
    // the page to this document.
    long id = TestSupport.<Long>await((s, c) -> app.getDocumentRepository().getDocumentDao().insert(d, c));
    ArrayList<Page> pages = new ArrayList<>();
    // The same file Uri string is passed twice.
    pages.add(new Page(0f, 0f, 3000L, 4000L, null, null, page.toString(), page.toString(), id));
    await((s, c) -> app.getPageRepository().getPageDao().insertAll(pages, c));
    return id;
  }

  @Before public void setUp() throws Exception {
    // Robolectric gives each test a fresh Application, so app is reassigned here every time.
    app = (ScannerApplication) RuntimeEnvironment.getApplication();
    clearFileProviderCache();
  }

  /** The app keeps its Room database in a static; each test's Application builds its own. */
  @After public void tearDown() {
    closeAppDatabase();
  }

  void launch() {
    // fragment() and pages() read activity, so launch must run before either is used.
    activity = start();
  }

  <T extends Fragment> T fragment(Class<T> type) { return TestSupport.fragment(activity, type); }

  /** Home → the seeded document's row → its detail → Edit: the editor on that document's page. */
  EditFragment openEditor(String name) throws Exception {
    // The document is seeded before launch, so it is already in the database when home first
    // loads.
    seedDocument(name);
    launch();
    waitFor("home row " + name, () -> findText(activity, name) != null);
    debounce();
    clickUp(findText(activity, name));
    waitFor("detail screen", () -> {
      DocumentDetailFragment f = fragment(DocumentDetailFragment.class);
      // Waits for the pager's adapter, not just the fragment, before tapping Edit on the detail
      // screen.
      return f != null && f.pageViewPager.getAdapter() != null;
    });
    debounce();
    fragment(DocumentDetailFragment.class).requireView().findViewById(R.id.document_detail_edit_button).performClick();
    waitFor("editor", () -> editor() != null);
    // A final idle lets the editor's pending work run before it is returned.
    idle();
    return editor();
  }

  /**
   * Null while no EditFragment is present, which lets it serve as a waitFor condition.
   */
  EditFragment editor() { return fragment(EditFragment.class); }

  /** Taps a choice in the editor's choice list. */
  void pickChoice(int position) {
    debounce();
    RecyclerView list = editor().getView().findViewById(R.id.edit_choice_recycler_view);
    // Scrolling first binds a holder for the position; findViewHolderForAdapterPosition returns
    // null for rows not laid out.
    list.scrollToPosition(position);
    idle();
    RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
    assertNotNull("choice " + position + " shown", h);
    View target = h.itemView.findViewById(R.id.row_edit_choice_container);
    (target != null ? target : h.itemView).performClick();
    idle();
  }

  DocumentViewModel pages() {
    // The provider is scoped to the activity, so repeated calls return the same ViewModel instance
    // for it.
    return new ViewModelProvider(activity).get(DocumentViewModel.class);
  }

  /** The crop screen with its page shown. */
  CropRotateFragment openCrop() throws Exception {
    openEditor("Crop doc");
    pickChoice(CROP);
    waitFor("crop screen shows the page", () -> {
      CropRotateFragment f = fragment(CropRotateFragment.class);
      // The crop screen counts as ready only once its pager has a child, its image holds a bitmap
      // and currentCropCorners(f) is true.
      return f != null && f.viewPager.getChildCount() > 0 && pageImage(f) != null && currentCropCorners(f);
    });
    return fragment(CropRotateFragment.class);
  }

  /** The page bitmap the crop screen shows. */
  static Bitmap pageImage(CropRotateFragment f) {
    View img = find(f.requireView(), v -> v.getId() == R.id.edit_crop_source_image);
    // Returns null until the view is an ImageView holding a BitmapDrawable, so waitFor conditions
    // may call it before the image loads.
    if (!(img instanceof ImageView) || !(((ImageView) img).getDrawable() instanceof BitmapDrawable)) return null;
    return ((BitmapDrawable) ((ImageView) img).getDrawable()).getBitmap();
  }

  /**
   * Null and square bitmaps both count as not landscape.
   */
  static boolean landscape(Bitmap b) { return b != null && b.getWidth() > b.getHeight(); }

  static void tap(Fragment f, int id) {
    debounce();
    // performClick returns true only when a click listener ran, so a view without one fails the
    // assert.
    assertTrue(f.requireView().findViewById(id).performClick());
    idle();
  }

  @Test public void rotateBothWaysThenDoneStoresTheRotation() throws Exception {
    CropRotateFragment crop = openCrop();
    assertFalse("page drawn upright", landscape(pageImage(crop)));
    // Right then left cancel each other, leaving a single left turn, which the test expects to be
    // stored as -90.
    tap(crop, R.id.edit_crop_rotate_right_button);
    waitFor("page turned right", () -> landscape(pageImage(crop)));
    tap(crop, R.id.edit_crop_rotate_left_button);
    waitFor("page turned back", () -> !landscape(pageImage(crop)));
    tap(crop, R.id.edit_crop_rotate_left_button);
    waitFor("page turned left", () -> landscape(pageImage(crop)));
    tap(crop, R.id.edit_general_bottom_done_button);
    waitFor("crop screen closed", () -> fragment(CropRotateFragment.class) == null);
    // Index 0 is the document's only seeded page.
    EditConfiguration config = pages().editConfigs.get(0);
    assertNotNull("the page has edits", config);
    assertEquals(-90f, config.getRotate(), 0f);
    assertNotNull("the editor is back", editor());
  }

  @Test public void cancelKeepsThePageUnrotated() throws Exception {
    CropRotateFragment crop = openCrop();
    tap(crop, R.id.edit_crop_rotate_right_button);
    waitFor("page turned right", () -> landscape(pageImage(crop)));
    tap(crop, R.id.edit_general_bottom_cancel_button);
    waitFor("crop screen closed", () -> fragment(CropRotateFragment.class) == null);
    EditConfiguration config = pages().editConfigs.get(0);
    // After cancel, either no config was stored or it has no rotation.
    assertTrue("no rotation stored", config == null || config.getRotate() == null);
    assertNotNull("the editor is back", editor());
  }

  /** Taps the item at this adapter position of a list. */
  static void tapItem(RecyclerView list, int position, int id) {
    debounce();
    list.scrollToPosition(position);
    idle();
    RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
    assertNotNull("item " + position + " shown", h);
    View target = h.itemView.findViewById(id);
    // An id that no view in the row carries falls back to the row itself; the album test passes 0
    // for this.
    assertTrue((target != null ? target : h.itemView).performClick());
    idle();
  }

  static int blackPixels(Bitmap b) {
    int n = 0;
    // Samples every second pixel in both directions, about a quarter of the pixels, so 50 samples
    // stand for roughly 200 black pixels.
    for (int y = 0; y < b.getHeight(); y += 2)
      for (int x = 0; x < b.getWidth(); x += 2) {
        int c = b.getPixel(x, y);
        // Opaque and near black: alpha above 200 and every channel below 40.
        if (Color.alpha(c) > 200 && Color.red(c) < 40 && Color.green(c) < 40 && Color.blue(c) < 40) n++;
      }
    return n;
  }

  @Test public void hideAddsABlackBoxAndDoneBakesItIn() throws Exception {
    openEditor("Hide doc");
    HideFragment hide = openHide();
    // Position 1 is the black box, as BLACK_BOX records below.
    tapItem(hide.requireView().findViewById(R.id.edit_hide_recycler_view), 1, R.id.row_edit_hide_option_container);
    FloatingHideOptionView boxes = (FloatingHideOptionView) find(hide.requireView(), v -> v.getId() == R.id.edit_hide_floating_option_view);
    assertEquals("one box on the page", 1, boxes.getOptions().size());
    tap(hide, R.id.edit_general_bottom_done_button);
    waitFor("hide screen closed", () -> fragment(HideFragment.class) == null);
    EditConfiguration config = pages().editConfigs.get(0);
    assertNotNull("the page has edits", config);
    // The single box yields exactly one overlay bitmap.
    assertEquals("one overlay baked in", 1, config.getBitmaps().size());
    assertTrue("the overlay holds the black box", blackPixels(config.getBitmaps().get(0)) > 50);
  }

  /** The hide screen with its page shown. */
  HideFragment openHide() throws Exception {
    pickChoice(HIDE);
    waitFor("hide screen shows the page", () -> {
      HideFragment f = fragment(HideFragment.class);
      if (f == null) return false;
      View img = find(f.requireView(), v -> v.getId() == R.id.edit_hide_source_image);
      return img instanceof ImageView && ((ImageView) img).getDrawable() instanceof BitmapDrawable;
    });
    return fragment(HideFragment.class);
  }

  /** Hide option rows: 0 undo, 1 the black box, 2 the strongest blur. */
  static final int BLACK_BOX = 1, BLUR_BOX = 2;

  FloatingHideOptionView addBox(HideFragment hide, int option) {
    tapItem(hide.requireView().findViewById(R.id.edit_hide_recycler_view), option, R.id.row_edit_hide_option_container);
    return (FloatingHideOptionView) find(hide.requireView(), v -> v.getId() == R.id.edit_hide_floating_option_view);
  }

  /** A one-finger drag on a view, by (dx, dy) in a few steps. */
  static void drag(View v, float x, float y, float dx, float dy) {
    long t = SystemClock.uptimeMillis();
    // All events share the down time t; the last argument is the meta state.
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 4; i++)
      v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    // Touch events are dispatched synchronously; idle then runs any work they posted.
    idle();
  }

  /**
   * A page with an overlay (a hide box), then crop: a moved corner makes done ask first; Apply
   * stores the crop and drops the page's overlays.
   */
  @Test public void cropDoneOverOverlaysAsksFirstAndApplyDropsThem() throws Exception {
    openEditor("Overlay doc");
    HideFragment hide = openHide();
    addBox(hide, BLACK_BOX);
    tap(hide, R.id.edit_general_bottom_done_button);
    waitFor("hide screen closed", () -> fragment(HideFragment.class) == null);
    assertEquals("the page has an overlay", 1, pages().editConfigs.get(0).getBitmaps().size());

    pickChoice(CROP);
    waitFor("crop screen shows the page", () -> {
      CropRotateFragment f = fragment(CropRotateFragment.class);
      return f != null && f.viewPager.getChildCount() > 0 && pageImage(f) != null
          && f.getPolygonAndSourceFrame(0).getFirst().isReady();
    });
    CropRotateFragment crop = fragment(CropRotateFragment.class);
    com.torrator.scannerplus.ui.PolygonView quad = crop.getPolygonAndSourceFrame(0).getFirst();
    android.graphics.PointF topLeft = quad.getPoints().get(0);
    // pointPadding is scaled by density, so it is taken as dp. At xhdpi (density 2) a padding of
    // 20 gives a 20 px offset inside the top-left point, where the drag starts.
    float half = quad.pointPadding * app.getResources().getDisplayMetrics().density / 2f;
    drag(quad, topLeft.x + half, topLeft.y + half, 60, 80);
    // The drag moves 60 px right; more than 30 px of movement shows the corner followed the
    // finger.
    assertTrue("corner moved", quad.getPoints().get(0).x > topLeft.x + 30);

    tap(crop, R.id.edit_general_bottom_done_button);
    waitFor("the confirm is shown", () -> dialogText("Unsaved crop") != null);
    assertNotNull("crop screen still open", fragment(CropRotateFragment.class));
    // While the confirm is open, the overlay from the hide step is still stored.
    assertEquals("overlay kept until confirmed", 1, pages().editConfigs.get(0).getBitmaps().size());
    clickUp(dialogText("Apply"));
    // Waits for both conditions, since the crop screen closing alone does not show the editor came
    // back.
    waitFor("crop screen closed", () -> fragment(CropRotateFragment.class) == null && editor() != null);
    EditConfiguration config = pages().editConfigs.get(0);
    assertTrue("overlays dropped", config.getBitmaps() == null || config.getBitmaps().isEmpty());
    android.graphics.PointF stored = config.getCropPoints().getFirst().get(0);
    assertTrue("crop stored with the moved corner: " + stored, stored.x > 0.05f && stored.y > 0.05f);
    assertNull("confirm closed", fragment(com.torrator.scannerplus.ui.ScannerAlertDialog.class));
  }

  /** A text in the alert dialog shown over the screen (its own window). */
  View dialogText(String text) {
    com.torrator.scannerplus.ui.ScannerAlertDialog d = fragment(com.torrator.scannerplus.ui.ScannerAlertDialog.class);
    // contentEquals compares character contents, so a styled CharSequence still matches the
    // String.
    return d == null ? null : find(d.requireView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
  }

  /**
   * A free user imports one photo more than the batch limit from an album: crop shows the batch
   * popup; upgrade opens the paywall; keep trims the pages to the limit.
   */
  @Test public void cropOverTheBatchLimitUpgradeOpensPaywallKeepTrims() throws Exception {
    // Registers FakeMediaStore under the MediaStore authority, so the gallery's queries are
    // answered by it.
    Robolectric.setupContentProvider(FakeMediaStore.class, android.provider.MediaStore.AUTHORITY);
    int limit = AppSettings.INSTANCE.getConfig().getBatchScanLimit();
    launch();
    // i runs from 0 to limit inclusive, adding limit + 1 photos one second apart, exactly one over
    // the limit.
    for (int i = 0; i <= limit; i++) addPhoto("Camera", Color.WHITE, 1_700_000_000L + i);
    debounce();
    activity.findViewById(R.id.home_import_button).performClick();
    idle();
    com.torrator.scannerplus.ui.ScannerActionSheet sheet = fragment(com.torrator.scannerplus.ui.ScannerActionSheet.class);
    assertNotNull("import sheet", sheet);
    // Item 0 of the import sheet leads to the album list that the next wait expects.
    tapItem(sheet.requireView().findViewById(R.id.action_sheet_action_recycler_view), 0, R.id.row_action_sheet_container);
    RecyclerView albums = activity.findViewById(R.id.gallery_recycler_view);
    waitFor("the album listed", () -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 1);
    tapItem(albums, 0, R.id.row_gallery_album_container);
    waitFor("album screen", () -> fragment(AlbumFragment.class) != null);
    RecyclerView grid = activity.findViewById(R.id.album_recycler_view);
    // A date header, then the photos.
    waitFor("photos listed", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == limit + 2);
    // Positions start at 1 to skip the header at 0; id 0 makes tapItem click the whole row.
    for (int i = 1; i <= limit + 1; i++) tapItem(grid, i, 0);
    debounce();
    activity.findViewById(R.id.album_done_button).performClick();
    waitFor("crop screen with its pages", () -> {
      CropRotateFragment f = fragment(CropRotateFragment.class);
        return f != null && f.viewPager.getChildCount() > 0 && pageImage(f) != null;
    });
    CropRotateFragment crop = fragment(CropRotateFragment.class);
    // Before any choice, the crop pager holds all limit + 1 pages.
    assertEquals(limit + 1, crop.viewPager.getAdapter().getCount());
    View popup = crop.requireView().findViewById(R.id.included_batch_scan_dialog_crop);
    assertEquals("batch popup shown", View.VISIBLE, popup.getVisibility());

    popup.findViewById(R.id.button_batch_scan_upgrade).performClick();
    waitFor("paywall", () -> fragment(com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment.class) != null);
    // Back pops the paywall and should land on the crop screen again.
    activity.getOnBackPressedDispatcher().onBackPressed();
    waitFor("back on crop", () -> fragment(com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment.class) == null
        && fragment(CropRotateFragment.class) != null);
    // The user is still free, so the popup is still shown.
    assertEquals("still unpaid: popup still shown", View.VISIBLE, popup.getVisibility());

    popup.findViewById(R.id.button_batch_scan_keep_page).performClick();
    idle();
    assertNotEquals("popup closed", View.VISIBLE, popup.getVisibility());
    // Keep drops the extra page from the pager, leaving exactly limit pages.
    assertEquals("pages trimmed to the limit", limit, crop.viewPager.getAdapter().getCount());
    // The session's page list in the ViewModel must shrink too, not just the pager.
    waitFor("session pages trimmed", () -> pages().pageImages.getValue().size() == limit);
  }

  static int[] colourCounts(Bitmap b) {
    int opaque = 0, blended = 0;
    for (int y = 0; y < b.getHeight(); y++)
      for (int x = 0; x < b.getWidth(); x++) {
        int c = b.getPixel(x, y);
        // Pixels with alpha below 200 are skipped; only opaque ones are counted.
        if (Color.alpha(c) < 200) continue;
        opaque++;
        // Neither paper white nor the page's pure blue: blue smeared into white by the blur.
        if (Color.blue(c) > 200 && Color.red(c) > 40 && Color.red(c) < 215) blended++;
      }
    return new int[]{opaque, blended};
  }

  static double meanRed(Bitmap b, android.graphics.Rect r) {
    long sum = 0;
    // Unlike blackPixels, every pixel inside the rectangle is read.
    for (int y = r.top; y < r.bottom; y++) for (int x = r.left; x < r.right; x++) sum += Color.red(b.getPixel(x, y));
    return (double) sum / (r.width() * r.height());
  }

  /** A blurred box dragged onto the page's text: done bakes in a blurred copy of what lies below. */
  @Test public void hideBlurredBoxMovedOntoTextIsBakedInBlurred() throws Exception {
    openEditor("Blur doc");
    HideFragment hide = openHide();
    FloatingHideOptionView boxes = addBox(hide, BLUR_BOX);
    assertEquals("one box on the page", 1, boxes.getOptions().size());
    View box = boxes.getOptions().get(0).getSecond();
    View image = box.findViewById(R.id.added_rotatable_scalable_bitmap_source_image_container);
    // The box's position is recorded before the drag, so the move can be measured against it.
    float startX = box.getX(), startY = box.getY();
    // Onto the top-left, where the first block of "text" is.
    drag(image, 10, 10, -startX + 20, -startY + 40);
    assertTrue("box moved: " + box.getX() + "," + box.getY(), box.getX() < startX - 20 && box.getY() < startY - 20);
    // What the user sees below the box (its inner area): the page as drawn on the screen.
    View shown = find(hide.requireView(), v -> v.getId() == R.id.edit_hide_source_image);
    // Draws the shown view into a bitmap of its own size: what the user sees on screen.
    Bitmap seen = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
    shown.draw(new Canvas(seen));
    // The rectangle is inset by the floating view's padding, so it covers only the box's inner
    // area.
    int pad = (int) boxes.getPadding();
    android.graphics.Rect below = new android.graphics.Rect((int) box.getX() + pad, (int) box.getY() + pad, (int) box.getX() + box.getWidth() - pad, (int) box.getY() + box.getHeight() - pad);
    tap(hide, R.id.edit_general_bottom_done_button);
    waitFor("hide screen closed", () -> fragment(HideFragment.class) == null);
    EditConfiguration config = pages().editConfigs.get(0);
    assertEquals("one overlay baked in", 1, config.getBitmaps().size());
    Bitmap overlay = config.getBitmaps().get(0);
    int[] counts = colourCounts(overlay);
    // Unlike blackPixels, this counts over a full scan, so 1000 opaque pixels is a modest area.
    assertTrue("the box is opaque: " + counts[0], counts[0] > 1000);
    // Zero black samples shows the blur box was not baked in as the black box.
    assertEquals("not a black box", 0, blackPixels(overlay));
    assertTrue("the text below shows blurred: " + counts[1], counts[1] > 50);
    // Compares the mean red of that same rectangle on screen and in the overlay, within 30; this
    // assumes the overlay shares the shown image's coordinates.
    assertEquals("the box bakes in the page below it", meanRed(seen, below), meanRed(overlay, below), 30);
  }

  /** A box removed with its remove handle: done leaves the page without an overlay. */
  @Test public void hideRemovedBoxLeavesNoOverlay() throws Exception {
    openEditor("Remove doc");
    HideFragment hide = openHide();
    FloatingHideOptionView boxes = addBox(hide, BLACK_BOX);
    assertEquals(1, boxes.getOptions().size());
    View box = boxes.getOptions().get(0).getSecond();
    // The remove handle must have a click listener, or the assert fails.
    assertTrue(box.findViewById(R.id.added_rotatable_scalable_bitmap_remove).performClick());
    idle();
    assertEquals("no box left", 0, boxes.getOptions().size());
    // A null parent shows the box's view was detached, not just hidden.
    assertNull("its view gone", box.getParent());
    tap(hide, R.id.edit_general_bottom_done_button);
    waitFor("hide screen closed", () -> fragment(HideFragment.class) == null);
    EditConfiguration config = pages().editConfigs.get(0);
    // A missing config, a null list or an empty list all count as no overlay.
    assertTrue("no overlay stored", config == null || config.getBitmaps() == null || config.getBitmaps().isEmpty());
  }
}
