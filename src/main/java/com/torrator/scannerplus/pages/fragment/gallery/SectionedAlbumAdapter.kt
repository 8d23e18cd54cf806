/*
 * Shows a sectioned photo grid for one album. The row type is chosen from the class of each item.
 * Binding a photo loads its thumbnail with Glide, sets a PhotoClickListener for that position and
 * runs PhotoSelectionAction. Both of these receive the adapter itself, so they can reach the
 * selection lists and the listener.
 */
package com.torrator.scannerplus.pages.fragment.gallery

import androidx.core.view.ViewCompat
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.album.PhotoClickListener
import app.album.PhotoSelectionAction
import com.bumptech.glide.Glide
import com.torrator.scannerplus.R

/**
 * Grid of photos under section headers: items holds header Strings and photo Uris in order. Photos
 * are picked by tapping; selectedPositions and selectedUris keep the picks in pick order, and each
 * pick shows its 1-based number. The listener hears every change of the picked Uris.
 */
class SectionedAlbumAdapter(
    @JvmField val items: ArrayList<Any>,
    @JvmField val selectionListener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public fields, so the app.album helpers that are handed this adapter can reach them
     * directly.
     */
    @JvmField val selectedUris = ArrayList<Uri>()
    @JvmField val selectedPositions = ArrayList<Int>()

    interface Listener {
        fun onSelectionChanged(uris: ArrayList<Uri>)
    }

    /**
     * Every String is a header; any other item is bound as a photo and cast to Uri, so items may
     * hold only Strings and Uris.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is String) VIEW_TYPE_HEADER else VIEW_TYPE_PHOTO

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder(inflater.inflate(R.layout.row_album_header_item, parent, false))
        } else {
            PhotoViewHolder(inflater.inflate(R.layout.row_album_photo_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The holder's class follows getItemViewType, so a HeaderViewHolder is always paired with
        // a String item.
        if (holder is HeaderViewHolder) {
            holder.title.text = item as String
            return
        }
        val photoHolder = holder as PhotoViewHolder
        val uri = item as Uri
        Glide.with(photoHolder.image.context).load(uri).centerCrop().into(photoHolder.image)
        // A new listener is set on every bind, replacing the one a recycled holder had for its
        // earlier position.
        photoHolder.itemView.setOnClickListener(PhotoClickListener(this, position, photoHolder, uri))
        // Runs on every bind, after the click listener is set, with the same position and holder.
        PhotoSelectionAction(this, position, photoHolder).invoke()
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField val title: TextView = ViewCompat.requireViewById(view, R.id.album_header_text)
    }

    class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField val image: ImageView = ViewCompat.requireViewById(view, R.id.album_photo_image)
        @JvmField val selectedOverlay: View = ViewCompat.requireViewById(view, R.id.album_photo_selected_overlay)
        @JvmField val selectionIndexText: TextView = ViewCompat.requireViewById(view, R.id.album_photo_selection_index)
    }

    companion object {
        /**
         * The values getItemViewType returns; onCreateViewHolder treats any value other than the
         * header type as a photo.
         */
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_PHOTO = 1
    }
}
