/*
 * Decodes one page image for a pager page and hands the bitmap, with the page's views, to a
 * PageImageLoadTask posted on the adapter's handler; run itself only passes the views along. The
 * same runnable serves three editing screens, chosen by mode: crop (CropRotateFragment with a
 * PolygonView), hide (HideFragment with a FloatingHideOptionView) and signature
 * (EditSignatureFragment with a FloatingSignatureView). The constructors store the fields untyped,
 * and run casts them back according to mode. The objects passed in must therefore match the mode,
 * or run throws ClassCastException.
 */
package app.edit.crop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.edit.hide.HideFragment;
import app.edit.model.HostFragment;
import app.edit.pages.PageImageLoadTask;
import app.prefs.BitmapDecoder;

import com.torrator.scannerplus.ui.FloatingHideOptionView;
import com.torrator.scannerplus.ui.FloatingSignatureView;
import com.torrator.scannerplus.ui.PolygonView;

import com.bumptech.glide.request.RequestOptions;

import scanner.signature.EditSignatureFragment;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapLoader implements Runnable {
    /**
     * Passed to loadBitmap together with uri; both reach the decoder unchanged.
     */
    public final byte[] data;
    /**
     * The page adapter; its handler (mainHandler for crop) is where the result task is posted.
     */
    public final Object holder;
    /**
     * The owning fragment supplies the Context for decoding, so it must still be attached when run
     * executes, or requireContext throws IllegalStateException.
     */
    public final Object target;
    public final ImageView pageImage;
    public final FrameLayout container;
    /**
     * Overlay view for the page; its runtime type depends on mode.
     */
    public final Object polygonLayout;
    // 0: crop, 1: hide, otherwise: signature.
    public final int mode;
    public final int position;
    public final Uri uri;

    /**
     * General constructor: the caller picks mode and must pass a fragment, adapter and overlay of
     * the types that run expects for that mode. The overlay arrives as the polygonLayout
     * parameter, and the container as frameLayout.
     */
    public BitmapLoader(HostFragment hostFragment, Uri uri, byte[] data, androidx.viewpager.widget.PagerAdapter adapter, ImageView imageView, int position, FrameLayout frameLayout, FrameLayout polygonLayout, int mode) {
        this.mode = mode;
        this.target = hostFragment;
        this.uri = uri;
        this.data = data;
        this.holder = adapter;
        this.pageImage = imageView;
        this.position = position;
        this.container = frameLayout;
        this.polygonLayout = polygonLayout;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                CropRotateFragment cropRotateFragment = (CropRotateFragment)this.target;
                Uri uri = this.uri;
                byte[] data = this.data;
                CropRotateFragment.CropPagerAdapter cropPagerAdapter = (CropRotateFragment.CropPagerAdapter)this.holder;
                ImageView imageView = this.pageImage;
                PolygonView polygonView = (PolygonView)this.polygonLayout;
                FrameLayout frameLayout = this.container;
                int position = this.position;
                // These checks fail fast with a NullPointerException naming the missing capture,
                // before any decoding starts.
                Intrinsics.checkNotNullParameter(cropRotateFragment, "this$0");
                Intrinsics.checkNotNullParameter(cropPagerAdapter, "this$1");
                Intrinsics.checkNotNullParameter(imageView, "$pageImage");
                Intrinsics.checkNotNullParameter(polygonView, "$polygonView");
                Intrinsics.checkNotNullParameter(frameLayout, "$sourceFrame");
                // override(1080, 1080) asks the decoder for a 1080 by 1080 target size; every mode
                // builds the same request.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions = requestOptions.override(1080, 1080);
                // Decoding happens here, on whatever thread runs this runnable; only the finished
                // bitmap is handed to the handler.
                Bitmap bitmap = BitmapDecoder.loadBitmap$default(BitmapDecoder.INSTANCE, cropRotateFragment.requireContext(), uri, 0, 0, requestOptions, data, false, 76);
                cropPagerAdapter.mainHandler.post(new PageImageLoadTask(cropPagerAdapter, bitmap, imageView, polygonView, frameLayout, position));
                return;
            }
            // Hide and signature use the other PageImageLoadTask constructor, which also takes the
            // fragment and a trailing int, 3 here and 5 for signature, passed as is.
            case 1: {
                HideFragment hideFragment = (HideFragment)this.target;
                Uri uri = this.uri;
                byte[] data = this.data;
                HideFragment.HideAdapter hideAdapter = (HideFragment.HideAdapter)this.holder;
                ImageView imageView = this.pageImage;
                int position = this.position;
                FrameLayout frameLayout = this.container;
                FloatingHideOptionView floatingHideOptionView = (FloatingHideOptionView)this.polygonLayout;
                Intrinsics.checkNotNullParameter(hideFragment, "this$0");
                Intrinsics.checkNotNullParameter(hideAdapter, "this$1");
                Intrinsics.checkNotNullParameter(imageView, "$pageImage");
                Intrinsics.checkNotNullParameter(frameLayout, "$sourceFrame");
                Intrinsics.checkNotNullParameter(floatingHideOptionView, "$floatingHideOptionView");
                RequestOptions requestOptions = new RequestOptions();
                requestOptions = requestOptions.override(1080, 1080);
                hideAdapter.handler.post(new PageImageLoadTask(imageView, hideFragment, BitmapDecoder.loadBitmap$default(BitmapDecoder.INSTANCE, hideFragment.requireContext(), uri, 0, 0, requestOptions, data, false, 76), position, frameLayout, floatingHideOptionView, 3));
                return;
            }
            default: {
                EditSignatureFragment editSignatureFragment = (EditSignatureFragment)this.target;
                Uri uri = this.uri;
                byte[] data = this.data;
                EditSignatureFragment.SignaturePagerAdapter signaturePagerAdapter = (EditSignatureFragment.SignaturePagerAdapter)this.holder;
                ImageView imageView = this.pageImage;
                int position = this.position;
                FrameLayout frameLayout = this.container;
                FloatingSignatureView floatingSignatureView = (FloatingSignatureView)this.polygonLayout;
                Intrinsics.checkNotNullParameter(editSignatureFragment, "this$0");
                Intrinsics.checkNotNullParameter(signaturePagerAdapter, "this$1");
                Intrinsics.checkNotNullParameter(imageView, "$pageImage");
                Intrinsics.checkNotNullParameter(frameLayout, "$sourceFrame");
                Intrinsics.checkNotNullParameter(floatingSignatureView, "$floatingSignatureView");
                RequestOptions requestOptions = new RequestOptions();
                requestOptions = requestOptions.override(1080, 1080);
                signaturePagerAdapter.handler.post(new PageImageLoadTask(imageView, editSignatureFragment, BitmapDecoder.loadBitmap$default(BitmapDecoder.INSTANCE, editSignatureFragment.requireContext(), uri, 0, 0, requestOptions, data, false, 76), position, frameLayout, floatingSignatureView, 5));
                return;
            }
        }
    }

    /**
     * Crop-only constructor: it fixes mode to 0 and takes typed arguments, so the casts in case 0
     * hold.
     */
    public BitmapLoader(CropRotateFragment fragment, Uri uri, byte[] data, CropRotateFragment.CropPagerAdapter adapter, ImageView pageImage, PolygonView polygonView, FrameLayout sourceFrame, int position) {
        this.mode = 0;
        this.target = fragment;
        this.uri = uri;
        this.data = data;
        this.holder = adapter;
        this.pageImage = pageImage;
        this.polygonLayout = polygonView;
        this.container = sourceFrame;
        this.position = position;
    }
}
