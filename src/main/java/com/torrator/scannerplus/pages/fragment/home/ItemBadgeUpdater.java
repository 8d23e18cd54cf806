/*
 * When invoked, shows or hides the selection badge of one SelectAdapter item holder and returns
 * Unit. The adapter's selection value is read as a list of pairs whose first element is a
 * position, and the order of that list is the selection order.
 */
package com.torrator.scannerplus.pages.fragment.home;


import android.widget.TextView;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ItemBadgeUpdater implements Function0 {
    public final SelectAdapter adapter;
    public final int position;
    public final SelectAdapter.SelectDocumentViewHolder holder;

    public ItemBadgeUpdater(SelectAdapter adapter, int position, SelectAdapter.SelectDocumentViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public Object invoke() {
        Iterable selected = (ArrayList) this.adapter.selection.value;
        ArrayList positions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selected, 10));
        for (Pair pair : (Iterable<Pair>) selected) {
            positions.add(((Number) pair.getFirst()).intValue());
        }
        // A selected item shows its 1-based place in the selection. For selected positions [5, 2,
        // 7] and position 2, lastIndexOf gives 1 and the badge reads 2. VISIBLE (0) shows the
        // border, while INVISIBLE (4) hides it but keeps its space.
        if (positions.contains(this.position)) {
            TextView countText = this.holder.countText;
            Iterable selectedAgain = (ArrayList) this.adapter.selection.value;
            ArrayList orderedPositions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedAgain, 10));
            for (Pair pair : (Iterable<Pair>) selectedAgain) {
                orderedPositions.add(((Number) pair.getFirst()).intValue());
            }
            countText.setText(String.valueOf(orderedPositions.lastIndexOf(Integer.valueOf(this.position)) + 1));
            this.holder.borderLayout.setVisibility(0);
        } else {
            this.holder.borderLayout.setVisibility(4);
        }
        return Unit.INSTANCE;
    }
}
