package app.pages.signature;

import android.net.Uri;

import app.db.viewmodels.DocumentListViewModel;
import app.db.viewmodels.SignatureInsertCoroutine;
import app.room.Signature;

import analytics.AnalyticsEvent;

import time.TimeSource;

import java.util.ArrayList;

// When the temporary Uri is updated, store it as a new signature,
// reset the view model Uri and prepare the view for a new signature.
public final class SignatureUriHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
	public final SignatureViewModel viewModel;
	public final CreateSignatureFragment owner;

	public SignatureUriHandler(CreateSignatureFragment fragment, SignatureViewModel viewModel) {
		super(1);
		this.owner = fragment;
		this.viewModel = viewModel;
	}
	@Override public Object invoke(Object value) {
		Uri uri = (Uri) value;
		// A null Uri is the reset value written below, so it is ignored; this also prevents the
		// reset from re-entering this handler.
		if (uri != null) {
			Signature signature = new Signature(uri.toString(), TimeSource.now());

			// Insert the new signature on the view model's scope.
			DocumentListViewModel documentViewModel = (DocumentListViewModel) this.owner.viewModelLazy.getValue();
			// The insert runs on the document view model's scope, so it outlives this fragment.
			kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(documentViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
					new SignatureInsertCoroutine(documentViewModel, signature, null));

			// Reset the viewModel Uri state.
			this.viewModel.signatureUri.setValue(null);

			// Create analytics.
			String from = this.owner.isFromEdit ? "edit" : null;
			ArrayList additionalGroups = new ArrayList();
			AnalyticsEvent analyticsEvent =
					new AnalyticsEvent("signature_create", 0, from,
							additionalGroups, null);
			// The analytics event is sent off the main thread.
			new Thread(analyticsEvent).start();

			// Reset the view, to prep it for a new signature.
			this.owner.resetSignature(null);
		}
		return kotlin.Unit.INSTANCE;
	}
}
