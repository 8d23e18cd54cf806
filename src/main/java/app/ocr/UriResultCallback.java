package app.ocr;

import android.net.Uri;

import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment;

import base.Pair;
import base.Unit;

import collections.ListUtils;

import functions.Callback;

import lambdas.Lambda;

public final class UriResultCallback extends Lambda implements Callback {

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
        // A null pair, such as the null posted after handling, is ignored.
        if (pair == null) {
            return Unit.INSTANCE;
        }
        Uri firstUri = (Uri) pair.first;
        fragment.sharePdf(ListUtils.listOf(new Uri[]{firstUri}), ((Number) pair.second).intValue());
        // Resets the result to null so the same share is not repeated on the next emission.
        viewModel.uriResult.j(null);
        return Unit.INSTANCE;
    }
}
