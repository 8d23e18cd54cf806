/*
 * Shows a list of icon-and-label rows in a RecyclerView, one per pair of drawable resource id and
 * text. Each bound row gets a ClickDispatcher built from this adapter, its position and 4, and the
 * listener is kept in a public field.
 */
package app.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.pages.ClickDispatcher;

import com.torrator.scannerplus.R;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the position of the chosen row, counted from 0.
     */
    public interface OnChoiceSelectedListener {
        void onChoiceSelected(int choicePosition);
    }

    /**
     * Public and not final, so it can be replaced; the adapter itself never notifies RecyclerView
     * of changes to it.
     */
    public ArrayList<Pair<Integer, String>> choices;
    public final Context context;
    public final OnChoiceSelectedListener listener;

    public ChoiceAdapter(
            ArrayList<Pair<Integer, String>> choices,
            Context context,
            OnChoiceSelectedListener listener
    ) {
        this.choices = choices;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size, so an empty list shows no rows.
        return this.choices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ChoiceViewHolder holder = (ChoiceViewHolder) viewholder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Position must be within the list; RecyclerView only binds positions below getItemCount.
        final Pair<Integer, String> choice = choices.get(position);
        
        // The pair's first value is read as a drawable resource id and its second as the row text.
        holder.icon.setImageDrawable(ContextCompat.getDrawable(context, choice.getFirst()));
        holder.label.setText(choice.getSecond());
        // A new dispatcher is made on every bind, so a recycled row carries its current position
        // and not a stale one.
        holder.container.setOnClickListener(
                new ClickDispatcher(this, position, 4)
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new ChoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_settings_choice_item, parent, false));
    }
    
    /**
     * Inner class, so each holder keeps a reference to its adapter.
     */
    public final class ChoiceViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        public final ImageView icon;
        public final TextView label;

        public ChoiceViewHolder(View view) {
            super(view);
            
            // Views are looked up once when the holder is created, not on every bind.
            container = view.findViewById(R.id.row_settings_item_container);
            icon = view.findViewById(R.id.row_settings_icon);
            label = view.findViewById(R.id.row_settings_text);
        }
    }
}
