/*
 * Builds DocumentListViewModel instances for ViewModelProvider. Each one gets the single
 * SignatureState given to the factory, so all models it creates share that repository.
 */
package app.db.viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.repository.SignatureState;
import kotlin.jvm.internal.Intrinsics;

public final class DocumentListViewModelFactory implements ViewModelProvider.Factory {
    public final SignatureState repository;

    public DocumentListViewModelFactory(SignatureState signatureState) {
        Intrinsics.checkNotNullParameter(signatureState, "repository");
        this.repository = signatureState;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        Intrinsics.checkNotNullParameter(cls, "modelClass");
        // isAssignableFrom also accepts supertypes, so asking for ViewModel.class yields a
        // DocumentListViewModel. Any unrelated class throws.
        if (cls.isAssignableFrom(DocumentListViewModel.class)) {
            return (T) new DocumentListViewModel(this.repository);
        }
        throw new IllegalArgumentException("Unknown viewModel class");
    }
}
