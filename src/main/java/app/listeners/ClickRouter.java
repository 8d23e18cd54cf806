/*
 * Routes clicks from several screens through one View.OnClickListener. kind picks the branch, and
 * each branch casts target and payload to the types it needs, then hands the payload to a listener
 * or method reached through target. Branches 0 and 1 pass a tag between tag adapters, 2 opens OCR
 * editing for a page, and 3 and 4 forward an album or a document. Branches 5 to 7 handle
 * home-screen clicks, and any other kind notifies a sheet listener. Several branches first start
 * an analytics event on a new thread.
 */
package app.listeners;

import android.view.View;

import app.document.CollectionAndAllDocuments;
import app.document.DocumentAndAllPages;
import app.room.Page;

import com.torrator.scannerplus.pages.fragment.add_tag.RecommendedTagAdapter;
import com.torrator.scannerplus.pages.fragment.add_tag.SelectedTagAdapter;
import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.gallery.GalleryAlbumAdapter;
import com.torrator.scannerplus.pages.fragment.home.DocumentListAdapter;
import com.torrator.scannerplus.pages.fragment.home.HomeAdapter;
import com.torrator.scannerplus.ui.ScannerActionSheet;

import java.util.ArrayList;

import kotlin.Pair;

import app.analytics.AnalyticsEvent;

import kotlin.jvm.internal.Intrinsics;

public final class ClickRouter implements View.OnClickListener {

    /** Selects which click handler this listener runs; target and payload depend on it. */
    public final int kind;
    /**
     * The type of target depends on kind: it is the adapter, fragment or sheet listener whose
     * handler gets called. A mismatch with kind throws ClassCastException when the view is
     * clicked.
     */
    public final Object target;
    /**
     * The data for the click, for example a tag string, a Page, an album Pair or the sheet itself.
     */
    public final Object payload;

    public ClickRouter(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        // Only kinds 0 to 7 match a case exactly; every other value, negative ones included, takes
        // the default branch.
        switch (kind) {
            case 0: {
                RecommendedTagAdapter t =
                        (RecommendedTagAdapter) target;
                String tag = (String) payload;
                Intrinsics.checkNotNullParameter(
                        t, "this$0");
                Intrinsics.checkNotNullParameter(
                        tag, "$tag");
                // A tapped recommended tag is passed to the adapter's removableAdapter as the
                // selected tag.
                t.removableAdapter.onTagSelected(tag);
                break;
            }

            case 1: {
                SelectedTagAdapter t =
                        (SelectedTagAdapter) target;
                String tag = (String) payload;
                Intrinsics.checkNotNullParameter(
                        t, "this$0");
                Intrinsics.checkNotNullParameter(
                        tag, "$tag");
                // A tapped selected tag is passed to recommendedAdapter.removeTag.
                t.recommendedAdapter.removeTag(tag);
                break;
            }

            case 2: {
                DocumentDetailFragment f =
                        (DocumentDetailFragment) target;
                Page page = (Page) payload;
                Intrinsics.checkNotNullParameter(f, "this$0");
                Intrinsics.checkNotNullParameter(
                        page, "$page");
                ArrayList<String> selectedTags = new ArrayList<>();
                // Thread.start returns at once, so the analytics event runs alongside the click
                // and does not delay the screen change.
                new Thread(new AnalyticsEvent("details_ocr_click", 0, null, selectedTags, null)).start();
                // The recognized text is required here; Intrinsics.checkNotNull rejects a null before the OCR
                // edit screen opens.
                String inner = page.getRecognizedText();
                Intrinsics.checkNotNull(inner);
                DocumentDetailFragment.Companion companion =
                        DocumentDetailFragment.Companion;
                f.moveToOcrEditFragment(page, inner);
                break;
            }

            case 3: {
                GalleryAlbumAdapter t =
                        (GalleryAlbumAdapter) target;
                Pair item =
                        (Pair) payload;
                Intrinsics.checkNotNullParameter(
                        t, "this$0");
                Intrinsics.checkNotNullParameter(
                        item, "$album");
                // The Pair is unpacked with first cast to String and second cast to ArrayList; a
                // Pair holding other types fails the cast.
                t.listener.onAlbumSelected((String) item.getFirst(),
                        (ArrayList) item.getSecond());
                break;
            }

            case 4: {
                DocumentListAdapter t =
                        (DocumentListAdapter) target;
                DocumentAndAllPages item =
                        (DocumentAndAllPages) payload;
                Intrinsics.checkNotNullParameter(
                        t, "this$0");
                Intrinsics.checkNotNullParameter(
                        item, "$documentAndAllPages");
                t.listener.onDocumentClick(item);
                break;
            }

            case 5: {
                HomeAdapter t =
                        (HomeAdapter) target;
                CollectionAndAllDocuments item =
                        (CollectionAndAllDocuments) payload;
                Intrinsics.checkNotNullParameter(
                        t, "this$0");
                Intrinsics.checkNotNullParameter(
                        item, "$collectionAndAllDocuments");
                ArrayList<String> selectedTags = new ArrayList<>();
                new Thread(new AnalyticsEvent("home_folder_name_click", 0, null, selectedTags, null)).start();
                // The analytics thread is started before the listener is called, so the event
                // still goes out if the listener throws.
                t.listener.onCollectionClicked(item);
                break;
            }

            case 6: {
                HomeAdapter t =
                        (HomeAdapter) target;
                HomeAdapter.CreateCollectionViewHolder holder =
                        (HomeAdapter.CreateCollectionViewHolder)
                                payload;
                Intrinsics.checkNotNullParameter(t, "this$0");
                Intrinsics.checkNotNullParameter(holder, "this$1");
                // Only the first click is handled.
                if (!t.animateNewItems) {
                    t.animateNewItems = true;
                    ArrayList<String> selectedTags = new ArrayList<>();
                    new Thread(new AnalyticsEvent("home_create_folder_click", 0, null, selectedTags, null)).start();
                    // The row's lottieView and previewImage from the clicked holder are passed
                    // along to the listener.
                    t.listener.onPreviewRequested(
                            holder.lottieView,
                            holder.previewImage);
                }
                break;
            }

            case 7: {
                HomeAdapter t =
                        (HomeAdapter) target;
                DocumentAndAllPages item =
                        (DocumentAndAllPages) payload;
                Intrinsics.checkNotNullParameter(
                        t, "this$0");
                Intrinsics.checkNotNullParameter(
                        item, "$documentAndAllPages");
                ArrayList<String> selectedTags = new ArrayList<>();
                new Thread(new AnalyticsEvent("home_document_click", 0, null, selectedTags, null)).start();
                t.listener.onDocumentClicked(item);
                break;
            }

            default: {
                // In this branch target is a sheet listener that may be null, while payload, the
                // sheet, is checked as non-null.
                ScannerActionSheet.ActionSheetListener l =
                        (ScannerActionSheet.ActionSheetListener) target;
                ScannerActionSheet sheet =
                        (ScannerActionSheet) payload;
                int a = ScannerActionSheet.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(sheet, "this$0");
                // With no listener, the click does nothing beyond the check.
                if (l != null) {
                    l.onSheetClosed(sheet);
                }
                break;
            }
        }
    }
}
