/*
 * Runs one export pass over a fixed list of documents on whatever thread executes it, then posts
 * the result to the owning view model's LiveData. Mode 0 asks the owner to build one PDF per
 * document and posts the created files with the total page count. Any other mode saves each page's
 * edited image separately, posting a progress percentage before each page and then the list of
 * saved URIs. Both paths total the pages of all documents first. The owner's pageOffset is shared
 * state and is reset to 0 at the start of every PDF pass.
 */
package app.home.callbacks;

import android.net.Uri;

import app.document.DocumentAndAllPages;
import app.room.Page;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Background worker for document export.
 *
 * Mode 0 creates one PDF per document; any other mode saves every edited page as an image.
 *
 * Flow:
 * 1. Capture the selected documents and owner view model
 * 2. For PDF export, compute the total page count and create a PDF per document
 * 3. For image export, save each edited page, publish progress, and forward the URIs to the UI
 *
 * File structure:
 * - [ShareRequestHandler]: starts the task after showing the progress overlay
 * - [DocumentExportViewModel]: performs the actual export and emits observable results
 * - [ProgressOverlay]: mirrors progress emitted by `DocumentExportViewModel`
 */
public final class DocumentExportTask implements Runnable {
    /**
     * The task keeps the caller's list itself, not a copy, and iterates it twice. Changing that
     * list during a run can throw or make the page total disagree with the pages processed.
     */
    public DocumentExportTask(ArrayList documents, DocumentExportViewModel owner, int mode) {
        super();
        this.mode = mode;
        this.documents = documents;
        this.owner = owner;
    }

    /**
     * 0 selects PDF export and every other value selects per-page image export.
     * ShareRequestHandler passes 1 for "JPG" and 0 for anything else.
     */
    public final int mode;
    public final ArrayList documents;
    public final DocumentExportViewModel owner;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    Iterable documents = this.documents;
                    DocumentExportViewModel owner = this.owner;
                    Intrinsics.checkNotNullParameter(documents, "$documents");
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    ArrayList files = new ArrayList<>();
                    // Pages are totalled before any file is made, so the total is known up front;
                    // documents of 3 and 1 pages give 4.
                    ArrayList<Integer> pageCounts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(documents, 10));
                    for (DocumentAndAllPages document : (Iterable<DocumentAndAllPages>) documents) {
                        pageCounts.add(Integer.valueOf(document.getPages().size()));
                    }
                    int totalPages = CollectionsKt.sumOfInt(pageCounts);
                    // Resets the owner's shared offset before the first createPdf call of this
                    // pass.
                    owner.pageOffset = 0;
                    for (DocumentAndAllPages document : (Iterable<DocumentAndAllPages>) documents) {
                        String name = document.getRoomDocument().getName();
                        Iterable pages = document.getPages();
                        ArrayList<Uri> pageUris = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pages, 10));
                        for (Page page : (Iterable<Page>) pages) {
                            pageUris.add(Uri.parse(page.getEditedFilePath()));
                        }
                        // Adds one file per document in input order; createPdf receives the
                        // overall page total, not this document's own count.
                        files.add(owner.createPdf(name, pageUris, Integer.valueOf(totalPages)));
                    }
                    // postValue hands the pair to the main thread because this runs on a worker
                    // thread. With no documents the pair holds an empty list and 0.
                    owner.resultLiveData.postValue(new Pair<>(files, totalPages));
                    return;
                }
            default:
                {
                    Iterable documents = this.documents;
                    DocumentExportViewModel owner = this.owner;
                    Intrinsics.checkNotNullParameter(documents, "$documents");
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    ArrayList<Uri> savedUris = new ArrayList<>();
                    ArrayList<Integer> pageCounts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(documents, 10));
                    for (DocumentAndAllPages document : (Iterable<DocumentAndAllPages>) documents) {
                        pageCounts.add(Integer.valueOf(document.getPages().size()));
                    }
                    int totalPages = CollectionsKt.sumOfInt(pageCounts);
                    int documentIndex = 0;
                    int processedPages = 0;
                    for (Object element : documents) {
                        int nextDocumentIndex = documentIndex + 1;
                        if (documentIndex < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        DocumentAndAllPages document = (DocumentAndAllPages) element;
                        Iterator<Page> iterator = document.getPages().iterator();
                        int pageIndex = 0;
                        // pageNumber restarts at 1 for each document and forms the saved name, so
                        // a document named Scan gives Scan_1, Scan_2 and so on.
                        int pageNumber = 1;
                        while (iterator.hasNext()) {
                            Object pageElement = iterator.next();
                            int nextPageIndex = pageIndex + 1;
                            if (pageIndex < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            Page page = (Page) pageElement;
                            // Progress is posted before the page is saved, so it counts finished
                            // pages only: with 4 pages in total it posts 0, 25, 50 and 75, and 100
                            // is never posted here. A total of 0 never reaches this division,
                            // because then no page is iterated.
                            owner.progress.postValue(processedPages * 100 / totalPages);
                            String name = document.getRoomDocument().getName() + "_" + pageNumber;
                            Uri file = Uri.parse(page.getEditedFilePath());
                            Intrinsics.checkNotNullExpressionValue(file, "parse(roomPage.editedFilePath)");
                            Uri savedUri = owner.saveImage(name, file);
                            processedPages++;
                            pageNumber++;
                            // URIs are collected in document order, then page order.
                            savedUris.add(savedUri);
                            pageIndex = nextPageIndex;
                        }
                        documentIndex = nextDocumentIndex;
                    }
                    // Posts the whole list once, after every page is saved; it is empty when no
                    // pages were given.
                    owner.urisLiveData.postValue(savedUris);
                    return;
                }
        }
    }
}
