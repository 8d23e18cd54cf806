/*
 * Handles the value delivered after a document row is saved. For a non-null value it starts a
 * Glide disk-cache clear on a new thread, records the value as the fragment's document and draft,
 * exports the pages to it and sets the repository's LiveData to null. A null value does nothing.
 */
package app.edit.pages;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.db.viewmodels.DocumentRepository;
import kotlin.jvm.internal.Lambda;

import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

public final class EditDurationCallback extends Lambda implements Function1 {
    public final EditFragment fragment;

    public final DocumentRepository binding;

    public EditDurationCallback(EditFragment fragment, DocumentRepository documentRepository) {
        super(1);
        this.fragment = fragment;
        this.binding = documentRepository;
    }

    @Override
    public Object invoke(Object value) {
        Long duration = (Long) value;
        if (duration != null) {
            // Glide requires clearDiskCache to run off the main thread, hence the new thread; kind
            // 2 takes GlideCacheClearTask's default branch.
            new Thread(new GlideCacheClearTask(this.fragment, 2)).start();
            // The inserted row's id: the pages go to it, and it is the document that opens after
            // the save.
            this.fragment.documentId = duration;
            this.fragment.draftDocument = duration;
            DocumentViewModel documentViewModel = this.fragment.baseEditViewModel;
            if (documentViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                throw null;
            }
            documentViewModel.exportPages(duration);
            this.binding.getLiveData().setValue(null);
        }
        return Unit.INSTANCE;
    }
}
