package app.prefs;

import analytics.AnalyticsLogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import kotlin.text.StringsKt;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import kotlin.math.MathKt;

/**
 * This class is responsible for loading images.
 *
 */
public final class BitmapDecoder {
  public static final BitmapDecoder INSTANCE = new BitmapDecoder();

  /**
   * Loads a Bitmap from the provided `Uri` or `ByteArray`. The loading job is cancelled once the
   * result has been obtained or loading failed.
   *
   * @param context        [Context] used to access resources.
   * @param uri            [Uri] of the image to be loaded.
   * @param overrideWidth  Width to load the image at, defaults to `Integer.MIN_VALUE`.
   * @param overrideHeight Height to load the image at, defaults to `Integer.MIN_VALUE`.
   * @param requestOptions Optional request options, resized according to the image ratio.
   * @param bytes          `ByteArray` of the bitmap to be loaded.
   * @param useDiskCache   `true` if disk cache should be used, `false` otherwise. This
   *                       variable controls whether images are cached on disk or not during
   *                       the loading process.
   * @param flags          Bit mask of the arguments that take their default values.
   * @return [Bitmap] instance loaded from the provided source, or a blank 100x100 bitmap on error.
   */

  public static Bitmap loadBitmap(BitmapDecoder decoder, Context context, Uri uri,
      int overrideWidth, int overrideHeight, RequestOptions requestOptions,
      byte[] bytes, boolean useDiskCache, int flags) {
    // Each set bit in flags swaps the matching argument after context for its default. Bit 1 has
    // no effect because context has none.
    if ((flags & 2) != 0) {
      uri = null;
    }
    if ((flags & 4) != 0) {
      overrideWidth = Integer.MIN_VALUE;
    }
    if ((flags & 8) != 0) {
      overrideHeight = Integer.MIN_VALUE;
    }
    if ((flags & 16) != 0) {
      requestOptions = null;
    }
    if ((flags & 32) != 0) {
      bytes = null;
    }
    if ((flags & 64) != 0) {
      useDiskCache = true;
    }
    Intrinsics.checkNotNullParameter(context, "context");

    FutureTarget<Bitmap> targetFuture = null;
    boolean cancelAfterLoad = true;
    Bitmap resultBitmap = null;

    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Only the dimensions are read here, so no pixel memory is allocated for this pass.
      options.inJustDecodeBounds = true;

      if (bytes != null) {
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
      } else {
        // When bytes is null, uri must be non-null. A missing stream raises FileNotFoundException,
        // which returns the placeholder.
        Intrinsics.checkNotNull(uri);
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        Intrinsics.checkNotNull(inputStream);
        BitmapFactory.decodeStream(inputStream, new Rect(), options);
        inputStream.close();
      }

      // If both sources are given, the bounds come from bytes while uri is the one loaded below.
      float imageRatio =
          StringsKt.contains(String.valueOf(uri), context.getPackageName(), false)
              ? ((float) options.outWidth / (float) options.outHeight)
              : ((float) options.outHeight / (float) options.outWidth);


      // The same rounded size goes to both arguments of h. For example, with g0 at 1000, ratio 0.5
      // gives 667 and ratio 1.5 also gives 667.
      if (imageRatio <= 0.75f) {
        if (requestOptions != null) {
          float finalWidth = ((imageRatio / 0.75f) * requestOptions.getOverrideWidth());
          int roundedWidth = MathKt.roundToInt(finalWidth);
          requestOptions.override(roundedWidth, roundedWidth);
        }
      } else if (requestOptions != null) {
        float finalWidth = (requestOptions.getOverrideWidth() / imageRatio);
        int roundedWidth = MathKt.roundToInt(finalWidth);
        requestOptions.override(roundedWidth, roundedWidth);
      }

      RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
          .asBitmap()
          .skipMemoryCache(!useDiskCache)
          .diskCacheStrategy(useDiskCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
          .load(uri != null ? uri : bytes);

      Intrinsics.checkNotNullExpressionValue(requestBuilder, "with(context)\n          "
          + "\u2026  .load(uri ?: byteArray)");

      if (requestOptions != null) {
        requestBuilder = requestBuilder.apply(requestOptions);
      }

      targetFuture =  requestBuilder
            .submit(overrideWidth, overrideHeight);

      // This blocks the calling thread until the load finishes or fails.
      Object resultObject = targetFuture.get();
      Intrinsics.checkNotNullExpressionValue(resultObject,
          "target.get()");

      resultBitmap = (Bitmap) resultObject;
    } catch (FileNotFoundException e) {
      AnalyticsLogger.getInstance().logException(e);
      resultBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
      Intrinsics.checkNotNullExpressionValue(resultBitmap,
          "createBitmap(100, 100, Bitmap.Config.ARGB_8888)");
    } catch (ExecutionException e) {
      e.printStackTrace();
      AnalyticsLogger.getInstance().logException(e);
      resultBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
      Intrinsics.checkNotNullExpressionValue(resultBitmap,
          "createBitmap(100, 100, Bitmap.Config.ARGB_8888)");
    } catch (InterruptedException e) {
      AnalyticsLogger.getInstance().logException(e);
      resultBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
      Intrinsics.checkNotNullExpressionValue(resultBitmap,
          "createBitmap(100, 100, Bitmap.Config.ARGB_8888)");
    } catch (IOException e) {
      AnalyticsLogger.getInstance().logException(e);
      resultBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
      Intrinsics.checkNotNullExpressionValue(resultBitmap,
          "createBitmap(100, 100, Bitmap.Config.ARGB_8888)");
    } finally {
      // The target is cancelled on every exit, after get has returned or thrown.
      if (targetFuture != null) {
        targetFuture.cancel(cancelAfterLoad);
      }
    }

    return resultBitmap;
  }

  // The callers' other names for loadBitmap, same arguments and flags.

  public static Bitmap decode(BitmapDecoder decoder, Context context, Uri uri, int overrideWidth,
      int overrideHeight, RequestOptions requestOptions, byte[] bytes, boolean useDiskCache, int flags) {
    return loadBitmap(decoder, context, uri, overrideWidth, overrideHeight, requestOptions, bytes, useDiskCache, flags);
  }

  public static Bitmap decode$default(BitmapDecoder decoder, Context context, Uri uri, int overrideWidth,
      int overrideHeight, RequestOptions requestOptions, byte[] bytes, boolean useDiskCache, int flags) {
    return loadBitmap(decoder, context, uri, overrideWidth, overrideHeight, requestOptions, bytes, useDiskCache, flags);
  }

  public static Bitmap loadBitmap$default(BitmapDecoder decoder, Context context, Uri uri, int overrideWidth,
      int overrideHeight, RequestOptions requestOptions, byte[] bytes, boolean useDiskCache, int flags) {
    return loadBitmap(decoder, context, uri, overrideWidth, overrideHeight, requestOptions, bytes, useDiskCache, flags);
  }

  public static Bitmap decodeFromUri(BitmapDecoder decoder, Context context, Uri uri, int overrideWidth,
      int overrideHeight, RequestOptions requestOptions, byte[] bytes, boolean useDiskCache, int flags) {
    return loadBitmap(decoder, context, uri, overrideWidth, overrideHeight, requestOptions, bytes, useDiskCache, flags);
  }

  /** The Kotlin form: the disk cache is used. */
  public static Bitmap decode(Context context, Uri uri, int overrideWidth, int overrideHeight,
      RequestOptions requestOptions, byte[] bytes) {
    return loadBitmap(INSTANCE, context, uri, overrideWidth, overrideHeight, requestOptions, bytes, true, 0);
  }
}
