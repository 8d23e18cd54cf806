/*
 * Starts the app as the launcher would, under Robolectric, and reports what appears. It resolves
 * this package's MAIN/LAUNCHER activity, builds it through setup and makes it visible. It then
 * waits up to 10 s for the onboarding close button, draws the window into target/start.png and
 * prints every visible non-empty text. If Class.forName cannot load the resolved name, it prints
 * that only the Application started and ends there.
 */
package com.torrator.scannerplus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import backend.BackendServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The start command (README): the manifest's Application, then its launcher activity; a screenshot and the texts shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher {
  /** The app's backend stand-in on localhost; the app's base URL setting points at it. */
  @BeforeClass public static void backend() throws Exception {
    // The server's base URL is written to the scanner.backend.url system property before the test
    // body runs.
    BackendServer b = BackendServer.start("scannerplus-android", "scannerplus-backend-passphrase", 0);
    System.setProperty("scanner.backend.url", b.getBaseUrl());
  }

  @Test public void start() throws Exception {
    android.app.Application app = RuntimeEnvironment.getApplication();
    System.out.println("Application started: " + app.getClass().getName());
    // Setting the package limits resolution to this app's own launcher activity.
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
    Class<? extends Activity> launcher;
    try {
      launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      System.out.println("Launcher activity " + info.activityInfo.name + " is not in the build yet: the Application alone was started.");
      return;
    }
    // setClassName pins the intent to the resolved class. setup drives create, start and resume,
    // and visible attaches the window so the views get a size to draw at.
    Activity a = Robolectric.buildActivity(launcher, main.setClassName(app, info.activityInfo.name)).setup().visible().get();
    ShadowLooper.idleMainLooper();
    // A free user's start opens the launch paywall over home (10 s at most).
    for (int i = 0; i < 1000 && a.findViewById(R.id.onboarding_close_button) == null; i++) { Thread.sleep(10); ShadowLooper.idleMainLooper(); }
    View root = a.getWindow().getDecorView();
    // The screenshot uses the decor view's laid-out size. The target folder is relative to the
    // working directory and must already exist.
    Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(b));
    try (FileOutputStream o = new FileOutputStream("target/start.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    System.out.println("Started " + launcher.getName() + "; screenshot: target/start.png; texts on the screen:");
    printTexts(root);
  }

  private static void printTexts(View v) {
    // Hidden or gone views are skipped together with their whole subtree.
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
    // Depth-first in child order, so texts print roughly as the layout nests them.
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
  }
}
