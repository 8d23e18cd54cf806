/*
 * Shows a list of tag strings in a RecyclerView, one row per string. Each row is inflated from the
 * tag item layout, and its holder keeps the row's text view. On bind, the holder receives the tag
 * at that position. The list is held in a public field, and the item count is read from it each
 * time.
 */
package app.documentdetail.callbacks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.torrator.scannerplus.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class TagsAdapter extends RecyclerView.Adapter {
        public ArrayList<String> tags;

        /**
         * The context argument is accepted but not stored; only the tag list is kept.
         */
        public TagsAdapter(ArrayList<String> tags, Context context) {
            this.tags = tags;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            // The row is inflated with attachToRoot false because RecyclerView attaches item views
            // to the parent itself.
            return new TagViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_document_detail_tag_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // The count follows the current list, so items can be added or removed through the
            // public field.
            return this.tags.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TagViewHolder tagHolder = (TagViewHolder) holder;
            Intrinsics.checkNotNullParameter(tagHolder, "holder");
            // The position comes from RecyclerView and indexes the list directly, so it must stay
            // below the list size.
            Object tag = this.tags.get(position);
            Intrinsics.checkNotNullExpressionValue(tag, "tags[position]");
            String tagName = (String) tag;
            tagHolder.tagText.setText(tagName);
        }

        /**
         * Holds the tag text view that bind writes into.
         */
        public final class TagViewHolder extends RecyclerView.ViewHolder {
            public final TextView tagText;

            public TagViewHolder(View itemView) {
                super(itemView);
                // The container view is looked up here, but only the text view is kept on the
                // holder.
                FrameLayout tagContainer = (FrameLayout) itemView.findViewById(R.id.row_document_detail_tag_container);
                this.tagText = (TextView) itemView.findViewById(R.id.row_document_detail_tag_text);
            }
        }
    }
