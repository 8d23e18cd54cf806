/*
 * Handles the two buttons of the crop-rotate fragment's alert dialog. Cancel closes the fragment
 * through HostFragment and then closes the dialog. Confirm first clears the bitmaps of pages that
 * have a pending crop, then runs the fragment's done action, then closes the dialog. writeToParcel
 * writes nothing, so a parcelled copy keeps no fragment.
 */
package com.torrator.scannerplus.pages.fragment.edit.crop_rotate;

import android.os.Parcel;

import com.torrator.scannerplus.ui.ScannerAlertDialog;

import app.edit.model.HostFragment;

import app.edit.crop.CropRotateFragment;

import app.edit.pages.DocumentViewModel;

import app.edit.state.EditConfiguration;

import kotlin.Pair;

public final class CropRotateFragment$showAlertDialog$callback$1 implements ScannerAlertDialog.AlertDialogListener {
    public final CropRotateFragment fragment;

    public CropRotateFragment$showAlertDialog$callback$1(CropRotateFragment cropRotateFragment) {
        this.fragment = cropRotateFragment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void onCancel(ScannerAlertDialog dialog) {
        HostFragment.closeFragment(fragment, null, 1, null);
        this.fragment.closeAlertDialog(dialog);
    }

    @Override
    public void onConfirm(ScannerAlertDialog dialog) {
        DocumentViewModel documentViewModel = fragment.baseEditViewModel;
        CropRotateFragment cropRotateFragment = fragment;
        // clear the bitmaps of pages that have a pending crop
        for (Integer num : documentViewModel.editConfigs.keySet()) {
            // Only the pair (key, key) is checked. For example, if pendingCropPairs holds (2, 2),
            // page 2's bitmaps are cleared, but a pair (2, 5) would match neither page 2 nor page
            // 5.
            if (cropRotateFragment.pendingCropPairs.contains(new Pair<>(num, num))) {
                DocumentViewModel baseEditViewModel = cropRotateFragment.baseEditViewModel;
                EditConfiguration editConfiguration2 = baseEditViewModel.editConfigs.get(num);
                if (editConfiguration2 != null) {
                    editConfiguration2.setBitmaps(null);
                }
            }
        }
        // The bitmaps are cleared before this call, so the done action already sees the cleared
        // configurations.
        this.fragment.onDoneClick();
        this.fragment.closeAlertDialog(dialog);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
