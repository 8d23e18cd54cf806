package com.torrator.scannerplus.pages.fragment.edit;

import android.os.Parcel;

/**
 * The listener of the full-screen page viewer opened from an editor page: when the viewer
 * closes, the editor shows the page it was left on. The bundle keeps this object as it is, so
 * nothing is written to a parcel.
 */
public final class EditFragment$EditPageAdapter$EditPageViewHolder$bindItem$1$callback$1 implements FullScreenPageFragment.FullScreenPageListener {
    public final EditFragment fragment;

    /**
     * Holds the editor itself, so the page change goes to that editor.
     */
    public EditFragment$EditPageAdapter$EditPageViewHolder$bindItem$1$callback$1(EditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageChanged(int position) {
        // Jumps to the page without a smooth scroll, since the editor was not on screen while the
        // viewer paged.
        fragment.documentViewPager.setCurrentItem(position, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
