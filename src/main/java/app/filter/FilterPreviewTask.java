package app.filter;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Kind 0, on the main thread: shows the filter screen's current page with the chosen filter on
 * top of the page's other edits.
 */
public final class FilterPreviewTask implements Runnable {
    public final EditFilterFragment fragment;
    public final EditFilterFragment.FilterType filterType;
    public final ImageView imageView;
    public final Bitmap bitmap;
    public final int kind;

    public FilterPreviewTask(EditFilterFragment fragment, EditFilterFragment.FilterType filterType, ImageView imageView, Bitmap bitmap, int kind) {
        this.fragment = fragment;
        this.filterType = filterType;
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The page is read when the task runs, not when it is posted, so a swipe in between
        // previews the page shown now.
        int page = fragment.viewPager.getCurrentItem();
        // The bitmap's own width and height are the render size, so the preview keeps the source's
        // dimensions.
        imageView.setImageBitmap(fragment.baseEditViewModel.renderEdits(bitmap, page, bitmap.getWidth(), bitmap.getHeight(), filterType));
    }
}
