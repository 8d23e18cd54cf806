package app.prefs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import com.torrator.scannerplus.R;

import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;


import tasks.ClearCacheTask;

/**
 * Changes the visibility of a view with a fade in or out animation.
 *
 * @param isVisible True to make the view visible, false to make it invisible.
 */
public final class ViewUtils {

  public static final void setFadeVisible(View view, boolean isVisible) {
    if (isVisible) {
      // A view that is already visible is left alone, so repeated calls do not restart the fade.
      if (view.getVisibility() != View.VISIBLE) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(
            AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in));
      }
    } else if (view.getVisibility() == View.VISIBLE) {
      view.startAnimation(
          AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_out));
      // The view stays visible while fade_out plays, and the follow-up is left to a task posted
      // 250 ms later. new Handler() uses the calling thread's Looper and throws on a thread
      // without one.
      new Handler().postDelayed(new ClearCacheTask(view, 12),
          250L);
    }
  }

  /**
   * Sets the background of a view based on the scale factor, which is used to selectively display
   * different border drawables for a signature.
   *
   * @param factor The scale factor used to determine the border style.
   */
  public static final void setSignatureBorder(View view, float factor) {
    // The bounds are exclusive. A factor of exactly 6 gets the small border, 4 gets mid and 2 gets
    // the default, so larger factors get thinner borders.
    if (factor > 6.0f) {
      view.setBackground(
          ContextCompat.getDrawable(view.getContext(),
              R.drawable.ic_added_signature_border_tiny));
    } else if (factor > 4.0f) {
      view.setBackground(
          ContextCompat.getDrawable(view.getContext(),
              R.drawable.ic_added_signature_border_small));
    } else if (factor > 2.0f) {
      view.setBackground(
          ContextCompat.getDrawable(view.getContext(),
              R.drawable.ic_added_signature_border_mid));
    } else {
      view.setBackground(
          ContextCompat.getDrawable(view.getContext(),
              R.drawable.ic_added_signature_border));
    }
  }

  /**
   * Converts a given rectangle (Rect) to a HashMap containing four PointF objects that represent
   * the corners of the rectangle, using the specified scale factors for width and height.
   *
   * @param widthScaleFactor  The factor the x coordinates are divided by.
   * @param heightScaleFactor The factor the y coordinates are divided by.
   * @return A HashMap containing the corners keyed 0 top-left, 1 top-right, 2 bottom-left and
   *         3 bottom-right.
   */
  public static final HashMap<Integer, PointF> rectToCorners(Rect rect,
      Float widthScaleFactor, Float heightScaleFactor) {
    // The Float factors are unboxed, so null throws NullPointerException and 0 gives Infinity. For
    // example, left 200 with a width factor of 2 gives x 100.
    HashMap<Integer, PointF> map = new HashMap<>();
    map.put(0,
        new PointF(rect.left / widthScaleFactor,
            rect.top / heightScaleFactor));
    map.put(1,
        new PointF(rect.right / widthScaleFactor,
            rect.top / heightScaleFactor));
    map.put(2,
        new PointF(
            rect.left / widthScaleFactor,
            rect.bottom / heightScaleFactor));
    map.put(3,
        new PointF(
            rect.right / widthScaleFactor,
            rect.bottom / heightScaleFactor));
    return map;
  }

  /**
   * Opens the system document picker for PDF files and images.
   */
  public static final void openPdfPicker(Fragment fragment) {
    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
    intent.addCategory("android.intent.category.OPENABLE");
    intent.setType("*/*");
    intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/pdf", "image/*"});
    // Request code 99 is the code the result comes back with. The wildcard type is narrowed to PDF
    // and images by the extra.
    fragment.startActivityForResult(intent, 99);
  }


  /**
   * Rotates the Bitmap by the specified degrees.
   *
   * @param degrees The degrees by which the Bitmap should be rotated.
   * @return A new Bitmap instance that is a rotated version of the original Bitmap.
   */
  public static final Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
    Intrinsics.checkNotNullParameter(bitmap, "<this>");
    Matrix matrix = new Matrix();
    matrix.setRotate(degrees);
    // The matrix result is sized to the rotated bounds, so 90 degrees turns 400x300 into 300x400.
    // Passing true smooths the resampling.
    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    Intrinsics.checkNotNullExpressionValue(rotatedBitmap,
        "createBitmap(this, 0, 0,\u2026his.height, matrix, true)");
    return rotatedBitmap;
  }

  /**
   * ViewGroup.setEnabled does not reach children, so every descendant is visited here.
   */
  public static final void setEnabledRecursive(View view, boolean isEnabled) {
    Intrinsics.checkNotNullParameter(view, "<this>");
    view.setEnabled(isEnabled);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View child = group.getChildAt(i);
        setEnabledRecursive(child, isEnabled);
      }
    }
  }

  /**
   * Applies the given style to the first occurrence of a substring in the text.
   *
   * @param substring The substring to style.
   */
  public static final void setHighlightedText(TextView textView, String mainText,
      String substring, StyleSpan style) {
    SpannableStringBuilder sb = new SpannableStringBuilder(mainText);
    int indexOfSubstring = StringsKt.indexOf(mainText, substring, 0, false);
    // setSpan throws if the start is negative or the end passes the text length. With
    // SPAN_INCLUSIVE_INCLUSIVE, text typed at either edge takes the style too.
    if (indexOfSubstring >= 0) {
      sb.setSpan(style, indexOfSubstring, substring.length() + indexOfSubstring, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }
    textView.setText(sb);
  }

  /**
   * Displays a share chooser for the given text, allowing the user to select a sharing method.
   *
   * @param text The text to be shared.
   */
  public static final void shareText(Fragment fragment, String text) {
    Intent intent = new Intent();
    intent.setAction("android.intent.action.SEND");
    intent.putExtra("android.intent.extra.TEXT", text);
    intent.setType("text/plain");
    // The shared text doubles as the chooser title.
    fragment.startActivity(Intent.createChooser(intent, text));
  }

  // The callers' other names for the members above.

  public static final void setVisible(View view, boolean isVisible) {
    setFadeVisible(view, isVisible);
  }

  public static final void touchInteractive(View view, boolean isEnabled) {
    setEnabledRecursive(view, isEnabled);
  }

  public static final HashMap<Integer, PointF> getCornerPoints(Rect rect, Float widthScaleFactor, Float heightScaleFactor) {
    return rectToCorners(rect, widthScaleFactor, heightScaleFactor);
  }

  public static final HashMap<Integer, PointF> toCornerPoints(Rect rect, Float widthScaleFactor, Float heightScaleFactor) {
    return rectToCorners(rect, widthScaleFactor, heightScaleFactor);
  }

  public static final void setTextWithSpan(TextView textView, String mainText, String substring, StyleSpan style) {
    setHighlightedText(textView, mainText, substring, style);
  }

  public static final void spannedText(TextView textView, String mainText, String substring, StyleSpan style) {
    setHighlightedText(textView, mainText, substring, style);
  }

  public static final void applyZoomScale(View view, float factor) {
    setSignatureBorder(view, factor);
  }

  public static final void setBorderScale(View view, float factor) {
    setSignatureBorder(view, factor);
  }
}
