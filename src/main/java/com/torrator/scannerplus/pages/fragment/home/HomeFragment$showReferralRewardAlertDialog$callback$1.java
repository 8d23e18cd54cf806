package com.torrator.scannerplus.pages.fragment.home;

import android.os.Parcel;

import com.torrator.scannerplus.ui.ScannerAlertDialog;

/**
 * The REFERRAL_REWARD alert (ReferralInviteHandler): either button closes it, and a later reward
 * may show it again. Passed in memory only: nothing is written to the parcel.
 */
public final class HomeFragment$showReferralRewardAlertDialog$callback$1 implements ScannerAlertDialog.AlertDialogListener {
    public final HomeFragment fragment;

    public HomeFragment$showReferralRewardAlertDialog$callback$1(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(ScannerAlertDialog dialog) {
        // Both buttons end the same way.
        close(dialog);
    }

    @Override
    public void onCancel(ScannerAlertDialog dialog) {
        close(dialog);
    }

    private void close(ScannerAlertDialog dialog) {
        fragment.closeAlertDialog(dialog);
        // Cleared so the field refers to a reward dialog only while one is open.
        fragment.referralRewardDialog = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
