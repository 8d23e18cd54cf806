package com.torrator.scannerplus.pages.fragment.home;

import android.os.Parcel;

import com.torrator.scannerplus.ui.ScannerAlertDialog;

/**
 * The OPTIONAL_UPDATE alert (UpdateCheckHandler): confirm opens the app's store page, cancel just
 * closes the alert. Passed in memory only: nothing is written to the parcel.
 */
public final class HomeFragment$setObservers$4$optionalUpdateCallback$1 implements ScannerAlertDialog.AlertDialogListener {
    public final HomeFragment fragment;

    public HomeFragment$setObservers$4$optionalUpdateCallback$1(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(ScannerAlertDialog dialog) {
        // The alert is closed first, so returning from the store page shows the home screen.
        fragment.closeAlertDialog(dialog);
        fragment.openRateApp();
    }

    @Override
    public void onCancel(ScannerAlertDialog dialog) {
        // Cancel does nothing more; the home screen stays usable.
        fragment.closeAlertDialog(dialog);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
