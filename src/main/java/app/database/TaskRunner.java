/*
 * Carries three untyped objects and a kind code, and run() casts them for that kind to do one
 * piece of image, OCR or UI work. Case 1 decodes a small thumbnail and posts a kind 2 runner to
 * the fragment's mainHandler, which shows it and updates the capture views. Case 3 appends a
 * capture to the view model's pending lists, case 4 starts ML Kit text recognition on a page, and
 * case 5 pairs uris with OCR texts. Cases 6 and 7 decode an image and post a follow-up task to a
 * handler. Any throwable is passed on unchanged through rethrow.
 */
package app.database;


import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.documentdetail.callbacks.DocumentDetailViewModel;
import app.documentdetail.callbacks.LiveDataObserver;
import app.documentdetail.callbacks.TaskCompleteListener;
import app.edit.pages.DocumentViewModel;
import app.filter.EditFilterFragment;
import app.filter.FilterPreviewTask;
import app.link.RemoteConfig;
import app.ocr.RecognitionFailureListener;
import app.prefs.BitmapDecoder;
import app.room.Page;
import tasks.ImageSaveTask;


import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;


import scanner.signature.EditSignatureFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one of several captured tasks, selected by {@code kind}.
 */
public final class TaskRunner implements Runnable {

    /**
     * Selects the branch in run(); values 1 to 7 have branches, and any other value makes run()
     * return without doing anything.
     */
    public final int kind;
    /**
     * first, second and third have no fixed type; each branch casts them to what it expects, so a
     * kind paired with the wrong arguments fails with ClassCastException.
     */
    public final Object first;
    public final Object third;
    public final Object second;

