/*
 * Shows page thumbnails in a RecyclerView; each page is a Triple of page index, Uri and byte
 * array. To bind a row, the adapter finds the entry whose index equals the row position and
 * subscribes the holder to the shared selectedPage value through a PreviewVisibilityUpdater, which
 * drives the holder's border. It then sets a click dispatcher and starts a new thread running
 * PageImageLoadTask, which fills the holder's image. Each holder keeps its current observer in
 * pendingCallback, so a rebind removes the old subscription before adding a new one.
 */
package com.torrator.scannerplus.pages.fragment.edit;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.ObservableValue;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.pages.DocumentViewModel;
import app.edit.pages.PageImageLoadTask;
import app.edit.pages.ClickDispatcher;

import com.bumptech.glide.Glide;
import com.torrator.scannerplus.R;

import java.util.ArrayList;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditPagePreviewAdapter extends RecyclerView.Adapter {

    /**
     * List order does not matter, because bind looks entries up by their first component. Every
     * position from 0 to size-1 still needs a matching index.
     */
    public ArrayList<Triple<Integer, Uri, byte[]>> pages;
    public final DocumentViewModel editConfig;
    public final PreviewClickListener choiceAdapter;
    /**
     * Holds the selected row position, starting at 0. One instance is shared by the updaters of
     * all holders.
     */
    public final ObservableValue selectedPage;
    public final Handler handler;

    public EditPagePreviewAdapter(ArrayList<Triple<Integer, Uri, byte[]>> arrayList, DocumentViewModel documentViewModel, PreviewClickListener previewClickListener) {
        this.pages = arrayList;
        this.editConfig = documentViewModel;
        this.choiceAdapter = previewClickListener;
        this.selectedPage = new ObservableValue(Integer.valueOf(0));
        this.handler = new Handler(Looper.getMainLooper());
    }

    public interface PreviewClickListener {
        void onPageClicked(int pageIndex);

        /** The same tap under the name the click dispatcher calls. */
        default void onItemClick(int pageIndex) {
            onPageClicked(pageIndex);
        }
    }

    @Override
    public int getItemCount() {
        return this.pages.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        EditPagePreviewViewHolder editPagePreviewViewHolder = (EditPagePreviewViewHolder) holder;
        Iterable<Triple<Integer, Uri, byte[]>> iterable = this.pages;
        // entries whose page index equals this position
        ArrayList arrayList = new ArrayList();
        // This is a linear scan on each bind. For example, with indexes [2, 0, 1] in list order,
        // position 1 matches the third entry.
        for (Object obj : iterable) {
            if (((Number) ((Triple) obj).getFirst()).intValue() == i) {
                arrayList.add(obj);
            }
        }
        // If no entry has this index, get(0) throws IndexOutOfBoundsException. If several match,
        // the first one in list order is used.
        Triple triple = (Triple) arrayList.get(0);
        editPagePreviewViewHolder.itemView.setTag(Integer.valueOf(editPagePreviewViewHolder.getLayoutPosition()));
        Function0 function0 = editPagePreviewViewHolder.pendingCallback;
        // Without this removal, each rebind of a recycled holder would add one more observer, and
        // selectedPage would keep all of them.
        if (function0 != null) {
            this.selectedPage.removeObserver(function0);
        }
        PreviewVisibilityUpdater previewVisibilityUpdater = new PreviewVisibilityUpdater(this, editPagePreviewViewHolder);
        editPagePreviewViewHolder.pendingCallback = previewVisibilityUpdater;
        this.selectedPage.observe(previewVisibilityUpdater);
        // A tap on the thumbnail selects its page and moves the editor's pager there.
        editPagePreviewViewHolder.itemView.findViewById(R.id.row_edit_page_preview_item_container).setOnClickListener(new ClickDispatcher(this, i, 2));
        // Glide is asked to trim its memory on every bind, before a new thumbnail load starts.
        Glide.get(editPagePreviewViewHolder.itemView.getContext()).trimMemory(1);
        // Each bind starts its own thread, which keeps image loading off the main thread. The task
        // receives the holder, the page's Uri and bytes, this adapter, the page index, the target
        // ImageView and the code 1.
        Thread thread = new Thread(new PageImageLoadTask(editPagePreviewViewHolder, (Uri) triple.getSecond(), (byte[]) triple.getThird(), this, ((Number) triple.getFirst()).intValue(), editPagePreviewViewHolder.image, 1));
        thread.start();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EditPagePreviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_edit_page_preview_item, parent, false));
    }

    public final class EditPagePreviewViewHolder extends RecyclerView.ViewHolder {
        /** Read by the page loaders; no other use. */
        public static final int DEFAULT_TAG = 0;

        public final ImageView border;
        /**
         * The observer this holder currently has registered on selectedPage, or null before its
         * first bind.
         */
        public Function0<Unit> pendingCallback;
        public final ImageView image;
        public final View itemView;

        public EditPagePreviewViewHolder(View view) {
            super(view);
            this.itemView = view;
            View viewFindViewById = view.findViewById(R.id.row_edit_page_preview_item_image);
            this.image = (ImageView) viewFindViewById;
            View viewFindViewById2 = view.findViewById(R.id.row_edit_page_preview_item_container);
            FrameLayout container = (FrameLayout) viewFindViewById2;
            View viewFindViewById3 = view.findViewById(R.id.row_edit_page_preview_item_image_border);
            this.border = (ImageView) viewFindViewById3;
        }
    }
}
