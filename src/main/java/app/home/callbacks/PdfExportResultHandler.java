package app.home.callbacks;

import android.content.Context;
import android.widget.Toast;

import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;
import com.torrator.scannerplus.pages.fragment.home.HomeFragment;

import app.edit.pages.DocumentViewModel;
import app.link.RemoteConfig;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;

/**
 * Applies the PDF extraction result back into the shared edit view model.
 *
 * Flow:
 * 1. On success, store each extracted page image in the edit view model
 * 2. Continue a pending share, or start sharing the individual pages
 * 3. Otherwise show a toast that the PDF is encrypted
 * 4. Hide the progress overlay and reset the result on the view model
 *
 * File structure:
 * - [HomeFragment]: owns the shared edit state and pending share
 * - [DocumentExportViewModel]: emits the result payload
 */
public final class PdfExportResultHandler extends Lambda implements Function1 {
    /**
     * Keeps the fragment for edit state and sharing, and the view model whose result is reset
     * after handling.
     */
    public PdfExportResultHandler(HomeFragment fragment, DocumentExportViewModel viewModel) {
        super(1);
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    public final HomeFragment fragment;
    public final DocumentExportViewModel viewModel;

    @Override
    public Object invoke(Object value) {
        Pair it = (Pair) value;
        // A null result is the reset value set below, so it is ignored to avoid handling the same
        // result twice.
        if (it != null) {
            if ((Boolean) it.getSecond()) {
                Iterable images = (Iterable) it.getFirst();
                HomeFragment fragment = this.fragment;
                int index = 0;
                for (Object element : images) {
                    int nextIndex = index + 1;
                    // Guards the running page index against integer overflow before it is used as
                    // a position.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    byte[] image = (byte[]) element;
                    DocumentViewModel baseEditViewModel = fragment.baseEditViewModel;
                    if (baseEditViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                        throw null;
                    }
                    // Each extracted image is stored at its position in the list, so page order
                    // follows the extraction order.
                    DocumentViewModel.setPageImage$default(baseEditViewModel, index, null, image, 2, null);
                    index = nextIndex;
                }
                // Without a pending share the pages are shared individually; the pending share is
                // cleared afterward either way.
                if (this.fragment.pendingShare == null) {
                    this.fragment.startSharePdfForIndividualPages();
                } else {
                    this.fragment.startShare();
                }
                this.fragment.pendingShare = null;
            } else {
                // A failed extraction is reported as an encrypted PDF.
                Context context = this.fragment.requireContext();
                Toast.makeText(context, RemoteConfig.INSTANCE.getText("share_extension_encrypted_pdf_toast_text"), 0).show();
            }
            ProgressOverlay progressController = this.fragment.progressController;
            if (progressController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressController");
                throw null;
            }
            progressController.hide();
            // Clearing the result stops the same payload from being handled again when observed
            // later.
            this.viewModel.resultData.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
