/*
 * Reacts to a save result from the edit view model, given as a pair of a success flag and an
 * optional collection id, by updating modified dates. With no collection id, the current document
 * gets a new modified date and is written back through the document repository. The document's
 * collection, if it has one, then gets a fresh modified date too. With a collection id, only that
 * collection's date is bumped. In both cases the save status is then reset to null, so the same
 * result is not handled twice.
 */
package app.documentdetail.callbacks;

import app.db.viewmodels.CollectionViewModel;
import app.db.viewmodels.DocumentRepository;
import app.document.DocumentAndAllPages;
import app.edit.pages.DocumentViewModel;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class SaveHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final DocumentDetailFragment fragment;
    public final DocumentViewModel editViewModel;

    public SaveHandler(DocumentDetailFragment fragment, DocumentViewModel editViewModel) {
        super(1);
        this.fragment = fragment;
        this.editViewModel = editViewModel;
    }

    @Override
    public Object invoke(Object o) {
        kotlin.Pair it = (kotlin.Pair) o;
        // Only a non-null pair whose first element is true does any work; a false flag skips
        // everything, including the reset below.
        if (it != null && (Boolean) (it.getFirst())) {
            Number collectionId = (Number) (it.getSecond());
            // A null second element means a document was saved; a non-null one is the id of a
            // collection that was saved.
            if (collectionId == null) {
                DocumentAndAllPages document = fragment.document;
                if (document == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("document");
                    document = null;
                }

                // The document's modified date is set in memory before update is called, so the
                // stored row carries the new time.
                document.getRoomDocument().setModifiedDate((new Date()).getTime());
                DocumentRepository documentViewModel = fragment.getDocumentViewModel();
                DocumentAndAllPages currentDocument = fragment.document;
                if (currentDocument == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("document");
                    currentDocument = null;
                }

                documentViewModel.update(currentDocument.getRoomDocument());
                document = fragment.document;
                if (document == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("document");
                    document = null;
                }

                // A document without a collection id skips the collection timestamp.
                if (document.getRoomDocument().getCollectionId() != null) {
                    CollectionViewModel collectionViewModel = fragment.getCollectionViewModel();
                    currentDocument = fragment.document;
                    if (currentDocument == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("document");
                        currentDocument = null;
                    }

                    // A new Date is taken here, so the collection's time can be a few milliseconds
                    // later than the document's.
                    collectionViewModel.updateCollectionModifiedDate(currentDocument.getRoomDocument().getCollectionId(), (new Date()).getTime());
                }
            } else {
                DocumentDetailFragment.Companion companion = DocumentDetailFragment.Companion;
                CollectionViewModel collectionViewModel = fragment.getCollectionViewModel();
                long id = collectionId.longValue();
                long modifiedDate = (new Date()).getTime();
                collectionViewModel.updateCollectionModifiedDate(id, modifiedDate);
            }

            // Resetting to null makes the next delivery of this value fail the non-null check
            // above.
            editViewModel.saveStatus.setValue(null);
        }

        return kotlin.Unit.INSTANCE;
    }
}
