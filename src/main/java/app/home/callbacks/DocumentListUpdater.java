package app.home.callbacks;

import com.torrator.scannerplus.pages.fragment.home.HomeFragment;
import com.torrator.scannerplus.pages.fragment.home.HomeView;
import com.torrator.scannerplus.pages.fragment.home.SearchController;

import app.document.DocumentAndAllPages;
import app.prefs.Prefs;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import collections.SortUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import sorting.SortMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Synchronizes the home list, search source, and selected-documents state with incoming documents.
 *
 * Non-empty input is merged into the current list and sorted; otherwise the current list is kept.
 *
 * Flow:
 * 1. Collect the documents currently shown in the home list
 * 2. Merge and sort the incoming documents when non-empty
 * 3. Store the result in fragment state, home list, search source, and search controller
 *
 * File structure:
 * - [HomeView]: owns the active home-list state
 * - [SearchController]: receives the updated source list for inline search
 */
public final class DocumentListUpdater extends Lambda implements Function1 {
    /**
     * Keeps the fragment whose list, search and selection state are rewritten on each call.
     */
    public DocumentListUpdater(HomeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final HomeFragment fragment;

    @Override
    public Object invoke(Object value) {
        // The incoming list is added to, not substituted for, the documents already shown.
        Collection it = (List) value;
        HomeFragment fragment = this.fragment;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        HomeFragment.Companion companion = HomeFragment.Companion;
        ArrayList documents;
        boolean hasNewDocuments;
        if (!it.isEmpty()) {
            HomeView homeViewController = fragment.listController;
            if (homeViewController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listController");
                throw null;
            }
            documents = new ArrayList<>();
            // Only document entries are copied from the home list; other item kinds it holds are
            // dropped from the result.
            for (Object element : homeViewController.getDocuments2()) {
                if (element instanceof DocumentAndAllPages) {
                    documents.add(element);
                }
            }
            // New documents go after the existing ones; without a known sort preference they stay
            // in that order.
            documents.addAll(it);
            int sortMethod = Prefs.INSTANCE.getSortMethod();
            // Sort preference 0 to 3 maps to name, date, size and pages; other values leave the
            // merge order.
            if (sortMethod == 0) {
                SortUtils.sort(documents, SortMethod.NEWEST_FIRST);
            } else if (sortMethod == 1) {
                SortUtils.sort(documents, SortMethod.OLDEST_FIRST);
            } else if (sortMethod == 2) {
                SortUtils.sort(documents, SortMethod.LAST_UPDATE_FIRST);
            } else if (sortMethod == 3) {
                SortUtils.sort(documents, SortMethod.LAST_UPDATE_LAST);
            }
            hasNewDocuments = true;
        } else {
            // An empty update keeps the current documents and marks the update as carrying nothing
            // new.
            HomeView homeViewController = fragment.listController;
            if (homeViewController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listController");
                throw null;
            }
            documents = new ArrayList<>();
            for (Object element : homeViewController.getDocuments2()) {
                if (element instanceof DocumentAndAllPages) {
                    documents.add(element);
                }
            }
            hasNewDocuments = false;
        }
        // The same list object is shared by selection state, the home list and the search source,
        // so later in-place changes show in all three.
        fragment.setSelectedDocuments(documents);
        HomeView homeViewController = fragment.listController;
        if (homeViewController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listController");
            throw null;
        }
        homeViewController.updateDocuments(documents, hasNewDocuments);
        fragment.setSearchDocuments(documents);
        SearchController searchController = fragment.searchController;
        if (searchController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchController");
            throw null;
        }
        // Search receives only the incoming documents, not the merged list.
        searchController.applySort(null, (ArrayList) it);
        return Unit.INSTANCE;
    }
}
