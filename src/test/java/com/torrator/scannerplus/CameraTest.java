package com.torrator.scannerplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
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
import backend.BackendServer;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/** The camera jobs of issue 11, started from the home screen's Scan button. */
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
    static byte[] nextPicture = new byte[0];

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
      if (shutter != null) shutter.onShutter();
      if (jpeg != null) jpeg.onPictureTaken(nextPicture, org.robolectric.util.ReflectionHelpers.getField(this, "realCamera"));
    }
  }

  @BeforeClass public static void backend() throws Exception {
    BackendServer b = BackendServer.start("scannerplus-android", "scannerplus-backend-passphrase", 0);
    System.setProperty("scanner.backend.url", b.getBaseUrl());
  }

  ActivityController<MainActivity> controller;
  MainActivity activity;

  @Before public void start() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
    activity = controller.get();
    idle();
  }

  @After public void stop() {
    PictureCamera.nextPicture = new byte[0];
  }

  static void idle() {
    ShadowLooper.idleMainLooper();
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out");
      Thread.sleep(20);
      idle();
    }
  }

  /** The screen on top of the activity's container, which must be of the given kind. */
  <T> T top(Class<T> kind) {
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
    ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(camera.cameraPreview.surfaceView)).getFakeSurfaceHolder();
    for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
    idle();
    // The screen is drawn once, as the device draws it: the overlay takes its scale to the preview.
    View root = activity.getWindow().getDecorView();
    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    return camera;
  }

  @Test public void scanOpensCameraWithModePager() {
    CameraFragment camera = openCamera();
    ViewPager pager = activity.findViewById(R.id.camera_view_pager);
    TabLayout tabs = activity.findViewById(R.id.camera_tab_layout);
    assertEquals(3, pager.getAdapter().getCount());
    assertEquals(3, tabs.getTabCount());
    assertEquals(1, pager.getCurrentItem());
    for (int i = 0; i < 3; i++) assertTrue(tabs.getTabAt(i).getText().length() > 0);
    assertNotNull("camera opened on the surface", camera.cameraHolder.camera);
    assertTrue(shadowOf(camera.cameraHolder.camera).isPreviewing());
    // The QR tab switches the pager to QR mode.
    tabs.getTabAt(2).select();
    idle();
    assertEquals(2, pager.getCurrentItem());
    assertEquals(2, camera.selectedModePosition);
  }

  /** A photo of a white sheet on a dark desk, as the camera would take it, in JPEG. */
  static byte[] drawPhoto() {
    Bitmap b = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.rgb(40, 40, 50));
    Paint p = new Paint();
    p.setColor(Color.WHITE);
    c.drawRect(80, 100, 400, 540, p);
    p.setColor(Color.BLACK);
    for (int y = 150; y < 500; y += 40) c.drawRect(110, y, 370, y + 12, p);
    ByteArrayOutputStream o = new ByteArrayOutputStream();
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
    waitFor(() -> { ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS); return camera.cameraViewModel.pendingImages.size() == 1; });
    TextView count = activity.findViewById(R.id.camera_count_detected_document_text);
    waitFor(() -> "1".contentEquals(count.getText()));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_done_layout).getVisibility());
    assertTrue(((byte[]) camera.cameraViewModel.pendingImages.get(0).getSecond()).length > 1000);
  }

  /** A preview frame (NV21) of the given size showing text as a QR code over most of the frame. */
  static void drawQrFrame(byte[] nv21, int width, int height, String text) throws Exception {
    int side = Math.min(width, height) * 8 / 10;
    com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
        .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
    int left = (width - side) / 2, top = (height - side) / 2;
    java.util.Arrays.fill(nv21, 0, width * height, (byte) 235);
    java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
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
      cam.invokePreviewCallback(buffer);
      return popup.getVisibility() == View.VISIBLE;
    });
    assertEquals(link, ((TextView) activity.findViewById(R.id.camera_qr_link_text)).getText().toString());
  }

  /** An image the test draws, saved as a JPEG file and added to the media store in the album. */
  static android.net.Uri addPhoto(String album, int color, long dateSeconds) throws Exception {
    Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.DKGRAY);
    Paint p = new Paint();
    p.setColor(color);
    c.drawRect(40, 50, 260, 350, p);
    java.io.File f = java.io.File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
    try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
    android.content.ContentValues v = new android.content.ContentValues();
    v.put(android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
    v.put(android.provider.MediaStore.Images.Media.DATE_ADDED, dateSeconds);
    v.put(android.provider.MediaStore.Images.Media.DATA, f.getAbsolutePath());
    android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    android.net.Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    // The photo's bytes as the media store streams them.
    shadowOf(resolver).registerInputStreamSupplier(uri, () -> {
      try { return new java.io.FileInputStream(f); } catch (java.io.IOException e) { throw new AssertionError(e); }
    });
    return uri;
  }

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
    tap(sheet.requireView().findViewById(R.id.action_sheet_action_recycler_view), 0, R.id.row_action_sheet_container);
    top(com.torrator.scannerplus.pages.fragment.gallery.GalleryFragment.class);
    androidx.recyclerview.widget.RecyclerView albums = activity.findViewById(R.id.gallery_recycler_view);
    waitFor(() -> albums.getAdapter().getItemCount() == 2);
    tap(albums, 0, 0);
    TextView first = albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_gallery_album_name);
    assertEquals("Camera", first.getText().toString());
    assertTrue(((TextView) albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_gallery_album_image_count)).getText().toString().startsWith("2 "));
    // The newest album opens with its photos under a date header.
    tap(albums, 0, R.id.row_gallery_album_container);
    waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container) instanceof app.album.AlbumFragment);
    androidx.recyclerview.widget.RecyclerView grid = activity.findViewById(R.id.album_recycler_view);
    assertEquals("Camera", ((TextView) activity.findViewById(R.id.album_album_name)).getText().toString());
    assertEquals(3, grid.getAdapter().getItemCount());
    tap(grid, 1, 0);
    tap(grid, 2, 0);
    assertEquals("2", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.album_photo_selection_index)).getText().toString());
    activity.findViewById(R.id.album_done_button).performClick();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container) instanceof app.edit.crop.CropRotateFragment);
  }

  @Test public void tapToFocusSetsAnAreaInTheCameraRange() throws Exception {
    CameraFragment camera = openCamera();
    Camera device = camera.cameraHolder.camera;
    Camera.Parameters params = device.getParameters();
    params.set("focus-mode-values", "auto,continuous-picture");
    device.setParameters(params);
    ViewPager pager = activity.findViewById(R.id.camera_view_pager);
    assertTrue(pager.getWidth() > 0 && pager.getHeight() > 1000);
    float[][] taps = {{pager.getWidth() - 1, pager.getHeight() - 1}, {1, 1}, {pager.getWidth() / 2f, pager.getHeight() / 2f}};
    for (float[] t : taps) {
      long now = SystemClock.uptimeMillis();
      android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, t[0], t[1], 0);
      pager.dispatchTouchEvent(down);
      idle();
      java.util.List<Camera.Area> areas = device.getParameters().getFocusAreas();
      assertNotNull("focus area set", areas);
      android.graphics.Rect r = areas.get(0).rect;
      for (int v : new int[]{r.left, r.top, r.right, r.bottom}) assertTrue(r.toString(), v >= -1000 && v <= 1000);
      assertTrue(r.toString(), r.width() > 0 && r.height() > 0);
      assertEquals(1, camera.tapFrameContainer.getChildCount());
    }
  }
}
