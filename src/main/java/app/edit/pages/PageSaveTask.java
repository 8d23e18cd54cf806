/*
 * Builds Page records for every page of the document being saved and posts them to documents. For
 * each index from 0 up to the list size, it finds the entry with that index, reports progress,
 * decodes the image at 1800 by 1800, applies the page's edits, writes both the original and the
 * edited JPEG, and appends a Page that points at them. Pages are therefore produced in index
 * order, not in list order.
 */
package app.edit.pages;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.request.RequestOptions;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Triple;
import app.prefs.BitmapDecoder;
import app.room.Page;

import java.util.ArrayList;

public final class PageSaveTask implements Runnable {
    public final ArrayList pages;

    public final long timestamp;

    public final long modifiedTime;
    public final DocumentViewModel viewModel;

    public PageSaveTask(DocumentViewModel viewModel, ArrayList pages, long timestamp, long modifiedTime) {
        this.viewModel = viewModel;
        this.pages = pages;
        this.timestamp = timestamp;
        this.modifiedTime = modifiedTime;
    }

    @Override
    public final void run() {
        DocumentViewModel viewModel = this.viewModel;
        ArrayList pages = this.pages;
        long timestamp = this.timestamp;
        long modifiedTime = this.modifiedTime;

        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(pages, "$pages");

        Object pageList = viewModel.pageImages.getValue();
        Intrinsics.checkNotNull(pageList);
        // The count is read once, while the loop re-reads pageImages on each pass, so every value
        // below this size must exist as an index; otherwise get(0) throws
        // IndexOutOfBoundsException.
        int size = ((ArrayList) pageList).size();
        for (int pageIndex = 0; pageIndex < size; pageIndex++) {
            Object currentPages = viewModel.pageImages.getValue();
            Intrinsics.checkNotNull(currentPages);
            ArrayList matching = new ArrayList<>();
            for (Object obj : (Iterable) currentPages) {
                if (((Number) ((Triple) obj).getFirst()).intValue() == pageIndex) {
                    matching.add(obj);
                }
            }
            Triple entry = (Triple) matching.get(0);
            MutableLiveData<Integer> pageCounter = viewModel.pageCounter;
            // Percent of pages started: the index times 100, divided by the count. Four pages
            // report 0, 25, 50 and 75, so 100 is never posted here.
            int progress = ((Number) entry.getFirst()).intValue() * 100;
            Object allPages = viewModel.pageImages.getValue();
            Intrinsics.checkNotNull(allPages);
            pageCounter.postValue(progress / ((ArrayList) allPages).size());

            Bitmap bitmap;
            Bitmap editedBitmap;
            bitmap = BitmapDecoder.loadBitmap(BitmapDecoder.INSTANCE, viewModel.context, (Uri) entry.getSecond(), 0, 0, new RequestOptions().override(1800, 1800), (byte[]) entry.getThird(), false, 76);
            editedBitmap = DocumentViewModel.applyEdits$default(viewModel, bitmap, ((Number) entry.getFirst()).intValue(), bitmap.getWidth(), bitmap.getHeight(), null, 16, null);
            String originalPath = viewModel.saveJpegTemp(bitmap).toString();
            Intrinsics.checkNotNullExpressionValue(originalPath, "saveBitmapToStorageAsJPE\u2026riginalBitmap).toString()");
            String editedPath = viewModel.saveJpegTemp(editedBitmap).toString();
            Intrinsics.checkNotNullExpressionValue(editedPath, "saveBitmapToStorageAsJPEG(editedBitmap).toString()");
            // timestamp fills two slots and modifiedTime the last; the two paths are the saved
            // original and edited files.
            Page newPage = new Page(0.0f, 0.0f, timestamp, timestamp, null, null, originalPath, editedPath, modifiedTime);

            pages.add(newPage);
        }

        // Posted once after the loop, holding the caller's list with the new pages appended.
        viewModel.documents.postValue(pages);
    }
}
