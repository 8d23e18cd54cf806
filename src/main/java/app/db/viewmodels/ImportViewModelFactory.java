/*
 * Supplies ViewModelProvider with the DocumentRepository class of this package, built around the
 * app.repository DocumentRepository passed to the factory. The same repository goes to every
 * instance it creates.
 */
package app.db.viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.repository.DocumentRepository;
import kotlin.jvm.internal.Intrinsics;

public final class ImportViewModelFactory implements ViewModelProvider.Factory {
    public final DocumentRepository repository;

    public ImportViewModelFactory(DocumentRepository repository) {
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        Intrinsics.checkNotNullParameter(cls, "modelClass");
        // A requested class passes if it is that class or one of its supertypes; every other class
        // throws IllegalArgumentException.
        if (cls.isAssignableFrom(app.db.viewmodels.DocumentRepository.class)) {
            return (T) new app.db.viewmodels.DocumentRepository(this.repository);
        }
        throw new IllegalArgumentException("Unknown viewModel class");
    }
}
