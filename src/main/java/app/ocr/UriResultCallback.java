/*
 * Observer of the edit view model's uriResult. For a non-null pair it shares the first Uri as a
 * one-item list together with the pair's int, then resets the LiveData to null.
 */
package app.ocr;

import android.net.Uri;

import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class UriResultCallback extends Lambda implements Function1 {

    public final OcrEditViewModel viewModel;
    public final OcrEditFragment fragment;

    public UriResultCallback(OcrEditFragment fragment, OcrEditViewModel viewModel) {
        super(1);
        this.fragment=fragment;
        this.viewModel=viewModel;
    }

    @Override
    public Object invoke(Object o) {
        Pair pair = (Pair) o;
        // Null arrives both when nothing is pending and right after the reset below, and is
        // ignored.
        if (pair == null) {
            return Unit.INSTANCE;
        }
        Uri firstUri = (Uri) pair.getFirst();
        // The second value is read through Number, so any numeric boxed type becomes an int.
        fragment.sharePdf(CollectionsKt.arrayListOf(new Uri[]{firstUri}), ((Number) pair.getSecond()).intValue());
        // Clearing the value stops LiveData from replaying the same pair to a later observer.
        viewModel.uriResult.setValue(null);
        return Unit.INSTANCE;
    }
}
