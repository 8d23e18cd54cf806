/*
 * Exposes the repository's signatures as LiveData for a document list screen. The flow is
 * converted once at construction, so every observer of documents shares one conversion.
 */
package app.db.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import androidx.lifecycle.FlowLiveDataConversions;
import app.repository.SignatureState;
import app.room.Signature;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DocumentListViewModel extends ViewModel {
    public final SignatureState repository;
    /**
     * Collects the signatures flow only while the LiveData has active observers.
     */
    public final LiveData<List<Signature>> documents;

    public DocumentListViewModel(SignatureState signatureState) {
        Intrinsics.checkNotNullParameter(signatureState, "repository");
        this.repository = signatureState;
        // The context and timeout arguments take their defaults.
        this.documents = FlowLiveDataConversions.asLiveData(signatureState.signatures);
    }
}
