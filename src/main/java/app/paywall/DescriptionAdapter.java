/*
 * RecyclerView adapter that shows one row per entry of parallel icon and text lists, with every
 * row forced to the height given at construction. onCreateViewHolder inflates the row layout and
 * looks up its container, text and icon views once. onBindViewHolder then applies the height, text
 * and drawable for each position.
 */
package app.paywall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.torrator.scannerplus.R;

import java.util.ArrayList;

public final class DescriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int itemHeight;
    public final ArrayList<Integer> icons;
    public final ArrayList<String> texts;

    public DescriptionAdapter(int itemHeight, ArrayList<Integer> icons, ArrayList<String> texts) {
        super();
        this.itemHeight = itemHeight;
        this.icons = icons;
        this.texts = texts;
    }

    @Override
    public int getItemCount() {
        // The count comes from icons alone, so texts must hold at least as many entries or binding
        // a later position throws IndexOutOfBoundsException.
        return this.icons.size();
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns DescriptionViewHolder; the
     * Integer icon id is unboxed to int when passed to bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((DescriptionAdapter.DescriptionViewHolder) holder).bind(this.itemHeight,
                this.icons.get(position),
                this.texts.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets RecyclerView attach the view itself while
        // the root still receives layout params from parent, which bind later edits.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_description_paywall_clone,
                parent, false);
        return new DescriptionAdapter.DescriptionViewHolder(view);
    }

    public final class DescriptionViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout container;
        public final TextView descriptionText;
        public final ImageView iconView;


        public DescriptionViewHolder(@NonNull View view) {
            super(view);
            container = view.findViewById(R.id.list_item_description_paywall_clone_container);
            descriptionText = view.findViewById(R.id.textview_description_paywall_clone);
            iconView = view.findViewById(R.id.row_clone_paywall_item_icon);
        }

        /**
         * Edits the row's existing layout params instead of creating new ones, so only the height
         * changes and the other values from the layout file stay. Calling setLayoutParams again
         * applies the change. icon must be a drawable resource id.
         */
        void bind(int height, int icon, String description) {
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.height = height;

            container.setLayoutParams(lp);
            descriptionText.setText(description);
            iconView.setImageResource(icon);
        }
    }
}
