/*
 * Lets the full-screen page view move the detail fragment's pager to the page it reports, so both
 * show the same page; the Parcelable members write nothing.
 */
package com.torrator.scannerplus.pages.fragment.document_detail

import android.os.Parcel
import com.torrator.scannerplus.pages.fragment.edit.FullScreenPageFragment

class FullScreenPageCallback(private val fragment: DocumentDetailFragment) :
    FullScreenPageFragment.FullScreenPageListener {

    override fun onPageChanged(position: Int) {
        fragment.pageViewPager.currentItem = position
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }
}
