/*
 * Reacts to a new document list by first handing it to the folder-detail view, then acting on the
 * fragment's current mode. In mode 5 the same list is sorted in place by the stored sort
 * preference and passed to the select controller. In mode 4 it opens the fragment's opened
 * collection in the folder-detail view: the header shows the collection name, and 250 ms linear
 * animations slide the detail header and detail list to x 0 while the home header and home list
 * slide one screen width to the left. Any other mode does nothing after the first step. Each
 * late-initialised field read here throws if it has not been set yet.
 */
package app.home.callbacks;

import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrator.scannerplus.pages.fragment.home.FolderDetailView;
import com.torrator.scannerplus.pages.fragment.home.HomeFragment;
import com.torrator.scannerplus.pages.fragment.home.SelectModeController;
import com.google.android.material.appbar.AppBarLayout;

import menus.ScanDefaults;
import app.document.CollectionAndAllDocuments;
import app.document.DocumentAndAllPages;
import app.prefs.Prefs;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import collections.SortUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import sorting.SortMethod;

import java.util.ArrayList;

/**
 * Handles document list updates against the active screen mode.
 *
 * Flow:
 * 1. Push the updated documents into the folder-detail controller
 * 2. In select mode (5), sort the documents and pass them to the select controller
 * 3. In folder-detail mode (4), show the selected collection and animate the detail screen in
 *
 * File structure:
 * - [HomeFragment]: supplies the detail controller, select controller, current mode, and selected collection
 */
public final class DocumentsSelectedHandler extends Lambda implements Function1 {
    public DocumentsSelectedHandler(HomeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final HomeFragment fragment;

    @Override
    public Object invoke(Object value) {
        // The incoming list is used directly, not copied. In mode 5 it is reordered in place after
        // showDocuments has already received this same list object.
        ArrayList it = (ArrayList) value;
        FolderDetailView folderDetailController = this.fragment.folderDetailController;
        if (folderDetailController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("folderDetailController");
            throw null;
        }
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // This runs for every mode, before the mode is checked.
        folderDetailController.showDocuments(it);
        HomeFragment fragment = this.fragment;
        int curMode = fragment.mode;
        if (curMode == 5) {
            // Stored values 0 to 3 pick the four sort orders. Any other value leaves the list in
            // its incoming order.
            int sortMethod = Prefs.INSTANCE.getSortMethod();
            if (sortMethod == 0) {
                SortUtils.sort(it, SortMethod.NEWEST_FIRST);
            } else if (sortMethod == 1) {
                SortUtils.sort(it, SortMethod.OLDEST_FIRST);
            } else if (sortMethod == 2) {
                SortUtils.sort(it, SortMethod.LAST_UPDATE_FIRST);
            } else if (sortMethod == 3) {
                SortUtils.sort(it, SortMethod.LAST_UPDATE_LAST);
            }
            SelectModeController selectController = this.fragment.selectController;
            if (selectController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectController");
                throw null;
            }
            selectController.updateFiles(it);
        } else if (curMode == 4) {
            FolderDetailView detailView = fragment.folderDetailController;
            if (detailView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("folderDetailController");
                throw null;
            }
            CollectionAndAllDocuments collection = fragment.openedCollection;
            // Mode 4 needs an opened collection; a null one makes checkNotNull throw before any
            // view is changed.
            Intrinsics.checkNotNull(collection);
            detailView.showFolderDetail();
            AppBarLayout appBar = detailView.appBar;
            if (appBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appBar");
                throw null;
            }
            appBar.setExpanded(true);
            // The collection is stored on the view before the header text is taken from it.
            detailView.collection = collection;
            LinearLayout folderDetailScreen = detailView.folderDetailScreen;
            if (folderDetailScreen == null) {
                Intrinsics.throwUninitializedPropertyAccessException("folderDetailScreen");
                throw null;
            }
            // 0 is View.VISIBLE; the screen is shown before its parts are animated into place.
            folderDetailScreen.setVisibility(0);
            EditText pageHeader = detailView.pageHeader;
            if (pageHeader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pageHeader");
                throw null;
            }
            pageHeader.setText(collection.getRoomCollection().getName(), TextView.BufferType.EDITABLE);
            EditText animatedHeader = detailView.pageHeader;
            if (animatedHeader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pageHeader");
                throw null;
            }
            // The detail header returns to x 0 while the my-documents header leaves. Both use the
            // same interpolator and 250 ms, so they move in step.
            ViewPropertyAnimator headerAnimator = animatedHeader.animate().translationX(0.0F);
            LinearInterpolator interpolator = ScanDefaults.linearInterpolator;
            headerAnimator.setInterpolator(interpolator).setDuration(250L);
            TextView myDocumentsHeader = detailView.myDocumentsHeader;
            if (myDocumentsHeader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("myDocumentsHeader");
                throw null;
            }
            ViewPropertyAnimator myDocumentsAnimator = myDocumentsHeader.animate();
            // Slides the outgoing views off to the left
            float offset = -ScanDefaults.screenWidth;
            myDocumentsAnimator.translationX(offset).setInterpolator(interpolator).setDuration(250L);
            // This re-shows the view's own documents field, not the incoming list. That field must
            // already be set, or the read throws.
            ArrayList<DocumentAndAllPages> documents = detailView.documents;
            if (documents == null) {
                Intrinsics.throwUninitializedPropertyAccessException("documents");
                throw null;
            }
            detailView.showDocuments(documents);
            // This moves the header to translation 0 through the view's own helper, in addition to
            // the direct animations here.
            detailView.animateHeaderTranslation(0.0F);
            ViewGroup folderDetailRecyclerView = detailView.folderDetailRecyclerView;
            if (folderDetailRecyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("folderDetailRecyclerView");
                throw null;
            }
            folderDetailRecyclerView.animate().translationX(0.0F).setInterpolator(interpolator).setDuration(250L);
            ViewGroup documentRecyclerView = detailView.documentRecyclerView;
            if (documentRecyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("documentRecyclerView");
                throw null;
            }
            // The home list moves by the same negative screen width as the home header, so both
            // leave together while the detail list slides in.
            documentRecyclerView.animate().translationX(offset).setInterpolator(interpolator).setDuration(250L);
        }
        return Unit.INSTANCE;
    }
}
