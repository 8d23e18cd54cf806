/*
 * Applies the results of an edit request and then opens the page editor over the document-detail
 * screen. The input is a list of pairs, each a new image URI and an edited path. The i-th URI
 * replaces the image of page i in the shared edit view model. The editor then gets the edited
 * paths, the original URI of every page, the document's database id and the pager's current page.
 * Afterwards the view model's edit request is reset to null; a null input does nothing, so the
 * same list does not reopen the editor.
 */
package app.documentdetail.callbacks;

import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import app.document.DocumentAndAllPages;
import app.edit.model.HostFragment;
import app.edit.pages.DocumentViewModel;
import app.room.Page;

import com.torrator.scannerplus.R;
import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.DocumentEditCallback;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class EditLaunchHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final DocumentDetailFragment fragment;
    public final DocumentDetailViewModel viewModel;

    public EditLaunchHandler(DocumentDetailFragment fragment, DocumentDetailViewModel viewModel) {
        super(1);
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke(Object o) {
        Iterable it = (Iterable) o;
        // A null value is how the request is cleared, so only a non-null list runs the steps
        // below.
        if (it != null) {
            DocumentEditCallback docEditCallback = new DocumentEditCallback(fragment);
            // The capacity is the collection's size when the iterable is a Collection, or 10
            // otherwise; this only presizes the list.
            ArrayList editedUris = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(it, 10));
            Iterator iterator = it.iterator();


            while (iterator.hasNext()) {
                editedUris.add((Uri) ((kotlin.Pair) iterator.next()).getFirst());
            }

            DocumentDetailFragment.Companion companion = DocumentDetailFragment.Companion;
            int index = 0;

            // Position in the list is taken as the page index, so the first pair replaces page 0,
            // the second page 1, and so on. For example, two pairs replace pages 0 and 1 and leave
            // any later pages unchanged.
            for (final Object item : editedUris) {
                int i = index++;
                // The counter is checked so that a wrap past Int.MAX_VALUE throws rather than
                // producing a negative page index.
                if (i < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }

                Uri uri = (Uri) item;
                DocumentViewModel editViewModel = fragment.baseEditViewModel;
                if (editViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                    editViewModel = null;
                }

                editViewModel.replacePageImage(i, uri, null);
            }

            DocumentDetailFragment host = fragment;
            EditFragment.Companion editFragmentCreator = EditFragment.Companion;
            EditFragment.Source entryType = EditFragment.Source.FROM_DOCUMENT_DETAIL;
            // The edited paths are collected in a second pass over the same iterable, so it must
            // yield the same pairs in the same order both times.
            ArrayList editedPaths = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(it, 10));
            Iterator pathIterator = it.iterator();

            while (pathIterator.hasNext()) {
                editedPaths.add((String) ((kotlin.Pair) pathIterator.next()).getSecond());
            }

            DocumentAndAllPages document = fragment.document;
            if (document == null) {
                Intrinsics.throwUninitializedPropertyAccessException("document");
                document = null;
            }

            // The editor's URI list is built from each page's original file path, not from the
            // edited one, and keeps page order.
            Iterable pages = document.getPages();
            ArrayList uris = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(pages, 10));
            Iterator pageIterator = pages.iterator();


            while (pageIterator.hasNext()) {
                uris.add(Uri.parse(((Page) pageIterator.next()).getOriginalFilePath()));
            }

            DocumentAndAllPages currentDocument = fragment.document;
            if (currentDocument == null) {
                Intrinsics.throwUninitializedPropertyAccessException("document");
                currentDocument = null;
            }

            long idInDatabase = currentDocument.getRoomDocument().getId();
            ViewPager pageViewPager = fragment.pageViewPager;
            if (pageViewPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pageViewPager");
                pageViewPager = null;
            }

            // The pager's current item tells the editor which page to start on.
            int currentPageIndex = pageViewPager.getCurrentItem();
            HostFragment.addFragmentWithAnimDefault(host, editFragmentCreator.newInstance(entryType, uris, editedPaths, null, idInDatabase, currentPageIndex, docEditCallback, null, null), "edit fragment", R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom, false, 64, null);
            // Clearing the request last means it only happens after the editor fragment has been
            // added.
            viewModel.editRequest.setValue(null);
        }

        return kotlin.Unit.INSTANCE;
    }
}
