/*
 * Shows a list of edit choices in a RecyclerView, where each row pairs an icon resource with a
 * label taken from two parallel lists by row position. onCreateViewHolder inflates a row, and the
 * holder looks up its container, image and text views. onBindViewHolder fills those views and puts
 * a ClickDispatcher, built from this adapter, the row position and the code 0, on the container.
 * The row count comes from the icons list alone, so texts must hold at least as many entries.
 */
package com.torrator.scannerplus.pages.fragment.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.pages.ClickDispatcher;

import com.torrator.scannerplus.R;

import java.util.ArrayList;

public final class EditChoiceAdapter extends RecyclerView.Adapter {

    /**
     * Drawable resource ids, matched to texts by index: icons[i] and texts[i] make up row i.
     */
    public final ArrayList<Integer> icons;
    public final ArrayList<String> texts;
    public final Context context;
    public final ChoiceListener listener;

    public EditChoiceAdapter(ArrayList<Integer> arrayList, ArrayList<String> arrayList2, Context context, ChoiceListener choiceListener) {
        this.icons = arrayList;
        this.texts = arrayList2;
        this.context = context;
        this.listener = choiceListener;
    }

    public interface ChoiceListener {
        void onChoiceSelected(int position);
    }

    @Override
    public int getItemCount() {
        // If texts is shorter than icons, binding a row past the end of texts throws
        // IndexOutOfBoundsException.
        return this.icons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EditChoiceViewHolder editChoiceViewHolder = (EditChoiceViewHolder) holder;
        Object obj = this.icons.get(position);
        int iIntValue = ((Number) obj).intValue();
        Object obj2 = this.texts.get(position);
        String str = (String) obj2;
        TextView textView = editChoiceViewHolder.text;
        textView.setText(str);
        ImageView imageView = editChoiceViewHolder.image;
        Context context = this.context;
        // The resource id is resolved against the context given to the constructor, not against
        // the row view's context.
        imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, iIntValue));
        // Each bind replaces the container's listener, so a recycled holder carries no dispatcher
        // from its earlier position. The position is fixed when the row is bound, so a row that
        // moves keeps its old position until it is bound again.
        editChoiceViewHolder.container.setOnClickListener(new ClickDispatcher(this, position, 0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EditChoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_edit_choice_item, parent, false));
    }

    public final class EditChoiceViewHolder extends RecyclerView.ViewHolder {

        public final ConstraintLayout container;
        public final ImageView image;
        public final TextView text;

        public EditChoiceViewHolder(View view) {
            super(view);

            // If the row layout holds a different view type under any of these ids, the casts
            // throw ClassCastException.
            View viewFindViewById = view.findViewById(R.id.row_edit_choice_container);
            this.container = (ConstraintLayout) viewFindViewById;
            View viewFindViewById2 = view.findViewById(R.id.row_edit_choice_image);
            this.image = (ImageView) viewFindViewById2;
            View viewFindViewById3 = view.findViewById(R.id.row_edit_choice_text);
            this.text = (TextView) viewFindViewById3;
        }
    }
}
