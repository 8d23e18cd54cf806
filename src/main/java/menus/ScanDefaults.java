/*
 * Holds app-wide scanning constants computed once when the class is first loaded: screen width,
 * shared animation interpolators, JPEG quality and normalised full-frame corner points.
 */
package menus;

import android.content.res.Resources;
import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import settings.AppSettings;

public final class ScanDefaults {

    public static final ScanDefaults instance;

    // Screen width
    public static final float screenWidth;

    // Animation Interpolation
    public static final LinearInterpolator linearInterpolator;
    public static final AccelerateDecelerateInterpolator accelerateInterpolator;

    // Compression quality as a percentage
    public static final int jpegQuality;

    // Full-frame corner points, keyed by corner index
    public static final HashMap<Integer, PointF> cornerPoints;

    static {
        instance = new ScanDefaults();
        // Width in pixels from the system resources, widened from int to float; it is fixed at
        // class load, so later configuration changes do not update it.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        linearInterpolator = new LinearInterpolator();
        accelerateInterpolator = new AccelerateDecelerateInterpolator();
        // The config's quality fraction scaled to a percentage and truncated, so 0.5 gives 50.
        jpegQuality = (int)((float) AppSettings.INSTANCE.getConfig().getCompressionQuality() * 100);
        // Corners in 0 to 1 coordinates: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
        // The same map and PointF objects go to every caller, ContourPointsCallback included, so
        // mutating them changes the defaults everywhere.
        cornerPoints = MapsKt.hashMapOf(
            new Pair[] { 
                new Pair(0, new PointF(0.0f, 0.0f)),
                new Pair(1, new PointF(1.0f, 0.0f)),
                new Pair(2, new PointF(0.0f, 1.0f)),
                new Pair(3, new PointF(1.0f, 1.0f))
            }
        );
        MapsKt.hashMapOf(
            new Pair[] { 
                new Pair(0, new PointF(0.1f, 0.1f)),
                new Pair(1, new PointF(0.9f, 0.1f)),
                new Pair(2, new PointF(0.1f, 0.9f)),
                new Pair(3, new PointF(0.9f, 0.9f))
            }
        );
    }
}
