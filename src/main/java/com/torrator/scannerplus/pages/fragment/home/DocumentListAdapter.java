/*
 * Shows each DocumentAndAllPages of the list as one row: its name, a line with modified date and
 * page count, a rounded preview of the first page, a badge for documents with several pages, and
 * share and delete labels parked off screen. onCreateViewHolder inflates the row, and
 * DocumentViewHolder caches its views. onBindViewHolder then fills those views for a position and
 * passes row clicks to a ClickRouter that receives this adapter and the bound document. Label
 * texts are read from RemoteConfig by key on every bind.
 */
package com.torrator.scannerplus.pages.fragment.home;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import app.document.DocumentAndAllPages;
import app.link.RemoteConfig;
import app.listeners.ClickRouter;
import app.room.Page;

import com.bumptech.glide.Glide;
import com.torrator.scannerplus.R;

import glidemodule.StringConcat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentListAdapter extends RecyclerView.Adapter {
    /**
     * Read by index in onBindViewHolder and by size in getItemCount. The field is public and can
     * be replaced, so whoever swaps or edits the list must notify the adapter for the rows to
     * follow.
     */
    public ArrayList<DocumentAndAllPages> documents;
    public final Context context;
    /**
     * This class never calls it directly; the adapter itself is what gets passed to ClickRouter.
     */
    public final OnDocumentClickListener listener;

    public DocumentListAdapter(ArrayList<DocumentAndAllPages> documents, Context context, OnDocumentClickListener listener) {
        this.documents = documents;
        this.context = context;
        this.listener = listener;
        new Handler(Looper.getMainLooper());
    }

    @Override
    public int getItemCount() {
        return this.documents.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final DocumentViewHolder holder = (DocumentViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        final DocumentAndAllPages document = this.documents.get(i);
        Intrinsics.checkNotNullExpressionValue(document, "documents[position]");
        // Both labels and their offsets are set on every bind, because a recycled holder may still
        // carry the text and translation of another row.
        holder.shareBackground.setText(RemoteConfig.getText("scan_documents_share"));
        holder.deleteBackground.setText(RemoteConfig.getText("scan_documents_delete"));
        // Moves share one screen width to the left and delete one screen width to the right, so
        // both start hidden. On a 1080-pixel-wide screen they sit at -1080 and +1080. The width is
        // that of the whole display, not of the list.
        holder.shareBackground.setTranslationX(-holder.displayMetrics.widthPixels);
        holder.deleteBackground.setTranslationX(holder.displayMetrics.widthPixels);
        // Both branches set visibility because a recycled row may still show the badge of a
        // multi-page document. One page gives GONE; two or more give VISIBLE.
        if (document.getPages().size() > 1) {
            holder.topEndCorner.setVisibility(View.VISIBLE);
        } else {
            holder.topEndCorner.setVisibility(View.GONE);
        }
        long j = document.getRoomDocument().getModifiedDate();
        Date date = new Date(j);
        // Formats the stored modified time, in epoch milliseconds, as day, abbreviated month name
        // and four-digit year in the device's default locale.
        String format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
        Intrinsics.checkNotNullExpressionValue(format, "simpleDateFormat.format(date)");
        holder.nameView.setText(document.getRoomDocument().getName());
        TextView infoView = holder.infoView;
        // Joins the date, a spaced middle dot, the page count, a space and the remote label. For
        // three pages this reads as the formatted date, then " · 3 ", then the label.
        infoView.setText(StringConcat.concatToBuilder(format, " \u00b7 ").append(document.getPages().size()).append(' ').append(RemoteConfig.getText("scan_documents_documents")).toString());
        // Loads the first page's edited file as a Uri, so a document with no pages throws here.
        // The image is sized to the preview's layout width and height and drawn with 12-pixel
        // rounded corners.
        Glide.with(this.context).load(Uri.parse(((Page) document.getPages().get(0)).getEditedFilePath())).override(holder.previewImage.getLayoutParams().width, holder.previewImage.getLayoutParams().height).transform(new RoundedCorners(12)).into(holder.previewImage);
        holder.container.setOnClickListener(new ClickRouter(this, document, 4));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_view_document_item, parent, false));
    }

    public interface OnDocumentClickListener {
        void onDocumentClick(DocumentAndAllPages documentAndAllPages);
    }

    /**
     * Looks up every row view once, when the row is created, so binds only set values.
     * displayMetrics supplies the screen width used for the label offsets.
     */
    public final class DocumentViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout container;
        public final DisplayMetrics displayMetrics;
        public final TextView infoView;
        public final FrameLayout foreground;
        public final TextView deleteBackground;
        public final TextView shareBackground;
        public final TextView nameView;
        public final ImageView previewImage;
        public final ImageView topEndCorner;

        public DocumentViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.list_view_document_container);
            // Each lookup is checked, so a row layout missing one of these ids fails when the
            // holder is built rather than later at bind.
            Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.l…_view_document_container)");
            this.container = (FrameLayout) findViewById;
            View findViewById2 = view.findViewById(R.id.list_view_document_preview_image);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.l…w_document_preview_image)");
            this.previewImage = (ImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.list_view_document_top_end_corner);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.l…_document_top_end_corner)");
            this.topEndCorner = (ImageView) findViewById3;
            View findViewById4 = view.findViewById(R.id.list_view_document_name);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.list_view_document_name)");
            this.nameView = (TextView) findViewById4;
            View findViewById5 = view.findViewById(R.id.list_view_document_info);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.list_view_document_info)");
            this.infoView = (TextView) findViewById5;
            View findViewById6 = view.findViewById(R.id.list_view_document_foreground);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "view.findViewById(R.id.l…view_document_foreground)");
            this.foreground = (FrameLayout) findViewById6;
            View findViewById7 = view.findViewById(R.id.list_view_document_background_share);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "view.findViewById(R.id.l…ocument_background_share)");
            this.shareBackground = (TextView) findViewById7;
            View findViewById8 = view.findViewById(R.id.list_view_document_background_delete);
            Intrinsics.checkNotNullExpressionValue(findViewById8, "view.findViewById(R.id.l…cument_background_delete)");
            this.deleteBackground = (TextView) findViewById8;
            this.displayMetrics = Resources.getSystem().getDisplayMetrics();
        }
    }
}
