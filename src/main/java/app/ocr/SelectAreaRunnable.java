/*
 * Loads and displays the source image of the select-area screen in two steps that share
 * fragment.bitmap. Task 0 decodes the fragment's uri, sized to sourceFrameContainer and capped by
 * a Glide override. It stores the result in fragment.bitmap and posts task 1 to the fragment's
 * handler. Every other id reads that bitmap into the image view and the polygon view. It then
 * schedules PolygonPlacer to run once before sourceFrame next draws. Task 1 must follow task 0, or
 * it shows whatever bitmap was stored before.
 */
package app.ocr;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment;
import com.torrator.scannerplus.ui.PolygonView;

import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Intrinsics;

import app.prefs.BitmapDecoder;

import androidx.core.view.OneShotPreDrawListener;

/**
 *
 * Runnable that loads the selected image off the main thread and shows it in the image cropping UI
 */
public final class SelectAreaRunnable implements Runnable {


    public final OcrSelectAreaFragment fragment;
    public final int taskId;

    public SelectAreaRunnable(OcrSelectAreaFragment fragment,int taskId) {
        this.taskId=taskId;
        this.fragment=fragment;
    }

    @Override
    public final void run() {
        // Any id other than 0 shows the bitmap, so ids 1 and 9 behave the same.
        switch (taskId) {
            case 0:
                loadBitmap(fragment);
                return;
            default:
                showBitmap(fragment);
                return;
        }
    }

    static  void loadBitmap(OcrSelectAreaFragment fragment) {

       int i1 = OcrSelectAreaFragment.activeItemType;
       Intrinsics.checkNotNullParameter(fragment, "this$0");
        BitmapDecoder decoder=BitmapDecoder.INSTANCE;
       Context context = fragment.requireContext();
       Uri uri = fragment.uri;
       // Each unset property throws UninitializedPropertyAccessException naming it before decoding
       // starts.
       if (uri == null) {
           Intrinsics.throwUninitializedPropertyAccessException("uriArgument");
       }FrameLayout frameLayout = fragment.sourceFrameContainer;
       if (frameLayout == null) {
           Intrinsics.throwUninitializedPropertyAccessException("sourceFrameContainer");
       }
       // The container's size is read when the task runs and is passed as the target size.
       int width = frameLayout.getWidth();
       FrameLayout frameLayout2 = fragment.sourceFrameContainer;
       if (frameLayout2 == null) {
           Intrinsics.throwUninitializedPropertyAccessException("sourceFrameContainer");
       }

       // The same value is used for both sides, so the override is 1800×1800.
       int maxWidth = 1800;

       // The bitmap is written before task 1 is posted, so the display step finds it already set.
       fragment.bitmap = BitmapDecoder.loadBitmap(decoder, context, uri, width, frameLayout2.getHeight(), new RequestOptions().override(maxWidth, maxWidth),null,false,32);
       fragment.handler.post(new SelectAreaRunnable(fragment,1));
    }

    static  void showBitmap(OcrSelectAreaFragment fragment) {


       int i1 = OcrSelectAreaFragment.activeItemType;
       Intrinsics.checkNotNullParameter(fragment, "this$0");

       ImageView imageView = fragment.imageView;
       if (imageView == null) {
           Intrinsics.throwUninitializedPropertyAccessException("image");
       }

       // The same bitmap goes to both views, so the image and the polygon's source always match.
       imageView.setImageBitmap(fragment.bitmap);
       PolygonView polygonView = fragment.polygonView;
       if (polygonView == null) {
           Intrinsics.throwUninitializedPropertyAccessException("polygon");
       }
       polygonView.setSourceBitmap(fragment.bitmap);

       FrameLayout frameLayout = fragment.sourceFrame;
       if (frameLayout == null) {
           Intrinsics.throwUninitializedPropertyAccessException("sourceFrame");
       }
       // The listener fires once before the frame's next draw and then removes itself.
       // PolygonPlacer therefore runs after layout with the new bitmap in place.
       OneShotPreDrawListener.add(frameLayout, new PolygonPlacer(frameLayout, fragment));

       }


}
