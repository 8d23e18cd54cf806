/*
 * Selection observer for one filter row. FilterAdapter registers it on the adapter's selectedState
 * and removes it when the row detaches or rebinds.
 */
package app.filter;

import android.view.View;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

// Shows the border only on the item whose position is currently selected
public final class FilterItemBindAction implements Function0 {
    public final FilterAdapter adapter;
    public final int position;
    public final FilterAdapter.FilterViewHolder holder;

    public FilterItemBindAction(FilterAdapter adapter, int position, FilterAdapter.FilterViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public Object invoke() {
        // For example, with selectedState at 2, the row for position 2 shows its border and every
        // other row hides its own. INVISIBLE keeps the border's space, so the row layout does not
        // shift.
        int selected = ((Number) adapter.selectedState.get()).intValue();

        if (selected != position) {
            holder.borderView.setVisibility(View.INVISIBLE);
        } else {
            holder.borderView.setVisibility(View.VISIBLE);
        }

        return Unit.INSTANCE;
    }
}
