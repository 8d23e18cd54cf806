/*
 * Fills a RecyclerView whose first row is always a fixed new-folder row, followed by one row per
 * entry of items, so adapter position p shows items[p - 1]. getItemViewType picks a row kind from
 * the entry's class. onCreateViewHolder inflates the matching layout, and onBindViewHolder casts
 * the holder back using the same type. Binding fills the texts from RemoteConfig, places the share
 * and delete labels off-screen, and attaches a ClickRouter to each row. The animateNewItems flag,
 * set from outside, makes the first collection row play its Lottie animation while its info fades
 * in.
 */
package com.torrator.scannerplus.pages.fragment.home

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.home.callbacks.AnimationUpdateListener
import com.airbnb.lottie.LottieAnimationView
import com.torrator.scannerplus.R
import glidemodule.StringConcat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import app.link.RemoteConfig
import app.listeners.ClickRouter
import menus.ScanDefaults
import app.document.CollectionAndAllDocuments
import app.document.DocumentAndAllPages
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * items is read on every bind. HomeView clears and refills the same list in place rather than
 * replacing it.
 */
class HomeAdapter(
    var items: ArrayList<Any>,
    val context: Context,
    @JvmField val listener: HomeAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * HomeView implements this interface and passes itself in as listener.
     */
    interface HomeAdapterListener {
        fun onDocumentClicked(document: DocumentAndAllPages)
        fun onPreviewRequested(lottieView: LottieAnimationView, previewImage: ImageView)
        fun onCollectionClicked(collection: CollectionAndAllDocuments)
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read when binding adapter position 1, and by HomeView.updateDocuments to choose between an
     * insert notification and a full refresh.
     */
    @JvmField var animateNewItems = false
    /**
     * Resources.getSystem() gives the whole screen's metrics, not the context's. Only widthPixels
     * is used, to push the swipe labels out of view.
     */
    val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics

    /**
     * The extra row is the new-folder row at position 0, so an empty items list still shows one
     * row.
     */
    override fun getItemCount() = items.size + 1

    // View types: 0 = new folder row, 1 = collection, 2 = document
    override fun getItemViewType(position: Int): Int {
        // Example: items = [collection, document] gives positions 0, 1 and 2 the types 0, 1 and 2.
        // An entry of any other class also gets type 0 and is shown as a new-folder row.
        return when {
            position == 0 -> 0
            items[position - 1] is DocumentAndAllPages -> 2
            items[position - 1] is CollectionAndAllDocuments -> 1
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                DocumentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_list_view_document_item, parent, false))
            }
            1 -> {
                CollectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_list_view_collection_item, parent, false))
            }
            else -> CreateCollectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_list_view_create_collection_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast in each branch holds only because onCreateViewHolder built the holder from this
        // same type value.
        when (getItemViewType(position)) {
            0 -> {
                val row: CreateCollectionViewHolder = holder as CreateCollectionViewHolder
                row.textView.setText(RemoteConfig.getText("scan_documents_new_folder"))
                // The holder itself, with code 6, is handed to ClickRouter, which decides what a
                // tap on this row does.
                row.container.setOnClickListener(ClickRouter(this, holder, 6))
            }
            1 -> {
                val row: CollectionViewHolder = holder as CollectionViewHolder
                val collection = items[position - 1] as CollectionAndAllDocuments

                val width = displayMetrics.widthPixels
                // Share sits one screen width to the left and delete one to the right. On a
                // 1080-pixel screen that is -1080 and +1080. Setting this on every bind keeps a
                // recycled holder from carrying an offset over from an earlier row.
                row.shareBackground.translationX = -width.toFloat()
                row.shareBackground.text = RemoteConfig.getText("scan_documents_share")

                row.deleteBackground.translationX = width.toFloat()
                row.deleteBackground.text = RemoteConfig.getText("scan_documents_delete")

                row.nameText.text = collection.roomCollection.name
                // For example, a collection holding 3 documents shows "3 " followed by the remote
                // label.
                row.infoText.text = collection.documents.size.toString() + " " + RemoteConfig.getText("scan_documents_documents")

                // The listeners of an earlier bind are removed first, so a recycled holder keeps
                // only the pair added here.
                row.lottieView.removeAllAnimatorListeners()
                row.lottieView.removeAllUpdateListeners()
                row.lottieView.addAnimatorListener(ResetFlagAnimatorListener(this))
                row.lottieView.addAnimatorUpdateListener(AnimationUpdateListener(row, 0))

                // position - 1 == 0 means the first entry of items, at adapter position 1. Only
                // that row animates, and only while the flag is set.
                if (position - 1 == 0 && animateNewItems) {
                    row.lottieView.visibility = View.VISIBLE
                    row.previewImage.visibility = View.INVISIBLE
                    row.infoContainer.alpha = 0f
                    // The preview is made INVISIBLE rather than GONE, so it keeps its space while
                    // the info block fades linearly from 0 to 1 over 250 ms.
                    row.infoContainer.animate().alpha(1f).setInterpolator(
                        ScanDefaults.linearInterpolator).setDuration(250)
                    row.lottieView.playAnimation()
                } else {
                    row.previewImage.visibility = View.VISIBLE
                    // Non-animated rows drop the Lottie view out of the layout completely.
                    row.lottieView.visibility = View.GONE
                }

                // Code 5 with the collection, and code 7 with the document further down, let
                // ClickRouter tell the row kinds apart.
                row.container.setOnClickListener(ClickRouter(this, collection, 5))
            }
            2 -> {
                val row: DocumentViewHolder = holder as DocumentViewHolder
                val document = items[position - 1] as DocumentAndAllPages

                val width = displayMetrics.widthPixels
                row.shareBackground.translationX = -width.toFloat()
                row.shareBackground.text = RemoteConfig.getText("scan_documents_share")
                row.deleteBackground.translationX = width.toFloat()
                row.deleteBackground.text = RemoteConfig.getText("scan_documents_delete")

                // The badge appears only for documents with two or more pages.
                if (document.pages.size > 1) {
                    row.cornerBadge.visibility = View.VISIBLE
                } else {
                    row.cornerBadge.visibility = View.GONE
                }

                // modifiedDate is passed to Date(long), so it is taken as epoch milliseconds. It
                // is formatted as day, short month name and four-digit year in the default locale.
                val date: Date = Date(document.roomDocument.modifiedDate)
                val format: String = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date)
                row.nameText.text = document.roomDocument.name
                // The info line is built from the formatted date, a middle-dot separator, the page
                // count and the remote label. For 3 pages it reads "<date> · 3 <label>".
                row.infoText.text = StringConcat.concatToBuilder(format, " · ").append(document.pages.size).append(' ').append(RemoteConfig.getText("scan_documents_documents")).toString()

                // The thumbnail is the first page's edited file, so a document with no pages
                // throws here. Its size is taken from the ImageView's layout params, with corners
                // rounded to a 12-pixel radius.
                com.bumptech.glide.Glide.with(context).load(Uri.parse(document.pages[0].editedFilePath)).override(row.previewImage.layoutParams.width, row.previewImage.layoutParams.height).transform(RoundedCorners(12)).into(row.previewImage)

                row.container.setOnClickListener(ClickRouter(this, document, 7))
            }
        }
    }

    /**
     * Holder for the position-0 row. previewImage and lottieView are exposed as plain fields for
     * Java callers.
     */
    inner class CreateCollectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: LinearLayout = view.findViewById(R.id.list_view_create_collection_container)
        @JvmField val previewImage: ImageView = view.findViewById(R.id.list_view__create_collection_preview_image)
        @JvmField val lottieView: LottieAnimationView = view.findViewById(R.id.list_view_create_collection_lottie)
        val textView: TextView = view.findViewById(R.id.list_view_create_collection_text)
    }

    /**
     * Views of one document row. The share and delete labels are positioned during bind.
     */
    inner class DocumentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: FrameLayout = view.findViewById(R.id.list_view_document_container)
        val previewImage: ImageView = view.findViewById(R.id.list_view_document_preview_image)
        val cornerBadge: ImageView = view.findViewById(R.id.list_view_document_top_end_corner)
        val nameText: TextView = view.findViewById(R.id.list_view_document_name)
        val infoText: TextView = view.findViewById(R.id.list_view_document_info)
        val foreground: FrameLayout = view.findViewById(R.id.list_view_document_foreground)
        val shareBackground: TextView = view.findViewById(R.id.list_view_document_background_share)
        val deleteBackground: TextView = view.findViewById(R.id.list_view_document_background_delete)
    }

    /**
     * Views of one collection row. The Lottie view and infoContainer are used by the new-item
     * animation in bind.
     */
    inner class CollectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: FrameLayout = view.findViewById(R.id.list_view_collection_container)
        val previewImage: ImageView = view.findViewById(R.id.list_view_collection_preview_image)
        val lottieView: LottieAnimationView = view.findViewById(R.id.list_view_collection_lottie)
        val infoContainer: LinearLayout = view.findViewById(R.id.list_view_collection_info_container)
        val nameText: TextView = view.findViewById(R.id.list_view_collection_name)
        val infoText: TextView = view.findViewById(R.id.list_view_collection_info)
        val foreground: FrameLayout = view.findViewById(R.id.list_view_collection_foreground)
        val shareBackground: TextView = view.findViewById(R.id.list_view_collection_background_share)
        val deleteBackground: TextView = view.findViewById<TextView>(R.id.list_view_collection_background_delete)

        init {
            val rowDeleteBackground: TextView = view.findViewById(R.id.row_list_view_collection_background_delete)
            val rowShareBackground: TextView = view.findViewById(R.id.row_list_view_collection_background_share)
        }
    }
}
