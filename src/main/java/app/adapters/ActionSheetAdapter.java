/*
 * Binds action-sheet rows in a RecyclerView from three parallel lists indexed by position. texts
 * sets the row count and each label, backgrounds sets the container background resource, and icons
 * supplies an optional image resource. onCreateViewHolder inflates row_action_sheet_item, and
 * ActionSheetViewHolder looks up its three views once. onBindViewHolder then fills those views for
 * each position and gives the container a ClickDispatcher built from this adapter, the position
 * and kind 5.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.pages.ClickDispatcher;

import com.torrator.scannerplus.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ActionSheetAdapter extends RecyclerView.Adapter {
    /**
     * May be null or empty, in which case every row hides its icon; otherwise it needs an entry at
     * each position that gets bound.
     */
    public final ArrayList<Integer> icons;
    public final ActionSheetItemListener listener;
    public final ArrayList<String> texts;
    /**
     * Must hold at least as many entries as texts, because every bind reads
     * backgrounds.get(position) without a bounds check.
     */
    public final ArrayList<Integer> backgrounds;

    public interface ActionSheetItemListener {
        void onItemSelected(int position);
    }

    public ActionSheetAdapter(ArrayList<Integer> icons, ArrayList<String> texts, ArrayList<Integer> backgrounds, ActionSheetItemListener listener) {
        this.icons = icons;
        this.texts = texts;
        this.backgrounds = backgrounds;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // Only texts decides the row count; for example, three texts give three rows even when
        // icons is empty.
        return this.texts.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ActionSheetViewHolder actionSheetViewHolder = (ActionSheetViewHolder) holder;
        Intrinsics.checkNotNullParameter(actionSheetViewHolder, "holder");
        ArrayList<Integer> arrayList = this.icons;
        Integer num = (arrayList == null || arrayList.isEmpty()) ? (Integer) null : (Integer) this.icons.get(i);
        Object obj = this.texts.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "textList[position]");
        String str = (String) obj;
        Object obj2 = this.backgrounds.get(i);
        Intrinsics.checkNotNullExpressionValue(obj2, "backgroundResources[position]");
        int intValue = ((Number) obj2).intValue();
        actionSheetViewHolder.container.setBackgroundResource(intValue);
        actionSheetViewHolder.label.setText(str);
        // Visibility 0 is View.VISIBLE and 8 is View.GONE, so a row without an icon gives up the
        // icon's space instead of leaving a blank gap.
        if (num != null) {
            actionSheetViewHolder.icon.setVisibility(0);
            actionSheetViewHolder.icon.setImageResource(num.intValue());
        } else {
            actionSheetViewHolder.icon.setVisibility(8);
        }
        FrameLayout frameLayout = actionSheetViewHolder.container;
        ActionSheetAdapter actionSheetAdapter = ActionSheetAdapter.this;
        // The click listener is replaced on every bind, so a recycled container carries the
        // position it shows now rather than the one it held before.
        frameLayout.setOnClickListener(new ClickDispatcher(actionSheetAdapter, i, 5));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        return new ActionSheetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_action_sheet_item, parent, false));
    }

    public final class ActionSheetViewHolder extends RecyclerView.ViewHolder {
        public static final int initialCount = 0;
        public final FrameLayout container;
        public final ImageView icon;
        public final TextView label;

        /**
         * A missing id in the inflated layout fails here through the non-null checks, not later
         * during binding.
         */
        public ActionSheetViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.row_action_sheet_container);
            Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.row_action_sheet_container)");
            this.container = (FrameLayout) findViewById;
            View findViewById2 = view.findViewById(R.id.row_action_sheet_icon);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.row_action_sheet_icon)");
            this.icon = (ImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.row_action_sheet_text);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.row_action_sheet_text)");
            this.label = (TextView) findViewById3;
        }
    }
}
