/*
 * One click listener serves six kinds of view, chosen by the mode given at construction. Mode 0
 * opens a full-screen pager over a document's pages. Mode 1 forwards a chosen signature to the
 * signature adapter's listener. Modes 2 and 3 toggle a collection or document row in a
 * SelectAdapter's shared selection and report counts. Mode 4 and every other mode remove a
 * floating handle view and drop the matching entries from its owner's list. The meaning of target,
 * argument and position depends on the mode, and each branch casts them to the types it expects.
 */
package app.documentdetail.callbacks;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ObservableValue;

import app.edit.model.HostFragment;
import app.room.Page;
import app.room.Signature;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.FullScreenPageCallback;
import com.torrator.scannerplus.pages.fragment.edit.FullScreenPageFragment;
import com.torrator.scannerplus.pages.fragment.home.SelectAdapter;
import com.torrator.scannerplus.ui.FloatingHideOptionView;
import com.torrator.scannerplus.ui.FloatingSignatureView;

import java.util.ArrayList;
import java.util.Iterator;

import scanner.signature.SignatureChoicesAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class MultiClickListener implements View.OnClickListener {
    /**
     * The object the click acts on: a fragment, an adapter or a floating view, depending on mode.
     */
    public final Object target;
    /**
     * Extra data for the branch: a page adapter, a signature, a row view holder or the handle view
     * to remove.
     */
    public final Object argument;
    /**
     * An adapter position, page index or handle index, depending on mode.
     */
    public final int position;
    /**
     * Selects the branch in onClick; 0 to 4 have their own cases, and any other value takes the
     * floating-signature branch.
     */
    public final int mode;

    /**
     * This constructor takes the layout and view before the position, while the other one takes
     * position between target and argument; both store them in the same fields.
     */
    public MultiClickListener(FrameLayout layout, View view, int position, int mode) {
        this.mode = mode;
        this.target = layout;
        this.argument = view;
        this.position = position;
    }

    public MultiClickListener(final Object target, final int position, final Object argument, final int mode) {
        super();
        this.mode = mode;
        this.target = target;
        this.position = position;
        this.argument = argument;
    }


    @Override
    public void onClick(final View view) {
        switch (mode) {
            case 0:
                DocumentDetailFragment documentDetailFragment = (DocumentDetailFragment) target;
                int index = position;
                DocumentDetailFragment.DocumentDetailPageAdapter adapter = (DocumentDetailFragment.DocumentDetailPageAdapter) argument;
                Intrinsics.checkNotNullParameter(documentDetailFragment, "this$0");
                Intrinsics.checkNotNullParameter(adapter, "this$1");
                FullScreenPageCallback docPageEditCallback = new FullScreenPageCallback(documentDetailFragment);
                FullScreenPageFragment.Companion companion = FullScreenPageFragment.Companion;
                FullScreenPageFragment.FullscreenType documentDetail = FullScreenPageFragment.FullscreenType.DOCUMENT_DETAIL;
                // One URI is built per adapter page from its edited file path, in adapter order,
                // and position is passed as the starting index into that list.
                Iterable pages = adapter.pages;
                ArrayList<Uri> pageUris = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(pages, 10));
                Iterator pageIterator = pages.iterator();


                while (pageIterator.hasNext()) {
                    pageUris.add(Uri.parse(((Page) pageIterator.next()).getEditedFilePath()));
                }
                // The page callback lets edits made in full-screen mode reach the detail fragment.
                HostFragment.showFragment(documentDetailFragment, companion.newInstance(documentDetail, index, docPageEditCallback, pageUris), "edit fullscreen page fragment", false, 4, null);
                return;

            case 1:
                SignatureChoicesAdapter signatureChoiceAdapter = (SignatureChoicesAdapter) target;
                final int signatureIdx = position;
                final Signature roomSignature = (Signature) argument;
                Intrinsics.checkNotNullParameter(signatureChoiceAdapter, "this$0");
                Intrinsics.checkNotNullParameter(roomSignature, "$roomSignature");
                // Row 0 of the adapter is the "create" item, so signature n sits at position n + 1.
                signatureChoiceAdapter.listener.onSignatureSelected(roomSignature, signatureIdx - 1);
                return;
            case 2:
                SelectAdapter selectAdapter = (SelectAdapter) target;
                int pos = position;
                SelectAdapter.SelectCollectionViewHolder selectCollectionViewHolder = (SelectAdapter.SelectCollectionViewHolder) argument;
                Intrinsics.checkNotNullParameter(selectAdapter, "this$0");
                Intrinsics.checkNotNullParameter(selectCollectionViewHolder, "this$1");
                // The selection holds pairs of (adapter position, item type). Here only the
                // positions are extracted to test whether this row is already selected.
                Iterable entries = (ArrayList) selectAdapter.selection.value;
                ArrayList positions = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(entries, 10));

                for (final Object entry : entries) {
                    positions.add(Integer.valueOf(((Number) ((kotlin.Pair) entry).getFirst()).intValue()));
                }


                if (positions.contains(pos)) {

                    Iterable removeEntries = (ArrayList) selectAdapter.selection.value;
                    ArrayList removePositions = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(removeEntries, 10));

                    for (final Object entry : removeEntries) {
                        removePositions.add(Integer.valueOf(((Number) ((kotlin.Pair) entry).getFirst()).intValue()));
                    }

                    // The entry is removed at the last index whose position matches, so the
                    // removal lines up with the same lookup used when the row was added.
                    int elementIndex = removePositions.lastIndexOf(pos);
                    selectAdapter.selection.removeAt(elementIndex);

                    selectCollectionViewHolder.borderLayout.setVisibility(View.INVISIBLE);

                } else {

                    ObservableValue selection = selectAdapter.selection;
                    // A new entry records the adapter's current selection mode as its type.
                    final kotlin.Pair element = new kotlin.Pair<>(pos, selectAdapter.selectionMode);
                    ((ArrayList) selection.value).add(element);
                    selection.notifyObservers();

                    TextView textView = selectCollectionViewHolder.countText;
                    Iterable countEntries = (ArrayList) selectAdapter.selection.value;
                    ArrayList countPositions = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(countEntries, 10));

                    for (final Object entry : countEntries) {
                        countPositions.add(Integer.valueOf(((Number) ((kotlin.Pair) entry).getFirst()).intValue()));
                    }

                    // The badge shows the row's 1-based place in the selection. For example, with
                    // selection [(4,0),(7,1)], adding position 2 puts it at index 2, so the text
                    // is "3".
                    textView.setText(String.valueOf(countPositions.lastIndexOf(Integer.valueOf(pos)) + 1));
                    selectCollectionViewHolder.borderLayout.setVisibility(View.VISIBLE);

                }

                // After either toggle, the entries are counted by type: those whose type is 0, and
                // all others.
                Iterable typeEntries = (ArrayList) selectAdapter.selection.value;
                ArrayList types = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(typeEntries, 10));

                for (final Object entry : typeEntries) {
                    types.add(Integer.valueOf(((Number) ((kotlin.Pair) entry).getSecond()).intValue()));
                }


                ArrayList doneTypes = new ArrayList<>();

                for (final Object type : types) {
                    int isDone = ((Number) type).intValue() == 0 ? 1 : 0;
                    if (isDone != 0) {
                        doneTypes.add(type);
                    }
                }

                // With types [0,1,0], this gives 2, and the listener receives (2, 1), with the
                // second value being the selection size minus the type-0 count.
                int allDone = doneTypes.size();
                // The listener runs on both select and deselect, so it always sees the counts
                // after the change.
                selectAdapter.listener.onItemSelected(allDone, selectAdapter.selection.size() - allDone);

                return;

            case 3:
                SelectAdapter selectAdapter2 = (SelectAdapter) target;
                int pos2 = position;
                SelectAdapter.SelectDocumentViewHolder holder = (SelectAdapter.SelectDocumentViewHolder) argument;
                Intrinsics.checkNotNullParameter(selectAdapter2, "this$0");
                Intrinsics.checkNotNullParameter(holder, "this$1");
                // Same toggle as the collection branch, but for document rows.
                Iterable entries2 = (ArrayList) selectAdapter2.selection.value;
                ArrayList positions2 = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(entries2, 10));

                for (final Object entry : entries2) {
                    positions2.add(Integer.valueOf(((Number) ((kotlin.Pair) entry).getFirst()).intValue()));
                }

                if (positions2.contains(pos2)) {

                    Iterable removeEntries = (ArrayList) selectAdapter2.selection.value;
                    ArrayList removePositions = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(removeEntries, 10));

                    for (final Object entry : removeEntries) {
                        removePositions.add(Integer.valueOf(((Number) ((kotlin.Pair) entry).getFirst()).intValue()));
                    }

                    int elementIndex = removePositions.lastIndexOf(pos2);
                    selectAdapter2.selection.removeAt(elementIndex);
                    holder.borderLayout.setVisibility(View.INVISIBLE);


                } else {

                    ObservableValue selection = selectAdapter2.selection;
                    // Document rows are always added with type 0, so the second count reported
                    // below only covers entries added with another type.
                    kotlin.Pair element = new kotlin.Pair<>(pos2, 0);
                    ((ArrayList) selection.value).add(element);
                    selection.notifyObservers();

                    TextView textView = holder.countText;
                    Iterable countEntries = (ArrayList) selectAdapter2.selection.value;
                    ArrayList countPositions = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(countEntries, 10));

                    for (final Object entry : countEntries) {
                        countPositions.add(Integer.valueOf(((Number) ((kotlin.Pair) entry).getFirst()).intValue()));
                    }

                    // The 1-based order badge works the same way as in the collection branch.
                    textView.setText(String.valueOf(countPositions.lastIndexOf(Integer.valueOf(pos2)) + 1));
                    holder.borderLayout.setVisibility(View.VISIBLE);

                }

                Iterable typeEntries2 = (ArrayList) selectAdapter2.selection.value;
                ArrayList types2 = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(typeEntries2, 10));

                for (final Object entry : typeEntries2) {
                    types2.add(Integer.valueOf(((Number) ((kotlin.Pair) entry).getSecond()).intValue()));
                }

                ArrayList doneTypes2 = new ArrayList<>();

                for (final Object type : types2) {
                    int isDone = ((Number) type).intValue() == 0 ? 1 : 0;
                    if (isDone != 0) {
                        doneTypes2.add(type);
                    }
                }

                int allDone2 = doneTypes2.size();
                // Counts are reported the same way as for collection rows: type-0 entries, then
                // the rest.
                selectAdapter2.listener.onItemSelected(allDone2, selectAdapter2.selection.size() - allDone2);

                return;

            case 4:
                FloatingHideOptionView hideOptionView = (FloatingHideOptionView) target;
                View handleView = (View) argument;
                int handleIndex = position;
                int noIndex = FloatingHideOptionView.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter(hideOptionView, "this$0");
                // The handle view is removed from the layout before its options are filtered out.
                hideOptionView.removeView(handleView);
                Iterable options = hideOptionView.getOptions();
                ArrayList keptOptions = new ArrayList<>();

                for (final Object option : options) {
                    // Each option is a triple whose first element is a handle index. Every option
                    // with the clicked handle's index is dropped.
                    int keep = ((Number) ((kotlin.Triple) option).getFirst()).intValue() != handleIndex ? 1 : 0;
                    if (keep != 0) {
                        keptOptions.add(option);
                    }
                }

                // The filtered copy is installed through the setter, replacing the list object.
                hideOptionView.setOptions(keptOptions);

                break;
            default:
                FloatingSignatureView signatureView = (FloatingSignatureView) target;
                View target = (View) argument;
                int idx = position;
                int noSelection = FloatingSignatureView.NO_SELECTION;
                Intrinsics.checkNotNullParameter(signatureView, "this$0");
                // The signature handle view is removed from the layout before its entries are
                // pruned.
                signatureView.removeView(target);
                Iterable signatureEntries = signatureView.getSignatureEntries();
                ArrayList keptEntries = new ArrayList<>();

                for (final Object entry : signatureEntries) {
                    // Entries whose first element equals the clicked index are left out of the
                    // kept list.
                    int keep = ((Number) ((kotlin.Triple) entry).getFirst()).intValue() != idx ? 1 : 0;
                    if (keep != 0) {
                        keptEntries.add(entry);
                    }
                }

                // Unlike the hide-option branch, the existing entry list is pruned in place with
                // retainAll, so the same list object stays attached to the view.
                signatureView.getSignatureEntries().retainAll(keptEntries);
                return;
        }
    }
}
