/*
 * Shows the same mixed document and collection list in selection mode, marking each selected row
 * with a border and a numbered badge. Selection lives in the selection observable as pairs whose
 * first value is a row position. Every bind reads that list to set the badge, then registers a
 * per-holder updater on it after removing the updater from the holder's previous bind. Taps go to
 * a MultiClickListener built with the adapter, the position and the holder.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.ObservableValue
import androidx.recyclerview.widget.RecyclerView
import app.document.CollectionAndAllDocuments
import app.document.DocumentAndAllPages
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import app.documentdetail.callbacks.MultiClickListener
import app.link.RemoteConfig
import app.room.Document
import app.room.Page
import com.bumptech.glide.Glide
import com.torrator.scannerplus.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SelectAdapter(
    var items: ArrayList<Any>,
    private val context: Context,
    @JvmField val listener: OnItemSelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Interface to handle item clicks and pass data
    interface OnItemSelectedListener {
        fun onItemSelected(value: Int, indexPosition: Int)
    }

    @JvmField val selection = ObservableValue(ArrayList<Pair<Int, Any>>())
    val selectedPages = ArrayList<Document>()
    @JvmField val selectionMode = 1
    private val handler =
        Handler(Looper.getMainLooper())

    /** The rows under the name SelectModeController uses. */
    val files: ArrayList<Any> get() = items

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
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only types 1 and 2 bind. A type 0 row gets a collection holder from onCreateViewHolder
        // and nothing set on it.
        when (getItemViewType(position)) {
            1 -> {
                // The cast holds because onCreateViewHolder gives a SelectCollectionViewHolder for
                // every type except 2.
                holder as SelectCollectionViewHolder
                val collectionAndAllDocuments = items[position] as CollectionAndAllDocuments

                // Any removeListener stored on this holder by an earlier bind goes to selection.removeObserver
                // before a new one is made. The holder then keeps exactly one, tied to its current
                // position.
                holder.removeListener?.let { selection.removeObserver(it) }
                // The new updater is built with this adapter, the bound position and the holder,
                // then stored on the holder and passed to selection.observe.
                val removeListener = PageBadgeUpdater(this, position, holder)
                holder.removeListener = removeListener

                selection.observe(removeListener)

                // Collects the first value of each pair in selection.value, in order. The badge number
                // is the last index of this position in that list plus one. Example: firsts [4, 1,
                // 7] at position 1 give badge "2".
                val indexes: MutableList<Int> =
                    ArrayList(selection.value.size)
                for (pair in selection.value) {
                    indexes.add(pair.first)
                }

                if (indexes.contains(position)) {
                    // When a position appears more than once, the last match wins. Example: firsts
                    // [1, 3, 1] at position 1 give lastIndexOf 2, so the badge reads "3".
                    holder.countText.text = (indexes.lastIndexOf(position) + 1).toString()
                    holder.borderLayout.visibility = View.VISIBLE
                } else {
                    // INVISIBLE, unlike GONE, keeps the border's layout space. The badge text is
                    // left as it was, hidden inside the border.
                    holder.borderLayout.visibility = View.INVISIBLE
                }

                holder.name.text = collectionAndAllDocuments.roomCollection.name
                holder.info.text =
                    "${collectionAndAllDocuments.documents.size} ${RemoteConfig.getText("scan_documents_documents")}"

                // A new MultiClickListener is made on each tap with the position captured at bind
                // time, so the position is right only until the row is rebound after the items
                // shift.
                holder.container.setOnClickListener {
                    MultiClickListener(this, position, holder, 2).onClick(it)
                }
            }

            2 -> {
                holder as SelectDocumentViewHolder
                val documentAndAllPages = items[position] as DocumentAndAllPages

                // Same observer swap and badge rule as the collection branch, but with an
                // ItemBadgeUpdater, so a recycled holder never keeps two observers on selection.
                holder.removeListener?.let { selection.removeObserver(it) }
                val removeListener = ItemBadgeUpdater(this, position, holder)
                holder.removeListener = removeListener

                selection.observe(removeListener)

                // Multi-page documents show the corner mark. Both branches are set because the
                // view may be recycled.
                if (documentAndAllPages.pages.size > 1) {
                    holder.topEndCorner.visibility = View.VISIBLE
                } else {
                    holder.topEndCorner.visibility = View.GONE
                }

                val indexes: MutableList<Int> =
                    ArrayList(selection.value.size)
                for (pair in selection.value) {
                    indexes.add(pair.first)
                }
                if (indexes.contains(position)) {
                    holder.countText.text = (indexes.lastIndexOf(position) + 1).toString()
                    holder.borderLayout.visibility = View.VISIBLE
                } else {
                    holder.borderLayout.visibility = View.INVISIBLE
                }


                // modifiedDate is used as epoch milliseconds. The format follows the device locale
                // and is rebuilt on each bind.
                val date = Date(documentAndAllPages.roomDocument.modifiedDate)
                val dateFormatted = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date)
                holder.name.text = documentAndAllPages.roomDocument.name

                holder.info.text =
                    "$dateFormatted · ${documentAndAllPages.pages.size} ${RemoteConfig.getText("scan_documents_documents")}"

                // pages must be non-empty, or pages[0] throws. The image is sized to the view's
                // layout params and rounded with a 12-pixel radius.
                Glide.with(context)
                    .load(Uri.parse((documentAndAllPages.pages[0] as Page).editedFilePath))
                    .override(
                        holder.previewImage.layoutParams.width,
                        holder.previewImage.layoutParams.height
                    )
                    .transform(RoundedCorners(12))
                    .into(holder.previewImage)


                holder.container.setOnClickListener {
                    MultiClickListener(this, position, holder, 3).onClick(it)
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 2 gets the document layout; every other type, including 0, gets the collection
        // layout.
        return when (viewType) {
            2 -> SelectDocumentViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_list_view_select_document_item, parent, false)
            )

            else -> {
                SelectCollectionViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_list_view_select_collection_item, parent, false)
                )
            }
        }
    }

    inner class SelectDocumentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the updater that the latest bind registered on selection, and is null before the
         * first bind. Its Function0 type means any updater stored here must be a Function0.
         */
        var removeListener: Function0<*>? = null

        val container: LinearLayout = itemView.findViewById(R.id.list_view_select_document_container)
        val previewImage: ImageView = itemView.findViewById(R.id.list_view_select_document_preview_image)
        val name: TextView = itemView.findViewById(R.id.list_view_select_document_name)
        val info: TextView = itemView.findViewById(R.id.list_view_select_document_info)
        val topEndCorner: ImageView = itemView.findViewById(R.id.list_view_select_document_top_end_corner)
        @JvmField val borderLayout: FrameLayout = itemView.findViewById(R.id.list_view_document_select_border_layout)
        @JvmField val countText: TextView = itemView.findViewById(R.id.list_view_document_select_count_text)

    }

    inner class SelectCollectionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Same role as in the document holder: set on each bind and passed to selection.removeObserver on the
         * next one.
         */
        var removeListener: Function0<*>? = null

        val container: LinearLayout = itemView.findViewById(R.id.list_view_select_collection_container)
        /**
         * Exposed as fields, like the document holder's border and count views.
         */
        @JvmField val borderLayout: FrameLayout =itemView.findViewById(R.id.list_view_collection_select_border_layout)
        @JvmField val countText: TextView =itemView.findViewById(R.id.list_view_collection_select_count_text)
        val name: TextView = itemView.findViewById(R.id.list_view_select_collection_name)
        val info: TextView = itemView.findViewById(R.id.list_view_select_collection_info)

    }
}
