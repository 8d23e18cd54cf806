/*
 * Drives the horizontal strip of filter thumbnails. Each row shows the source bitmap rendered
 * through one filter, a label from choicesText, and a border that marks the selected row. The
 * selection lives in selectedState. Each bound row registers a FilterItemBindAction observer on it
 * to show or hide its border, and attach, detach and rebind add or remove that observer, so only
 * rows on screen react. A shared rounded-corner cover bitmap is drawn once in the constructor and
 * laid over every thumbnail. Rows fill in their content only once sourceBitmap is set.
 */
package app.filter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ObservableValue;
import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.pages.ClickDispatcher;
import app.edit.pages.DocumentViewModel;

import com.torrator.scannerplus.R;

import java.util.ArrayList;

import kotlin.Unit;

import kotlin.math.MathKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

public final class FilterAdapter extends RecyclerView.Adapter {

    /**
     * System display metrics, used to turn the 54 dp cover size and the 18 dp corner radius into
     * pixels.
     */
    public final DisplayMetrics displayMetrics;
    /**
     * Passed unchanged to renderEdits for every thumbnail.
     */
    public int previewLevel;
    /**
     * While this is null, onBindViewHolder leaves each row's views untouched.
     */
    public Bitmap sourceBitmap;
    public Bitmap maskBitmap; // rounded-corner cover bitmap
    /**
     * One label per row; its size is the item count, and its order follows the filter positions 0
     * to 6.
     */
    public ArrayList<String> choicesText;
    public final DocumentViewModel viewModel;
    public final OnFilterSelectedListener listener;
    /**
     * Holds the selected row position. It starts at 0, so the first row (ORIGINAL) shows the
     * border.
     */
    public final ObservableValue selectedState;

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }

    public FilterAdapter(ArrayList<String> choicesText, DocumentViewModel viewModel, OnFilterSelectedListener listener) {
        this.choicesText = choicesText;
        this.viewModel = viewModel;
        this.listener = listener;
        this.displayMetrics = Resources.getSystem().getDisplayMetrics();

        // Build the rounded-corner cover bitmap
        final int size = MathKt.roundToInt(displayMetrics.density * 54);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        // Transparent paint
        Paint transparentPaint = new Paint();
        transparentPaint.setColor(Color.TRANSPARENT);
        transparentPaint.setStrokeWidth(10.0f);

        // White paint
        Paint opaquePaint = new Paint();
        opaquePaint.setColor(Color.WHITE);
        opaquePaint.setStrokeWidth(10.0f);

        Path bezierPath = new Path();

        final float metricsDensity = Resources.getSystem().getDisplayMetrics().density;
        float rounding = 18.0F * metricsDensity + 0.0F;

        RectF renderRect = new RectF(0.0F, 0.0F, size, size);
        bezierPath.addRoundRect(renderRect, rounding, rounding, Path.Direction.CW);

        // INVERSE_EVEN_ODD makes the path cover everything outside the rounded rectangle. Filling
        // it paints only the four corners white and leaves the middle see-through over the
        // thumbnail.
        bezierPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        // A fully transparent colour drawn in the default blend mode leaves the pixels as they
        // are, so the inside of the bitmap stays transparent.
        canvas.drawRoundRect(renderRect, rounding, rounding, transparentPaint);

        canvas.drawPath(bezierPath, opaquePaint);
        canvas.clipPath(bezierPath);

        maskBitmap = bitmap;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        selectedState = new ObservableValue(0);
    }
    @Override
    public int getItemCount() {
        return choicesText.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Re-registers the row's observer when the row comes back on screen. Removing it first
        // keeps it from being registered twice.
        Function0<Unit> action = ((FilterViewHolder) holder).unbindAction;
        if (action != null) {
            selectedState.removeObserver(action);
            selectedState.observe(action);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Function0<Unit> action = ((FilterViewHolder) holder).unbindAction;
        if (action != null) {
            // Detached rows stop reacting to selection changes until they are attached again.
            selectedState.removeObserver(action);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_item, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterHolder = (FilterViewHolder) holder;

        // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        filterHolder.setIsRecyclable(false);
        String filterText = choicesText.get(position);
        FilterAdapter adapter = FilterAdapter.this;

        if (adapter.sourceBitmap != null) {
            filterHolder.whiteCoverView.setImageBitmap(adapter.maskBitmap);

            // Drops the observer from any earlier bind before adding one for the new position, so
            // one holder never follows two positions.
            Function0<Unit> unbindAction = filterHolder.unbindAction;
            if (unbindAction != null) {
                FilterAdapter.this.selectedState.removeObserver(unbindAction);
            }

            filterHolder.unbindAction = new FilterItemBindAction(FilterAdapter.this, position, filterHolder);
            FilterAdapter.this.selectedState.observe(filterHolder.unbindAction);

            filterHolder.labelText.setText(filterText);

            filterHolder.container.setOnClickListener(new ClickDispatcher(FilterAdapter.this, position, 3));

            Bitmap source = adapter.sourceBitmap;
            Intrinsics.checkNotNull(source);
            Bitmap bitmap;
            // Each thumbnail is rendered at 200 by 200 with the filter that matches its position;
            // for example, position 4 renders BLACKWHITE2. Position 0 and any other value fall
            // back to ORIGINAL.
            switch (position) {
                case 1:
                    bitmap = adapter.viewModel.renderEdits(source, adapter.previewLevel, 200, 200, EditFilterFragment.FilterType.GENIUS);
                    break;
                case 2:
                    bitmap = adapter.viewModel.renderEdits(source, adapter.previewLevel, 200, 200, EditFilterFragment.FilterType.MAGIC_COLOR);
                    break;
                case 3:
                    bitmap = adapter.viewModel.renderEdits(source, adapter.previewLevel, 200, 200, EditFilterFragment.FilterType.BLACKWHITE);
                    break;
                case 4:
                    bitmap = adapter.viewModel.renderEdits(source, adapter.previewLevel, 200, 200, EditFilterFragment.FilterType.BLACKWHITE2);
                    break;
                case 5:
                    bitmap = adapter.viewModel.renderEdits(source, adapter.previewLevel, 200, 200, EditFilterFragment.FilterType.GRAYSCALE);
                    break;
                case 6:
                    bitmap = adapter.viewModel.renderEdits(source, adapter.previewLevel, 200, 200, EditFilterFragment.FilterType.SEPIA);
                    break;
                case 0:
                default:
                    bitmap = adapter.viewModel.renderEdits(source, adapter.previewLevel, 200, 200, EditFilterFragment.FilterType.ORIGINAL);
                    break;
            }

            filterHolder.imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Holds the row views, looked up once per inflation. It also holds the row's current selection
     * observer, so attach, detach and rebind can remove it.
     */
    public final class FilterViewHolder extends RecyclerView.ViewHolder {
        /** Read by the click dispatcher; no other use. */
        public static final int ROW_TYPE = 0;

        /**
         * Null until the first bind with sourceBitmap set. After that, it is the
         * FilterItemBindAction currently registered on selectedState.
         */
        public Function0<Unit> unbindAction;
        public final FrameLayout container;
        public final ImageView borderView;
        public final ImageView whiteCoverView;
        public final ImageView imageView;
        public final TextView labelText;

        /**
         * Each cast throws ClassCastException if the layout gives one of these ids a different
         * view type.
         */
        public FilterViewHolder(View view) {
            super(view);


            View containerFL = view.findViewById(R.id.row_filter_item_container);
            container = (FrameLayout) containerFL;

            View borderImage = view.findViewById(R.id.row_filter_item_border);
            borderView = (ImageView) borderImage;

            View whiteCoverIV = view.findViewById(R.id.row_filter_item_white_cover);
            whiteCoverView = (ImageView) whiteCoverIV;

            View filterImage = view.findViewById(R.id.row_filter_item_image_view);
            imageView = (ImageView) filterImage;

            View filterText = view.findViewById(R.id.row_filter_item_text);
            labelText = (TextView) filterText;
        }
    }
}
