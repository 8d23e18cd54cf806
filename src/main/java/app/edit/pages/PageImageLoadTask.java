/*
 * Loads or applies a page image for one of several edit screens, with kind picking which. Kinds 0,
 * 1 and 4 decode a page from its Uri and bytes at a screen-specific size and post the bitmap
 * through a handler to a follow-up task. Kind 2 passes an already loaded bitmap to the crop pager
 * adapter. Kind 3 and the default branch apply the page's edits to a bitmap, show it, and re-add
 * saved hide options or signatures over it. Four constructors fill the same untyped fields, and
 * run casts them back by kind, so the constructor and the kind must match.
 */
package app.edit.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Triple;
import app.edit.crop.CropRotateFragment;
import app.edit.hide.HideFragment;
import app.edit.hide.HideOptionPreDrawTask;
import app.edit.model.HostFragment;
import app.edit.reorder.ReorderAdapter;
import kotlin.jvm.internal.Ref.ObjectRef;
import com.bumptech.glide.request.RequestOptions;
import app.prefs.BitmapDecoder;
import androidx.core.view.OneShotPreDrawListener;

import com.torrator.scannerplus.pages.fragment.edit.EditFragment;
import com.torrator.scannerplus.pages.fragment.edit.EditPagePreviewAdapter;
import com.torrator.scannerplus.ui.FloatingHideOptionView;
import com.torrator.scannerplus.ui.FloatingSignatureView;
import com.torrator.scannerplus.ui.PolygonView;

import scanner.signature.EditSignatureFragment;
import scanner.signature.SignaturePreDrawTask;

public final class PageImageLoadTask implements Runnable {
    /**
     * 0 edit page, 1 preview thumbnail, 2 crop pager, 3 hide options, 4 reorder thumbnail, any
     * other value signatures.
     */
    public final int kind;
    /**
     * The fragment, view holder or adapter that the chosen branch acts on.
     */
    public final Object owner;
    /**
     * A Uri for the decoding kinds; a Bitmap for kind 2, kind 3 and the default branch.
     */
    public final Object source;
    /**
     * Page bytes for the decoding kinds; a PolygonView for kind 2; the source FrameLayout for kind
     * 3 and the default branch.
     */
    public final Object payload;
    /**
     * The adapter for kinds 0, 1 and 4; a FrameLayout for kind 2; the floating overlay view for
     * kind 3 and the default branch.
     */
    public final Object host;
    public final int index;
    public final ImageView pageImage;

    /**
     * Takes kind as given; its field layout matches branches 1 and 4, which read owner as a view
     * holder and host as its adapter.
     */
    public PageImageLoadTask(RecyclerView.ViewHolder holder, Uri uri, byte[] bytes, RecyclerView.Adapter adapter, int position, ImageView pageImage, int kind) {
        this.kind = kind;
        this.owner = holder;
        this.source = uri;
        this.payload = bytes;
        this.host = adapter;
        this.index = position;
        this.pageImage = pageImage;
    }


    /**
     * Fixes kind at 0: owner is the edit fragment and host its page adapter.
     */
    public PageImageLoadTask(EditFragment fragment, Uri uri, byte[] bytes, EditFragment.EditPageAdapter adapter, ImageView pageImage, int position) {
        this.kind = 0;
        this.owner = fragment;
        this.source = uri;
        this.payload = bytes;
        this.host = adapter;
        this.pageImage = pageImage;
        this.index = position;
    }

    /**
     * Fixes kind at 2; the bitmap is already loaded, and the polygon view and frame are carried in
     * payload and host.
     */
    public PageImageLoadTask(CropRotateFragment.CropPagerAdapter adapter, Bitmap bitmap, ImageView pageImage, PolygonView polygonView,
                             FrameLayout sourceFrame, int position) {
        this.kind = 2;
        this.owner = adapter;
        this.source = bitmap;
        this.pageImage = pageImage;
        this.payload = polygonView;
        this.host = sourceFrame;
        this.index = position;
    }

