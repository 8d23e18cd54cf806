/*
 * Runs one export job over a document list and a set of selected page URIs, handing the grouping
 * and the file writing to DocumentPagesViewModel. Both paths first group the URIs by document
 * name, then walk the groups, and finally post a single result through the view model's LiveData,
 * so observers are notified once per run. The group order comes from HashMap iteration, so it does
 * not follow the order of the document list. Using postValue lets the result be delivered from
 * whichever thread runs this task.
 */
package app.export;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ExportTask implements Runnable {
    public final ArrayList documents;
    public final int mode;
    public final DocumentPagesViewModel viewModel;
    public final ArrayList uris;

    public ExportTask(DocumentPagesViewModel documentPagesViewModel, ArrayList documentList, ArrayList uriList, int i) {
        this.mode = i;
        this.viewModel = documentPagesViewModel;
        this.documents = documentList;
        this.uris = uriList;
    }

    // Mode 0 creates one PDF per document; any other mode saves every page separately.
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                DocumentPagesViewModel documentPagesViewModel = this.viewModel;
                ArrayList documentList = this.documents;
                ArrayList uriList = this.uris;
                Intrinsics.checkNotNullParameter(documentPagesViewModel, "this$0");
                Intrinsics.checkNotNullParameter(documentList, "$documents");
                Intrinsics.checkNotNullParameter(uriList, "$uris");
                HashMap<String, ArrayList<Uri>> documentPageMap = documentPagesViewModel.groupUrisByDocument(documentList, uriList);
                ArrayList results = new ArrayList();
                // size counts every selected URI, even ones grouped under no document, and is
                // passed unchanged to each createPdf call as well as posted with the results.
                int size = uriList.size();
                // pageOffset, a field of the view model, is set back to zero before the first
                // createPdf call of this run, so a value left over from an earlier run does not
                // carry into this one.
                documentPagesViewModel.pageOffset = 0;
                Iterable keySet = documentPageMap.keySet();
                Intrinsics.checkNotNullExpressionValue(keySet, "documentPageMap.keys");
                Iterator it = keySet.iterator();
                while (it.hasNext()) {
                    String documentName = (String) it.next();
                    Intrinsics.checkNotNullExpressionValue(documentName, "it");
                    ArrayList<Uri> documentPages = documentPageMap.get(documentName);
                    Intrinsics.checkNotNull(documentPages);
                    results.add(documentPagesViewModel.createPdf(documentName, documentPages, Integer.valueOf(size)));
                }
                documentPagesViewModel.resultLiveData.postValue(new Pair<>(results, Integer.valueOf(size)));
                return;
            default:
                DocumentPagesViewModel imageViewModel = this.viewModel;
                ArrayList imageDocuments = this.documents;
                ArrayList imageUris = this.uris;
                Intrinsics.checkNotNullParameter(imageViewModel, "this$0");
                Intrinsics.checkNotNullParameter(imageDocuments, "$documents");
                Intrinsics.checkNotNullParameter(imageUris, "$uris");
                HashMap<String, ArrayList<Uri>> imagePageMap = imageViewModel.groupUrisByDocument(imageDocuments, imageUris);
                ArrayList<Uri> savedUris = new ArrayList<>();
                // totalPages is the full selection size, so URIs dropped by the grouping still
                // count in the denominator and keep the percentage below what it would be for
                // matched pages alone.
                int totalPages = imageUris.size();
                Iterable imageKeySet = imagePageMap.keySet();
                Intrinsics.checkNotNullExpressionValue(imageKeySet, "documentPageMap.keys");
                Iterator keyIterator = imageKeySet.iterator();
                // processed counts pages across all groups, while pageNumber restarts at 1 for
                // each document, so a document named Scan with two pages yields the names Scan_1
                // and Scan_2.
                int processed = 0;
                while (keyIterator.hasNext()) {
                    String name = (String) keyIterator.next();
                    ArrayList<Uri> pages = imagePageMap.get(name);
                    Intrinsics.checkNotNull(pages);
                    Iterator pageIterator = pages.iterator();
                    int index = 0;
                    int pageNumber = 1;
                    while (true) {
                        if (!pageIterator.hasNext()) {
                            break;
                        }
                        Object next = pageIterator.next();
                        int nextIndex = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Uri uri = (Uri) next;
                        // Progress is posted before each save as an integer percentage: with four
                        // pages the posts are 0, 25, 50 and 75, and no 100 is posted here. If no
                        // URI was selected the map is empty, this line never runs, and the
                        // division by zero cannot happen.
                        imageViewModel.progress.postValue(processed * 100 / totalPages);
                        Uri savedUri = imageViewModel.saveImage(name + "_" + pageNumber, uri);
                        pageNumber++;
                        processed++;
                        savedUris.add(savedUri);
                        index = nextIndex;
                    }
                }
                // The saved URIs are posted together after all groups are done, not one by one.
                imageViewModel.urisLiveData.postValue(savedUris);
                return;
        }
    }
}
