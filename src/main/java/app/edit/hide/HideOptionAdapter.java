/*
 * Turns two parallel lists into the hide screen's option row and passes taps to a Listener.
 * getItemViewType gives type 0 only to position 0, and onCreateViewHolder inflates the undo or the
 * option layout by that type. onBindViewHolder then branches on the holder's class, so all three
 * methods must agree on which position is undo.
 */
package app.edit.hide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.documentdetail.callbacks.ClickListener;
import app.link.RemoteConfig;

import com.torrator.scannerplus.R;

import java.util.ArrayList;

/**
 * The row of the hide screen: undo at position 0, then one item per hide option. Option n (at
 * position n + 1) shows icons[n] and adds a box of sizes[n]: 0 is a black box, any other value
 * the blur strength of a blurred box.
 */
public final class HideOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What the hide screen does with a tap. */
    public interface Listener {
        void onHideOptionSelected(float optionSize, int selectedOption);

        void undo();
    }

    /**
     * Index n of icons and index n of sizes both belong to option n. The item count comes from
     * icons alone, so sizes needs at least as many entries, or a tap on the last options throws.
     */
    public final ArrayList<Integer> icons;
    public final ArrayList<Float> sizes;
    public final Context context;
    public final Listener listener;

    public HideOptionAdapter(ArrayList<Integer> icons, ArrayList<Float> sizes, Context context, Listener listener) {
        this.icons = icons;
        this.sizes = sizes;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the undo cell: three icons give four items, with positions 1 to 3 showing
        // options 0 to 2. An empty icons list leaves only undo.
        return icons.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new UndoViewHolder(inflater.inflate(R.layout.row_edit_hide_undo_item, parent, false));
        }
        return new OptionViewHolder(inflater.inflate(R.layout.row_edit_hide_option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UndoViewHolder) {
            UndoViewHolder undoHolder = (UndoViewHolder) holder;
            // The label is fetched from RemoteConfig by key rather than from a string resource.
            undoHolder.text.setText(RemoteConfig.getText("edit_scan_action_undo"));
            // Kind 2 of the shared click listener calls listener.undo().
            undoHolder.container.setOnClickListener(new ClickListener(this, 2));
            return;
        }
        OptionViewHolder optionHolder = (OptionViewHolder) holder;
        // Shifts past the undo cell. For example, position 3 gives option 2, which reads
        // icons.get(2) now and sizes.get(2) when tapped. The final local pins the lambda to this
        // index.
        final int option = position - 1;
        optionHolder.image.setImageDrawable(ContextCompat.getDrawable(context, icons.get(option)));
        // The size is read at tap time, not at bind time, so a change to sizes after binding still
        // reaches the listener.
        optionHolder.container.setOnClickListener(view -> listener.onHideOptionSelected(sizes.get(option), option));
    }

    public static final class OptionViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout container;
        public final ImageView image;

        public OptionViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.row_edit_hide_option_container);
            image = view.findViewById(R.id.row_edit_hide_option_image);
        }
    }

    public static final class UndoViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        public final TextView text;

        public UndoViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.row_edit_hide_undo_container);
            text = view.findViewById(R.id.row_edit_hide_undo_text);
        }
    }
}
