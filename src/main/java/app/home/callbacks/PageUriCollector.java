package app.home.callbacks;

import android.net.Uri;

import com.torrator.scannerplus.pages.fragment.home.HomeFragment;

import app.edit.model.ExportViewModel;
import app.room.Page;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

/**
 * Collects the original and edited file URIs of a batch of pages and hands them to the export
 * view model for deletion.
 *
 * File structure:
 * - [HomeFragment]: provides the active export view model
 */
public final class PageUriCollector extends Lambda implements Function1 {
    /**
     * Keeps the fragment that supplies the export view model used for deletion.
     */
    public PageUriCollector(HomeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final HomeFragment fragment;

    @Override
    public Object invoke(Object value) {
        Iterable it = (ArrayList) value;
        ExportViewModel exportViewModel = this.fragment.exportViewModel;
        // Without an export view model nothing is deleted.
        if (exportViewModel != null) {
            Intrinsics.checkNotNullExpressionValue(it, "it");
            ArrayList<Uri> uris = new ArrayList<>();
            // Each page adds two URIs, original then edited, so three pages yield six entries.
            for (Page page : (Iterable<Page>) it) {
                uris.add(Uri.parse(page.getOriginalFilePath()));
                uris.add(Uri.parse(page.getEditedFilePath()));
            }
            exportViewModel.deleteUris(uris);
        }
        return Unit.INSTANCE;
    }
}
