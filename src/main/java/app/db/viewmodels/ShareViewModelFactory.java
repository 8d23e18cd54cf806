/*
 * Creates CollectionViewModel instances for ViewModelProvider from the CollectionState given at
 * construction. That state is shared by every model this factory produces.
 */
package app.db.viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.repository.CollectionState;
import kotlin.jvm.internal.Intrinsics;

public final class ShareViewModelFactory implements ViewModelProvider.Factory {
    public final CollectionState repository;

    public ShareViewModelFactory(CollectionState collectionState) {
        Intrinsics.checkNotNullParameter(collectionState, "repository");
        this.repository = collectionState;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        Intrinsics.checkNotNullParameter(cls, "modelClass");
        // True for CollectionViewModel and its supertypes, so create(ViewModel.class) also returns
        // a CollectionViewModel. Other classes throw.
        if (cls.isAssignableFrom(CollectionViewModel.class)) {
            return (T) new CollectionViewModel(this.repository);
        }
        throw new IllegalArgumentException("Unknown viewModel class");
    }
}
