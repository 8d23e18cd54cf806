/*
 * Feeds the reorder grid with Triples of page index, Uri and byte array, showing each in a
 * ReorderViewHolder with an image and a page number. Binding finds the item by its stored index,
 * not by list position. It also registers a PageNumberUpdater on countLiveData and starts a
 * PageImageLoadTask thread for the image. That task gets the adapter, which holds a Handler on the
 * main looper.
 */
package app.edit.reorder;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ObservableValue;
import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.torrator.scannerplus.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Triple;

import org.jetbrains.annotations.NotNull;

import app.edit.pages.DocumentViewModel;
import app.edit.pages.PageImageLoadTask;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class ReorderAdapter extends RecyclerView.Adapter {
    public final DocumentViewModel viewModel;
    /**
     * This is the list object passed in by the caller and is held without copying it here.
     */
    public ArrayList<Triple<Integer, Uri, byte[]>> items;
    public final Handler mainHandler;
    public final ObservableValue countLiveData;

    public ReorderAdapter(@NotNull ArrayList<Triple<Integer, Uri, byte[]>> pages, @NotNull DocumentViewModel viewModel) {
        this.viewModel = viewModel;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.items = pages;
        this.countLiveData = new ObservableValue(0);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        ReorderViewHolder reorderHolder = (ReorderViewHolder) holder;
        Intrinsics.checkNotNullParameter(reorderHolder, "holder");
        // Picks the item whose stored index equals position. With items [(1,a),(0,b)], position 0
        // binds (0,b). If several items match, the first wins; if none match, get(0) throws
        // IndexOutOfBoundsException.
        List pages = this.items;
        Collection matchingPages = new ArrayList();
        for(Object page : pages) {
            if(((Number)((Triple) page).getFirst()).intValue() == position) {
                matchingPages.add(page);
            }
        }
        reorderHolder.bind((Triple)((List)matchingPages).get(0));
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return this.new ReorderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_edit_reorder_item, parent, false));
    }


    public final class ReorderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view as the base class's itemView field.
         */
        public final View itemView;

        @NotNull
        public final ImageView sourceImage;

        @NotNull
        public final TextView viewCountText;

        /**
         * The observer from the last bind is kept so the next bind removes it first. This leaves
         * at most one PageNumberUpdater per holder on countLiveData.
         */
        public Function0 pendingCancel;

        public ReorderViewHolder(View inItemView) {
            super(inItemView);
            this.itemView = inItemView;

            View imageView = this.itemView.findViewById(R.id.row_edit_reorder_item_source_image);
            this.sourceImage = (ImageView) imageView;

            View viewTextView = this.itemView.findViewById(R.id.row_edit_reorder_item_view_count_text);
            this.viewCountText = (TextView) viewTextView;
        }

        public final void bind(@NotNull Triple<Integer, Uri, byte[]> urisOrByteArrays) {
            Intrinsics.checkNotNullParameter(urisOrByteArrays, "urisOrByteArrays");

            Function0 cancel = this.pendingCancel;
            if (cancel != null) {
                ReorderAdapter.this.countLiveData.removeObserver(cancel);
            }
            Function0 newCancel = (Function0) (new PageNumberUpdater(this));
            this.pendingCancel = newCancel;
            ReorderAdapter.this.countLiveData.observe(newCancel);

            Uri uri = (Uri) urisOrByteArrays.getSecond();
            byte[] byteArray = (byte[]) urisOrByteArrays.getThird();

            Intrinsics.checkNotNullExpressionValue(this.sourceImage, "sourceImage");
            int pageIndex = ((Number) urisOrByteArrays.getFirst()).intValue();
            // Glide's memory is trimmed before each image load.
            com.bumptech.glide.Glide.get(this.itemView.getContext()).trimMemory(1);
            // The image is loaded on a new thread for each bind. The task is given the holder, the
            // source data, the adapter, the page index and the target ImageView.
            Thread loadThread = new Thread(
                    (Runnable) (new PageImageLoadTask(this, uri, byteArray, ReorderAdapter.this, pageIndex, this.sourceImage, 4)));
            loadThread.start();
        }
        public static final int DEFAULT_INDEX = 0;
    }
}
