package app.prefs;

import android.graphics.PointF;

import app.album.ItemComparator;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class QuadGeometryKt {

  /**
   * Checks if three PointF points are not collinear.
   *
   * @param p1 First PointF point
   * @param p2 Second PointF point
   * @param p3 Third PointF point
   * @return True if the points are not collinear, false if collinear
   */
  public static final boolean isNotCollinear(PointF p1, PointF p2, PointF p3) {
    // Coordinates are cut to int before the cross-product test, so near-collinear points can count
    // as collinear. For example, (0,0), (1,1), (2,2.9) gives 1*1 on both sides, and the result is
    // false.
    return ((int) p2.x - (int) p1.x) * ((int) p3.y - (int) p2.y)
        != ((int) p3.x - (int) p2.x) * ((int) p2.y - (int) p1.y);
  }


  /**
   * Determines if two line segments, formed by four points, intersect.
   *
   * @param p1 Start of the first line segment
   * @param q1 End of the first line segment
   * @param p2 Start of the second line segment
   * @param q2 End of the second line segment
   * @return `true` if the segments intersect, `false` otherwise
   */
  public static final boolean segmentsIntersect(PointF p1, PointF q1, PointF p2, PointF q2) {
    // An orientation of 0 still counts as different from 1 or 2. A segment end lying on the other
    // line is therefore enough to differ.
    int o1 = orientation(p1, q1, p2);
    int o2 = orientation(p1, q1, q2);
    int o3 = orientation(p2, q2, p1);
    int o4 = orientation(p2, q2, q1);

    // This is only the general case: each segment's ends must lie on different sides of the other
    // segment.
    return o1 != o2 && o3 != o4;
  }

  /**
   * Checks whether four corner points form a usable quadrilateral: the points are distinct, no
   * three of them are collinear and at least one pair of segments between them crosses.
   *
   * @param points A map of four PointF objects representing the corners of a quadrilateral.
   * @return True if the points form such a quadrilateral; false otherwise.
   */
  public static final boolean isValidQuad(Map<Integer, ? extends PointF> points) {
    Intrinsics.checkNotNullParameter(points, "points");

    // Keys 0 to 3 must all be present, as laid out by sortCorners (0 top-left, 1 top-right, 2
    // bottom-left, 3 bottom-right). A missing key throws at checkNotNull.
    PointF p1 = points.get(0);
    Intrinsics.checkNotNull(p1);
    PointF p2 = points.get(1);
    Intrinsics.checkNotNull(p2);
    PointF p4 = points.get(3);
    Intrinsics.checkNotNull(p4);
    PointF p3 = points.get(2);
    Intrinsics.checkNotNull(p3);

    // Floats are compared exactly, so points only a fraction apart still count as distinct here.
    boolean isDistinctPoints = true;
    isDistinctPoints &= isDistinct(p1, p2);
    isDistinctPoints &= isDistinct(p1, p4);
    isDistinctPoints &= isDistinct(p1, p3);
    isDistinctPoints &= isDistinct(p2, p4);
    isDistinctPoints &= isDistinct(p2, p3);
    isDistinctPoints &= isDistinct(p4, p3);

    if (!isDistinctPoints) {
      return false;
    }

    boolean isIntersectingLines = true;
    // Any three corners on one line, after int truncation, reject the quad.
    isIntersectingLines &= isNotCollinear(p1, p2, p4);
    isIntersectingLines &= isNotCollinear(p1, p2, p3);
    isIntersectingLines &= isNotCollinear(p1, p4, p3);
    isIntersectingLines &= isNotCollinear(p2, p4, p3);

    if (!isIntersectingLines) {
      return false;
    }

    // In the corner layout above, the second call tests the diagonals top-left to bottom-right and
    // top-right to bottom-left. These cross for any convex quad.
    boolean isValid = segmentsIntersect(p1, p2, p4, p3);
    isValid |= segmentsIntersect(p1, p4, p2, p3);
    isValid |= segmentsIntersect(p1, p2, p3, p4);
    return isValid;
  }

  /**
   * Determines the orientation of the triplet (p, q, r).
   *
   * @param p The first point
   * @param q The second point
   * @param r The third point
   * @return
   * 0 --> p, q and r are collinear
   * 1 --> Clockwise
   * 2 --> Counterclockwise
   */
  public static final int orientation(PointF p, PointF q, PointF r) {
    Intrinsics.checkNotNullParameter(p, "p");
    Intrinsics.checkNotNullParameter(q, "q");
    Intrinsics.checkNotNullParameter(r, "r");

    // The product is cut to int, so a magnitude below 1, such as 0.5, gives 0 and reports the
    // points as collinear.
    int value = (int) ((q.y - p.y) * (r.x - q.x) - (q.x - p.x) * (r.y - q.y));

    if (value == 0) return 0;
    return value > 0 ? 1 : 2;
  }

  /**
   * Checks if two PointF points are distinct based on their x and y coordinates.
   *
   * @param p1 The first PointF to compare.
   * @param p2 The second PointF to compare.
   * @return True if the points' coordinates differ, false otherwise.
   */
  public static final boolean isDistinct(PointF p1, PointF p2) {
    // This is exact float equality with no tolerance.
    return p1.x != p2.x || p1.y != p2.y;
  }

  /**
   * Sorts the given list of corner points by their angular position around the calculated center
   * point (average of all points) and maps them to corner indices. In screen coordinates (y
   * pointing down) the order is:
   * - Index 0: Top-left corner
   * - Index 1: Top-right corner
   * - Index 2: Bottom-left corner
   * - Index 3: Bottom-right corner
   *
   * @param cornerPoints A list of PointF objects representing the four corner points of an object.
   *                     The list is sorted in place.
   * @return A map containing the four corner points indexed by their positions.
   */
  public static final Map<Integer, PointF> sortCorners(List<? extends PointF> cornerPoints) {
    // The list needs at least four points. An empty list gives a NaN center, and get(2) or get(3)
    // then throws. Only four positions of the sorted list are mapped.
    Intrinsics.checkNotNullParameter(cornerPoints, "points");

    float centerX = 0f;
    float centerY = 0f;
    for (PointF point : cornerPoints) {
      centerX += point.x;
      centerY += point.y;
    }
    PointF center = new PointF(0.0F, 0.0F);
    center.x = centerX / cornerPoints.size();
    center.y = centerY / cornerPoints.size();

    class AngleComparator extends Lambda implements Function2 {
      AngleComparator() {
        super(2);
      }

      @Override
      public Object invoke(Object p1, Object p2) {
        PointF p1Obj = (PointF) p1;
        PointF p2Obj = (PointF) p2;

        // atan2 takes (dx, dy) here, so angles start at +y and turn toward +x, normalised to [0,
        // 360). The difference is cut to int, so angles less than one degree apart compare equal.
        return (int) (((Math.toDegrees(Math.atan2(p1Obj.x - center.x, p1Obj.y - center.y))
            + 360) % 360 )
            - ((Math.toDegrees(Math.atan2(p2Obj.x - center.x, p2Obj.y - center.y))
            + 360) % 360));
      }
    }

    // This sorts the caller's list in place. For an upright rectangle the angles are about 45
    // (bottom-right), 135 (top-right), 225 (top-left) and 315 (bottom-left), which is the order
    // the indices below rely on.
    Collections.sort(cornerPoints, new ItemComparator(new AngleComparator(), 2));

    Map<Integer, PointF> sortedMap = new HashMap<>();

    sortedMap.put(0, cornerPoints.get(2));
    sortedMap.put(1, cornerPoints.get(1));
    sortedMap.put(2, cornerPoints.get(3));
    sortedMap.put(3, cornerPoints.get(0));

    return sortedMap;
  }

}
