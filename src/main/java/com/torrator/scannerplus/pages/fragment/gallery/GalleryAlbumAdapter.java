/*
 * Lists gallery albums, each a Pair of album name and a list of (Uri, Long) image entries. Binding
 * sets the album name and an image count followed by text fetched from RemoteConfig. It then has
 * Glide load the album's first image into the preview, sized to the preview's layout-params width
 * and height, with rounded corners of 20. Finally it attaches a ClickRouter built from this
 * adapter, the album pair and the code 3. The Context passed to the constructor is not stored.
 */
package com.torrator.scannerplus.pages.fragment.gallery;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.link.RemoteConfig;
import app.listeners.ClickRouter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.torrator.scannerplus.R;

import java.util.ArrayList;

import kotlin.Pair;

public final class GalleryAlbumAdapter extends RecyclerView.Adapter {

    /**
     * Each album's image list must be non-empty, because bind reads its element 0 to pick the
     * preview image.
     */
    public ArrayList<Pair<String, ArrayList<Pair<Uri, Long>>>> albums;
    public final AlbumClickListener listener;

    public interface AlbumClickListener {
        void onAlbumSelected(String str, ArrayList<Pair<Uri, Long>> arrayList);
    }

    public GalleryAlbumAdapter(ArrayList<Pair<String, ArrayList<Pair<Uri, Long>>>> arrayList, Context context, AlbumClickListener albumClickListener) {
        this.albums = arrayList;
        this.listener = albumClickListener;
        new Handler(Looper.getMainLooper());
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder aVar, final int i) {
        GalleryAlbumViewHolder galleryAlbumViewHolder = (GalleryAlbumViewHolder) aVar;
        Object obj = this.albums.get(i);
        final Pair pair = (Pair) obj;
        galleryAlbumViewHolder.name.setText((CharSequence) pair.getFirst());
        TextView imageCount = galleryAlbumViewHolder.imageCount;
        StringBuilder sb = new StringBuilder();
        // The count is the number of entries in the album's list. For example, 12 entries give "12
        // " followed by the configured text.
        sb.append(((ArrayList) pair.getSecond()).size());
        sb.append(" ");
        sb.append(RemoteConfig.getText("image_picker_images"));
        imageCount.setText(sb.toString());
        ((RequestBuilder) ((RequestBuilder) Glide.with(galleryAlbumViewHolder.rootView.getContext()).load((Uri) ((Pair) ((ArrayList) pair.getSecond()).get(0)).getFirst())
                .override(galleryAlbumViewHolder.preview.getLayoutParams().width, galleryAlbumViewHolder.preview.getLayoutParams().height)).transform(new RoundedCorners(20))).into(galleryAlbumViewHolder.preview);
        // The router receives the whole pair, so a tap has access to both the album name and its
        // image list. The pair is captured at bind time, so replacing the albums list takes effect
        // only after the rows are rebound.
        galleryAlbumViewHolder.container.setOnClickListener(new ClickRouter(this, pair, 3));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryAlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_album_item, parent, false));
    }

    public final class GalleryAlbumViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        public final TextView imageCount;
        public final TextView name;
        public final ImageView preview;
        public final View rootView;

        public GalleryAlbumViewHolder(View view) {
            super(view);
            this.rootView = view;
            // The casts throw ClassCastException if the row layout holds different view types
            // under these ids.
            this.container = (LinearLayout) view.findViewById(R.id.row_gallery_album_container);
            this.name = (TextView) view.findViewById(R.id.row_gallery_album_name);
            this.preview = (ImageView) view.findViewById(R.id.row_gallery_album_preview);
            this.imageCount = (TextView) view.findViewById(R.id.row_gallery_album_image_count);
        }
    }
}
