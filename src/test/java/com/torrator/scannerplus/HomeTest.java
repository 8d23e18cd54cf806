/*
 * Drives MainActivity's home screen under Robolectric as a user would: each test first seeds
 * folders, documents and pages straight into the application's Room repositories through blocking
 * coroutine calls, then launches the activity, taps, drags and types, and waits until the list or
 * the database shows the expected state. Seeding has to come before launch, because the home list
 * is read only after the activity starts. The helpers names, rowIndex and tapRow force a fixed
 * layout so the RecyclerView binds its rows, and later moves the clocks on before any tap that
 * navigates. Tests share the application, the activity set by launch or open, and a database
 * closed after each test.
 */
package com.torrator.scannerplus;

import static com.torrator.scannerplus.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.room.Collection2;
import app.room.Document;
import app.room.Page;
import com.torrator.scannerplus.application.ScannerApplication;
import com.torrator.scannerplus.pages.activity.main.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** The home screen's jobs, started from MainActivity as a user starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
  /**
   * Set from RuntimeEnvironment before each test; its repositories are used both to seed rows and
   * to read them back.
   */
  private ScannerApplication application;
  /**
   * Every view and fragment lookup goes through this field, so launch or open must run before
   * view, homeList or fragments; the process-death and share tests reassign it to their own
   * activity.
   */
  private MainActivity activity;

  @BeforeClass public static void backend() throws Exception {
    startBackend();
  }

  @Before public void setUp() {
    application = (ScannerApplication) RuntimeEnvironment.getApplication();
  }

  /** The app keeps its Room database in a static; each test's Application builds its own. */
  @org.junit.After public void closeDatabase() {
    closeAppDatabase();
  }

  // ---- seeding through the app's own database

  @SuppressWarnings("unchecked")
  static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) {
    try {
      // runBlocking runs the suspending DAO call to completion on the test thread and returns its
      // value; the unchecked cast relies on the caller's type argument, such as Long for an insert
      // id.
      return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    } catch (InterruptedException e) {
      // Wrapped so that callers need not declare the checked exception, and an interrupt still
      // fails the test.
      throw new AssertionError(e);
    }
  }

  /** A page image the test draws: a coloured sheet with a dark bar, saved as JPEG. */
  static String drawPage(String name, int color) throws Exception {
    // 120 by 160 pixels; the dark bar spans x 10 to 110 and y 20 to 40 on the given background
    // colour.
    Bitmap b = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(color);
    Paint p = new Paint();
    p.setColor(Color.DKGRAY);
    c.drawRect(10, 20, 110, 40, p);
    // Saved in the app's files directory as name plus .jpg, so a repeated name overwrites the
    // earlier image.
    File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
    try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
    // The file URI string returned here is what the page rows store as both of their paths.
    return Uri.fromFile(f).toString();
  }

  long folder(String name, long created) {
    // Created and modified times are both set to created, which is what the newest-first order
    // compares.
    Collection2 folder = new Collection2(created, created, name);
    // The returned row id becomes the folderId of documents filed in this folder.
    return this.<Long>await((s, c) -> application.getCollectionRepository().collectionDao.insert(folder, c));
  }

  long document(String name, long created, Long folderId, String text, String... tags) throws Exception {
    // A null folderId leaves the document loose, so it shows on the home list itself and not only
    // inside a folder.
    Document d = new Document(new ArrayList<>(Arrays.asList(tags)), created, created, name, folderId);
    long id = this.<Long>await((s, c) -> application.getDocumentRepository().getDocumentDao().insert(d, c));
    // The id is appended so each document gets its own image, e.g. "Old letter" with id 1 is drawn
    // to Old_letter1.jpg.
    String path = drawPage(name.replace(' ', '_') + id, Color.rgb(200, 220, 255));
    ArrayList<Page> pages = new ArrayList<>();
    // One page per document, carrying the given text, which is what the search test matches, and
    // the drawn image path.
    pages.add(new Page(0f, 1f, created, created, null, text, path, path, id));
    await((s, c) -> application.getPageRepository().getPageDao().insertAll(pages, c));
    return id;
  }

  // ---- driving the screen

  MainActivity launch() {
    return activity = start();
  }

  /** Lets the navigation debounce pass before the next tap. */
  static void later() {
    // The wall clock is moved up to uptime before idling two seconds, so a debounce that reads
    // either clock sees the time pass.
    SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis());
    ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
  }

  <T extends View> T view(int id) {
    T v = activity.findViewById(id);
    // The failure message names the resource entry rather than its number.
    assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
    return v;
  }

  RecyclerView homeList() { return view(R.id.home_document_recycler_view); }

  /** The names the home list shows, top to bottom (row 0 is "new folder"). */
  static List<String> names(RecyclerView list, int nameId) {
    // 720 pixels is the 360dp width at xhdpi; the 4000-pixel height is tall enough for the
    // RecyclerView to bind a row for every item these tests seed.
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 720, 4000);
    ArrayList<String> out = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      TextView t = row.findViewById(nameId);
      // Folder rows use a different name view, so a request for document names also collects
      // folder names in their place in the list.
      if (t == null && nameId == R.id.list_view_document_name) t = row.findViewById(R.id.list_view_collection_name);
      // Rows with neither name view, such as row 0, are skipped, so the result lists named rows
      // only.
      if (t != null) out.add(t.getText().toString());
    }
    return out;
  }

  List<String> homeNames() { return names(homeList(), R.id.list_view_document_name); }

  List<Fragment> fragments() { return activity.getSupportFragmentManager().getFragments(); }

  static void dump(View v, String indent) {
    // Hidden views and everything under them are left out of the printout.
    if (v.getVisibility() != View.VISIBLE) return;
    // A view without a positive id has no resource entry name to look up.
    String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
    System.out.println(indent + v.getClass().getSimpleName() + " " + id + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
  }

  // ---- the jobs

  @Test public void homeListsFoldersAndLooseDocumentsNewestFirst() throws Exception {
    long receipts = folder("Receipts", 3000L);
    // Seeded times order the loose items Invoice 5000, Receipts 3000, Old letter 1000; Filed
    // receipt at 4000 sits inside Receipts, so home shows three names.
    document("Old letter", 1000L, null, "dear sir");
    document("Invoice", 5000L, null, "total due");
    document("Filed receipt", 4000L, receipts, "shop");
    launch();
    waitUntil("home list filled", () -> homeNames().size() == 3);
    assertEquals(Arrays.asList("Invoice", "Receipts", "Old letter"), homeNames());
  }

  <T extends Fragment> T shown(Class<T> type) {
    Fragment found = null;
    // The last match in the manager's list wins, so a fragment of the same type added later is the
    // one returned.
    for (Fragment f : fragments()) if (type.isInstance(f)) found = f;
    return type.cast(found);
  }

  <T extends Fragment> T waitFor(Class<T> type) {
    // Waits for the fragment's view as well, since a fragment can be in the manager before its
    // view is created.
    waitUntil(type.getSimpleName() + " shown", () -> shown(type) != null && shown(type).getView() != null);
    return shown(type);
  }

  /** Taps row i of a list (laid out first). */
  static void tapRow(RecyclerView list, int rowOf, int containerId) {
    // Called only for its layout pass; the returned names are ignored.
    names(list, 0);
    View row = list.getChildAt(rowOf);
    // A containerId of 0 taps the whole row instead of a view inside it.
    View target = containerId == 0 ? row : row.findViewById(containerId);
    assertNotNull("row " + rowOf, target);
    // performClick returns false when no click listener is set, so a row that ignores taps fails
    // here.
    assertTrue(target.performClick());
    idle();
  }

  static int rowIndex(RecyclerView list, String name) {
    names(list, 0);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      // The four ids cover document and folder rows on both the home list and the select list.
      for (int id : new int[] {R.id.list_view_document_name, R.id.list_view_collection_name, R.id.list_view_select_document_name, R.id.list_view_select_collection_name}) {
        TextView t = row.findViewById(id);
        if (t != null && t.getText().toString().equals(name)) return i;
      }
    }
    // Throws instead of returning -1 so the failure names the missing item.
    throw new AssertionError(name + " not listed");
  }

  List<app.document.DocumentAndAllPages> allDocuments() {
    // first takes the flow's current emission and stops collecting, so the list reflects the
    // database at the moment of the call.
    return this.<List<app.document.DocumentAndAllPages>>await((s, c) -> kotlinx.coroutines.flow.FlowKt.first(application.getDocumentRepository().getDocumentDao().getAllDocuments(), c));
  }

  List<app.document.CollectionAndAllDocuments> allFolders() {
    return this.<List<app.document.CollectionAndAllDocuments>>await((s, c) -> kotlinx.coroutines.flow.FlowKt.first(application.getCollectionRepository().collections, c));
  }

  app.document.DocumentAndAllPages stored(String name) {
    // Null when no document has that name, which is what the delete tests wait for.
    for (app.document.DocumentAndAllPages d : allDocuments()) if (d.getRoomDocument().getName().equals(name)) return d;
    return null;
  }

  /** A finger drag across a row: down, moves, up. */
  static void drag(RecyclerView list, View row, float dx) {
    long t = SystemClock.uptimeMillis();
    // The drag starts at the centre of the row.
    float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() / 2f;
    list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 10; i++) {
      // Ten moves of dx/10 ten milliseconds apart; with dx -600 each step moves 60 pixels left.
      list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
    }
    list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
    // Twenty idles of 50 ms give the swipe one second of looper time to finish and call back.
    for (int i = 0; i < 20; i++) ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
  }

  void confirmAlert() {
    com.torrator.scannerplus.ui.ScannerAlertDialog d = waitFor(com.torrator.scannerplus.ui.ScannerAlertDialog.class);
    // The positive button confirms the pending action, such as a delete.
    assertTrue(d.requireView().findViewById(R.id.alert_dialog_positive_button).performClick());
    idle();
  }

  /** Picks action i of the action sheet shown. */
  void pickAction(int i) {
    com.torrator.scannerplus.ui.ScannerActionSheet sheet = waitFor(com.torrator.scannerplus.ui.ScannerActionSheet.class);
    RecyclerView actions = sheet.requireView().findViewById(R.id.action_sheet_action_recycler_view);
    // Rows are counted from the top of the sheet's action list.
    tapRow(actions, i, R.id.row_action_sheet_container);
  }

  @Test public void tappingADocumentOpensItsDetailScreen() throws Exception {
    document("Invoice", 5000L, null, "total due");
    launch();
    waitUntil("home list filled", () -> homeNames().size() == 1);
    // The first navigating tap also waits out the debounce after launch.
    later();
    tapRow(homeList(), rowIndex(homeList(), "Invoice"), R.id.list_view_document_container);
    com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment detail =
        waitFor(com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment.class);
    assertTrue(detail.isVisible());
  }

  @Test public void newFolderRowCreatesNumberedFolder() throws Exception {
    launch();
    later();
    tapRow(homeList(), 0, R.id.list_view_create_collection_container);
    // Polls up to 100 times at 100 ms, ten seconds of looper time, while the insert completes,
    // before the exact count check.
    for (int i = 0; i < 100 && allFolders().isEmpty(); i++) ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    waitUntil("folder stored", () -> allFolders().size() == 1);
    // The new folder's name ends in " 1", the first number given.
    assertTrue(allFolders().get(0).getRoomCollection().getName(), allFolders().get(0).getRoomCollection().getName().endsWith(" 1"));
    waitUntil("folder row shown", () -> homeNames().size() == 1);
    assertEquals(allFolders().get(0).getRoomCollection().getName(), homeNames().get(0));
  }

  @Test public void folderOpensRenamesAndGoesBack() throws Exception {
    long receipts = folder("Receipts", 3000L);
    document("Filed receipt", 4000L, receipts, "shop");
    document("Loose sheet", 2000L, null, "loose");
    launch();
    waitUntil("home list filled", () -> homeNames().size() == 2);
    later();
    // Receipts holds only Filed receipt, so the folder screen should list that one name and not
    // Loose sheet.
    tapRow(homeList(), rowIndex(homeList(), "Receipts"), R.id.list_view_collection_container);
    RecyclerView folderList = view(R.id.folder_detail_screen_recycler_view);
    waitUntil("folder screen shown", () -> view(R.id.home_folder_detail_screen).getVisibility() == View.VISIBLE
        && names(folderList, R.id.list_view_document_name).equals(Arrays.asList("Filed receipt")));
    EditText header = view(R.id.page_header);
    assertEquals("Receipts", header.getText().toString());
    // The header is focused, edited and then left by focusing the search field; the database is
    // checked only after focus has moved away.
    header.requestFocus();
    header.setText("Tax 2024");
    header.clearFocus();
    view(R.id.home_search_field).requestFocus();
    idle();
    waitUntil("folder renamed in the database", () -> allFolders().get(0).getRoomCollection().getName().equals("Tax 2024"));
    later();
    assertTrue(view(R.id.folder_detail_header_back_button).performClick());
    idle();
    // Going back hides the folder screen as GONE, not INVISIBLE.
    assertEquals(View.GONE, view(R.id.home_folder_detail_screen).getVisibility());
    waitUntil("home shows the new name", () -> homeNames().contains("Tax 2024"));
  }

  @Test public void searchFindsDocumentsByTheirText() throws Exception {
    document("Invoice", 5000L, null, "total due 42 euro");
    document("Letter", 4000L, null, "dear sir");
    launch();
    waitUntil("home list filled", () -> homeNames().size() == 2);
    later();
    assertTrue(view(R.id.home_search_field).performClick());
    idle();
    assertEquals(View.VISIBLE, view(R.id.home_search_screen).getVisibility());
    EditText field = view(R.id.home_search_screen_search_text);
    // Only Invoice's page text contains "euro", so it is the single result.
    field.setText("euro");
    idle();
    RecyclerView results = view(R.id.home_search_screen_recycler_view);
    assertEquals(View.VISIBLE, results.getVisibility());
    assertEquals(Arrays.asList("Invoice"), names(results, R.id.list_view_document_name));
    field.setText("nothing like this");
    idle();
    // With no match, the empty-result animation container is shown.
    assertEquals(View.VISIBLE, view(R.id.search_screen_nothing_lottie_container).getVisibility());
  }

  @Test public void swipingLeftDeletesADocumentAfterTheAlert() throws Exception {
    document("Invoice", 5000L, null, "total");
    document("Letter", 4000L, null, "dear");
    launch();
    waitUntil("home list filled", () -> homeNames().size() == 2);
    later();
    RecyclerView list = homeList();
    // The row is found by name, as its position depends on the sort order.
    View row = list.getChildAt(rowIndex(list, "Letter"));
    // 600 pixels to the left, most of the 720-pixel row width.
    drag(list, row, -600f);
    confirmAlert();
    waitUntil("document deleted", () -> stored("Letter") == null);
    waitUntil("row gone", () -> homeNames().equals(Arrays.asList("Invoice")));
  }

  @Test public void sortButtonStoresTheChosenOrder() throws Exception {
    document("First", 1000L, null, "a");
    document("Second", 2000L, null, "b");
    launch();
    waitUntil("home list filled", () -> homeNames().size() == 2);
    assertEquals(Arrays.asList("Second", "First"), homeNames());
    later();
    assertTrue(view(R.id.home_sort_button).performClick());
    idle();
    com.torrator.scannerplus.ui.ScannerPickerSheet picker = waitFor(com.torrator.scannerplus.ui.ScannerPickerSheet.class);
    android.widget.NumberPicker wheel = picker.requireView().findViewById(R.id.picker_sheet_picker);
    // One step down turns the wheel from value 0 to value 1.
    wheel.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
    // The wheel turns one step over the next frames, as the screen draws them.
    View sheetWindow = picker.requireDialog().getWindow().getDecorView();
    // Math.max keeps the bitmap at least 1 pixel, since createBitmap rejects a zero width or
    // height before the window is laid out.
    Bitmap frame = Bitmap.createBitmap(Math.max(1, sheetWindow.getWidth()), Math.max(1, sheetWindow.getHeight()), Bitmap.Config.ARGB_8888);
    // Twenty rounds of 50 ms, one second in all.
    for (int i = 0; i < 20; i++) {
      ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
      sheetWindow.draw(new Canvas(frame));
    }
    assertEquals(1, wheel.getValue());
    assertTrue(picker.requireView().findViewById(R.id.picker_sheet_check_button).performClick());
    idle();
    // Value 1 is stored as the sort method, and the list order flips to oldest first.
    assertEquals(1, app.prefs.Prefs.getSortMethod());
    waitUntil("oldest first", () -> homeNames().equals(Arrays.asList("First", "Second")));
  }

  void enterSelect(String... names) {
    // Waits out the debounce before the select button navigates.
    later();
    assertTrue(view(R.id.home_select_button).performClick());
    idle();
    assertEquals(View.VISIBLE, view(R.id.home_select_screen).getVisibility());
    RecyclerView select = view(R.id.select_recycler_view);
    for (String n : names) {
      int i = rowIndex(select, n);
      View row = select.getChildAt(i);
      View c = row.findViewById(R.id.list_view_select_document_container);
      // Folder rows in select mode use their own container id.
      if (c == null) c = row.findViewById(R.id.list_view_select_collection_container);
      assertTrue(c.performClick());
      idle();
    }
  }

  @Test public void selectedDocumentsAreDeleted() throws Exception {
    document("A", 1000L, null, "a");
    document("B", 2000L, null, "b");
    document("C", 3000L, null, "c");
    launch();
    waitUntil("home list filled", () -> homeNames().size() == 3);
    enterSelect("A", "C");
    // The header begins with the count chosen, here "2" for A and C.
    assertTrue(((TextView) view(R.id.select_screen_header_title)).getText().toString().startsWith("2"));
    assertTrue(view(R.id.select_delete_button).performClick());
    idle();
    confirmAlert();
    waitUntil("A and C deleted", () -> allDocuments().size() == 1 && stored("B") != null);
    waitUntil("home shows B", () -> homeNames().equals(Arrays.asList("B")));
  }

  @Test public void selectedDocumentsMergeIntoANewFolder() throws Exception {
    document("A", 1000L, null, "a");
    document("B", 2000L, null, "b");
    launch();
    waitUntil("home list filled", () -> homeNames().size() == 2);
    enterSelect("A", "B");
    assertTrue(view(R.id.select_merge_button).performClick());
    idle();
    // The test depends on row 1 of the merge sheet filing the documents into a new folder;
    // reordering that sheet breaks it.
    pickAction(1);
    waitUntil("a folder holds A and B", () -> allFolders().size() == 1 && allFolders().get(0).getDocuments().size() == 2);
    String folderName = allFolders().get(0).getRoomCollection().getName();
    waitUntil("home shows the folder only", () -> homeNames().equals(Arrays.asList(folderName)));
  }

  /** Document A alone, chosen in select mode, and its Tags tapped: the tag editor. */
  com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment openTagsOfA() throws Exception {
    document("A", 1000L, null, "a");
    launch();
    waitUntil("home list filled", () -> homeNames().size() == 1);
    enterSelect("A");
    assertTrue(view(R.id.select_tags_button).performClick());
    idle();
    return waitFor(com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment.class);
  }

  @Test public void selectedDocumentGetsATag() throws Exception {
    com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment tags = openTagsOfA();
    EditText field = tags.requireView().findViewById(R.id.add_tag_edit_text);
    field.setText("taxes");
    idle();
    // Done on the keyboard submits the typed tag.
    field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
    idle();
    waitUntil("tag stored", () -> stored("A").getRoomDocument().getTags().contains("taxes"));
  }

  @Test public void tagEditorOpenWhenTheProcessIsKilledStartsAgainAtHome() throws Exception {
    openTagsOfA();
    // The system keeps the saved state as a parcel and hands it to the app's next process.
    android.os.Bundle saved = new android.os.Bundle();
    // The activity saves its state the way the system does before killing the process.
    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, saved);
    android.os.Parcel parcel = android.os.Parcel.obtain();
    // The bundle goes through a Parcel so every saved value has to survive being written and read
    // back.
    saved.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    // MainActivity's class loader lets the app's own classes in the bundle be read back.
    android.os.Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());
    parcel.recycle();
    // A different pid makes the restore run as a new process rather than the one that saved the
    // state.
    org.robolectric.shadows.ShadowProcess.setPid(android.os.Process.myPid() + 1);
    // setup runs the lifecycle up to resumed, handing the restored bundle to onCreate.
    ActivityController<MainActivity> next = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup(restored);
    activity = next.get();
    idle();
    // The tag editor is not brought back; the app starts again at home with its list.
    assertNull(shown(com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment.class));
    waitUntil("home list filled", () -> homeNames().size() == 1);
    // The restored activity is taken through the rest of its lifecycle before the test ends.
    next.pause().stop().destroy();
  }

  @Test public void sharedImageOpensTheShareExtension() throws Exception {
    Uri image = Uri.parse(drawPage("shared", Color.YELLOW));
    // An ACTION_SEND intent with a JPEG type and the image URI as EXTRA_STREAM, as another app
    // would send it.
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image);
    activity = open(send);
    app.export.ShareExtensionFragment f = waitFor(app.export.ShareExtensionFragment.class);
    assertTrue(f.isVisible());
    // The share flow replaces home, so no HomeFragment is shown.
    assertNull(shown(com.torrator.scannerplus.pages.fragment.home.HomeFragment.class));
  }
}
