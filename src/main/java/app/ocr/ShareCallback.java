/*
 * Observer of the edit view model's selected Uri. It shares each non-null Uri as a Word document
 * and then clears the value. The null check ignores the null written by that reset, so each Uri is
 * shared once. It also stops LiveData from handing the old Uri to a later observer.
 */
package app.ocr;

import android.content.Intent;
import android.net.Uri;

import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment;

import analytics.AnalyticsEvent;

import kotlin.Unit;

import app.edit.model.HostFragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Objects;

public final class ShareCallback extends Lambda implements Function1 {

    public final OcrEditFragment fragment;
    public final OcrEditViewModel viewModel;

    public ShareCallback(OcrEditFragment fragment, OcrEditViewModel viewModel) {
        super(1);
        this.fragment=fragment;
        this.viewModel=viewModel;
    }

    @Override
    public Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        if (uri != null) {

            HostFragment host = fragment;
            // The edit fragment serves as the host whose shareLauncher starts the share.
            Objects.requireNonNull(host);

            ArrayList arrayList = new ArrayList<>();
            // The analytics event runs on its own new thread, so the share is not held up by it.
            Thread thread = new Thread(
                    new AnalyticsEvent("share_alert_will_show", 0, null, arrayList, null));
            thread.start();

            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            // The MIME type and the EXTRA_STREAM extra tell receiving apps that the Uri points to
            // a Word file.
            intent.setType("application/msword");
            intent.putExtra("android.intent.extra.STREAM", uri);

            host.shareLauncher.launch(intent, null);

            // Setting null calls this observer again with null, and the check above makes that a
            // no-op.
            viewModel.selectedUri.setValue(null);
        }
        return Unit.INSTANCE;
    }


}
