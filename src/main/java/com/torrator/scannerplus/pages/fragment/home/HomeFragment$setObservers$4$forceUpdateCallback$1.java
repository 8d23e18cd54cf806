package com.torrator.scannerplus.pages.fragment.home;

import android.os.Parcel;

import com.torrator.scannerplus.ui.ScannerAlertDialog;

/**
 * The FORCE_UPDATE alert (UpdateCheckHandler): confirm opens the app's store page and leaves the
 * alert up, so the old version stays blocked; cancel closes the app. Passed in memory only.
 */
public final class HomeFragment$setObservers$4$forceUpdateCallback$1 implements ScannerAlertDialog.AlertDialogListener {
    public final HomeFragment fragment;

    public HomeFragment$setObservers$4$forceUpdateCallback$1(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(ScannerAlertDialog dialog) {
        // The alert is left open: returning from the store page shows it again, so the old version
        // cannot be used.
        fragment.openRateApp();
    }

    @Override
    public void onCancel(ScannerAlertDialog dialog) {
        fragment.closeAlertDialog(dialog);
        // Cancel ends the activity, after closing the alert.
        fragment.requireActivity().finish();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
