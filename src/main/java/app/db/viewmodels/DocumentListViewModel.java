package app.db.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import flow.FlowLiveData;
import app.repository.SignatureState;
import app.room.Signature;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Exposes the repository's signature flow as LiveData for the UI to observe.
 */
public final class DocumentListViewModel extends ViewModel {
    public final SignatureState repository;
    public final LiveData<List<Signature>> signatures;

    public DocumentListViewModel(SignatureState signatureState) {
        Intrinsics.checkNotNullParameter(signatureState, "repository");
        this.repository = signatureState;
        // Trailing 3 is the defaults mask, so the context and timeout arguments take their
        // defaults.
        this.signatures = FlowLiveData.asLiveData$default(signatureState.signatures, null, 0L, 3);
    }
}
