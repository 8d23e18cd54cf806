/*
 * Reacts to each new search text by showing the clear button only when the text has non-blank
 * content, then always refreshes the owner's search results. It is a Kotlin one-argument function
 * object, so the caller passes the text as an Object and gets Unit back.
 */
package app.home.callbacks;

import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import com.torrator.scannerplus.pages.fragment.home.SearchController;

public final class SearchTextChangedHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    public final SearchController owner;

    public SearchTextChangedHandler(SearchController searchController) {
        // 1 is the arity of this Function1 lambda.
        super(1);
        this.owner = searchController;
    }

    @Override
    public Object invoke(Object o) {
        String str = (String) o;
        SearchController searchController = this.owner;
        // Trimming first makes whitespace-only input count as empty: "  " hides the button, while
        // " a " shows it.
        if (kotlin.text.StringsKt.trim(str).toString().length() > 0) {
            ImageView searchEditTextDeleteButton = searchController.searchEditTextDeleteButton;
            if (searchEditTextDeleteButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("searchEditTextDeleteButton");
                throw null;
            }
            searchEditTextDeleteButton.setVisibility(0);
        } else {
            ImageView searchEditTextDeleteButton2 = searchController.searchEditTextDeleteButton;
            if (searchEditTextDeleteButton2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("searchEditTextDeleteButton");
                throw null;
            }
            searchEditTextDeleteButton2.setVisibility(8);
        }
        // Runs on both branches, so clearing the text also refreshes the results.
        this.owner.updateSearchResults();
        return kotlin.Unit.INSTANCE;
    }
}
