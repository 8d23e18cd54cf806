/*
 * Maps a selection of page image URIs onto the documents they belong to, for export, and holds the
 * LiveData channels through which export results reach observers. The grouping compares each
 * selected URI against the parsed edited-file paths of every page of every document. A URI
 * therefore lands in a group only if it equals one of those parsed paths exactly.
 */
package app.export;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import app.document.DocumentAndAllPages;
import app.edit.model.ExportViewModel;
import app.room.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class DocumentPagesViewModel extends ExportViewModel {
    /**
     * Carries the PDF export outcome: the list of values returned by createPdf, one per document
     * group, paired with the number of URIs that were selected, including any that matched no
     * document.
     */
    public final MutableLiveData<Pair<ArrayList<Uri>, Integer>> resultLiveData = new MutableLiveData<>();
    /**
     * Carries the URIs returned by saveImage in the per-page export path, in the order the pages
     * were saved.
     */
    public final MutableLiveData<ArrayList<Uri>> urisLiveData = new MutableLiveData<>();

    public DocumentPagesViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }

    // Groups the given page URIs by the name of the document whose edited pages contain them.
    public final HashMap<String, ArrayList<Uri>> groupUrisByDocument(ArrayList<DocumentAndAllPages> documents, ArrayList<Uri> uris) {
        HashMap<String, ArrayList<Uri>> documentPageMap = new HashMap<>();
        Iterator<Uri> uriIterator = uris.iterator();
        while (uriIterator.hasNext()) {
            Uri uri = uriIterator.next();
            Iterator<DocumentAndAllPages> documentIterator = documents.iterator();
            while (documentIterator.hasNext()) {
                DocumentAndAllPages document = documentIterator.next();
                Iterable<Page> pages = document.getPages();
                // The page URI list is rebuilt for every selected URI, so the work grows with the
                // number of selected URIs times the total page count.
                ArrayList pageUris = new ArrayList(CollectionsKt.collectionSizeOrDefault(pages, 10));
                Iterator<Page> pageIterator = pages.iterator();
                while (pageIterator.hasNext()) {
                    pageUris.add(Uri.parse(pageIterator.next().getEditedFilePath()));
                }
                if (pageUris.contains(uri)) {
                    // Documents sharing a name merge into one group, and a URI present in several
                    // documents is added to each of them. URIs found in no document are dropped,
                    // and URIs keep their selection order within a group.
                    if (documentPageMap.containsKey(document.getRoomDocument().getName())) {
                        ArrayList<Uri> documentUris = documentPageMap.get(document.getRoomDocument().getName());
                        Intrinsics.checkNotNull(documentUris);
                        documentUris.add(uri);
                    } else {
                        documentPageMap.put(document.getRoomDocument().getName(), CollectionsKt.arrayListOf(new Uri[]{uri}));
                    }
                }
            }
        }
        return documentPageMap;
    }
}