    /**
     * Layout read by branch 3 and the default branch: owner is the hosting fragment, payload the
     * source frame and host the floating overlay.
     */
    public PageImageLoadTask(ImageView pageImage, HostFragment fragment, Bitmap bitmap, int position, FrameLayout sourceFrame, FrameLayout floatingView, int kind) {
        this.kind = kind;
        this.pageImage = pageImage;
        this.owner = fragment;
        this.source = bitmap;
        this.index = position;
        this.payload = sourceFrame;
        this.host = floatingView;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        switch (kind) {

            case 0: {
                EditFragment fragment = (EditFragment) owner;
                Uri uri = (Uri) source;
                byte[] bytes = (byte[]) payload;
                EditFragment.EditPageAdapter adapter = (EditFragment.EditPageAdapter) host;
                ImageView pageImage = this.pageImage;
                int position = index;
                // Each checkNotNullParameter throws a NullPointerException naming the argument if
                // a captured value is null.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(adapter, "this$1");
                Intrinsics.checkNotNullParameter(pageImage, "$pageImage");

                // Decodes with a 1080 by 1080 override, then hands the bitmap, image view and
                // position to EditRunnable through the adapter's handler.
                bitmap = BitmapDecoder.loadBitmap(BitmapDecoder.INSTANCE, fragment.requireContext(), uri, 0, 0, new RequestOptions().override(1080, 1080), bytes, false, 76);

                adapter.handler.post(new EditRunnable(pageImage, fragment, bitmap, position, 0));

                break;
            }

            // Kinds 1 and 4 take their decoding context from the holder's itemView, not from a
            // fragment.
            case 1: {
                EditPagePreviewAdapter.EditPagePreviewViewHolder holder =
                        (EditPagePreviewAdapter.EditPagePreviewViewHolder) owner;
                Uri uri = (Uri) source;
                byte[] bytes = (byte[]) payload;
                EditPagePreviewAdapter adapter = (EditPagePreviewAdapter) host;
                int position = index;
                ImageView pageImage = this.pageImage;

                int defaultTag = EditPagePreviewAdapter.EditPagePreviewViewHolder.DEFAULT_TAG;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(adapter, "this$1");
                Intrinsics.checkNotNullParameter(pageImage, "$pageImage");
                // ObjectRef boxes the bitmap so the PageImageTask posted below receives it through
                // a shared reference; preview thumbnails use a 200 by 200 override.
                ObjectRef bitmapHolder = new ObjectRef<>();

                BitmapDecoder bitmapDecoder = BitmapDecoder.INSTANCE;
                Context context = holder.itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "view.context");
                bitmapHolder.element = BitmapDecoder.loadBitmap(bitmapDecoder, context, uri, 0, 0, new RequestOptions().override(200, 200), bytes, false, 76);
                adapter.handler.post(new PageImageTask(bitmapHolder, adapter, position, pageImage, holder, 1));
                break;
            }

            case 2: {
                CropRotateFragment.CropPagerAdapter adapter = (CropRotateFragment.CropPagerAdapter) owner;
                Bitmap pageBitmap = (Bitmap) source;
                ImageView pageImage = this.pageImage;
                PolygonView polygonView = (PolygonView) payload;
                FrameLayout sourceFrame = (FrameLayout) host;
                int position = index;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(pageBitmap, "$bitmap");
                Intrinsics.checkNotNullParameter(pageImage, "$pageImage");
                Intrinsics.checkNotNullParameter(polygonView, "$polygonView");
                Intrinsics.checkNotNullParameter(sourceFrame, "$sourceFrame");
                // No decoding here: the bitmap passed in goes straight to the adapter, together
                // with its views and position.
                adapter.showPageBitmap(pageBitmap, pageImage, polygonView, sourceFrame, position);
                break;
            }

            case 3: {
                ImageView pageImage = this.pageImage;
                HideFragment fragment = (HideFragment) owner;
                Bitmap pageBitmap = (Bitmap) source;
                int position = index;
                FrameLayout sourceFrame = (FrameLayout) payload;
                FloatingHideOptionView floatingView = (FloatingHideOptionView) host;

                Intrinsics.checkNotNullParameter(pageImage, "$pageImage");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(pageBitmap, "$bitmap");
                Intrinsics.checkNotNullParameter(sourceFrame, "$sourceFrame");
                Intrinsics.checkNotNullParameter(floatingView, "$floatingHideOptionView");

                DocumentViewModel documentViewModel = fragment.baseEditViewModel;

                if (documentViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                    throw null;
                }
                // The edits for this position are applied at the bitmap's own width and height, so
                // the displayed image keeps the source size.
                Bitmap editedBitmap = DocumentViewModel.applyEdits$default(documentViewModel, pageBitmap, position, pageBitmap.getWidth(), pageBitmap.getHeight(), null, 16, null);

                pageImage.setImageBitmap(editedBitmap);

                // The pre-draw task runs once, just before sourceFrame next draws, and then
                // removes itself, so it sees the frame after layout.
                OneShotPreDrawListener.add(sourceFrame, new HideOptionPreDrawTask(sourceFrame, floatingView));

                // savedLayouts holds the options saved for each page by position; each entry is a
                // Triple of bitmap, Pair and Triple, and they are re-added to the overlay in list
                // order. A position with nothing saved adds none.
                if (fragment.savedLayouts.get(position) != null) {
                    Object layouts = fragment.savedLayouts.get(position);
                    Intrinsics.checkNotNull(layouts);

                    for (Triple triple : (Iterable<Triple>) layouts) {
                        floatingView.addOption((Bitmap) triple.getFirst(), null, (Pair) triple.getSecond(), (Triple) triple.getThird());
                    }
                    break;
                }

                break;
            }

            case 4: {
                ReorderAdapter.ReorderViewHolder holder = (ReorderAdapter.ReorderViewHolder) owner;
                Uri uri = (Uri) source;
                byte[] bytes = (byte[]) payload;
                ReorderAdapter adapter = (ReorderAdapter) host;
                int position = index;
                ImageView pageImage = this.pageImage;

                int defaultIndex = ReorderAdapter.ReorderViewHolder.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(adapter, "this$1");
                Intrinsics.checkNotNullParameter(pageImage, "$pageImage");
                ObjectRef bitmapHolder = new ObjectRef<>();

                BitmapDecoder bitmapDecoder = BitmapDecoder.INSTANCE;
                Context context = holder.itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "view.context");

                // Reorder thumbnails are decoded with a 500 by 500 override.
                bitmapHolder.element = BitmapDecoder.loadBitmap(bitmapDecoder, context, uri, 0, 0, new RequestOptions().override(500, 500), bytes, false, 12);

                // PageImageTask here receives the holder before pageImage, the reverse of the kind
                // 1 call, together with kind 4.
                adapter.mainHandler.post(new PageImageTask(bitmapHolder, adapter, position, holder, pageImage, 4));

                break;
            }

