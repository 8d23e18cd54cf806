/*
 * Shows a mixed list of scanned documents and collections as rows and passes taps to a listener.
 * getItemViewType sorts each entry by its runtime class, onCreateViewHolder inflates a row layout
 * for that type code, and onBindViewHolder casts the holder and the entry back by the same code,
 * so the three must stay in step. The adapter keeps the list it is given and reads the public
 * items field on every call.
 */
package com.torrator.scannerplus.pages.fragment.home

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.document.CollectionAndAllDocuments
import app.document.DocumentAndAllPages
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import app.link.RemoteConfig
import app.room.Page
import com.bumptech.glide.Glide
import com.torrator.scannerplus.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomeAdapter2(
    var items: ArrayList<Any>,
    private val context: Context,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Interface for item click events
    interface OnItemClickListener {
        /**
         * This adapter fills exactly one argument by name on each tap and leaves the other at its
         * null default, so an implementation tells a document from a collection by which one is
         * non-null.
         */
        fun onItemClick(documentAndAllPages: DocumentAndAllPages? = null, collectionAndAllDocuments: CollectionAndAllDocuments? = null)
    }

    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun getItemCount(): Int {
        return items.size
    }

    // 2: document, 1: collection, 0: anything else
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is DocumentAndAllPages) {
            2
        } else if (items[position] is CollectionAndAllDocuments) {
            1
        } else {
            // Type 0 still gets a document-layout holder from onCreateViewHolder, but
            // onBindViewHolder has no branch for it, so nothing is set on such a row.
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> {
                // The cast holds because onCreateViewHolder builds a CollectionViewHolder only for
                // type 1; a mismatch would throw ClassCastException.
                holder as CollectionViewHolder
                val collectionAndAllDocuments = items[position] as CollectionAndAllDocuments

                // Holders are recycled, so both action backgrounds are hidden on every bind; a
                // visibility set on the view earlier would otherwise carry over to the new entry.
                holder.shareBackground.visibility = View.GONE
                holder.deleteBackground.visibility = View.GONE
                // The preview view is made visible, but this branch loads no image into it.
                holder.previewImage.visibility = View.VISIBLE

                holder.name.text = collectionAndAllDocuments.roomCollection.name
                // Example: a collection holding 4 documents shows "4 " followed by the
                // remote-configured text.
                holder.info.text = "${collectionAndAllDocuments.documents.size} ${RemoteConfig.getText("scan_documents_documents")}"

                holder.container.setOnClickListener {
                    listener.onItemClick(collectionAndAllDocuments = collectionAndAllDocuments)
                }
            }
            2 -> {
                holder as DocumentViewHolder
                val documentAndAllPages = items[position] as DocumentAndAllPages

                holder.shareBackground.visibility = View.GONE
                holder.deleteBackground.visibility = View.GONE

                // The corner mark shows only for multi-page documents: 3 pages show it and 1 page
                // hides it. Both branches are set because the view may be recycled.
                if (documentAndAllPages.pages.size > 1) {
                    holder.topEndCorner.visibility = View.VISIBLE
                } else {
                    holder.topEndCorner.visibility = View.GONE
                }

                // modifiedDate is used as epoch milliseconds. The formatter is rebuilt on each
                // bind, and month names follow the device locale.
                val date = Date(documentAndAllPages.roomDocument.modifiedDate)
                val dateFormatted = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date)

                holder.name.text = documentAndAllPages.roomDocument.name
                holder.info.text =  "$dateFormatted · ${documentAndAllPages.pages.size} ${RemoteConfig.getText("scan_documents_documents")}"

                // The preview is the first page's edited file, so pages must be non-empty or
                // pages[0] throws. The requested size comes from the image view's layout params,
                // and RoundedCorners rounds with a 12-pixel radius.
                Glide.with(context)
                    .load(Uri.parse((documentAndAllPages.pages[0] as Page).editedFilePath))
                    .override(
                        holder.previewImage.layoutParams.width,
                        holder.previewImage.layoutParams.height
                    )
                    .transform(RoundedCorners(12))
                    .into(holder.previewImage)

                // The click listener is replaced on each bind, so a recycled container reports
                // only the entry it shows now.
                holder.container.setOnClickListener {
                    listener.onItemClick(documentAndAllPages = documentAndAllPages)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every type other than 1, including 0, gets the document layout.
        return when (viewType) {
            2 -> DocumentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_list_view_document_item, parent, false)
            )
            1 -> CollectionViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_list_view_collection_item, parent, false)
            )
            else -> DocumentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_list_view_document_item, parent, false)
            )
        }
    }

    /**
     * Looks up its views once at creation so that binds reuse the references; if any id is missing
     * from the inflated layout, the non-null assignment throws.
     */
    inner class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: FrameLayout = itemView.findViewById(R.id.list_view_document_container)
        val previewImage: ImageView = itemView.findViewById(R.id.list_view_document_preview_image)
        val topEndCorner: ImageView = itemView.findViewById(R.id.list_view_document_top_end_corner)
        val name: TextView = itemView.findViewById(R.id.list_view_document_name)
        val info: TextView = itemView.findViewById(R.id.list_view_document_info)
        val foreground: FrameLayout = itemView.findViewById(R.id.list_view_document_foreground)
        val shareBackground: TextView = itemView.findViewById(R.id.list_view_document_background_share)
        val deleteBackground: TextView = itemView.findViewById(R.id.list_view_document_background_delete)
    }

    /**
     * Same pattern as the document holder, for the collection row layout.
     */
    inner class CollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: FrameLayout = itemView.findViewById(R.id.list_view_collection_container)
        val name: TextView = itemView.findViewById(R.id.list_view_collection_name)
        val info: TextView = itemView.findViewById(R.id.list_view_collection_info)
        val previewImage: ImageView = itemView.findViewById(R.id.list_view_collection_preview_image)
        val shareBackground: TextView = itemView.findViewById(R.id.list_view_collection_background_share)
        val deleteBackground: TextView = itemView.findViewById(R.id.list_view_collection_background_delete)
    }
}
