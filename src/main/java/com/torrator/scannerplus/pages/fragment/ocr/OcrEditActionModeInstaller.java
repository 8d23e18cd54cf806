/*
 * For users without pro status, replaces the text-selection action mode of the page adapter's edit
 * text with a RestrictedSelectionCallback, while pro users keep the default menu. Returns Unit.
 */
package com.torrator.scannerplus.pages.fragment.ocr;

import app.prefs.Prefs;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OcrEditActionModeInstaller extends Lambda implements Function0 {
    public final OcrEditFragment.OcrEditPageAdapter editFragment;

    public OcrEditActionModeInstaller(OcrEditFragment.OcrEditPageAdapter editFragment) {
        super(0);
        this.editFragment = editFragment;
    }

    @Override
    public Object invoke() {
        if (!Prefs.isPro()) {
            this.editFragment.getEditText().setCustomSelectionActionModeCallback(new RestrictedSelectionCallback());
        }
        return Unit.INSTANCE;
    }
}
