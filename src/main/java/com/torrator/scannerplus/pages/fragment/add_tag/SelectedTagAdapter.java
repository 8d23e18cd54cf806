/*
 * Shows the chosen tags in their list order, each row with a text and a remove icon. The
 * constructor keeps a reference to the caller's list rather than a copy, so changes the caller
 * makes show up only after the adapter is notified. Tapping a row's remove icon hands ClickRouter
 * this adapter, the row's tag and the code 1. The TagRemoveListener passed in is stored as
 * recommendedAdapter.
 */
package com.torrator.scannerplus.pages.fragment.add_tag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ClickRouter;

import com.torrator.scannerplus.R;

import java.util.ArrayList;

// com.torrator.scannerplus.pages.fragment.add_tag.SelectedTagAdapter
public final class SelectedTagAdapter extends RecyclerView.Adapter {
    public final TagRemoveListener recommendedAdapter;
    /**
     * Backing list for all rows; positions passed to onBindViewHolder index directly into it.
     */
    public ArrayList<String> tags;

    public SelectedTagAdapter(ArrayList<String> list, TagRemoveListener recommendedAdapter) {
        super();
        this.tags = list;
        this.recommendedAdapter = recommendedAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_removable_tag_layout, parent, false);
        return new SelectedTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SelectedTagViewHolder selectedTagViewHolder = (SelectedTagViewHolder)viewHolder;
        Object tag = tags.get(position);
        String tag2 = (String)tag;
        selectedTagViewHolder.tagText.setText(tag2);
        // Only the remove icon is clickable, not the whole row; code 1 marks this adapter's
        // clicks.
        selectedTagViewHolder.removeIcon.setOnClickListener(new ClickRouter(this, tag2, 1));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Holds the remove icon and tag text of one inflated row_removable_tag_layout row.
     */
    public final class SelectedTagViewHolder extends RecyclerView.ViewHolder {
        public final ImageView removeIcon;
        public final TextView tagText;

        public SelectedTagViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.removable_tag_remove_icon);
            this.removeIcon = (ImageView)findViewById;
            View findViewById2 = view.findViewById(R.id.removable_tag_text);
            this.tagText = (TextView)findViewById2;
        }
    }

    /**
     * Callback type stored by this adapter; it receives the tag string to remove.
     */
    public interface TagRemoveListener {
        void removeTag(String str);
    }
}
