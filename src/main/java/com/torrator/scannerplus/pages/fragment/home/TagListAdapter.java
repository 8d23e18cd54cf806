/*
 * Shows a list of tag strings as chips in a RecyclerView. Each bind styles a chip as selected when
 * its tag is in seenTags, may play a staggered grow-in animation, and passes clicks to an
 * ActionClickListener that receives the holder, the tag and this adapter. Selection lives in
 * seenTags rather than in the holders, so it survives recycling.
 */
package com.torrator.scannerplus.pages.fragment.home;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.ActionClickListener;

import com.torrator.scannerplus.R;

import java.util.ArrayList;
import java.util.HashSet;

import menus.ScanDefaults;

import kotlin.jvm.internal.Intrinsics;

public final class TagListAdapter extends RecyclerView.Adapter {
    public ArrayList<String> tags;
    public final Context context;
    /**
     * Together with lastAnimatedPosition, this gates the entrance animation. The constructor
     * starts them at true and -1, so at first every position qualifies.
     */
    public boolean animateEnabled;
    public int lastAnimatedPosition;
    /**
     * Holds the tags currently shown as selected. Tags are compared as strings, so equal tags
     * share one state.
     */
    public HashSet<String> seenTags;
    public final TagListCallback listener;


    @Override
    public int getItemCount() {
        return this.tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final TagViewHolder holder = (TagViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        final String str = this.tags.get(i);
        Intrinsics.checkNotNullExpressionValue(str, "tags[position]");
        String str2 = str;
        holder.textView.setText(str2);
        // A recycled chip may come from another tag: its look follows this tag's selection.
        holder.selected = this.seenTags.contains(str2);
        holder.container.setBackground(ContextCompat.getDrawable(this.context, holder.selected ? R.drawable.search_selected_tag_bg : R.drawable.tag_item_background));
        holder.textView.setTextColor(ContextCompat.getColor(this.context, holder.selected ? R.color.white : R.color.nice_blue));
        // Starts both views at scale 0.001 and grows them back to 1. The chip waits 250 ms per
        // position, and the text waits a further 250 ms. Position 3 starts its chip at 750 ms and
        // its text at 1000 ms, each lasting 250 ms.
        if (i > this.lastAnimatedPosition && animateEnabled) {
            holder.container.setScaleX(0.001f);
            holder.container.setScaleY(0.001f);
            Log.d("animate", String.valueOf(i));
            ViewPropertyAnimator animate = holder.container.animate();
            long j = i * 250L;
            animate.setStartDelay(j).scaleX(1.0f).scaleY(1.0f).setInterpolator(ScanDefaults.accelerateInterpolator).setDuration(250L);
            holder.textView.setScaleX(0.001f);
            holder.textView.setScaleY(0.001f);
            holder.textView.animate().setStartDelay(j + 250).scaleX(1.0f).scaleY(1.0f).setInterpolator(ScanDefaults.accelerateInterpolator).setDuration(250L);
        }
        // A new listener on each bind captures this row's tag, so a recycled holder never acts for
        // its previous tag.
        holder.container.setOnClickListener(new ActionClickListener(holder, str, this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_tag_item, parent, false));
    }

    public interface TagListCallback {
        void onTagsChanged();

        /** The name ActionClickListener (kind 1, a chip toggled) calls. */
        default void onSelectionChanged() {
            onTagsChanged();
        }
    }

    public final class TagViewHolder extends RecyclerView.ViewHolder {
        /** The one row type of this adapter (ActionClickListener kind 1 reads it). */
        public static final int VIEW_TYPE = 0;
        public boolean selected;
        public final FrameLayout container;
        public final TextView textView;

        public TagViewHolder(View view) {
            super(view);
            // A missing id yields null here, which only fails once the field is used.
            this.container = (FrameLayout) view.findViewById(R.id.row_search_tag_container);
            this.textView = (TextView) view.findViewById(R.id.row_search_tag_text);
        }
    }

    public TagListAdapter(ArrayList<String> arrayList, Context context, TagListCallback tagListCallback) {
        super();
        // Only context is checked for null; tags and the callback are stored as given.
        Intrinsics.checkNotNullParameter(context, "context");
        this.tags = arrayList;
        this.context = context;
        this.listener = tagListCallback;
        this.animateEnabled = true;
        this.lastAnimatedPosition = -1;
        this.seenTags = new HashSet<>();
    }
}
