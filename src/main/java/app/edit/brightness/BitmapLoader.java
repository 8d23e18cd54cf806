/*
 * Loads a page image in two hops and shows it with the view model's filters applied. A mode-0
 * instance, built with the fragment first, decodes the bitmap for a page from the Triple it holds
 * and posts a mode-1 instance through the fragment's mainHandler. That mode-1 instance, built with
 * the ImageView first, draws the filtered bitmap into the ImageView and records the slider value
 * for that page in the fragment's currentValues. The constructor picked fixes both the mode and
 * the type that source must have.
 */
package app.edit.brightness;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import kotlin.Triple;

import app.prefs.BitmapDecoder;
import app.edit.pages.DocumentViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class BitmapLoader implements Runnable {
    /**
     * 0 means decode then post, and any other value means render then record; run casts source
     * according to this, so a mismatched source fails with ClassCastException.
     */
    public final int mode;
    public final ImageView imageView;
    public final BrightnessContrastFragment fragment;
    public final Object source;
    public final int page;
    public final float brightness;
    public final float contrast;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    BrightnessContrastFragment brightnessContrastFragment = this.fragment;
                    Triple triple = (Triple) this.source;
                    ImageView imageView = this.imageView;
                    int page = this.page;
                    float brightness = this.brightness;
                    float contrast = this.contrast;
                    // The page's Uri comes from the Triple's second slot and its byte array from
                    // the third; Glide's override(1080, 1080) sets the decode target to that size
                    // rather than the image's own.
                    Bitmap bitmap = BitmapDecoder.loadBitmap(BitmapDecoder.INSTANCE, brightnessContrastFragment.requireContext(),
                            (Uri) triple.getSecond(), 0, 0, new RequestOptions().override(1080, 1080), (byte[]) triple.getThird(), false, 76);
                    // The decoded bitmap goes on with the same page, brightness and contrast; the
                    // ImageView is touched only in the posted runnable, on the handler's thread.
                    brightnessContrastFragment.mainHandler.post(new BitmapLoader(imageView, brightnessContrastFragment, bitmap, page, brightness, contrast));
                    return;
                }
            default:
                {
                    ImageView imageView = this.imageView;
                    BrightnessContrastFragment brightnessContrastFragment = this.fragment;
                    Bitmap bitmap = (Bitmap) this.source;
                    int page = this.page;
                    float brightness = this.brightness;
                    float contrast = this.contrast;
                    DocumentViewModel viewModel = brightnessContrastFragment.baseEditViewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                        throw null;
                    }
                    // The preview comes from the view model's filters for this page, at the
                    // bitmap's own width and height; the brightness and contrast fields are not
                    // passed in, so they serve only the map write below.
                    imageView.setImageBitmap(DocumentViewModel.applyFilters(viewModel, bitmap, page, bitmap.getWidth(), bitmap.getHeight(), null, 16, null));
                    BrightnessContrastFragment.BrightnessContrastType type = brightnessContrastFragment.brightnessContrastType;
                    if (type == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("brightnessContrastType");
                        throw null;
                    }
                    Integer key;
                    Float value;
                    if (type == BrightnessContrastFragment.BrightnessContrastType.BRIGHTNESS) {
                        key = page;
                        value = brightness;
                    } else {
                        key = page;
                        value = contrast;
                    }
                    // Only the value of the active adjustment is stored, keyed by page, and a
                    // later render of the same page overwrites it; PageChangeListener reads this
                    // map to restore the slider.
                    brightnessContrastFragment.currentValues.put(key, value);
                    return;
                }
        }
    }

    public BitmapLoader(BrightnessContrastFragment brightnessContrastFragment, Triple triple, ImageView imageView, int i2, float f, float f2) {
        this.mode = 0;
        this.fragment = brightnessContrastFragment;
        this.source = triple;
        this.imageView = imageView;
        this.page = i2;
        this.brightness = f;
        this.contrast = f2;
    }

    public BitmapLoader(ImageView imageView, BrightnessContrastFragment brightnessContrastFragment, Bitmap bitmap, int i2, float f, float f2) {
        this.mode = 1;
        this.imageView = imageView;
        this.fragment = brightnessContrastFragment;
        this.source = bitmap;
        this.page = i2;
        this.brightness = f;
        this.contrast = f2;
    }
}
