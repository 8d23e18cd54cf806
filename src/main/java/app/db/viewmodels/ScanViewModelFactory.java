/*
 * Creates PageViewModel instances for ViewModelProvider, each wrapping the PageRepository held by
 * this factory.
 */
package app.db.viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.repository.PageRepository;
import kotlin.jvm.internal.Intrinsics;

public final class ScanViewModelFactory implements ViewModelProvider.Factory {
    public final PageRepository repository;

    public ScanViewModelFactory(PageRepository pageRepository) {
        Intrinsics.checkNotNullParameter(pageRepository, "repository");
        this.repository = pageRepository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        Intrinsics.checkNotNullParameter(cls, "modelClass");
        // Matches PageViewModel or any supertype, for example ViewModel.class. Anything else
        // throws IllegalArgumentException. The result is cast to T without a runtime check.
        if (cls.isAssignableFrom(PageViewModel.class)) {
            return (T) new PageViewModel(this.repository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
