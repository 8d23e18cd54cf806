/*
 * Lists the device's image albums and hands a picked album to the album screen. onViewCreated
 * first sets up the activity-scoped view model, the views and an empty adapter. It then starts a
 * background thread that runs loadAlbums against MediaStore and posts the map to viewModel.albums.
 * The albums observer runs showAlbums, which orders the albums and fills the adapter. A tapped
 * album arrives at onAlbumSelected, which builds a flat list of date headers and Uris and sets
 * viewModel.selectedAlbum; the selectedAlbum observer then opens the album.
 */
package com.torrator.scannerplus.pages.fragment.gallery

import androidx.core.view.ViewCompat
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.DateComparator
import app.album.GalleryBackCallback
import app.album.GalleryViewModel
import app.album.ItemComparator
import app.album.OpenAlbumAction
import app.analytics.AnalyticsEvent
import app.documentdetail.callbacks.ClickListener
import app.documentdetail.callbacks.LiveDataObserver
import app.edit.model.HostFragment
import app.link.RemoteConfig
import com.torrator.scannerplus.R
import java.text.DateFormat
import java.util.Date

/**
 * The device's photo albums (MediaStore image buckets), newest album first. Picking one opens the
 * album screen with its photos under date headers; the arguments (is_from_camera, folder_id,
 * camera_gallery_listener) are carried on to it.
 */
class GalleryFragment : HostFragment(), GalleryAlbumAdapter.AlbumClickListener {

    lateinit var viewModel: GalleryViewModel
    lateinit var recyclerView: RecyclerView
    lateinit var emptyText: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so albums and selectedAlbum are shared with other fragments of
        // the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(GalleryViewModel::class.java)

        ViewCompat.requireViewById<TextView>(view, R.id.gallery_title).text = RemoteConfig.getText("image_picker_title")
        emptyText = ViewCompat.requireViewById(view, R.id.gallery_empty_text)
        emptyText.text = RemoteConfig.getText("image_picker_empty")
        ViewCompat.requireViewById<ImageView>(view, R.id.gallery_back_button).setOnClickListener(ClickListener(this, 5))
        recyclerView = ViewCompat.requireViewById(view, R.id.gallery_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The adapter starts empty and must be set before the observers below, because the cast in
        // showAlbums expects a GalleryAlbumAdapter.
        recyclerView.adapter = GalleryAlbumAdapter(ArrayList(), requireContext(), this)
        addBackCallback(viewLifecycleOwner, GalleryBackCallback(this))

        viewModel.albums.observe(viewLifecycleOwner) { albums -> showAlbums(albums) }
        viewModel.selectedAlbum.observe(viewLifecycleOwner, LiveDataObserver(OpenAlbumAction(this, viewModel), 0))

        // The thread keeps only the application context, not the fragment's.
        val context = requireContext().applicationContext
        // postValue is used because this runs off the main thread; the albums observer then runs
        // on the main thread.
        Thread { viewModel.albums.postValue(loadAlbums(context)) }.start()
    }

    /** Albums sorted by their newest photo, newest first. */
    private fun showAlbums(albums: HashMap<String, ArrayList<kotlin.Pair<Uri, Long>>>?) {
        // The albums LiveData is null until the background load posts a result.
        if (albums == null) return
        // Each album becomes (name, photos, newest date): photos dated 1000 and 5000 give 5000,
        // and an empty list gives 0.
        val sorted = albums.entries
            .map { Triple(it.key, it.value, it.value.maxOfOrNull { photo -> photo.second } ?: 0L) }
            .sortedWith(ItemComparator(DateComparator.INSTANCE, 0))
        val adapter = recyclerView.adapter as GalleryAlbumAdapter
        // The date key is dropped once sorting is done; the adapter gets only name and photos.
        adapter.albums = ArrayList(sorted.map { kotlin.Pair(it.first, it.second) })
        adapter.notifyDataSetChanged()
        // Also shown when loadAlbums caught a SecurityException and returned no albums.
        emptyText.visibility = if (sorted.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The photos of one album, newest first, each day under a header with its date: items for the
     * album screen's sectioned grid.
     */
    override fun onAlbumSelected(str: String, arrayList: ArrayList<kotlin.Pair<Uri, Long>>) {
        // AnalyticsEvent is run as a Runnable on its own thread, so it does not block the click.
        Thread(AnalyticsEvent("gallery_album_click", 0, null, ArrayList(), null)).start()
        val format = DateFormat.getDateInstance(DateFormat.LONG)
        val items = ArrayList<Any>()
        var lastHeader: String? = null
        // Same-day photos sit next to each other after this sort, so a header is added only when
        // the formatted date changes. For example, two photos on day A and one on day B give [A,
        // uri1, uri2, B, uri3]. Dates are grouped by their formatted text in the default time
        // zone.
        for (photo in arrayList.sortedByDescending { it.second }) {
            val header = format.format(Date(photo.second))
            if (header != lastHeader) {
                items.add(header)
                lastHeader = header
            }
            items.add(photo.first)
        }
        // Set on the main thread; the selectedAlbum observer passes the items and the album name
        // to OpenAlbumAction.
        viewModel.selectedAlbum.value = kotlin.Pair(items, str)
    }

    fun onCloseClicked() {
        closeGallery()
    }

    fun closeGallery() {
        Thread(AnalyticsEvent("gallery_dismiss_click", 0, null, ArrayList(), null)).start()
        dismissByTag(null)
    }

    companion object {
        /** Every image of the device by its album (bucket) name, with the time it was taken. */
        fun loadAlbums(context: Context): HashMap<String, ArrayList<kotlin.Pair<Uri, Long>>> {
            val albums = HashMap<String, ArrayList<kotlin.Pair<Uri, Long>>>()
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED
            )
            try {
                // A null cursor skips the block, giving an empty map. With no selection every
                // image row is read, and with no sort order they come in provider order.
                context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)?.use { cursor ->
                    val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    val bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                    val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                    while (cursor.moveToNext()) {
                        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn))
                        // Images with no bucket name are grouped together under one shared key.
                        val bucket = cursor.getString(bucketColumn) ?: ""
                        // DATE_ADDED is in seconds.
                        val date = cursor.getLong(dateColumn) * 1000L
                        // An album's list is created when its first image is read.
                        albums.getOrPut(bucket) { ArrayList() }.add(kotlin.Pair(uri, date))
                    }
                }
            } catch (e: SecurityException) {
                // No access to the photos: no albums.
            }
            return albums
        }
    }
}
