/*
 * Does for a SelectAdapter collection holder what ItemBadgeUpdater does for an item holder. On
 * invoke it maps the adapter's selection pairs to their first elements, which are the selected
 * positions in order, and returns Unit.
 */
package com.torrator.scannerplus.pages.fragment.home;


import android.widget.TextView;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class PageBadgeUpdater implements Function0 {
    public final SelectAdapter adapter;
    public final int position;
    public final SelectAdapter.SelectCollectionViewHolder holder;

    public PageBadgeUpdater(SelectAdapter adapter, int position, SelectAdapter.SelectCollectionViewHolder holder) {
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
        // Membership decides the border: 0 is VISIBLE and 4 is INVISIBLE, which keeps the row's
        // layout steady. The count is lastIndexOf plus one, so a position listed twice takes its
        // later place. With positions [4, 9], position 9 gets the badge 2.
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
