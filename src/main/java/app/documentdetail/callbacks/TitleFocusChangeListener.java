/*
 * Commits an inline rename when a title field loses focus, and logs an analytics event when it
 * gains focus. The kind tag decides how target is cast: 0 treats it as a document detail fragment
 * and renames its document, and any other value treats it as a folder detail view and renames its
 * collection. On blur, non-empty text that differs from the stored name is written to the model
 * with a new modified time and then saved. Empty text puts the stored name back into the field. A
 * null view field or model reached along the way throws an UninitializedPropertyAccessException
 * naming that property.
 */
package app.documentdetail.callbacks;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.home.FolderDetailView;

import app.analytics.AnalyticsEvent;
import app.db.viewmodels.CollectionViewModel;
import app.db.viewmodels.DocumentRepository;
import app.document.CollectionAndAllDocuments;
import app.document.DocumentAndAllPages;
import app.room.Document;

import java.util.ArrayList;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class TitleFocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    /**
     * Untyped so one listener class can serve both screens; it must match kind, or the cast below
     * throws ClassCastException.
     */
    public final Object target;

    public TitleFocusChangeListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        // Starts true and is cleared only for an empty string; the test uses the untrimmed text,
        // so a run of spaces still counts as text.
        boolean hasText = true;
        switch (this.kind) {
            case 0:
                DocumentDetailFragment this$0 = (DocumentDetailFragment) this.target;
                DocumentDetailFragment.Companion companion = DocumentDetailFragment.Companion;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Only blur changes data; gaining focus just records an analytics event.
                if (!hasFocus) {
                    EditText editText = this$0.documentNameText;
                    if (editText != null) {
                        String newName = editText.getText().toString();
                        if (newName.length() <= 0) {
                            hasText = false;
                        }
                        if (hasText) {
                            DocumentAndAllPages documentAndAllPages2 = this$0.document;
                            if (documentAndAllPages2 != null) {
                                // The comparison uses the untrimmed text while the saved name is
                                // trimmed, so typing "Report " over "Report" counts as a change
                                // and saves the same name with a new modified time.
                                if (!Intrinsics.areEqual(documentAndAllPages2.getRoomDocument().getName(), newName)) {
                                    DocumentAndAllPages documentAndAllPages3 = this$0.document;
                                    if (documentAndAllPages3 != null) {
                                        Document roomDocument = documentAndAllPages3.getRoomDocument();
                                        roomDocument.setName(StringsKt.trim(newName).toString());
                                        // Epoch milliseconds; the same clock reading style stamps
                                        // the parent collection just below.
                                        roomDocument.setModifiedDate(new Date().getTime());
                                        // A document outside any collection skips this, so only
                                        // documents inside a folder bump that folder's modified
                                        // time as well.
                                        if (roomDocument.getCollectionId() != null) {
                                            CollectionViewModel collectionViewModel = this$0.getCollectionViewModel();
                                            Long collectionId = roomDocument.getCollectionId();
                                            Intrinsics.checkNotNull(collectionId);
                                            collectionViewModel.updateModifiedDate(collectionId, new Date().getTime());
                                        }
                                        ArrayList list = new ArrayList<>();
                                        // The event runs on its own thread, so the focus callback
                                        // does not wait for it.
                                        new Thread(new AnalyticsEvent("rename_document", 0, null, list, null)).start();
                                        // The document is renamed in memory first; this call then
                                        // hands the edited Room row to the repository so the
                                        // change is stored.
                                        DocumentRepository documentViewModel = this$0.getDocumentViewModel();
                                        DocumentAndAllPages documentAndAllPages4 = this$0.document;
                                        if (documentAndAllPages4 != null) {
                                            documentViewModel.update(documentAndAllPages4.getRoomDocument());
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("document");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("document");
                                        throw null;
                                    }
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("document");
                                throw null;
                            }
                        } else {
                            // Empty input is rejected by writing the stored name back, so the
                            // field never stays blank after blur.
                            EditText editText2 = this$0.documentNameText;
                            if (editText2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("documentNameText");
                                throw null;
                            }
                            DocumentAndAllPages documentAndAllPages5 = this$0.document;
                            if (documentAndAllPages5 != null) {
                                editText2.setText(documentAndAllPages5.getRoomDocument().getName());
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("document");
                                throw null;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("documentNameText");
                        throw null;
                    }
                } else {
                    // Records only that the name field was tapped; no model or view state changes
                    // here.
                    ArrayList list = new ArrayList<>();
                    new Thread(new AnalyticsEvent("details_document_name_click", 0, null, list, null)).start();
                }
                return;
            default:
                // Reached for every kind other than 0, so an unexpected tag is still treated as a
                // folder view.
                FolderDetailView folderDetailView = (FolderDetailView) this.target;
                Intrinsics.checkNotNullParameter(folderDetailView, "this$0");
                if (!hasFocus) {
                    LinearLayout linearLayout = folderDetailView.folderDetailScreen;
                    if (linearLayout != null) {
                        // Visibility 0 is View.VISIBLE; while the folder screen is hidden, blur
                        // leaves the name alone and logs nothing.
                        if (linearLayout.getVisibility() == 0) {
                            EditText editText3 = folderDetailView.pageHeader;
                            if (editText3 != null) {
                                String newFolderName = editText3.getText().toString();
                                if (newFolderName.length() <= 0) {
                                    hasText = false;
                                }
                                if (hasText) {
                                    CollectionAndAllDocuments collectionAndAllDocuments = folderDetailView.collection;
                                    if (collectionAndAllDocuments != null) {
                                        // Unlike the document branch, the folder name is neither
                                        // trimmed before comparing nor before saving.
                                        if (!Intrinsics.areEqual(collectionAndAllDocuments.getRoomCollection().getName(), newFolderName)) {
                                            ArrayList list = new ArrayList<>();
                                            // This event is started before the model changes,
                                            // while the document branch logs after its edits.
                                            new Thread(new AnalyticsEvent("rename_folder", 0, null, list, null)).start();
                                            CollectionAndAllDocuments collectionAndAllDocuments2 = folderDetailView.collection;
                                            if (collectionAndAllDocuments2 != null) {
                                                collectionAndAllDocuments2.getRoomCollection().setName(newFolderName);
                                                CollectionAndAllDocuments collectionAndAllDocuments3 = folderDetailView.collection;
                                                if (collectionAndAllDocuments3 != null) {
                                                    collectionAndAllDocuments3.getRoomCollection().setModifiedDate(new Date().getTime());
                                                    // Storing the edited collection is left to the
                                                    // view's listener; this class only updates the
                                                    // in-memory Room object.
                                                    FolderDetailView.Listener listener = folderDetailView.listener;
                                                    CollectionAndAllDocuments collectionAndAllDocuments4 = folderDetailView.collection;
                                                    if (collectionAndAllDocuments4 != null) {
                                                        listener.updateCollection(collectionAndAllDocuments4.getRoomCollection());
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("collection");
                                                        throw null;
                                                    }
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("collection");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("collection");
                                                throw null;
                                            }
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("collection");
                                        throw null;
                                    }
                                } else {
                                    // Same restore rule as for documents: empty folder text is
                                    // replaced by the stored name.
                                    EditText editText4 = folderDetailView.pageHeader;
                                    if (editText4 != null) {
                                        CollectionAndAllDocuments collectionAndAllDocuments5 = folderDetailView.collection;
                                        if (collectionAndAllDocuments5 != null) {
                                            editText4.setText(collectionAndAllDocuments5.getRoomCollection().getName());
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("collection");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("pageHeader");
                                        throw null;
                                    }
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("pageHeader");
                                throw null;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("folderDetailScreen");
                        throw null;
                    }
                } else {
                    LinearLayout linearLayout2 = folderDetailView.folderDetailScreen;
                    if (linearLayout2 != null) {
                        // The click event is logged only while the folder screen is visible,
                        // matching the blur check above.
                        if (linearLayout2.getVisibility() == 0) {
                            ArrayList list = new ArrayList<>();
                            new Thread(new AnalyticsEvent("home_folder_name_click", 0, null, list, null)).start();
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("folderDetailScreen");
                        throw null;
                    }
                }
                return;
        }
    }
}
