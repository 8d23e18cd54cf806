package preview;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import app.edit.pages.EditRunnable;
import app.filter.EditFilterFragment;
import app.prefs.BitmapDecoder;
import kotlin.Pair;
import kotlin.Triple;

/**
 * Kind 1: the filter screen's thumbnails. On a worker thread it decodes the page at position
 * (1080 px) and posts EditRunnable kind 2 to the fragment's main handler, which builds the filter
 * list with previews of that page.
 */
public final class PreviewTask implements Runnable {
    public final Object owner;
    public final int position;
    public final int kind;

    public PreviewTask(Object owner, int position, int kind) {
        this.owner = owner;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 1 does anything. Every other kind returns without posting.
        if (kind != 1) {
            return;
        }
        EditFilterFragment fragment = (EditFilterFragment) owner;
        ArrayList<Triple<Integer, Uri, byte[]>> pages = fragment.baseEditViewModel.pageImages.getValue();
        // If the pages are not loaded yet, no thumbnails are posted.
        if (pages == null) {
            return;
        }
        for (Triple<Integer, Uri, byte[]> page : pages) {
            // getFirst() is an Integer, and comparing it with an int unboxes it, so this compares
            // the value, not the reference.
            if (page.getFirst() == position) {
                // The override caps the decoded size at 1080 by 1080 px.
                Bitmap bitmap = BitmapDecoder.loadBitmap(BitmapDecoder.INSTANCE, fragment.requireContext(), page.getSecond(), 0, 0,
                        new RequestOptions().override(1080, 1080), page.getThird(), false, 76);
                // The pair's first value is the page whose edits the thumbnails show.
                fragment.mainHandler.post(new EditRunnable(fragment, position, bitmap, new Pair<>(position, kind)));
                // Only the first page with this position is used.
                return;
            }
        }
    }
}
