/*
 * Shows page images as rounded previews in a RecyclerView, one per Uri. onCreateViewHolder
 * inflates row_document_preview, and LibraryViewHolder keeps the row's root view and its
 * preview_image view. onBindViewHolder asks Glide, scoped to the row's context, to load the Uri at
 * that position into the preview.
 */
package app.adapters;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrator.scannerplus.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class LibraryPreviewAdapter extends RecyclerView.Adapter {
    /**
     * Item count and positions come straight from this list, so RecyclerView's rule applies: any
     * change to it must be reported to the adapter.
     */
    public final ArrayList<Uri> uris;

    public LibraryPreviewAdapter(ArrayList<Uri> uris) {
        this.uris = uris;
    }

    public final class LibraryViewHolder extends RecyclerView.ViewHolder {
        public final ImageView preview;
        /**
         * Kept so that binding can take the Context for Glide.with from the row view.
         */
        public final View root;

        public LibraryViewHolder(View root) {
            super(root);
            this.root = root;
            View findViewById = root.findViewById(R.id.preview_image);
            Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.preview_image)");
            this.preview = (ImageView) findViewById;
        }
    }

    @Override
    public final int getItemCount() {
        // An empty list shows no rows.
        return this.uris.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        LibraryViewHolder libraryViewHolder = (LibraryViewHolder) holder;
        Intrinsics.checkNotNullParameter(libraryViewHolder, "libraryViewHolder");
        Object obj = this.uris.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "uris[position]");
        Uri uri = (Uri) obj;
        // Loads the page preview at the image view's size with rounded corners.
        Glide.with(libraryViewHolder.root.getContext()).load(uri).override(libraryViewHolder.preview.getWidth(), libraryViewHolder.preview.getHeight())
                .transform(new RoundedCorners(20)).into(libraryViewHolder.preview);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new LibraryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_document_preview, parent, false));
    }
}
