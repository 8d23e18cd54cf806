/*
 * Writes a tag list edited on the tag screen back into the detail fragment's document and saves it
 * through documentViewModel. Only additions bump the modified date of the document and, when it
 * belongs to one, of its collection. The Parcelable members write nothing.
 */
package com.torrator.scannerplus.pages.fragment.document_detail

import android.os.Parcel
import com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment
import java.util.ArrayList
import java.util.Date

class AddTagCallback(private val a: DocumentDetailFragment) : AddTagFragment.AddTagListener {

    override fun onTagsChanged(newTagList: ArrayList<String>, deletedTag: Boolean) {
        a.document.roomDocument.tags = newTagList

        if (!deletedTag) {
            a.document.roomDocument.modifiedDate = Date().time

            if (a.document.roomDocument.collectionId != null) {
                a.collectionViewModel.updateModifiedDate(
                    a.document.roomDocument.collectionId!!,
                    Date().time
                )
            }
        }

        // This save runs for both additions and deletions, so the new tag list is always stored.
        a.documentViewModel.update(a.document.roomDocument)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }
}
