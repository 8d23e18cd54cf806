/*
 * Feeds the horizontal list of highlight choices. Position 0 is an undo row, and positions 1 to n
 * are color rows read from three parallel lists at index position - 1. The selected color index
 * lives in selectedState. Each bound color row registers a HighlightVisibilityUpdater on it, which
 * shows that row's border only when its index is the selected one. Clicking a color row goes
 * through HighlightOptionClickListener, which stores the index and then passes the color resource
 * and the index to the listener.
 */
package app.ui.highlight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ObservableValue;
import androidx.appcompat.widget.LayoutInflation;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.documentdetail.callbacks.ClickListener;
import app.link.RemoteConfig;

import com.torrator.scannerplus.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HighlightColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Implemented by the hosting fragment. onColorSelected receives the entry from colors and the
     * zero-based color index, not the adapter position.
     */
    public interface ItemActionListener {
        void onColorSelected(int colorRes, int position);

        void onUndoClicked();
    }

    /**
     * colors, colorDrawables and borderDrawables are parallel lists: entry i of each describes the
     * same color choice, so they must have equal length. The item count is based on colorDrawables
     * alone.
     */
    public ArrayList<Integer> colors;
    public ArrayList<Integer> colorDrawables;
    public ArrayList<Integer> borderDrawables;
    public final ItemActionListener listener;
    /**
     * Holds the selected zero-based color index and starts at 0, the first color's index.
     */
    public final ObservableValue selectedState;

    public HighlightColorAdapter(final ArrayList<Integer> colors, final ArrayList<Integer> colorDrawables, final ArrayList<Integer> borderDrawables, final Context context, ItemActionListener listener) {
        this.colors = colors;
        this.colorDrawables = colorDrawables;
        this.borderDrawables = borderDrawables;
        this.context = context;
        this.listener = listener;
        selectedState = new ObservableValue(0);
        Handler handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int getItemCount() {
        // Adds one row for undo at position 0; with the fragment's three colors this returns 4.
        return colorDrawables.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (getItemViewType(position) == 0) {
            UndoViewHolder undoViewHolder = (UndoViewHolder) holder;
            TextView textView = undoViewHolder.textView;
            RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
            // The label comes from RemoteConfig under the key "edit_scan_action_undo", rather than
            // from a string resource.
            textView.setText(RemoteConfig.getText("edit_scan_action_undo"));
            LinearLayout linearLayout = undoViewHolder.container;
            linearLayout.setOnClickListener(new ClickListener(this, 4));
            return;
        }
        if (getItemViewType(position) == 1) {
            ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
            // Shifts by one because position 0 is the undo row, so position 1 reads index 0, the
            // first color.
            Object obj = colorDrawables.get(position - 1);
            Intrinsics.checkNotNullExpressionValue(obj, "colorDrawables[position - 1]");
            int intValue = ((Number) obj).intValue();
            Object obj2 = borderDrawables.get(position - 1);
            Intrinsics.checkNotNullExpressionValue(obj2, "borderDrawables[position - 1]");
            int intValue2 = ((Number) obj2).intValue();
            Object obj3 = colors.get(position - 1);
            Intrinsics.checkNotNullExpressionValue(obj3, "colors[position - 1]");
            int intValue3 = ((Number) obj3).intValue();
            // View holders are recycled, so the updater registered for the holder's previous
            // position must be removed first. Without this, the old updater would keep toggling
            // this holder's border for a color index the holder no longer shows.
            Function0<Unit> previousUpdater = colorViewHolder.visibilityUpdater;
            if (previousUpdater != null) {
                selectedState.removeObserver(previousUpdater);
            }

            // The updater captures the color index and this holder. Registering it makes the
            // border follow later changes to selectedState.
            HighlightVisibilityUpdater visibilityUpdater = new HighlightVisibilityUpdater(this, position - 1, colorViewHolder);
            colorViewHolder.visibilityUpdater = visibilityUpdater;
            selectedState.observe(visibilityUpdater);
            colorViewHolder.colorImage.setImageDrawable(ContextCompat.getDrawable(context, intValue));
            colorViewHolder.borderImage.setImageDrawable(ContextCompat.getDrawable(context, intValue2));
            FrameLayout frameLayout = colorViewHolder.container;
            // Kind 0 picks the HighlightColorAdapter branch of the shared listener. It passes the
            // color index and the color resource (intValue3), not the drawable.
            frameLayout.setOnClickListener(new HighlightOptionClickListener(this, position - 1, intValue3, 0));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (viewType == 0) {
            return new UndoViewHolder(LayoutInflation.inflate(parent, R.layout.row_highlight_undo_item, parent, false,
                    "from(parent.context)\n   …lse\n                    )"));
        }
        return new ColorViewHolder(LayoutInflation.inflate(parent, R.layout.row_highlight_color_item, parent, false,
                "from(parent.context)\n   …lse\n                    )"));
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the undo row, and every other position is a color row;
        // onCreateViewHolder and onBindViewHolder both branch on this value.
        return position == 0 ? 0 : 1;
    }

    public final Context context;

    /**
     * Looks up its three views once, when the holder is created. Each check throws if
     * row_highlight_color_item lacks the expected id.
     */
    public final class ColorViewHolder extends RecyclerView.ViewHolder {

        public final FrameLayout container;
        public final ImageView colorImage;
        public final ImageView borderImage;
        /**
         * The observer currently registered for this holder, or null before the first bind. It is
         * kept so onBindViewHolder can unregister it when the holder is rebound.
         */
        public Function0<Unit> visibilityUpdater;

        public ColorViewHolder(View view) {
            super(view);
            View containerView = view.findViewById(R.id.row_highlight_color_container);
            Intrinsics.checkNotNullExpressionValue(containerView, "view.findViewById(R.id.r…ighlight_color_container)");
            container = (FrameLayout) containerView;
            View colorImageView = view.findViewById(R.id.row_highlight_color_image);
            Intrinsics.checkNotNullExpressionValue(colorImageView, "view.findViewById(R.id.row_highlight_color_image)");
            colorImage = (ImageView) colorImageView;
            View borderImageView = view.findViewById(R.id.row_highlight_color_border);
            Intrinsics.checkNotNullExpressionValue(borderImageView, "view.findViewById(R.id.row_highlight_color_border)");
            borderImage = (ImageView) borderImageView;
        }
    }

    /**
     * Holds the undo row's container, which receives the click handler, and its label. The checks
     * throw if row_highlight_undo_item lacks either id.
     */
    public final class UndoViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        public final TextView textView;

        public UndoViewHolder(View view) {
            super(view);
            View containerView = view.findViewById(R.id.row_highlight_undo_container);
            Intrinsics.checkNotNullExpressionValue(containerView, "view.findViewById(R.id.r…highlight_undo_container)");
            container = (LinearLayout) containerView;
            View undoTextView = view.findViewById(R.id.row_highlight_undo_text);
            Intrinsics.checkNotNullExpressionValue(undoTextView, "view.findViewById(R.id.row_highlight_undo_text)");
            textView = (TextView) undoTextView;
        }
    }
}