            // Reached for any kind other than 0 to 4; it works like branch 3 but restores
            // signatures from savedSignatureLayouts into a FloatingSignatureView.
            default: {

                ImageView pageImage = this.pageImage;
                EditSignatureFragment fragment = (EditSignatureFragment) owner;
                Bitmap pageBitmap = (Bitmap) source;
                int position = index;
                FrameLayout sourceFrame = (FrameLayout) payload;
                FloatingSignatureView floatingView = (FloatingSignatureView) host;

                Intrinsics.checkNotNullParameter(pageImage, "$pageImage");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(pageBitmap, "$bitmap");
                Intrinsics.checkNotNullParameter(sourceFrame, "$sourceFrame");
                Intrinsics.checkNotNullParameter(floatingView, "$floatingSignatureView");

                DocumentViewModel documentViewModel = fragment.baseEditViewModel;

                if (documentViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                    throw null;
                }
                Bitmap editedBitmap = DocumentViewModel.applyEdits$default(documentViewModel, pageBitmap, position, pageBitmap.getWidth(), pageBitmap.getHeight(), null, 16, null);

                pageImage.setImageBitmap(editedBitmap);

                OneShotPreDrawListener.add(sourceFrame, new SignaturePreDrawTask(sourceFrame, floatingView));

                // Each saved Triple supplies the bitmap, Pair and Triple to addSignature, without
                // the extra null argument that the hide-option call takes.
                if (fragment.savedSignatureLayouts.get(position) != null) {
                    Object layouts = fragment.savedSignatureLayouts.get(position);
                    Intrinsics.checkNotNull(layouts);

                    for (Triple triple : (Iterable<Triple>) layouts) {
                        floatingView.addSignature((Bitmap) triple.getFirst(), (Pair) triple.getSecond(), (Triple) triple.getThird());
                    }
                    break;
                }

                break;
            }
        }
    }
}
