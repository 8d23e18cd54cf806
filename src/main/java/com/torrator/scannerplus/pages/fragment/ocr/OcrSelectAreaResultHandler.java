/*
 * Receives each bitmapData value of OcrSelectAreaViewModel. A non-null Bitmap goes to the
 * fragment's listener, after which the LiveData is reset and the fragment is closed. Null values
 * do nothing, which also covers the null emitted by that reset.
 */
package com.torrator.scannerplus.pages.fragment.ocr;

import android.graphics.Bitmap;

import app.edit.model.HostFragment;
import app.ocr.OcrSelectAreaViewModel;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class OcrSelectAreaResultHandler extends Lambda implements Function1 {
    public final OcrSelectAreaFragment fragment;
    public final OcrSelectAreaViewModel viewModel;

    public OcrSelectAreaResultHandler(OcrSelectAreaFragment fragment, OcrSelectAreaViewModel viewModel) {
        super(1);
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke(Object value) {
        Bitmap bitmap = (Bitmap) value;
        if (bitmap != null) {
            OcrSelectAreaFragment.OcrSelectAreaListener listener = this.fragment.callbackArgument;
            // Throws if onViewCreated has not yet set the listener.
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("callbackArgument");
                throw null;
            }
            listener.onAreaSelected(bitmap);
            // Clearing the value before closing keeps the activity-scoped value from being
            // delivered again to a later observer.
            this.viewModel.bitmapData.setValue(null);
            HostFragment.closeWithDefaults(this.fragment, null, 1, null);
        }
        return Unit.INSTANCE;
    }
}
