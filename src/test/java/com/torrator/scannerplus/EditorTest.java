package com.torrator.scannerplus;

import static com.torrator.scannerplus.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.edit.brightness.BrightnessContrastFragment;
import app.edit.pages.DocumentViewModel;
import app.edit.reorder.EditReorderFragment;
import app.edit.state.EditConfiguration;
import app.filter.EditFilterFragment;
import app.room.Document;
import app.room.Page;
import com.google.android.material.slider.Slider;
import com.torrator.scannerplus.pages.activity.main.MainActivity;
import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The editor: its page pager and preview strip, reorder, filters, brightness, done back
 * to the document detail and done as a new document, reached as a user reaches them from
 * MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {
  /** The editor's choice list, in its order. */
  static final int FILTERS = 1, BRIGHTNESS = 2, REORDER = 7;
  /** The filter list, in its order (original, genius, magic colour, b&w, b&w 2, grayscale, sepia). */
  static final int GRAYSCALE = 5;

  @BeforeClass public static void backend() throws Exception {
    startBackend();
  }

  MainActivity activity;

  @Before public void setUp() throws Exception {
    clearFileProviderCache();
  }

  @After public void tearDown() {
    closeAppDatabase();
  }

  // ---- helpers

  /** A page: white with a coloured band across its top, as a JPEG where the app keeps its images. */
  static Uri drawPage(int color) throws Exception {
    // 300 by 400 pixels with the band over the top 150 rows, so band() can sample it at a fixed
    // fraction of the height.
    Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.WHITE);
    Paint p = new Paint();
    p.setColor(color);
    c.drawRect(0, 0, 300, 150, p);
    return saveJpeg(b);
  }

  static Bitmap decode(String uri) {
    return BitmapFactory.decodeFile(fileOf(uri).getPath());
  }

  /**
   * A document as the app stores one: each page has its original and its edited file (here two
   * files of the same picture).
   */
  static long seedDocument(String name, int... colors) throws Exception {
    return seedDocument(name, null, colors);
  }

  /** The same, the last page with this recognized (OCR) text. */
  static long seedDocument(String name, String lastText, int... colors) throws Exception {
    // No tags, no folder, and created and modified both at 1000.
    Document document = new Document(new ArrayList<>(), 1000L, 1000L, name, null);
    long id = TestSupport.<Long>await((s, c) -> app().getDocumentRepository().getDocumentDao().insert(document, c));
    ArrayList<Page> list = new ArrayList<>();
    for (int color : colors) {
      // Only the last page takes lastText; with two colours that is index 1, and with no colours
      // there are no pages.
      String text = list.size() == colors.length - 1 ? lastText : null;
      // drawPage is called twice, so each page's original and edited paths name two files.
      // Deleting the edited one then leaves the original, which the grayscale test relies on.
      list.add(new Page(0f, 0f, 1000L, 1000L, null, text, drawPage(color).toString(), drawPage(color).toString(), id));
    }
    TestSupport.<List<Long>>await((s, c) -> app().getPageRepository().getPageDao().insertAll(list, c));
    return id;
  }

  <T extends Fragment> T fragment(Class<T> type) { return TestSupport.fragment(activity, type); }

  /** Taps the view with this id in the fragment, past the debounce. */
  void tap(Fragment f, int id) {
    // Without the wait, a tap right after the previous navigation falls inside the debounce and
    // does nothing.
    later();
    assertTrue(f.requireView().findViewById(id).performClick());
    ShadowLooper.idleMainLooper();
  }

  /** Taps the item at this adapter position of a list (or the view with this id in it). */
  static void tapItem(RecyclerView list, int position, int id) {
    later();
    // findViewHolderForAdapterPosition returns null for an item that isn't laid out, so the item
    // is scrolled into view and the looper idled first.
    list.scrollToPosition(position);
    ShadowLooper.idleMainLooper();
    RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
    assertNotNull("item " + position + " shown", h);
    // An id of 0 taps the whole item view.
    View target = id == 0 ? null : h.itemView.findViewById(id);
    assertTrue((target != null ? target : h.itemView).performClick());
    ShadowLooper.idleMainLooper();
  }

  /** Home → the document's row → its detail → Edit: the editor on that document's pages. */
  EditFragment openEditor(String name) throws Exception {
    activity = start();
    waitFor("home row " + name, () -> findText(activity, name) != null);
    later();
    clickUp(findText(activity, name));
    waitFor("detail screen", () -> {
      DocumentDetailFragment f = fragment(DocumentDetailFragment.class);
      return f != null && f.pageViewPager.getAdapter() != null;
    });
    tap(fragment(DocumentDetailFragment.class), R.id.document_detail_edit_button);
    // Also waits for the first page's bitmap, so the tests can read it at once.
    waitFor("editor", () -> editor() != null && shownPage(0) != null);
    return editor();
  }

  EditFragment editor() { return fragment(EditFragment.class); }

  /** The bitmap the editor's pager shows for the page, or null while it loads. */
  Bitmap shownPage(int page) {
    EditFragment e = editor();
    if (e == null) return null;
    // The pager's first child is the RecyclerView that holds its pages.
    RecyclerView pages = (RecyclerView) e.documentViewPager.getChildAt(0);
    RecyclerView.ViewHolder h = pages.findViewHolderForAdapterPosition(page);
    if (h == null) return null;
    ImageView image = ((EditFragment.EditPageAdapter.EditPageViewHolder) h).getImage();
    return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
  }

  /** Taps a choice in the editor's choice list. */
  void pickChoice(int position) {
    tapItem(editor().requireView().findViewById(R.id.edit_choice_recycler_view), position, R.id.row_edit_choice_container);
  }

  DocumentViewModel pages() {
    // Scoped to the activity, so this returns the instance the editor's screens share rather than
    // a fresh one.
    return new ViewModelProvider(activity).get(DocumentViewModel.class);
  }

  /** The editor's Done, then the document detail back on top. */
  void doneBackToDetail() throws InterruptedException {
    tap(editor(), R.id.edit_done_button);
    waitFor("editor closed, detail shown", () -> editor() == null && fragment(DocumentDetailFragment.class) != null);
  }

  /** Mean brightness (0..255) of the bitmap's pixels, sampled. */
  static double brightness(Bitmap b) {
    // Every fourth pixel in each direction: 75 by 100 = 7500 samples on a 300 by 400 page. n
    // counts channels, so the result is a per-channel mean in 0..255.
    long sum = 0, n = 0;
    for (int y = 0; y < b.getHeight(); y += 4)
      for (int x = 0; x < b.getWidth(); x += 4) {
        int c = b.getPixel(x, y);
        sum += Color.red(c) + Color.green(c) + Color.blue(c);
        n += 3;
      }
    return (double) sum / n;
  }

  // ---- the jobs

  @Test public void tappingAPreviewMovesThePagerToThatPage() throws Exception {
    seedDocument("Three pages", Color.RED, Color.GREEN, Color.BLUE);
    EditFragment e = openEditor("Three pages");
    RecyclerView strip = e.documentPreviewRecyclerView;
    waitFor("three previews", () -> strip.getAdapter().getItemCount() == 3);
    assertEquals(0, e.documentViewPager.getCurrentItem());
    tapItem(strip, 2, R.id.row_edit_page_preview_item_container);
    waitFor("pager on the third page", () -> e.documentViewPager.getCurrentItem() == 2);
    RecyclerView.ViewHolder third = strip.findViewHolderForAdapterPosition(2);
    assertEquals("the tapped preview is marked", View.VISIBLE, third.itemView.findViewById(R.id.row_edit_page_preview_item_image_border).getVisibility());
    RecyclerView.ViewHolder first = strip.findViewHolderForAdapterPosition(0);
    // The first preview may be off screen and unbound, so it is checked only when a holder exists.
    if (first != null) assertNotEquals(View.VISIBLE, first.itemView.findViewById(R.id.row_edit_page_preview_item_image_border).getVisibility());
  }

  /** A finger on the list: down on one item, held past the long-press timeout, moved over the other, lifted. */
  static void drag(RecyclerView list, View from, View to) {
    long t = SystemClock.uptimeMillis();
    // The centre of the item the finger goes down on.
    float x0 = from.getLeft() + from.getWidth() / 2f, y0 = from.getTop() + from.getHeight() / 2f;
    // Past the target's middle, as a finger carries a page over the one it replaces.
    float x1 = x0 + (to.getLeft() - from.getLeft()) * 1.3f, y1 = y0 + (to.getTop() - from.getTop()) * 1.3f;
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
    // The finger stays down past the long-press timeout before moving.
    ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
    // Ten steps with 20 ms of looper time each, so the list sees a gradual move rather than a
    // jump.
    for (int i = 1; i <= 10; i++) {
      float x = x0 + (x1 - x0) * i / 10, y = y0 + (y1 - y0) * i / 10;
      list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
      ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
    list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
    // A second of looper time lets the drop settle before the test reads the result.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
  }

  @Test public void draggingAPageInReorderChangesTheStoredOrder() throws Exception {
    long id = seedDocument("Two pages", Color.RED, Color.BLUE);
    // Read before editing, so the stored order can be compared by file path afterwards.
    List<Page> before = read(id).getPages();
    openEditor("Two pages");
    pickChoice(REORDER);
    waitFor("reorder grid", () -> {
      EditReorderFragment r = fragment(EditReorderFragment.class);
      return r != null && r.pageRecyclerView.findViewHolderForAdapterPosition(1) != null;
    });
    EditReorderFragment reorder = fragment(EditReorderFragment.class);
    RecyclerView grid = reorder.pageRecyclerView;
    drag(grid, grid.findViewHolderForAdapterPosition(0).itemView, grid.findViewHolderForAdapterPosition(1).itemView);
    // Position 1 now maps to the old page index 0, meaning the two pages swapped.
    assertEquals("the first page now second", Integer.valueOf(0), reorder.pageIndexMap.get(1));
    tap(reorder, R.id.edit_general_bottom_done_button);
    waitFor("reorder closed", () -> fragment(EditReorderFragment.class) == null && editor() != null);
    doneBackToDetail();
    waitFor("pages stored in the new order", () -> {
      try {
        List<Page> after = read(id).getPages();
        // Original paths identify the pages, because the edited paths may change on save.
        return after.size() == 2 && after.get(0).getOriginalFilePath().equals(before.get(1).getOriginalFilePath())
            && after.get(1).getOriginalFilePath().equals(before.get(0).getOriginalFilePath());
      } catch (InterruptedException x) { throw new AssertionError(x); }
    });
  }

  /** The colour of the band at the top of a stored page image. */
  static int band(String uri) {
    Bitmap b = decode(uri);
    assertNotNull("page image " + uri, b);
    // Samples the centre column at a sixth of the height. On 400 rows that is row 66, inside the
    // 150-row band.
    return b.getPixel(b.getWidth() / 2, b.getHeight() / 6);
  }

  static boolean gray(int c) {
    // A tolerance of 12 per channel absorbs JPEG colour noise.
    return Math.abs(Color.red(c) - Color.green(c)) < 12 && Math.abs(Color.green(c) - Color.blue(c)) < 12;
  }

  /**
   * Grayscale chosen for the first page and done, then the editor's done: the detail's pages get
   * new edited files (the first page gray, the other as it was, with its recognized text kept),
   * keep their originals, and the old edited files go.
   */
  @Test public void grayscaleFilterAndDoneSaveTheEditsBackToTheDetail() throws Exception {
    long id = seedDocument("Filtered", "Invoice 42", Color.RED, Color.BLUE);
    List<Page> before = read(id).getPages();
    openEditor("Filtered");
    pickChoice(FILTERS);
    waitFor("filter screen", () -> {
      EditFilterFragment f = fragment(EditFilterFragment.class);
      // All seven filters must be listed, or the GRAYSCALE position would hit another row.
      return f != null && f.filterRecyclerView.getAdapter() != null && f.filterRecyclerView.getAdapter().getItemCount() == 7;
    });
    EditFilterFragment filters = fragment(EditFilterFragment.class);
    tapItem(filters.filterRecyclerView, GRAYSCALE, R.id.row_filter_item_container);
    tap(filters, R.id.edit_general_bottom_done_button);
    waitFor("filter screen closed", () -> fragment(EditFilterFragment.class) == null && editor() != null);
    // Index 0 is the first page, the one shown when the filter was picked.
    assertEquals(EditFilterFragment.FilterType.GRAYSCALE, pages().editConfigs.get(0).getFilter());
    doneBackToDetail();
    waitFor("new edited files stored", () -> {
      try {
        List<Page> after = read(id).getPages();
        // Both pages must get new edited paths, including the second one that had no filter.
        return after.size() == 2 && !after.get(0).getEditedFilePath().equals(before.get(0).getEditedFilePath())
            && !after.get(1).getEditedFilePath().equals(before.get(1).getEditedFilePath());
      } catch (InterruptedException x) { throw new AssertionError(x); }
    });
    List<Page> after = read(id).getPages();
    int first = band(after.get(0).getEditedFilePath());
    // Pure white would pass gray() too; red below 200 shows the band itself was turned gray.
    assertTrue("first page gray: " + Integer.toHexString(first), gray(first) && Color.red(first) < 200);
    int second = band(after.get(1).getEditedFilePath());
    assertTrue("second page still blue: " + Integer.toHexString(second), Color.blue(second) > 200 && Color.red(second) < 60);
    assertEquals(before.get(0).getOriginalFilePath(), after.get(0).getOriginalFilePath());
    assertEquals("the page keeps its text", "Invoice 42", after.get(1).getRecognizedText());
    // The old files go away asynchronously, so this waits instead of asserting once.
    waitFor("old edited files deleted", () -> !fileOf(before.get(0).getEditedFilePath()).exists() && !fileOf(before.get(1).getEditedFilePath()).exists());
    assertTrue("originals kept", fileOf(before.get(0).getOriginalFilePath()).exists());
  }

  /** Brightness: the slider moved and cancel leaves the page as it was; moved and done applies it. */
  @Test public void brightnessCancelLeavesThePageDoneAppliesIt() throws Exception {
    // Dark gray leaves room for the mean to rise after brightening.
    seedDocument("Bright", Color.DKGRAY);
    openEditor("Bright");
    double before = brightness(shownPage(0));
    pickChoice(BRIGHTNESS);
    // A one-element array lets the lambdas store the fragment they find.
    BrightnessContrastFragment[] screen = new BrightnessContrastFragment[1];
    // The view tagged 0 is the first page's preview; the slider is moved only once it exists.
    waitFor("brightness screen", () -> (screen[0] = fragment(BrightnessContrastFragment.class)) != null
        && screen[0].viewPager.findViewWithTag(0) != null);
    screen[0].slider.setValue(80f);
    ShadowLooper.idleMainLooper();
    assertEquals("80", screen[0].sliderText.getText().toString());
    tap(screen[0], R.id.edit_general_bottom_cancel_button);
    waitFor("brightness screen closed", () -> fragment(BrightnessContrastFragment.class) == null);
    EditConfiguration config = pages().editConfigs.get(0);
    // After cancel, the configuration may be absent, or its brightness unset or zero; any of these
    // counts as untouched.
    assertTrue("no brightness kept after cancel", config == null || config.getBrightness() == null || config.getBrightness() == 0f);

    pickChoice(BRIGHTNESS);
    waitFor("brightness screen again", () -> (screen[0] = fragment(BrightnessContrastFragment.class)) != null
        && screen[0].viewPager.findViewWithTag(0) != null);
    screen[0].slider.setValue(80f);
    ShadowLooper.idleMainLooper();
    tap(screen[0], R.id.edit_general_bottom_done_button);
    waitFor("brightness screen closed", () -> fragment(BrightnessContrastFragment.class) == null);
    assertEquals(80f, pages().editConfigs.get(0).getBrightness(), 0f);
    // Requires a rise of more than 10 on the 0..255 mean.
    waitFor("the editor shows the page brighter", () -> shownPage(0) != null && brightness(shownPage(0)) > before + 10);
  }

  /**
   * Three photos from an album → crop → editor → done: a new document row (its id, not the number
   * in its name) with three pages, each with its own original and edited JPEG, and it opens.
   */
  @Test public void doneOnNewPagesCreatesAndOpensANewDocument() throws Exception {
    // Registers the fake under the MediaStore authority, so the app's media queries reach it.
    Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    long older = seedDocument("Older", Color.RED);
    activity = start();
    // DATE_ADDED is in seconds; the photos are ten seconds apart.
    addPhoto("Camera", Color.WHITE, 1_700_000_000L);
    addPhoto("Camera", Color.YELLOW, 1_700_000_010L);
    addPhoto("Camera", Color.CYAN, 1_700_000_020L);
    // The next new document's number in its name, unlike its row id.
    app.prefs.Prefs.setInt("document_incremental", 7);
    later();
    // The import sheet's first action leads to the gallery's album list.
    activity.findViewById(R.id.home_import_button).performClick();
    ShadowLooper.idleMainLooper();
    com.torrator.scannerplus.ui.ScannerActionSheet sheet = fragment(com.torrator.scannerplus.ui.ScannerActionSheet.class);
    assertNotNull("import sheet", sheet);
    tapItem(sheet.requireView().findViewById(R.id.action_sheet_action_recycler_view), 0, R.id.row_action_sheet_container);
    RecyclerView albums = activity.findViewById(R.id.gallery_recycler_view);
    waitFor("the album listed", () -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 1);
    tapItem(albums, 0, R.id.row_gallery_album_container);
    waitFor("album screen", () -> fragment(app.album.AlbumFragment.class) != null);
    RecyclerView grid = activity.findViewById(R.id.album_recycler_view);
    // Four items for three photos; position 0 is not one of them, so the loop below taps 1 to 3.
    waitFor("photos listed", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
    for (int i = 1; i <= 3; i++) tapItem(grid, i, 0);
    later();
    activity.findViewById(R.id.album_done_button).performClick();
    waitFor("crop screen with its current page's frame", () -> currentCropCorners(fragment(app.edit.crop.CropRotateFragment.class)));
    tap(fragment(app.edit.crop.CropRotateFragment.class), R.id.edit_general_bottom_done_button);
    waitFor("editor with the three pages", () -> editor() != null && editor().documentViewPager.getAdapter().getItemCount() == 3 && shownPage(0) != null);
    tap(editor(), R.id.edit_done_button);
    waitFor("the new document opened", () -> {
      DocumentDetailFragment f = fragment(DocumentDetailFragment.class);
      // A different id from the seeded document shows a new one was opened.
      return editor() == null && f != null && f.document != null && f.document.getRoomDocument().getId() != older;
    });
    Document created = fragment(DocumentDetailFragment.class).document.getRoomDocument();
    assertTrue("named with the counter: " + created.getName(), created.getName().endsWith(" 7"));
    // The row id comes from the database, not from the counter set above.
    assertNotEquals(7L, created.getId());
    List<Page> pages = read(created.getId()).getPages();
    assertEquals(3, pages.size());
    HashSet<String> files = new HashSet<>();
    for (Page p : pages) {
      assertEquals(created.getId(), p.getDocumentId());
      for (String path : new String[]{p.getOriginalFilePath(), p.getEditedFilePath()}) {
        // add returns false on a repeated path, so two pages sharing a file would fail here.
        assertTrue("a file of its own: " + path, files.add(path));
        assertNotNull("a JPEG: " + path, decode(path));
      }
    }
  }
}
