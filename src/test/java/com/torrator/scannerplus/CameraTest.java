/*
 * Drives the camera screen through MainActivity in Robolectric, reaching it as a user does, from
 * the home screen. start grants the camera permission before the activity is built and then calls
 * closeLaunchPaywall; openCamera taps Scan, calls surfaceCreated on the preview's
 * FakeSurfaceHolder and draws the window once. Photos come from PictureCamera.nextPicture, preview
 * frames are written into the camera's callback buffers and passed to its preview callback, and
 * PDFs are written by hand and read by HandWrittenPdfRenderer and HandWrittenPdfPage. waitFor
 * polls with real sleeps and main-looper idling, because decoding and rendering run on background
 * threads; stop resets the shared statics after each test.
 */
package com.torrator.scannerplus;

import static com.torrator.scannerplus.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.torrator.scannerplus.pages.activity.main.MainActivity;
import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/** The camera jobs, started from the home screen's Scan button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = CameraTest.PictureCamera.class)
public class CameraTest {

  /**
   * Robolectric's camera hands an empty picture to takePicture; on a device the sensor gives a JPEG.
   * This shadow hands on the JPEG the test drew instead.
   */
  @Implements(Camera.class)
  public static class PictureCamera extends ShadowCamera {
    /**
     * Static, so every test shares it. stop() resets it, and each test that takes a photo sets it
     * before pressing the button.
     */
    static byte[] nextPicture = new byte[0];

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
      // The shutter callback runs first and the raw callback is never called; the JPEG callback
      // receives the real Camera this shadow belongs to, read from its realCamera field.
      if (shutter != null) shutter.onShutter();
      if (jpeg != null) jpeg.onPictureTaken(nextPicture, org.robolectric.util.ReflectionHelpers.getField(this, "realCamera"));
    }
  }

  /**
   * Runs once for the whole class, before the first test.
   */
  @BeforeClass public static void backend() throws Exception {
    startBackend();
  }

  ActivityController<MainActivity> controller;
  MainActivity activity;

  @Before public void start() throws Exception {
    clearFileProviderCache();
    Application app = RuntimeEnvironment.getApplication();
    // Granted before the activity is built, so the camera screen's first onResume finds the
    // permission and starts the preview without asking;
    // deniedCameraIsNotAskedAgainWhenTheScreenResumes takes it away again.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
    activity = controller.get();
    idle();
    closeLaunchPaywall(activity);
  }

  @After public void stop() {
    PictureCamera.nextPicture = new byte[0];
    // The screen's observers leave the app's static LiveData with it; the statics of this start go.
    controller.pause().stop().destroy();
    idle();
    closeAppDatabase();
    // A fresh MutableLiveData drops any purchase value this test left behind, so the next test
    // starts without one.
    app.link.PurchaseManager.lastPurchase = new androidx.lifecycle.MutableLiveData<>();
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Deadline of 10 s of wall-clock time. The condition is checked before any waiting, so one
    // that is already true returns at once; otherwise each round sleeps 20 ms so background
    // threads can run, then idles the main looper to deliver what they posted.
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out");
      Thread.sleep(20);
      idle();
    }
  }

  /** The screen on top of the activity's container, which must be of the given kind. */
  <T> T top(Class<T> kind) {
    // findFragmentById returns the fragment most recently added to the container, which is the
    // screen on top.
    Object f = activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
    assertTrue("on top: " + f, kind.isInstance(f));
    return kind.cast(f);
  }

  /** Taps the home Scan button and hands the camera screen a preview surface, as the device does. */
  CameraFragment openCamera() {
    SystemClock.sleep(600);
    View scan = activity.findViewById(R.id.home_scan_button);
    assertNotNull("home Scan button", scan);
    scan.performClick();
    idle();
    CameraFragment camera = top(CameraFragment.class);
    // Robolectric's SurfaceView never creates a surface by itself; calling surfaceCreated on each
    // registered callback is what lets the preview open the camera.
    ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(camera.cameraPreview.surfaceView)).getFakeSurfaceHolder();
    for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
    idle();
    // The screen is drawn once, as the device draws it: the overlay takes its scale to the preview.
    View root = activity.getWindow().getDecorView();
    // Drawing onto a throwaway bitmap the size of the decor view runs one draw pass.
    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    return camera;
  }

  @Test public void scanOpensCameraWithModePager() {
    CameraFragment camera = openCamera();
    ViewPager pager = activity.findViewById(R.id.camera_view_pager);
    TabLayout tabs = activity.findViewById(R.id.camera_tab_layout);
    // Three modes and three tabs, starting on documents at page 1.
    assertEquals(3, pager.getAdapter().getCount());
    assertEquals(3, tabs.getTabCount());
    assertEquals(1, pager.getCurrentItem());
    for (int i = 0; i < 3; i++) assertTrue(tabs.getTabAt(i).getText().length() > 0);
    // The surfaceCreated calls in openCamera are enough to open the camera and start its preview.
    assertNotNull("camera opened on the surface", camera.cameraHolder.camera);
    assertTrue(shadowOf(camera.cameraHolder.camera).isPreviewing());
    // The QR tab switches the pager to QR mode.
    tabs.getTabAt(2).select();
    idle();
    assertEquals(2, pager.getCurrentItem());
    // selectedModePosition follows the pager here because no pages have been taken, so no alert
    // holds back the switch.
    assertEquals(2, camera.selectedModePosition);
  }

  /** A photo of a white sheet on a dark desk, as the camera would take it, in JPEG. */
  static byte[] drawPhoto() {
    // A 480 x 640 portrait image: a dark background, a white sheet from (80, 100) to (400, 540),
    // and nine black bars 12 px high, one every 40 px from y = 150 to y = 490. This gives the JPEG
    // enough detail for the tests' check of more than 1000 bytes.
    Bitmap b = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.rgb(40, 40, 50));
    Paint p = new Paint();
    p.setColor(Color.WHITE);
    c.drawRect(80, 100, 400, 540, p);
    p.setColor(Color.BLACK);
    for (int y = 150; y < 500; y += 40) c.drawRect(110, y, 370, y + 12, p);
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    // Compressed as a quality 90 JPEG, the format the JPEG picture callback carries.
    b.compress(Bitmap.CompressFormat.JPEG, 90, o);
    return o.toByteArray();
  }

  @Test public void manualCaptureAddsAPage() throws Exception {
    CameraFragment camera = openCamera();
    PictureCamera.nextPicture = drawPhoto();
    // Manual mode: the take button takes the picture at once.
    if (camera.isAutoMode) activity.findViewById(R.id.camera_auto_manual_text).performClick();
    assertFalse(camera.isAutoMode);
    activity.findViewById(R.id.camera_take_document_button_border).performClick();
    // Each poll moves the main looper on by 200 ms, so delayed work after the shutter can run; the
    // page reaches pendingImages before the decoded thumbnail updates the count.
    waitFor(() -> { ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS); return camera.cameraViewModel.pendingImages.size() == 1; });
    TextView count = activity.findViewById(R.id.camera_count_detected_document_text);
    waitFor(() -> "1".contentEquals(count.getText()));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_done_layout).getVisibility());
    // The page holds the bytes PictureCamera handed on, not an empty picture.
    assertTrue(((byte[]) camera.cameraViewModel.pendingImages.get(0).getSecond()).length > 1000);
  }

  /** A preview frame (NV21) of the given size showing text as a QR code over most of the frame. */
  static void drawQrFrame(byte[] nv21, int width, int height, String text) throws Exception {
    // The code covers 80% of the shorter side and is centred: for a 640 x 480 frame, side is 384,
    // left is 128 and top is 48.
    int side = Math.min(width, height) * 8 / 10;
    com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
        .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
    int left = (width - side) / 2, top = (height - side) / 2;
    // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the size. Luma
    // 235 is near white, chroma 128 adds no colour, and dark modules get luma 16.
    java.util.Arrays.fill(nv21, 0, width * height, (byte) 235);
    java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
    // BitMatrix.get takes x and then y; only luma bytes change, so the code is grey on grey.
    for (int y = 0; y < side; y++)
      for (int x = 0; x < side; x++)
        if (m.get(x, y)) nv21[(top + y) * width + left + x] = (byte) 16;
  }

  @Test public void qrCodeInTheFrameShowsTheLinkPopup() throws Exception {
    CameraFragment camera = openCamera();
    TabLayout tabs = activity.findViewById(R.id.camera_tab_layout);
    tabs.getTabAt(2).select();
    idle();
    assertEquals(2, camera.selectedModePosition);
    ShadowCamera cam = shadowOf(camera.cameraHolder.camera);
    android.util.Size size = camera.cameraHolder.previewSize;
    View popup = activity.findViewById(R.id.camera_qr_result_popup);
    assertNotEquals(View.VISIBLE, popup.getVisibility());
    String link = "https://example.org/scanned";
    waitFor(() -> {
      // The camera hands its next preview buffer, filled with the frame, to the app.
      byte[] buffer = cam.getAddedCallbackBuffers().get(cam.getAddedCallbackBuffers().size() - 1);
      try { drawQrFrame(buffer, size.getWidth(), size.getHeight(), link); } catch (Exception e) { throw new AssertionError(e); }
      // Redrawn on each round because the buffer handed back may be any of those the app has
      // added.
      cam.invokePreviewCallback(buffer);
      return popup.getVisibility() == View.VISIBLE;
    });
    assertEquals(link, ((TextView) activity.findViewById(R.id.camera_qr_link_text)).getText().toString());
    // It stands above the mode tabs and the shutter.
    idle();
    // The popup's bottom edge must not pass the top of the bar that holds the tabs.
    assertTrue(popup.getBottom() + " over " + ((View) tabs.getParent()).getTop(), popup.getBottom() <= ((View) tabs.getParent()).getTop());
    // With no app for the link, tapping it leaves the camera open.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    activity.findViewById(R.id.camera_qr_link_text).performClick();
    assertTrue(camera.isResumed());
  }

  /** A preview frame (NV21): a light sheet over the middle of a dark desk, as the camera sees it. */
  static void drawDocumentFrame(byte[] nv21, int width, int height) {
    // Desk at luma 40, and the sheet at luma 235 over 20% to 80% of the width and 15% to 85% of
    // the height: in a 640 x 480 frame that is x 128 to 511 and y 72 to 407.
    java.util.Arrays.fill(nv21, 0, width * height, (byte) 40);
    java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
    for (int y = height * 15 / 100; y < height * 85 / 100; y++)
      java.util.Arrays.fill(nv21, y * width + width * 20 / 100, y * width + width * 80 / 100, (byte) 235);
  }

  @Test public void autoCaptureTakesTheConfirmedDocument() throws Exception {
    CameraFragment camera = openCamera();
    if (!camera.isAutoMode) activity.findViewById(R.id.camera_auto_manual_text).performClick();
    assertTrue(camera.isAutoMode);
    assertEquals(1, camera.selectedModePosition);
    PictureCamera.nextPicture = drawPhoto();
    ShadowCamera cam = shadowOf(camera.cameraHolder.camera);
    android.util.Size size = camera.cameraHolder.previewSize;
    com.torrator.scannerplus.pages.fragment.camera.CameraViewModel vm = camera.cameraViewModel;
    // The frame is drawn once and copied in whole: the app may still be reading the buffer it was
    // last handed, and copying the same bytes over it never shows it a half-drawn sheet.
    byte[] sheet = new byte[cam.getAddedCallbackBuffers().get(0).length];
    drawDocumentFrame(sheet, size.getWidth(), size.getHeight());
    Runnable frame = () -> {
      // The camera hands its next preview buffer, filled with the frame, to the app.
      byte[] buffer = cam.getAddedCallbackBuffers().get(cam.getAddedCallbackBuffers().size() - 1);
      System.arraycopy(sheet, 0, buffer, 0, sheet.length);
      cam.invokePreviewCallback(buffer);
    };
    // The sheet is found inside the reticle: its box shows while it is being confirmed.
    waitFor(() -> { frame.run(); return vm.detectionState.getValue() == com.torrator.scannerplus.pages.fragment.camera.CameraViewModel.DetectionState.CONFIRMING; });
    // While confirming there is exactly one graphic, the box of the sheet.
    assertEquals(1, camera.graphicOverlay.graphics.size());
    assertTrue(camera.graphicOverlay.graphics.get(0) instanceof app.detection.ObjectBoxOverlay);
    // Held still for the 500 ms of confirmation, the next frame confirms it and starts the countdown.
    ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
    waitFor(() -> { frame.run(); return vm.detectionState.getValue() == com.torrator.scannerplus.pages.fragment.camera.CameraViewModel.DetectionState.CONFIRMED; });
    assertNotNull("capture countdown running", vm.countDownTimer);
    // Confirmed but not yet taken: the box stays and no page exists while the countdown runs.
    assertEquals(1, camera.graphicOverlay.graphics.size());
    assertEquals(0, vm.pendingImages.size());
    // After the 2 s countdown the photo is taken by itself and becomes a page.
    ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
    waitFor(() -> vm.pendingImages.size() == 1);
    TextView count = activity.findViewById(R.id.camera_count_detected_document_text);
    waitFor(() -> "1".contentEquals(count.getText()));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_done_layout).getVisibility());
    assertTrue(((byte[]) vm.pendingImages.get(0).getSecond()).length > 1000);
    // The page is cut to the confirmed box: corners inside the frame, not the whole photo.
    java.util.Map<?, ?> corners = (java.util.Map<?, ?>) vm.pendingPoints.get(0);
    assertNotNull("corners of the confirmed box", corners);
    android.graphics.PointF topLeft = (android.graphics.PointF) corners.get(0);
    // The sheet starts 20% across and 15% down, so a top-left corner above 0.05 on both axes shows
    // the corners came from the box; a corner at the frame's edge would sit near 0.
    assertTrue(topLeft.toString(), topLeft.x > 0.05f && topLeft.y > 0.05f);
  }

  /**
   * Measures and lays out the list at exactly 720 x 1280, so its rows exist as view holders before
   * one is looked up; an id of 0 means the row itself. performClick returns true only if the view
   * has a click listener, so a row that ignores taps fails the test.
   */
  static void tap(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 720, 1280);
    androidx.recyclerview.widget.RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
    assertNotNull("row " + position, h);
    View v = id == 0 ? h.itemView : h.itemView.findViewById(id);
    assertTrue(v.performClick());
    idle();
  }

  @Test public void importFromAlbumsListsThemAndConfirmOpensCrop() throws Exception {
    // FakeMediaStore answers queries for the MediaStore authority. There are three photos in two
    // albums, two of them in Camera.
    Robolectric.setupContentProvider(FakeMediaStore.class, android.provider.MediaStore.AUTHORITY);
    addPhoto("Camera", Color.WHITE, 1_700_000_000L);
    addPhoto("Camera", Color.YELLOW, 1_700_000_100L);
    addPhoto("Screenshots", Color.CYAN, 1_600_000_000L);
    SystemClock.sleep(600);
    activity.findViewById(R.id.home_import_button).performClick();
    idle();
    // The import sheet: its first action is the albums.
    com.torrator.scannerplus.ui.ScannerActionSheet sheet = null;
    for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
      if (f instanceof com.torrator.scannerplus.ui.ScannerActionSheet) sheet = (com.torrator.scannerplus.ui.ScannerActionSheet) f;
    assertNotNull("import sheet shown", sheet);
    // Row 0 of the import sheet opens the albums.
    tap(sheet.requireView().findViewById(R.id.action_sheet_action_recycler_view), 0, R.id.row_action_sheet_container);
    top(com.torrator.scannerplus.pages.fragment.gallery.GalleryFragment.class);
    androidx.recyclerview.widget.RecyclerView albums = activity.findViewById(R.id.gallery_recycler_view);
    // Two albums are expected, Camera and Screenshots.
    waitFor(() -> albums.getAdapter().getItemCount() == 2);
    tap(albums, 0, 0);
    TextView first = albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_gallery_album_name);
    assertEquals("Camera", first.getText().toString());
    // The count text begins with the number of photos in the album, 2 for Camera.
    assertTrue(((TextView) albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_gallery_album_image_count)).getText().toString().startsWith("2 "));
    // The newest album opens with its photos under a date header.
    tap(albums, 0, R.id.row_gallery_album_container);
    waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container) instanceof app.album.AlbumFragment);
    androidx.recyclerview.widget.RecyclerView grid = activity.findViewById(R.id.album_recycler_view);
    assertEquals("Camera", ((TextView) activity.findViewById(R.id.album_album_name)).getText().toString());
    // Two photos plus the date header make three items, so positions 1 and 2 are the photos.
    assertEquals(3, grid.getAdapter().getItemCount());
    tap(grid, 1, 0);
    tap(grid, 2, 0);
    // The second photo picked shows selection index 2.
    assertEquals("2", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.album_photo_selection_index)).getText().toString());
    activity.findViewById(R.id.album_done_button).performClick();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container) instanceof app.edit.crop.CropRotateFragment);
  }

  @Test public void tapToFocusSetsAnAreaInTheCameraRange() throws Exception {
    CameraFragment camera = openCamera();
    Camera device = camera.cameraHolder.camera;
    Camera.Parameters params = device.getParameters();
    // Declares auto and continuous-picture as supported focus modes in the parameters the app
    // reads back from the camera.
    params.set("focus-mode-values", "auto,continuous-picture");
    device.setParameters(params);
    ViewPager pager = activity.findViewById(R.id.camera_view_pager);
    // At xhdpi the 640 dp tall screen is 1280 px, so the pager should be over 1000 px high.
    assertTrue(pager.getWidth() > 0 && pager.getHeight() > 1000);
    // Taps at the far bottom-right corner, at the top-left corner and at the centre, so both edges
    // and the middle are covered.
    float[][] taps = {{pager.getWidth() - 1, pager.getHeight() - 1}, {1, 1}, {pager.getWidth() / 2f, pager.getHeight() / 2f}};
    for (float[] t : taps) {
      long now = SystemClock.uptimeMillis();
      android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, t[0], t[1], 0);
      pager.dispatchTouchEvent(down);
      idle();
      java.util.List<Camera.Area> areas = device.getParameters().getFocusAreas();
      assertNotNull("focus area set", areas);
      android.graphics.Rect r = areas.get(0).rect;
      // Camera.Area rectangles use -1000 to 1000 on both axes, whatever the preview size; each
      // edge must stay in that range and the area must not be empty.
      for (int v : new int[]{r.left, r.top, r.right, r.bottom}) assertTrue(r.toString(), v >= -1000 && v <= 1000);
      assertTrue(r.toString(), r.width() > 0 && r.height() > 0);
      // After each tap exactly one tap frame shows, so a new tap replaces the old frame instead of
      // adding another.
      assertEquals(1, camera.tapFrameContainer.getChildCount());
    }
  }

  /** Takes one photo with the take button in manual mode; waits until the done button counts it. */
  void capture(CameraFragment camera, int expectedCount) throws Exception {
    // Works for any page number: it polls with 200 ms of looper time per round until the done
    // button shows expectedCount, so callers pass 1, 2, 3 and so on in turn.
    PictureCamera.nextPicture = drawPhoto();
    if (camera.isAutoMode) activity.findViewById(R.id.camera_auto_manual_text).performClick();
    activity.findViewById(R.id.camera_take_document_button_border).performClick();
    TextView count = activity.findViewById(R.id.camera_count_detected_document_text);
    waitFor(() -> {
      ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
      return String.valueOf(expectedCount).contentEquals(count.getText());
    });
  }

  @Test public void leavingDocumentsWithPagesAsksFirstAndConfirmDropsThem() throws Exception {
    CameraFragment camera = openCamera();
    capture(camera, 1);
    ViewPager pager = activity.findViewById(R.id.camera_view_pager);
    TabLayout tabs = activity.findViewById(R.id.camera_tab_layout);
    tabs.getTabAt(2).select();
    idle();
    // The alert is the latest dialog shown; the switch to QR is held back until it is answered.
    android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    assertNotNull("mode change alert", alert);
    assertTrue(alert.isShowing());
    // Held on Documents with the page kept until the user decides.
    assertEquals(1, pager.getCurrentItem());
    assertEquals(1, camera.cameraViewModel.pendingImages.size());
    ((androidx.appcompat.app.AlertDialog) alert).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(alert.isShowing());
    assertEquals(2, pager.getCurrentItem());
    assertEquals(2, camera.selectedModePosition);
    assertEquals(0, camera.cameraViewModel.pendingImages.size());
  }

  @Test public void deniedCameraIsNotAskedAgainWhenTheScreenResumes() {
    // Denied before openCamera, so the screen's first resume asks for it.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    openCamera();
    ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
    assertNotNull("camera permission asked", asked);
    // The system's dialog pauses the screen; the user denies, and the screen resumes.
    controller.pause();
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
    controller.resume();
    idle();
    // assertSame shows the last request is still the first one, so resuming asked for nothing new.
    assertSame(asked, shadowOf(activity).getLastRequestedPermission());
  }

  @Test public void flashButtonTurnsTheTorchOnAndOff() {
    CameraFragment camera = openCamera();
    Camera device = camera.cameraHolder.camera;
    Camera.Parameters params = device.getParameters();
    // Lists torch among the flash modes the app reads back from the camera.
    params.set("flash-mode-values", "off,on,auto,torch");
    device.setParameters(params);
    View flash = activity.findViewById(R.id.camera_flash_button);
    assertFalse(camera.flashOn);
    flash.performClick();
    idle();
    assertEquals(Camera.Parameters.FLASH_MODE_TORCH, device.getParameters().getFlashMode());
    // The app writes Prefs on each toggle, so the choice is saved as well as applied.
    assertTrue(app.prefs.Prefs.isFlashOn());
    assertTrue(flash.isSelected());
    flash.performClick();
    idle();
    assertEquals(Camera.Parameters.FLASH_MODE_OFF, device.getParameters().getFlashMode());
    assertFalse(app.prefs.Prefs.isFlashOn());
  }

  @Test public void autoManualSwitchChangesTheModeAndItsLabel() {
    CameraFragment camera = openCamera();
    TextView label = activity.findViewById(R.id.camera_auto_manual_text);
    boolean wasAuto = camera.isAutoMode;
    String before = label.getText().toString();
    label.performClick();
    idle();
    assertEquals(!wasAuto, camera.isAutoMode);
    assertEquals(!wasAuto, app.prefs.Prefs.isAutoStatus());
    // The label text comes from RemoteConfig: scan_manual after leaving auto, scan_auto after
    // entering it.
    assertEquals(app.link.RemoteConfig.getText(wasAuto ? "scan_manual" : "scan_auto"), label.getText().toString());
    assertNotEquals(before, label.getText().toString());
    // Manual mode runs detection without waiting for the auto capture.
    assertEquals(!wasAuto, camera.cameraViewModel.isPaused);
  }

  @Test public void idCardModeAsksForTheSidesAndOneSideFinishesAfterOnePhoto() throws Exception {
    CameraFragment camera = openCamera();
    TabLayout tabs = activity.findViewById(R.id.camera_tab_layout);
    tabs.getTabAt(0).select();
    idle();
    View choose = activity.findViewById(R.id.camera_id_card_choose_mode);
    View take = activity.findViewById(R.id.camera_take_document_button_border);
    // Entering ID card mode shows the choice between one side and two sides, with the take button
    // disabled until a choice is made.
    assertEquals(View.VISIBLE, choose.getVisibility());
    assertFalse(take.isEnabled());
    activity.findViewById(R.id.camera_id_card_one_side).performClick();
    idle();
    assertNotEquals(View.VISIBLE, choose.getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_id_card_frame).getVisibility());
    assertTrue(take.isEnabled());
    // The one-side choice sets oneSidedIdCard and shows the card frame.
    assertTrue(camera.oneSidedIdCard);
    // One side: the first photo is the whole card, and the crop screen opens with it.
    PictureCamera.nextPicture = drawPhoto();
    take.performClick();
    waitFor(() -> {
      ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
      return activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container) instanceof app.edit.crop.CropRotateFragment;
    });
  }

  @Test public void batchLimitPopupOffersUpgradeAndKeepsTheAllowedPages() throws Exception {
    CameraFragment camera = openCamera();
    // The free batch limit comes from the app config, and the test works for any value of it.
    int limit = app.config.AppSettings.INSTANCE.getConfig().getBatchScanLimit();
    View popup = activity.findViewById(R.id.included_batch_scan_dialog_camera);
    // With a limit of 3, pages 1 to 3 are taken without the popup, and page 4 brings it up.
    for (int i = 1; i <= limit; i++) capture(camera, i);
    assertNotEquals(View.VISIBLE, popup.getVisibility());
    // One page over the free limit.
    capture(camera, limit + 1);
    assertEquals(View.VISIBLE, popup.getVisibility());
    // Upgrade opens the paywall; closing it comes back to the popup.
    activity.findViewById(R.id.button_batch_scan_upgrade).performClick();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container)
        instanceof com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment);
    // Back from the paywall returns to the camera with the popup still open.
    activity.getOnBackPressedDispatcher().onBackPressed();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container) instanceof CameraFragment);
    assertEquals(View.VISIBLE, popup.getVisibility());
    // Keep: the pages within the limit stay.
    activity.findViewById(R.id.button_batch_scan_keep_page).performClick();
    idle();
    assertNotEquals(View.VISIBLE, popup.getVisibility());
    // Keeping trims both lists to the limit, for example to 3 entries out of 4.
    assertEquals(limit, camera.cameraViewModel.pendingImages.size());
    assertEquals("each kept page keeps its own frame", limit, camera.cameraViewModel.pendingPoints.size());
    TextView count = activity.findViewById(R.id.camera_count_detected_document_text);
    waitFor(() -> String.valueOf(limit).contentEquals(count.getText()));
  }

  @Test public void doneAfterCapturesOpensCropWithThePages() throws Exception {
    CameraFragment camera = openCamera();
    capture(camera, 1);
    capture(camera, 2);
    activity.findViewById(R.id.camera_done_layout).performClick();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container) instanceof app.edit.crop.CropRotateFragment);
    // Both taken pages reach baseEditViewModel, the activity-scoped DocumentViewModel.
    java.util.List<?> pages = (java.util.List<?>) camera.baseEditViewModel.getPageImages().getValue();
    assertEquals(2, pages.size());
  }

  /** A one-page PDF, written by hand (a filled box on a 200 x 300 page); encrypted adds an /Encrypt dictionary. */
  static java.io.File writePdf(String name, boolean encrypted) throws Exception {
    // Black fill (0 0 0 rg), a 160 x 260 rectangle at (20, 20) in PDF units, then the fill
    // operator f.
    String content = "0 0 0 rg 20 20 160 260 re f\n";
    String[] objects = {
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] /Contents 4 0 R >>",
        "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
        "<< /Filter /Standard /V 1 /R 2 /O <" + "00".repeat(32) + "> /U <" + "00".repeat(32) + "> /P -4 >>"};
    // The fifth object is written only for the encrypted file, and the trailer then refers to it.
    int count = encrypted ? 5 : 4;
    // The objects are written in order and each one's character offset is recorded. ISO-8859-1
    // turns each character into one byte, so these are the byte offsets the xref table needs. The
    // table lists count + 1 entries, the free entry 0 and then one 10-digit offset per object, and
    // startxref points at the table.
    StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
    int[] offsets = new int[count];
    for (int i = 0; i < count; i++) {
      offsets[i] = pdf.length();
      pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
    }
    int xref = pdf.length();
    pdf.append("xref\n0 ").append(count + 1).append("\n0000000000 65535 f \n");
    for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
    pdf.append("trailer\n<< /Size ").append(count + 1).append(" /Root 1 0 R");
    if (encrypted) pdf.append(" /Encrypt 5 0 R /ID [<0123456789abcdef0123456789abcdef> <0123456789abcdef0123456789abcdef>]");
    pdf.append(" >>\nstartxref\n").append(xref).append("\n%%EOF\n");
    java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    java.nio.file.Files.write(f.toPath(), pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    return f;
  }

  /** The camera's import button, its file action, and the picker's answer: the file. */
  void importFile(java.io.File file) {
    // The camera's gallery button opens the same action sheet as the home import button; row 1 is
    // the file action.
    activity.findViewById(R.id.camera_gallery_button).performClick();
    idle();
    com.torrator.scannerplus.ui.ScannerActionSheet sheet = null;
    for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
      if (f instanceof com.torrator.scannerplus.ui.ScannerActionSheet) sheet = (com.torrator.scannerplus.ui.ScannerActionSheet) f;
    assertNotNull("import sheet shown", sheet);
    tap(sheet.requireView().findViewById(R.id.action_sheet_action_recycler_view), 1, R.id.row_action_sheet_container);
    org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    assertNotNull("file picker opened", picker);
    assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
    // The picker must be an ACTION_OPEN_DOCUMENT request; receiveResult answers it with RESULT_OK
    // and a file Uri for the PDF.
    shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(file)));
    idle();
  }

  /**
   * Robolectric has no PDF engine: the platform's PdfRenderer (pdfium underneath) cannot open any
   * file there (it fails inside ParcelFileDescriptor.detachFd, and pdfium's natives are not in
   * Robolectric). This shadow stands in for the engine, for the PDFs the tests write by hand: it
   * reads the page count, the MediaBox and the filled rectangles ("r g b rg", "x y w h re f") of
   * the content, and refuses a document with an /Encrypt dictionary with a SecurityException, as
   * PdfRenderer does for a password-protected file.
   */
  @Implements(android.graphics.pdf.PdfRenderer.class)
  public static class HandWrittenPdfRenderer {
    /**
     * Filled in by the constructor. Each box holds x, y, width and height in PDF units, then the
     * fill colour's red, green and blue from 0 to 1.
     */
    int pages, width, height;
    final java.util.List<float[]> boxes = new java.util.ArrayList<>();

    @Implementation protected void __constructor__(android.os.ParcelFileDescriptor input) throws java.io.IOException {
      String pdf;
      try (java.io.InputStream in = new android.os.ParcelFileDescriptor.AutoCloseInputStream(input)) {
        pdf = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
      }
      // The header is checked first, then encryption, both before any parsing.
      if (!pdf.startsWith("%PDF-")) throw new java.io.IOException("file not in PDF format or corrupted");
      if (pdf.contains("/Encrypt")) throw new SecurityException("cannot create document. Error: 4");
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("/Count (\\d+)").matcher(pdf);
      // The first /Count sets the page count; without one the document has no pages.
      pages = m.find() ? Integer.parseInt(m.group(1)) : 0;
      m = java.util.regex.Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)\\]").matcher(pdf);
      // Only a MediaBox starting at 0 0 is read; otherwise width and height stay 0.
      if (m.find()) { width = Integer.parseInt(m.group(1)); height = Integer.parseInt(m.group(2)); }
      // The content is the text between the first stream keyword and endstream, which for
      // writePdf's file is the single line of fill operators.
      String content = pdf.substring(pdf.indexOf("stream\n") + 7, pdf.indexOf("endstream"));
      float[] color = {0, 0, 0};
      java.util.List<Float> operands = new java.util.ArrayList<>();
      // A small postfix reader: numbers pile up as operands until an operator uses them. For 0 0 0
      // rg 20 20 160 260 re f it sets black, adds the box {20, 20, 160, 260, 0, 0, 0} and clears;
      // any other operator word would fail in Float.parseFloat.
      for (String token : content.trim().split("\\s+")) {
        if (token.equals("rg")) { color = new float[]{operands.get(0), operands.get(1), operands.get(2)}; operands.clear(); }
        else if (token.equals("re")) { boxes.add(new float[]{operands.get(0), operands.get(1), operands.get(2), operands.get(3), color[0], color[1], color[2]}); operands.clear(); }
        else if (token.equals("f")) operands.clear();
        else operands.add(Float.parseFloat(token));
      }
    }

    @Implementation protected int getPageCount() { return pages; }

    /**
     * Builds a real Page through its (renderer, index) constructor; Robolectric then runs
     * HandWrittenPdfPage's constructor, which finds this shadow through the renderer.
     */
    @Implementation protected android.graphics.pdf.PdfRenderer.Page openPage(int index) {
      return org.robolectric.util.ReflectionHelpers.callConstructor(android.graphics.pdf.PdfRenderer.Page.class,
          org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.graphics.pdf.PdfRenderer.class, realRenderer),
          org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, index));
    }

    /**
     * Robolectric sets this to the PdfRenderer this shadow belongs to.
     */
    @org.robolectric.annotation.RealObject android.graphics.pdf.PdfRenderer realRenderer;

    /**
     * Nothing is left to free, because the constructor read the file and closed the stream.
     */
    @Implementation protected void close() {}
  }

  /** A page of {@link HandWrittenPdfRenderer}: its size, and its rectangles drawn in their colours. */
  @Implements(android.graphics.pdf.PdfRenderer.Page.class)
  public static class HandWrittenPdfPage {
    HandWrittenPdfRenderer document;

    @Implementation protected void __constructor__(android.graphics.pdf.PdfRenderer renderer, int index) {
      document = org.robolectric.shadow.api.Shadow.extract(renderer);
    }

    @Implementation protected int getWidth() { return document.width; }

    @Implementation protected int getHeight() { return document.height; }

    /**
     * Scales the page onto the bitmap and flips y, since PDF counts up from the bottom and Canvas
     * counts down from the top. For the box at y 20 with height 260 on a page 300 high, the top is
     * 300 - 20 - 260 = 20 and the bottom is 280, with x from 20 to 180. The clip, transform and
     * mode arguments are not used, and nothing is painted outside the boxes.
     */
    @Implementation protected void render(Bitmap destination, android.graphics.Rect clip, android.graphics.Matrix transform, int mode) {
      Canvas c = new Canvas(destination);
      c.scale(destination.getWidth() / (float) document.width, destination.getHeight() / (float) document.height);
      Paint p = new Paint();
      for (float[] b : document.boxes) {
        // PDF colour parts run from 0 to 1 and are scaled to 0 to 255.
        p.setColor(Color.rgb(Math.round(b[4] * 255), Math.round(b[5] * 255), Math.round(b[6] * 255)));
        c.drawRect(b[0], document.height - b[1] - b[3], b[0] + b[2], document.height - b[1], p);
      }
    }

    @Implementation protected void close() {}
  }

  /**
   * For this test only, the renderer shadows are added next to PictureCamera.
   */
  @Test @Config(shadows = {PictureCamera.class, HandWrittenPdfRenderer.class, HandWrittenPdfPage.class})
  public void importedPdfBecomesAPage() throws Exception {
    CameraFragment camera = openCamera();
    importFile(writePdf("one-page.pdf", false));
    TextView count = activity.findViewById(R.id.camera_count_detected_document_text);
    waitFor(() -> "1".contentEquals(count.getText()));
    assertEquals(1, camera.cameraViewModel.pendingImages.size());
    // The page as rendered: the PDF's size, white paper with the black box.
    byte[] jpeg = (byte[]) camera.cameraViewModel.pendingImages.get(0).getSecond();
    Bitmap page = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    // The page comes out at the PDF's 200 x 300 size.
    assertEquals(200, page.getWidth());
    assertEquals(300, page.getHeight());
    // (100, 150) lies inside the box (x 20 to 180, y 20 to 280 from the top), so it is dark; (5,
    // 5) lies outside, so it is the light paper.
    assertTrue(Color.red(page.getPixel(100, 150)) < 60);
    assertTrue(Color.red(page.getPixel(5, 5)) > 200);
  }

  @Test @Config(shadows = {PictureCamera.class, HandWrittenPdfRenderer.class, HandWrittenPdfPage.class})
  public void encryptedPdfShowsItsToast() throws Exception {
    CameraFragment camera = openCamera();
    importFile(writePdf("locked.pdf", true));
    // Polls until a toast exists; its text must be the RemoteConfig string for encrypted PDFs, and
    // no page may be added.
    waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
    assertEquals(app.link.RemoteConfig.getText("share_extension_encrypted_pdf_toast_text"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    assertEquals(0, camera.cameraViewModel.pendingImages.size());
  }
}
