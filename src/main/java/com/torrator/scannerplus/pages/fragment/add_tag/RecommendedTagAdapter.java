/*
 * Shows recommended tags in a RecyclerView, kept in case-insensitive alphabetical order by a
 * SortedList, with each row labelled "+ " and its tag. The SortedList is built with a
 * SortedListAdapterCallback bound to this adapter, so adding or removing items in sortedTags
 * notifies the RecyclerView. A row click is handed to ClickRouter together with this adapter, the
 * tag and the code 0. The TagSelectionListener given to the constructor is kept in
 * removableAdapter.
 */
package com.torrator.scannerplus.pages.fragment.add_tag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import app.listeners.ClickRouter;

import com.torrator.scannerplus.R;

import kotlin.text.StringsKt;

public final class RecommendedTagAdapter extends RecyclerView.Adapter {
    /**
     * Source of every row; getItemCount and onBindViewHolder read positions straight from it, so
     * it is the only place to add or remove tags.
     */
    public final SortedList<String> sortedTags;
    public final TagSelectionListener removableAdapter;

    public RecommendedTagAdapter(TagSelectionListener removableTagAdapter) {
        this.removableAdapter = removableTagAdapter;
        // The callback decides ordering and identity for the SortedList; Kotlin's
        // StringsKt.equals(x, null, false) is true when x is null, so each method first rules out
        // null items.
        this.sortedTags = new SortedList<String>(String.class, new SortedListAdapterCallback(this) { // from class: com.torrator.scannerplus.pages.fragment.add_tag.RecommendedTagAdapter.1
            @Override
            public boolean areContentsTheSame(Object first, Object second) {
                String item1 = (String) first;
                String item2 = (String) second;
                if (!StringsKt.equals(item1, null, false) && !StringsKt.equals(item2, null, false))
                {
                    // Equality here is case-sensitive, so "Tag" and "tag" count as different items
                    // even though compare ranks them as equal.
                    return StringsKt.equals(item1, item2, false);
                }
                return false;
            }

            @Override
            public boolean areItemsTheSame(Object first, Object second) {
                String item1 = (String) first;
                String item2 = (String) second;
                if (!StringsKt.equals(item1, null, false) && !StringsKt.equals(item2, null, false))
                {
                    return StringsKt.equals(item1, item2, false);
                }
                return false;
            }

            @Override
            public int compare(Object first, Object second) {
                String list1 = (String) first;
                String list2 = (String) second;
                if (!StringsKt.equals(list1, null, false) && !StringsKt.equals(list2, null, false))
                {
                    // Both strings are lowercased before comparing, so "apple" sorts before
                    // "Banana", and "Tag" versus "tag" gives 0.
                    return list1.toLowerCase().compareTo(list2.toLowerCase());
                }
                // Any null item, including when both are null, compares as -1, i.e. the first
                // argument sorts first.
                return -1;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recommended_tag_layout, parent, false);
        return new RecommendedTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecommendedTagViewHolder recommendedTagViewHolder = (RecommendedTagViewHolder)viewHolder;
        Object tag = sortedTags.get(position);
        String spTag = (String)tag;
        // The "+ " prefix is display only; the listener below gets the bare tag, e.g. "work" is
        // shown as "+ work".
        recommendedTagViewHolder.tagText.setText("+ " + spTag);
        // The whole row container is clickable, not just the text; code 0 is the value passed for
        // this adapter's clicks.
        recommendedTagViewHolder.container.setOnClickListener(new ClickRouter(this, spTag, 0));
    }

    @Override
    public int getItemCount() {
        // size of the sorted list
        return sortedTags.size();
    }

    /**
     * Holds the row container and its text view, looked up once per inflated
     * row_recommended_tag_layout so binding does not search the view tree again.
     */
    public final class RecommendedTagViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        public final TextView tagText;

        public RecommendedTagViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.recommended_tag_container);
            this.container = (LinearLayout) findViewById;
            View findViewById2 = view.findViewById(R.id.recommended_tag_text);
            this.tagText = (TextView) findViewById2;
        }
    }

    /**
     * Callback type kept by this adapter; it receives one tag string.
     */
    public interface TagSelectionListener {
        void onTagSelected(String str);
    }
}
