/*
 * Handles one image's detection result by appending exactly one frame to the view model's shared
 * list. A non-empty result gives corner points from the first object's bounding box, marked
 * AUTO_FRAME; an empty result gives the default corner points, marked FULL. Because each call adds
 * one entry, the list's size matches the number of images processed.
 */
package app.album;

import android.graphics.Rect;

import com.google.mlkit.vision.objects.DetectedObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.edit.crop.CropRotateFragment;
import app.prefs.ViewUtils;
import com.google.mlkit.vision.common.InputImage;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import menus.ScanDefaults;

public final class DetectedFrameAction extends Lambda implements Function1 {
   public final InputImage image;
   public final BatchViewModel viewModel;

   public DetectedFrameAction(InputImage image, BatchViewModel viewModel) {
      super(1);
      this.image = image;
      this.viewModel = viewModel;
   }

   @Override
   public Object invoke(Object value) {
      List detected = (List)value;
      HashMap corners;
      ArrayList frames;
      // Only the first detected object is used, and any others are ignored.
      if (detected.size() > 0) {
         Rect boundingBox = ((DetectedObject)CollectionsKt.first(detected)).getBoundingBox();
         Intrinsics.checkNotNullExpressionValue(boundingBox, "it.first().boundingBox");
         // The box is converted to corner points together with the image's width and height as
         // floats.
         corners = ViewUtils.toCornerPoints(boundingBox, (float)this.image.getWidth(), (float)this.image.getHeight());
         frames = this.viewModel.frames;
         Intrinsics.checkNotNull(corners);
         frames.add(new Pair(corners, CropRotateFragment.FrameState.AUTO_FRAME));
      } else {
         // Nothing detected: fall back to the full image.
         frames = this.viewModel.frames;
         ScanDefaults defaults = ScanDefaults.instance;
         corners = ScanDefaults.cornerPoints;
         frames.add(new Pair(corners, CropRotateFragment.FrameState.FULL));
      }

      return Unit.INSTANCE;
   }
}
