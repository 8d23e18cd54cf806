/*
 * Rebuilds the home list when the observed list of documents and their pages changes. Collections
 * already shown in the list view are kept, and loose documents from the new value are added after
 * them. The result is sorted by the saved sort method and pushed to the list view, the document
 * count and the collection list, and then the search controller is given the raw input.
 */
package app.home.callbacks;

import com.torrator.scannerplus.pages.fragment.home.HomeFragment;
import com.torrator.scannerplus.pages.fragment.home.HomeView;
import com.torrator.scannerplus.pages.fragment.home.SearchController;

import app.document.CollectionAndAllDocuments;
import app.document.DocumentAndAllPages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import prefs.AppPreferences;
import sorting.DocumentComparators;

public final class ListUpdateHandler extends Lambda implements Function1 {

   public final HomeFragment fragment;

   @Override
   public Object invoke(Object value) {
      // The value must be a List of DocumentAndAllPages, and at runtime an ArrayList, because it
      // is cast for applySort at the end.
      List it = (List) value;
      HomeFragment.Companion companion = HomeFragment.companion;
      ArrayList manualDocs;
      // On an empty value, the rebuilt list holds only the view's current collections and no
      // documents.
      if (!it.isEmpty()) {
         // Skip the update while any document has no pages
         Iterator pagesIterator = it.iterator();
         while (pagesIterator.hasNext()) {
            // A single document without pages aborts the whole update, leaving the view, counts
            // and search untouched until a later value has pages for every document.
            if (((DocumentAndAllPages) pagesIterator.next()).getPages().isEmpty()) {
               return Unit.INSTANCE;
            }
         }

         ArrayList autoDocs = new ArrayList<>();
         Iterator docsIterator = it.iterator();
         while (docsIterator.hasNext()) {
            Object doc = docsIterator.next();
            // Keeps only documents with a null collection id; a document with any collection id is
            // left out of the rebuilt list.
            if (((DocumentAndAllPages) doc).getRoomDocument().getCollectionId() == null) {
               autoDocs.add(doc);
            }
         }

         HomeView listController = fragment.listController;
         if (listController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listController");
            throw null;
         }

         // Collections come from the list view's current items, not from the new value, so this
         // update changes only the loose documents.
         Iterable items = listController.getDocuments2();
         manualDocs = new ArrayList<>();
         for (Object item : items) {
            if (item instanceof CollectionAndAllDocuments) {
               manualDocs.add(item);
            }
         }

         // Example: view items [C1, A-old] and new value [A with no collection, B in collection 5]
         // give [C1, A] before sorting.
         manualDocs.addAll(autoDocs);
         AppPreferences prefs = AppPreferences.INSTANCE;
         // Sort methods 0 to 3 pick a comparator; any other value keeps collections first, then
         // documents in input order.
         switch (AppPreferences.getSortMethod()) {
            case 0:
               kotlin.collections.CollectionsKt.sortWith(manualDocs, DocumentComparators.SORT_MODE_0);
               break;
            case 1:
               kotlin.collections.CollectionsKt.sortWith(manualDocs, DocumentComparators.SORT_MODE_1);
               break;
            case 2:
               kotlin.collections.CollectionsKt.sortWith(manualDocs, DocumentComparators.SORT_MODE_2);
               break;
            case 3:
               kotlin.collections.CollectionsKt.sortWith(manualDocs, DocumentComparators.SORT_MODE_3);
               break;
         }
      } else {
         HomeView listController = fragment.listController;
         if (listController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listController");
            throw null;
         }

         Iterable items = listController.getDocuments2();
         manualDocs = new ArrayList<>();
         for (Object item : items) {
            if (item instanceof CollectionAndAllDocuments) {
               manualDocs.add(item);
            }
         }
      }

      HomeView listController = fragment.listController;
      if (listController == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listController");
         throw null;
      }

      // The view, the count and the collection list get the combined list, while the search
      // controller gets the raw input list with a null second argument.
      listController.updateDocuments(manualDocs, false);
      fragment.updateDocumentCount(manualDocs);
      fragment.updateCollectionList(manualDocs);
      SearchController searchController = fragment.searchController;
      if (searchController == null) {
         Intrinsics.throwUninitializedPropertyAccessException("searchController");
         throw null;
      }

      searchController.applySort((ArrayList) it, null);
      return Unit.INSTANCE;
   }

   public ListUpdateHandler(HomeFragment fragment) {
      super(1);
      this.fragment = fragment;
   }
}
