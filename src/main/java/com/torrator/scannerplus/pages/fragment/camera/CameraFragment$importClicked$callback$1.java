package com.torrator.scannerplus.pages.fragment.camera;

import android.os.Parcel;

import com.torrator.scannerplus.ui.ScannerActionSheet;

import app.prefs.ViewUtils;

/**
 * Listener of the camera's import sheet: the first action opens the albums (whose result comes
 * back through the camera's gallery listener), the second the file picker for a PDF or an image.
 * Closing the sheet turns scanning back on.
 */
public final class CameraFragment$importClicked$callback$1 implements ScannerActionSheet.ActionSheetListener {
    public final CameraFragment fragment;

    public CameraFragment$importClicked$callback$1(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionSelected(int position, ScannerActionSheet sheet) {
        fragment.closeActionSheet(sheet);
        if (position == 0) {
            fragment.openGallery();
        } else {
            ViewUtils.openPdfPicker(fragment);
        }
    }

    @Override
    public void onSheetClosed(ScannerActionSheet sheet) {
        fragment.closeActionSheet(sheet);
        fragment.setScanningEnabled(true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Passed in memory only: nothing is written.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
