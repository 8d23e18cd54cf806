package com.torrator.scannerplus.pages.fragment.home;

import android.os.Parcel;

import com.torrator.scannerplus.ui.ScannerActionSheet;

/**
 * The IMPORT sheet of the home screen (HomeClickListener kind 1): 0 the photo albums, 1 a file
 * (PDF or image) from the system picker. Passed in memory only: nothing is written to the parcel.
 */
public final class HomeFragment$importClicked$callback$1 implements ScannerActionSheet.ActionSheetListener {
    public final HomeFragment fragment;

    public HomeFragment$importClicked$callback$1(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionSelected(int position, ScannerActionSheet sheet) {
        // The sheet is closed before the next screen opens.
        fragment.closeActionSheet(sheet);
        // Every position other than 0 opens the file picker.
        if (position == 0) {
            fragment.openGallery();
        } else {
            fragment.openFilePicker();
        }
    }

    @Override
    public void onSheetClosed(ScannerActionSheet sheet) {
        fragment.closeActionSheet(sheet);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
