/*
 * Handles the two buttons of the dialog that asks before a signature is deleted, using the
 * settings fragment and the signature passed to the constructor. Confirming logs two analytics
 * events, launches a SignatureDeleteCoroutine for that signature in the document list view model's
 * scope, and dismisses the dialog. Cancelling starts a thread that runs a cancel-click analytics
 * event, then dismisses the dialog. The Parcelable members write no data.
 */
package com.torrator.scannerplus.pages.fragment.settings.signature;

import android.os.Parcel;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import com.torrator.scannerplus.ui.ScannerAlertDialog;

import kotlin.jvm.internal.Intrinsics;

import app.pages.signature.SignatureSettingsFragment;

import androidx.lifecycle.ViewModelKt;

import app.room.Signature;

import app.db.viewmodels.DocumentListViewModel;
import app.db.viewmodels.SignatureDeleteCoroutine;

import java.util.ArrayList;
import java.util.Objects;

public final class SignatureFragment$showDeleteSignatureAlertDialog$callback$1 implements ScannerAlertDialog.AlertDialogListener {
    public final Signature $roomSignature;
    public final SignatureSettingsFragment this$0;

    @Override
    public int describeContents() {
        return 0;
    }

    public SignatureFragment$showDeleteSignatureAlertDialog$callback$1(SignatureSettingsFragment signatureSettingsFragment, Signature signature) {
        this.this$0 = signatureSettingsFragment;
        this.$roomSignature = signature;
    }

    @Override
    public void onConfirm(ScannerAlertDialog scannerAlertDialog) {
        Intrinsics.checkNotNullParameter(scannerAlertDialog, "dialog");
        Analytics.track(Analytics.INSTANCE, "signatures_delete_signature_confirm_click", 0, null, null, null, 30);
        Analytics.track(Analytics.INSTANCE, "signature_delete", 0, null, null, null, 30);
        // The coroutine is launched in the view model's scope, not the dialog's, so the delete is
        // tied to the view model's lifetime and keeps running after the dialog below is dismissed.
        DocumentListViewModel viewModel = this.this$0.documentListViewModel();
        Signature roomSignature = this.$roomSignature;
        Objects.requireNonNull(viewModel);
        Intrinsics.checkNotNullParameter(roomSignature, "roomSignature");
        // Deletes the signature in the view model's coroutine scope
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SignatureDeleteCoroutine(viewModel, roomSignature, null));
        // Dismissal follows the launch at once and does not wait for the delete to finish.
        this.this$0.dismissDialog(scannerAlertDialog);
    }

    @Override
    public void onCancel(ScannerAlertDialog scannerAlertDialog) {
        Intrinsics.checkNotNullParameter(scannerAlertDialog, "dialog");
        // Constant default-argument mask: always yields a new empty list
        ArrayList list = (0x1e & 8) != 0 ? new ArrayList<>() : null;
        Intrinsics.checkNotNullParameter(list, "additionalGroups");
        // Running the event on a new thread keeps its work off the thread that handles the click.
        new Thread(new AnalyticsEvent("signatures_delete_signature_cancel_click", 0, null, list, null)).start();
        this.this$0.dismissDialog(scannerAlertDialog);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the destination is checked; nothing is written to it.
        Intrinsics.checkNotNullParameter(parcel, "dest");
    }
}