    /**
     * Arguments are stored as given; the null checks happen later, per branch, inside run().
     */
    public TaskRunner(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // One try covers every branch so that checked exceptions, such as the InterruptedException
        // from Thread.sleep in case 4, can leave run(), which cannot declare them.
        try {
            // Case 5 uses this as its running list index; cases 4 and 6 read it while it is still
            // 0, as the TaskCompleteListener argument, the first matching page and the
            // FilterPreviewTask argument.
            int i = 0;
            switch (this.kind) {
                // Decodes the Pair's Uri or bytes, then posts a kind 2 runner with the same
                // fragment and animation to mainHandler, so the view updates run on that handler's
                // thread.
                case 1:
                    CameraFragment this$02 = (CameraFragment) this.first;
                    kotlin.Pair $image = (kotlin.Pair) this.second;
                    Animation $scaleAnimation = (Animation) this.third;
                    CameraFragment.Companion companion = CameraFragment.Companion;
                    Intrinsics.checkNotNullParameter(this$02, "this$0");
                    Intrinsics.checkNotNullParameter($image, "$image");
                    BitmapDecoder bitmapDecoder = BitmapDecoder.INSTANCE;
                    Context fragmentContext = this$02.requireContext();
                    Uri regex = (Uri) $image.getFirst();
                    // Glide's override(200, 200) sets a 200 by 200 target size for the thumbnail;
                    // the other arguments go to BitmapDecoder.decode unchanged.
                    Bitmap decodeFileDescriptor = BitmapDecoder.decode(bitmapDecoder, fragmentContext, regex, 0, 0, new com.bumptech.glide.request.RequestOptions().override(200, 200), (byte[]) $image.getSecond(), false, 12);
                    this$02.mainHandler.post(new TaskRunner(this$02, decodeFileDescriptor, $scaleAnimation, 2));
                    return;
                // Shows the bitmap with 16-pixel rounded corners, plays the scale animation,
                // writes the pending-image count, then shows and enables the done layout.
                case 2:
                    CameraFragment this$03 = (CameraFragment) this.first;
                    Bitmap $bitmap = (Bitmap) this.second;
                    Animation $scaleAnimation2 = (Animation) this.third;
                    CameraFragment.Companion companion2 = CameraFragment.Companion;
                    Intrinsics.checkNotNullParameter(this$03, "this$0");
                    Intrinsics.checkNotNullParameter($bitmap, "$bitmap");
                    Resources resources = this$03.getResources();
                    androidx.core.graphics.drawable.RoundedBitmapDrawable roundedDrawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(resources, $bitmap);
                    roundedDrawable.setCornerRadius(16.0f);
                    // Every view field is checked before use, and a null one throws
                    // UninitializedPropertyAccessException with its name, so this branch needs the
                    // fragment's views to be bound.
                    ImageView imageView = this$03.lastDocumentImage;
                    if (imageView != null) {
                        imageView.setImageDrawable(roundedDrawable);
                        ImageView imageView2 = this$03.lastDocumentImage;
                        if (imageView2 != null) {
                            imageView2.startAnimation($scaleAnimation2);
                            TextView textView = this$03.countDetectedDocumentText;
                            if (textView != null) {
                                CameraViewModel viewModel = this$03.cameraViewModel;
                                // A null cameraViewModel leaves objectList null, and checkNotNull
                                // then throws instead of showing a count.
                                ArrayList objectList = viewModel != null ? viewModel.pendingImages : null;
                                Intrinsics.checkNotNull(objectList);
                                textView.setText(String.valueOf(objectList.size()));
                                RelativeLayout relativeLayout = this$03.doneLayout;
                                if (relativeLayout != null) {
                                    // 0 is View.VISIBLE.
                                    relativeLayout.setVisibility(0);
                                    RelativeLayout relativeLayout2 = this$03.doneLayout;
                                    if (relativeLayout2 != null) {
                                        relativeLayout2.setEnabled(true);
                                        // When the mode position is 0 and exactly one image is
                                        // pending, the label changes to the remote-config string
                                        // "scan_id_card_back_page_name"; with two or more it is
                                        // left unchanged.
                                        if (this$03.selectedModePosition == 0) {
                                            CameraViewModel viewModel2 = this$03.cameraViewModel;
                                            ArrayList objectList2 = viewModel2 != null ? viewModel2.pendingImages : null;
                                            Intrinsics.checkNotNull(objectList2);
                                            if (objectList2.size() == 1) {
                                                TextView idCardText = this$03.idCardFrontBackText;
                                                if (idCardText != null) {
                                                    RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
                                                    idCardText.setText(RemoteConfig.getString("scan_id_card_back_page_name"));
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("idCardFrontBackText");
                                                    throw null;
                                                }
                                            }
                                        }
                                        // The capture button border is enabled last, which happens
                                        // only after every earlier view was present.
                                        ImageView imageView3 = this$03.takeDocumentButtonBorder;
                                        if (imageView3 != null) {
                                            imageView3.setEnabled(true);
                                            return;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("takeDocumentButtonBorder");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("doneLayout");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("doneLayout");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("countDetectedDocumentText");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("lastDocumentImage");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("lastDocumentImage");
                        throw null;
                    }
                // Adds the bytes, with a null Uri, and the points map at the same positions of
                // pendingImages and pendingPoints, so both lists stay index-aligned per capture.
                // postValue lets these LiveData updates come from any thread.
                case 3:
                    CameraViewModel this$04 = (CameraViewModel) this.first;
                    byte[] $byteArray = (byte[]) this.second;
                    Map $points = (Map) this.third;
                    Intrinsics.checkNotNullParameter(this$04, "this$0");
                    this$04.pendingImages.add(new kotlin.Pair(null, $byteArray));
                    this$04.pendingPoints.add($points);
                    this$04.savedImage.postValue(new kotlin.Pair<>(null, $byteArray));
                    this$04.isConfirmed.postValue(Boolean.TRUE);
                    return;
                // Uses the given bitmap when it is not null; otherwise it loads one from the
                // page's edited file path, parsed as a Uri.
                case 4:
                    Bitmap size = (Bitmap) this.first;
                    DocumentDetailViewModel context = (DocumentDetailViewModel) this.second;
                    Page openDoc = (Page) this.third;
                    Intrinsics.checkNotNullParameter(context, "this$0");
                    Intrinsics.checkNotNullParameter(openDoc, "$roomPage");
                    if (size == null) {
                        BitmapDecoder bitmapDecoder2 = BitmapDecoder.INSTANCE;
                        Context currentBrowser = context.context;
                        Uri pageUri = Uri.parse(openDoc.getEditedFilePath());
                        size = BitmapDecoder.loadBitmap(bitmapDecoder2, currentBrowser, pageUri, 0, 0, null, null, false, 60);
                    }
                    // Rotation 0 means the bitmap is taken as upright.
                    InputImage create = InputImage.fromBitmap(size, 0);
                    TextRecognizer textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
                    // Waits half a second before recognition starts; an interrupt here is passed
                    // on through rethrow.
                    Thread.sleep(500);
                    // process() returns at once, so run() ends before recognition does; the result
                    // arrives through the success, failure and complete listeners, which are bound
                    // to this view model and page.
                    Task<Text> process = textRecognizer.process(create);
                    DocumentDetailViewModel.ResultHandler listener = new DocumentDetailViewModel.ResultHandler(context, openDoc);
                    process.addOnSuccessListener(new LiveDataObserver(listener, 4)).addOnFailureListener(new RecognitionFailureListener(context, openDoc, 2)).addOnCompleteListener(new TaskCompleteListener(context, i));
                    return;
                // Builds a list of (uri, text) pairs by position and posts it to editRequest.
                case 5:
                    List doc = (List) this.first;
                    DocumentDetailViewModel context2 = (DocumentDetailViewModel) this.second;
                    List docList = (List) this.third;
                    Intrinsics.checkNotNullParameter(doc, "$uris");
                    Intrinsics.checkNotNullParameter(context2, "this$0");
                    Intrinsics.checkNotNullParameter(docList, "$ocrTexts");
                    List objectList3 = new ArrayList();
                    // Walks the uris with a manual index; docList needs at least as many entries
                    // or get(i) throws. Example: uris [a, b] with texts [t1, t2, t3] give [(a,
                    // t1), (b, t2)].
                    Iterator it = doc.iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        int i2 = i + 1;
                        // i turns negative only after integer overflow past Integer.MAX_VALUE
                        // elements, which throws through throwIndexOverflow.
                        if (i >= 0) {
                            Uri uri = (Uri) obj;
                            objectList3.add(new kotlin.Pair(doc.get(i), docList.get(i)));
                            i = i2;
                        } else {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                    }
                    context2.editRequest.postValue(objectList3);
                    return;
                case 6:
                    EditFilterFragment this$09 = (EditFilterFragment) this.first;
                    EditFilterFragment.FilterType filterType = (EditFilterFragment.FilterType) this.second;
                    ImageView imageView4 = (ImageView) this.third;
                    int noFlags = EditFilterFragment.NO_FLAGS;
                    Intrinsics.checkNotNullParameter(this$09, "this$0");
                    Intrinsics.checkNotNullParameter(imageView4, "$imageView");
                    DocumentViewModel context3 = this$09.baseEditViewModel;
                    if (context3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                        throw null;
                    }
                    // pageImages must already hold a value; checkNotNull throws if it is null.
                    Object obj7 = context3.pageImages.getValue();
                    Intrinsics.checkNotNull(obj7);
                    Iterable pages = (Iterable) obj7;
                    List matchingPages = new ArrayList();
                    // viewPager is checked inside the loop, so an unbound pager throws only when
                    // pageImages has at least one entry.
                    for (Object element : pages) {
                        int position = ((Number) ((kotlin.Triple) element).getFirst()).intValue();
                        ViewPager viewPager = this$09.viewPager;
                        if (viewPager != null) {
                            if (position == viewPager.getCurrentItem()) {
                                matchingPages.add(element);
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                            throw null;
                        }
                    }
                    // Takes the first Triple whose position equals the pager's current item; if
                    // none matches, get(0) throws IndexOutOfBoundsException.
                    kotlin.Triple currentPage = (kotlin.Triple) matchingPages.get(i);
                    BitmapDecoder bitmapDecoder3 = BitmapDecoder.INSTANCE;
                    Context fragmentContext2 = this$09.requireContext();
                    // The 1080 by 1080 override gives a larger target than the camera thumbnail;
                    // the Triple's Uri and bytes are the sources passed to decode.
                    Bitmap decodeFileDescriptor2 = BitmapDecoder.decode(bitmapDecoder3, fragmentContext2, (Uri) currentPage.getSecond(), 0, 0, new com.bumptech.glide.request.RequestOptions().override(1080, 1080), (byte[]) currentPage.getThird(), false, 76);
                    this$09.mainHandler.post(new FilterPreviewTask(this$09, filterType, imageView4, decodeFileDescriptor2, i));
                    return;
                // Decodes the Uri with null options and no bytes, then posts an ImageSaveTask
                // holding the fragment and bitmap to the given handler.
                case 7:
                    EditSignatureFragment editDocumentPageFragment = (EditSignatureFragment) this.first;
                    Uri decodeFileDescriptor3 = (Uri) this.second;
                    Handler handler = (Handler) this.third;
                    int defaultIndex = EditSignatureFragment.DEFAULT_INDEX;
                    Intrinsics.checkNotNullParameter(editDocumentPageFragment, "this$0");
                    Intrinsics.checkNotNullParameter(handler, "$handler");
                    BitmapDecoder bitmapDecoder4 = BitmapDecoder.INSTANCE;
                    Context fragmentContext3 = editDocumentPageFragment.requireContext();
                    Bitmap decodeFileDescriptor5 = BitmapDecoder.decode(bitmapDecoder4, fragmentContext3, decodeFileDescriptor3, 0, 0, null, null, false, 124);
                    handler.post(new ImageSaveTask(editDocumentPageFragment, decodeFileDescriptor5, 12));
                    return;
            }
        } catch (Throwable thrown) {
            // rethrow always throws, so this throw is never reached; it only tells Java that this
            // path ends.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as InterruptedException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked because T is erased at runtime, so the original throwable is
        // thrown unchanged whether or not it is checked.
        throw (T) thrown;
    }
}
