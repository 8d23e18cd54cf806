/*
 * Handles the action buttons of the home select mode, choosing the branch from the action code
 * given at construction. Each branch logs a named analytics event on its own new thread and then
 * calls one method of the owner's callbacks. The tags branch does real work first: it gathers the
 * selected documents plus every document inside the selected collections, and computes the tags
 * they all share before handing both lists on. The cancel branch hides the select screen before
 * clearing the selection.
 */
package app.home.callbacks;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import app.analytics.AnalyticsEvent;
import app.document.CollectionAndAllDocuments;
import app.room.Document;
import com.torrator.scannerplus.pages.fragment.home.SelectModeController;

public final class SelectClickListener implements View.OnClickListener {

    /**
     * 0, 1, 2, 3 and 4 each pick a branch; any other value runs the default branch.
     */
    public final int action;
    public final SelectModeController owner;

    public SelectClickListener(SelectModeController selectModeController, int action) {
        this.action = action;
        this.owner = selectModeController;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                SelectModeController selectModeController = owner;
                ArrayList arrayList = new ArrayList();
                new Thread(new AnalyticsEvent("home_delete_action_click", 0, null, arrayList, null)).start();
                SelectModeController.SelectCallbacks selectCallbacks = selectModeController.callbacks;
                kotlin.Pair<Integer, Integer> selection = selectModeController.selection;
                // A null selection throws NullPointerException here instead of reaching the
                // callback.
                Intrinsics.checkNotNull(selection);
                selectCallbacks.onRangeSelected(selection);
                return;
            case 1:
                SelectModeController selectModeController2 = owner;
                ArrayList arrayList2 = new ArrayList();
                new Thread(new AnalyticsEvent("home_merge_action", 0, null, arrayList2, null)).start();
                selectModeController2.callbacks.onSelectModeEntered();
                return;
            case 2:
                SelectModeController selectModeController3 = owner;
                ArrayList arrayList3 = new ArrayList();
                new Thread(new AnalyticsEvent("home_tags_action_click", 0, null, arrayList3, null)).start();
                // Documents picked directly come first, then those of each selected collection in
                // iteration order; a document reached both ways appears twice, which leaves the
                // tag intersection unchanged.
                ArrayList list1 = selectModeController3.getSelectedDocuments();
                Iterator i = selectModeController3.getSelectedCollections().iterator();
                while (i.hasNext()) {
                    CollectionAndAllDocuments collectionAndDocumentPages = (CollectionAndAllDocuments) i.next();
                    list1.addAll(collectionAndDocumentPages.getDocuments());
                }
                // Keep only the tags shared by every selected document.
                HashSet commonTags = new HashSet();
                // At least one document must be selected, or get(0) throws. With only one
                // document, all its tags are kept.
                // Only empty folders chosen: there is no document to tag.
                if (list1.isEmpty()) {
                    return;
                }
                // Seeds the set with the first document's tags; each later document can only
                // shrink it.
                commonTags.addAll(((Document) list1.get(0)).getTags());
                int size = list1.size();
                for (int i2 = 1; i2 < size; i2++) {
                    HashSet nextTagSet = new HashSet(((Document) list1.get(i2)).getTags());
                    // toMutableSet returns a LinkedHashSet, which is a HashSet, so the cast below
                    // holds. Example: tags {a,b}, {b,c}, {b} give {a,b}, then {b}, then {b}.
                    Collection collection = kotlin.collections.CollectionsKt.toMutableSet(commonTags);
                    collection.retainAll(nextTagSet);
                    commonTags = (HashSet) collection;
                }
                // Copied into a list because the callback takes the shared tags as a list
                // alongside the documents.
                ArrayList list2 = new ArrayList();
                list2.addAll(commonTags);
                selectModeController3.callbacks.onDocumentsChosen(list1, list2);
                return;
            case 3:
                SelectModeController selectModeController4 = owner;
                ArrayList arrayList4 = new ArrayList();
                new Thread(new AnalyticsEvent("home_move_action", 0, null, arrayList4, null)).start();
                selectModeController4.callbacks.onSelectRequested();
                return;
            case 4:
                SelectModeController selectModeController5 = owner;
                ArrayList arrayList5 = new ArrayList();
                new Thread(new AnalyticsEvent("home_select_cancel_click", 0, null, arrayList5, null)).start();
                // The screen is hidden before onSelectionCleared, so the callback sees select mode
                // already off.
                selectModeController5.hideSelectScreen();
                selectModeController5.callbacks.onSelectionCleared();
                return;
            default:
                SelectModeController selectModeController6 = owner;
                ArrayList arrayList6 = new ArrayList();
                new Thread(new AnalyticsEvent("home_share_action_click", 0, null, arrayList6, null)).start();
                selectModeController6.callbacks.onSelectModeExited();
                return;
        }
    }
}
