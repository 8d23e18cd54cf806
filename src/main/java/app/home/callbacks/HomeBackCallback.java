/*
 * Handles the system back press on the home screen by leaving whichever sub-mode the fragment is
 * in. The activity is finished only from the base mode. The fragment's mode field picks the
 * branch, and each sub-mode branch closes its controller's UI and returns, so finish is reached
 * only when no case matches.
 */
package app.home.callbacks;

import com.torrator.scannerplus.pages.fragment.home.FolderDetailView;
import com.torrator.scannerplus.pages.fragment.home.HomeFragment;
import com.torrator.scannerplus.pages.fragment.home.SearchController;
import com.torrator.scannerplus.pages.fragment.home.SelectModeController;

import androidx.activity.OnBackPressedCallback;

import kotlin.jvm.internal.Intrinsics;

public final class HomeBackCallback extends OnBackPressedCallback {
    public final HomeFragment fragment;

    public HomeBackCallback(HomeFragment fragment) {
        // Passing true enables the callback at once, so it takes every back press while
        // registered.
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        // Cases are offset by one from mode: mode 2 or 5 gives case 1 or 4, mode 3 or 6 gives case
        // 2 or 5, and mode 4 gives case 3. Mode 1 or any other value skips the switch and finishes
        // the activity.
        switch (this.fragment.mode - 1) {
            case 1:
            case 4: {
                SelectModeController selectController = this.fragment.selectController;
                if (selectController == null) {
                    // Throws UninitializedPropertyAccessException if the controller was never
                    // assigned, so the throw null below is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("selectController");
                    throw null;
                }

                selectController.hideSelectScreen();
                this.fragment.showMainScreen();
                return;
            }
            case 2:
            case 5: {
                SearchController searchController = this.fragment.searchController;
                if (searchController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("searchController");
                    throw null;
                }

                searchController.resetSearch();
                this.fragment.hideSearch();
                return;
            }
            case 3: {
                FolderDetailView folderDetailController = this.fragment.folderDetailController;
                if (folderDetailController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("folderDetailController");
                    throw null;
                }

                folderDetailController.hideFolderDetail();
                // Setting mode to 1 here means a second back press gives 0 in the switch and
                // finishes the activity.
                this.fragment.mode = 1;
                this.fragment.openedCollection = null;
                return;
            }
        }

        this.fragment.requireActivity().finish();
    }
}
