/*
 * Click handler for the ShareFragment panel whose mode picks the action. Mode 0 goes back. Modes 1
 * and 2 log a click event, check the daily share limit and start an export thread; they differ
 * only in the event name and the export mode they pass. Any other mode logs a watermark event and
 * opens the paywall.
 */
package app.export;

import android.net.Uri;
import android.view.View;

import analytics.AnalyticsEvent;
import app.edit.model.HostFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;
import app.document.DocumentAndAllPages;
import app.prefs.Prefs;
import kotlin.jvm.internal.Intrinsics;
import settings.AppSettings;

import java.util.ArrayList;

public final class SharePanelClickListener implements View.OnClickListener {

    public final int mode;
    public final ShareFragment fragment;

    public SharePanelClickListener(ShareFragment shareFragment, int mode) {
        this.mode = mode;
        this.fragment = shareFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                HostFragment shareFragment = this.fragment;
                int stability = ShareFragment.STABILITY;
                Intrinsics.checkNotNullParameter(shareFragment, "this$0");
                shareFragment.navigateBack(null);
                return;
            }
            case 1: {
                ShareFragment shareFragment = this.fragment;
                int stability = ShareFragment.STABILITY;
                Intrinsics.checkNotNullParameter(shareFragment, "this$0");
                ArrayList list = new ArrayList<>();
                // Each analytics event runs on a freshly started thread, so onClick returns
                // without waiting for it.
                new Thread(new AnalyticsEvent("share_pdf_click", 0, null, list, null)).start();
                ArrayList list1 = new ArrayList<>();
                new Thread(new AnalyticsEvent("share_pdf_click", 0, null, list1, null)).start();
                // size is the number of uris about to be shared, taken from the fragment's uris
                // list.
                int size = shareFragment.uris.size();
                Prefs prefs = Prefs.INSTANCE;
                // Pro users share freely; others must stay within the daily page limit.
                if (Prefs.isPro() || Prefs.getSharedPageNumber() + size <= AppSettings.INSTANCE.getSettings().getDailyShareLimit()) {
                    ProgressOverlay progressOverlay = shareFragment.progressController;
                    if (progressOverlay == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressController");
                        throw null;
                    }
                    // Shown before the export begins. ProgressResultAction and DocumentsListAction
                    // are the callbacks in this package that hide it again.
                    progressOverlay.show();
                    DocumentPagesViewModel documentPagesViewModel = shareFragment.viewModel;
                    // The export starts only when viewModel is set.
                    if (documentPagesViewModel != null) {
                        ArrayList<DocumentAndAllPages> arrayList = shareFragment.documents;
                        if (arrayList == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("documents");
                            throw null;
                        }
                        ArrayList<Uri> uris = shareFragment.uris;
                        Intrinsics.checkNotNullParameter(uris, "uris");
                        // ExportTask runs on a new thread with the documents, the uris and export
                        // mode 0; the share_jpeg_click branch passes 1.
                        new Thread(new ExportTask(documentPagesViewModel, arrayList, uris, 0)).start();
                    }
                } else {
                    // Over the limit, no export starts and openPaywall is called with 5, as in the
                    // branch below.
                    shareFragment.openPaywall(5);
                }
                return;
            }
            case 2: {
                ShareFragment shareFragment = this.fragment;
                int stability = ShareFragment.STABILITY;
                Intrinsics.checkNotNullParameter(shareFragment, "this$0");
                ArrayList list = new ArrayList<>();
                new Thread(new AnalyticsEvent("share_jpeg_click", 0, null, list, null)).start();
                ArrayList list1 = new ArrayList<>();
                new Thread(new AnalyticsEvent("share_jpeg_click", 0, null, list1, null)).start();
                int size = shareFragment.uris.size();
                Prefs prefs = Prefs.INSTANCE;
                // Same limit test as the share_pdf_click branch; a pro user skips the count.
                if (Prefs.isPro() || Prefs.getSharedPageNumber() + size <= AppSettings.INSTANCE.getSettings().getDailyShareLimit()) {
                    ProgressOverlay progressOverlay = shareFragment.progressController;
                    if (progressOverlay == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressController");
                        throw null;
                    }
                    progressOverlay.show();
                    DocumentPagesViewModel documentPagesViewModel = shareFragment.viewModel;
                    if (documentPagesViewModel != null) {
                        ArrayList<DocumentAndAllPages> arrayList = shareFragment.documents;
                        if (arrayList == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("documents");
                            throw null;
                        }
                        ArrayList<Uri> uris = shareFragment.uris;
                        Intrinsics.checkNotNullParameter(uris, "uris");
                        // Only this mode argument, 1, and the event name differ from the branch
                        // above.
                        new Thread(new ExportTask(documentPagesViewModel, arrayList, uris, 1)).start();
                    }
                } else {
                    shareFragment.openPaywall(5);
                }
                return;
            }
            default: {
                HostFragment shareFragment = this.fragment;
                int stability = ShareFragment.STABILITY;
                Intrinsics.checkNotNullParameter(shareFragment, "this$0");
                ArrayList list = new ArrayList<>();
                // Any mode other than 0, 1 and 2 lands here. It logs share_watermark and opens the
                // paywall with 6, without any pro check.
                new Thread(new AnalyticsEvent("share_watermark", 0, null, list, null)).start();
                shareFragment.openPaywall(6);
                return;
            }
        }
    }
}
