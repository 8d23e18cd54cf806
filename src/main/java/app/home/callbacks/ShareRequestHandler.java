package app.home.callbacks;

import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;
import com.torrator.scannerplus.pages.fragment.home.HomeFragment;

import app.document.DocumentAndAllPages;
import app.prefs.Prefs;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import config.AppSettings;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles a share request emitted by list and selection flows.
 *
 * This handler checks the remaining share quota, shows progress, and starts export on a worker thread.
 *
 * Flow:
 * 1. Calculate the page count of the requested documents
 * 2. Open the paywall when a non-pro user would exceed the daily share limit
 * 3. Show progress and dispatch the export task in PDF or JPG mode
 *
 * File structure:
 * - [DocumentExportViewModel]: executes the actual export work off the fragment
 */
public final class ShareRequestHandler extends Lambda implements Function1 {
    /**
     * Keeps the fragment that owns the paywall, progress overlay and export view model.
     */
    public ShareRequestHandler(HomeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final HomeFragment fragment;

    @Override
    public Object invoke(Object value) {
        // The payload pairs an export type string with the list of documents to share.
        Pair it = (Pair) value;
        HomeFragment fragment = this.fragment;
        String type = (String) it.getFirst();
        ArrayList documents = (ArrayList) it.getSecond();
        HomeFragment.Companion companion = HomeFragment.Companion;
        ArrayList<Integer> pageCounts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(documents, 10));
        Iterator iterator = documents.iterator();
        while (iterator.hasNext()) {
            pageCounts.add(Integer.valueOf(((DocumentAndAllPages) iterator.next()).getPages().size()));
        }
        int pageCount = CollectionsKt.sumOfInt(pageCounts);
        // Pro users are never limited; others may share only while the pages already shared today
        // plus this batch stay within the limit, e.g. 8 shared plus 3 pages against a limit of 10
        // opens the paywall.
        boolean canShare = Prefs.INSTANCE.isPro() ||
                Prefs.INSTANCE.getSharedPageNumber() + pageCount <= AppSettings.INSTANCE.getConfig().getDailyShareLimit();
        if (!canShare) {
            fragment.openPaywall(5);
        } else {
            // The overlay is stored on the fragment so the progress and completion handlers can
            // later update and hide it.
            ProgressOverlay progressController = new ProgressOverlay(3, fragment.requireContext(), fragment.requireView(), fragment);
            fragment.progressController = progressController;
            progressController.show();
            DocumentExportViewModel exportViewModel = fragment.exportViewModel;
            // With no export view model the overlay stays shown and no export starts.
            if (exportViewModel != null) {
                Intrinsics.checkNotNullParameter(type, "type");
                // Only the exact string "JPG" selects image export; every other type falls through
                // to PDF mode 0.
                if (Intrinsics.areEqual(type, "JPG")) {
                    new Thread(new DocumentExportTask(documents, exportViewModel, 1)).start();
                } else {
                    new Thread(new DocumentExportTask(documents, exportViewModel, 0)).start();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
