/*
 * Runs one of three jobs for the OCR edit fragment, chosen by taskId. Job 0 decodes the fragment's
 * imageUri and posts an ImageSaveTask to the fragment's handler. Job 1 sleeps three seconds and
 * then posts a job-2 runnable to the same handler. Every other id makes the copy button clickable.
 * Jobs 0 and 1 block whatever thread runs them; job 2 only touches the view.
 */
package app.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.LinearLayout;

import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment;

import tasks.ImageSaveTask;

import kotlin.jvm.internal.Intrinsics;

import app.prefs.BitmapDecoder;

public final class OcrRunnable implements Runnable {

    public final OcrEditFragment fragment;
    public final int taskId;

    public OcrRunnable(OcrEditFragment fragment,int taskId) {
        this.taskId=taskId;
        this.fragment=fragment;
    }

    @Override
    public final void run() {
        // Any id other than 0 or 1 falls to enableCopyButton. Ids 2 and 5 behave the same.
        switch (taskId) {
            case 0:
                loadBitmap(fragment);
                return;
            case 1:
                try {
                    enableCopyButtonLater(fragment);
                } catch (InterruptedException e) {
                    // run cannot declare checked exceptions, so an interruption during the sleep
                    // is rethrown unwrapped.
                    throw sneakyThrow(e);
                }
                return;
            default:
                enableCopyButton(fragment);
                return;
        }
    }

    private static void loadBitmap(OcrEditFragment fragment) {

        int i1 = OcrEditFragment.activeItemType;
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        BitmapDecoder decoder=BitmapDecoder.INSTANCE;
        Context context = fragment.requireContext();
        Uri uri = fragment.imageUri;
        // An unset imageUri throws UninitializedPropertyAccessException before any decoding
        // starts.
        if (uri == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageUri");
        }
        // Decoding happens on the calling thread. Only the resulting bitmap is handed to the
        // handler.
        Bitmap bitmap = BitmapDecoder.loadBitmap(decoder,context,uri,0,0,null,null,false,60);
        fragment.handler.post(new ImageSaveTask(fragment,bitmap,15));
    }

    private static void enableCopyButtonLater(OcrEditFragment fragment) throws InterruptedException {

        int i1 = OcrEditFragment.activeItemType;
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        // The 3000 ms sleep blocks the running thread. The button change itself is re-posted to
        // the handler rather than done here.
        Thread.sleep(3000L);
        fragment.handler.post(new OcrRunnable(fragment,2));
    }

    private static void enableCopyButton(OcrEditFragment fragment) {

        int i1 = OcrEditFragment.activeItemType;
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        LinearLayout copyLayout = fragment.copyButton;
        if (copyLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("copyButton");
        }
        // Only turns clickability on. Nothing in these jobs turns it off again.
        copyLayout.setClickable(true);
    }

    // Rethrows a checked exception without wrapping or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
