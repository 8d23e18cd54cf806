/*
 * Routes clicks from three folder-detail controls to one class, choosing the branch by the action
 * code fixed at construction. Code 0 forwards straight to the owner's listener. Code 1 and every
 * other code first log an analytics event on a new thread, then change the owner's views, and only
 * after that notify the listener, so the listener runs with the screen already hidden.
 */
package app.home.callbacks;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import app.analytics.AnalyticsEvent;
import app.document.DocumentAndAllPages;
import com.torrator.scannerplus.pages.fragment.home.FolderDetailView;

public final class HomeClickListener2 implements View.OnClickListener {

    /**
     * Picks the branch in onClick: 0, 1, or any other value for the search field.
     */
    public final int action;
    public final FolderDetailView owner;

    public HomeClickListener2(FolderDetailView folderDetailView, int action) {
        this.action = action;
        this.owner = folderDetailView;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                FolderDetailView folderDetailView = owner;
                folderDetailView.listener.onFolderActionClicked();
                return;
            case 1:
                FolderDetailView folderDetailView2 = owner;
                ArrayList arrayList = new ArrayList();
                new Thread(new AnalyticsEvent("home_exit_folder_click", 0, null, arrayList, null)).start();
                // Hidden before onFolderExited is called, so the listener sees the detail screen
                // already gone.
                folderDetailView2.hideFolderDetail();
                folderDetailView2.listener.onFolderExited();
                return;
            default:
                FolderDetailView folderDetailView3 = owner;
                ArrayList arrayList2 = new ArrayList();
                new Thread(new AnalyticsEvent("home_search_field_click", 0, null, arrayList2, null)).start();
                LinearLayout linearLayout = folderDetailView3.folderDetailScreen;
                // Throws UninitializedPropertyAccessException if the view was never set; the throw
                // null after it is never reached.
                if (linearLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("folderDetailScreen");
                    throw null;
                }
                // 8 is View.GONE, so the detail screen takes no layout space while the search view
                // shows.
                linearLayout.setVisibility(8);
                FolderDetailView.Listener listener = folderDetailView3.listener;
                ArrayList<DocumentAndAllPages> arrayList3 = folderDetailView3.documents;
                // documents must be set before a search click, or an
                // UninitializedPropertyAccessException is thrown after the screen is already
                // hidden.
                if (arrayList3 != null) {
                    listener.onSearchFieldClicked(arrayList3);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("documents");
                    throw null;
                }
        }
    }
}
