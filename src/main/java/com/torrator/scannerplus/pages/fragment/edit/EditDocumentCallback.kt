/*
 * Takes the list of saved page Uris and, when it is non-null, reports it with labels, page Uris
 * and pager position to the edit listener, then closes the fragment. A null list does nothing.
 */
package com.torrator.scannerplus.pages.fragment.edit

import android.net.Uri
import app.edit.pages.DocumentViewModel

class EditDocumentCallback(
    private val fragment: EditFragment,
    private val viewModel: DocumentViewModel
) :
    Function1<ArrayList<Uri>?, Unit> {
    override fun invoke(list: ArrayList<Uri>?) {
        if (list != null) {
            if (fragment.documentDetailEditListener != null) {
                // pageLabels must be non-null here, or the !! throws. Only the second element of
                // each pair is passed, and pageUris may be null.
                fragment.documentDetailEditListener!!.onDocumentEdited(
                    list,
                    ArrayList<String?>(fragment.baseEditViewModel.pageLabels!!.map { it.second }),
                    if (fragment.baseEditViewModel.pageUris == null) null
                    else ArrayList<Uri>(fragment.baseEditViewModel.pageUris!!.map { it.second }),
                    fragment.documentViewPager.currentItem
                )
            }
            fragment.closeFragment()
            fragment.progressOverlay.hide()
            viewModel.imageUris.value = null
        }
    }
}
