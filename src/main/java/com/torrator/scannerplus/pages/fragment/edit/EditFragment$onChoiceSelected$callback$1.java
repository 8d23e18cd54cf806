package com.torrator.scannerplus.pages.fragment.edit;

import android.os.Parcel;

/**
 * The done listener EditFragment hands to the edit screens it opens (argument
 * "edit_done_listener"): an applied edit is reported back to that editor. The bundle keeps this
 * object as it is, so nothing is written to a parcel.
 */
public final class EditFragment$onChoiceSelected$callback$1 implements EditFragment.EditChoiceDoneListener {
    public final EditFragment fragment;

    public EditFragment$onChoiceSelected$callback$1(EditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEditChoiceDone(int page, String edit, String cancelEvent) {
        // Every name below routes here, so an edit is recorded once whichever name a screen calls.
        fragment.onEditChoiceDone(page, edit, cancelEvent);
    }

    @Override
    public void onEditDone(int page, String edit, String cancelEvent) {
        onEditChoiceDone(page, edit, cancelEvent);
    }

    @Override
    public void done(int page, String edit, String cancelEvent) {
        onEditChoiceDone(page, edit, cancelEvent);
    }

    @Override
    public void onChoiceDone(int page, String edit, String cancelEvent) {
        onEditChoiceDone(page, edit, cancelEvent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
