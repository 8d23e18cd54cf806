/*
 * Runs one of four page-image jobs, picked by the kind each constructor sets. Kinds 2 and 3 decode
 * a page on the running thread and post the bitmap to the fragment's mainHandler inside an
 * EditRunnable, so the ImageView is only touched there. Kind 1 and the reorder branch render the
 * edits themselves. They write the result back into the shared ObjectRef, so its holder keeps the
 * edited bitmap, and set a rounded drawable on the ImageView directly.
 */
package app.edit.pages;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.torrator.scannerplus.pages.fragment.edit.EditPagePreviewAdapter;

import app.edit.brightness.BrightnessContrastFragment;
import app.edit.reorder.ReorderAdapter;
import app.filter.EditFilterFragment;
import app.prefs.BitmapDecoder;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * The page-image tasks that shared one class with the analytics event (kinds 1 to 4 there), chosen
 * by kind: 1 draws an edit-screen page preview, 2 decodes a page for brightness/contrast, 3 decodes
 * a page for a filter, any other value draws a reorder thumbnail.
 */
public final class PageImageTask implements Runnable {

    /**
     * Holds the ObjectRef with the page bitmap for kind 1 and the reorder branch, or the fragment
     * for kinds 2 and 3; run casts it according to kind.
     */
    public final Object target;
    public final int kind;

    /**
     * The three slots change meaning by kind: the first is the adapter or the page Uri, the second
     * the ImageView, view holder or image bytes, the third the holder or ImageView. run reads them
     * only through the casts of its matching branch.
     */
    public final Object value1;
    public final Object value2;
    public final Object value3;
    public final int index;

    /**
     * For kind 1, value2 is the ImageView and value3 the view holder; for the reorder thumbnail the
     * reverse order.
     */
    public PageImageTask(ObjectRef bitmap, RecyclerView.Adapter adapter, int position, Object value2, Object value3, int kind) {
        // Any kind other than 1 falls through to the reorder branch. Passing 2 or 3 here would
        // make run cast the ObjectRef to a fragment and throw ClassCastException.
        this.kind = kind;
        this.target = bitmap;
        this.value1 = adapter;
        this.index = position;
        this.value2 = value2;
        this.value3 = value3;
    }

    /** kind 2. */
    public PageImageTask(BrightnessContrastFragment brightnessContrastFragment, Uri path, byte[] byteArray, ImageView pageImage, int position) {
        this.kind = 2;
        this.target = brightnessContrastFragment;
        this.value1 = path;
        this.value2 = byteArray;
        this.value3 = pageImage;
        this.index = position;
    }

    /**
     * Fills the same fields as the kind 2 constructor, but its parameters put index before the
     * ImageView.
     */
    public PageImageTask(EditFilterFragment editFilterFragment, Uri path, byte[] byteArray, int index, ImageView pageImage) {
        this.kind = 3;
        this.target = editFilterFragment;
        this.value1 = path;
        this.value2 = byteArray;
        this.index = index;
        this.value3 = pageImage;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                ObjectRef bitmap = (ObjectRef) target;
                EditPagePreviewAdapter adapter = (EditPagePreviewAdapter) value1;
                ImageView pageImage = (ImageView) value2;
                EditPagePreviewAdapter.EditPagePreviewViewHolder viewHolder = (EditPagePreviewAdapter.EditPagePreviewViewHolder) value3;

                // The edited bitmap replaces the holder's; it is sized to the ImageView.
                bitmap.element = adapter.editConfig.renderEdits((Bitmap) bitmap.element, index, pageImage.getWidth(), pageImage.getHeight(), null);
                // The resources come from the holder's own context, and
                // RoundedBitmapDrawableFactory uses them to set the drawable's density.
                Resources resources = viewHolder.itemView.getContext().getResources();
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(resources, (Bitmap) bitmap.element);
                // 16dp corner radius
                rounded.setCornerRadius(Resources.getSystem().getDisplayMetrics().density * 16.0F);
                pageImage.setImageDrawable(rounded);
                // The listener is set again on every run with kind 2 and this index, so a reused
                // ImageView dispatches taps for the page it now shows.
                pageImage.setOnClickListener(new ClickDispatcher(adapter, index, 2));
                break;
            }
            case 2: {
                BrightnessContrastFragment fragment = (BrightnessContrastFragment) target;
                ImageView pageImage = (ImageView) value3;
                // The override caps the decode at 1080 by 1080, so large scans are scaled down
                // before they are posted. The decode blocks the thread running this task.
                Bitmap decoded = BitmapDecoder.loadBitmap(BitmapDecoder.INSTANCE, fragment.requireContext(), (Uri) value1, 0, 0, new RequestOptions().override(1080, 1080), (byte[]) value2, false, 76);
                fragment.mainHandler.post(new EditRunnable(pageImage, fragment, decoded, index, 1));
                break;
            }
            case 3: {
                EditFilterFragment fragment = (EditFilterFragment) target;
                ImageView pageImage = (ImageView) value3;
                Bitmap decoded = BitmapDecoder.loadBitmap(BitmapDecoder.INSTANCE, fragment.requireContext(), (Uri) value1, 0, 0, new RequestOptions().override(1080, 1080), (byte[]) value2, false, 76);
                // Kind 3 uses EditRunnable's filter form, which takes the fragment first and the
                // ImageView after the index.
                fragment.mainHandler.post(new EditRunnable(fragment, index, pageImage, decoded));
                break;
            }
            default: {
                ObjectRef bitmap = (ObjectRef) target;
                ReorderAdapter adapter = (ReorderAdapter) value1;
                ReorderAdapter.ReorderViewHolder viewHolder = (ReorderAdapter.ReorderViewHolder) value2;
                ImageView pageImage = (ImageView) value3;

                // Sized to the bitmap itself, not to the ImageView.
                Bitmap source = (Bitmap) bitmap.element;
                // The reorder adapter renders through its viewModel, and the result replaces the
                // old bitmap in the ref.
                bitmap.element = adapter.viewModel.renderEdits(source, index, source.getWidth(), source.getHeight(), null);
                Resources resources = viewHolder.itemView.getContext().getResources();
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(resources, (Bitmap) bitmap.element);
                // 36 px, not scaled by density.
                rounded.setCornerRadius(36f);
                pageImage.setImageDrawable(rounded);
                break;
            }
        }
    }
}
