/*
 * Handles a (document, number) pair for the edit screen. It stores the number on the fragment,
 * starts a non-blocking insert of the document in the repository's view-model scope, then clears
 * the new-document event. A null pair does nothing.
 */
package app.edit.pages;

import app.db.viewmodels.DocumentInsertCoroutine;
import app.db.viewmodels.DocumentRepository;
import app.room.Document;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RoomDocumentCallback extends Lambda implements Function1 {
  public final EditFragment fragment;
  public final DocumentViewModel baseEditViewModel;

  public RoomDocumentCallback(EditFragment fragment, DocumentViewModel baseEditViewModel) {
    super(1);
    this.fragment = fragment;
    this.baseEditViewModel = baseEditViewModel;
  }

  @Override
  public Object invoke(Object data) {
    Pair newData = (Pair) data;
    if (newData != null) {
      // The second element must be an Integer, or the cast throws before any insert starts.
      fragment.documentNumber = (Integer) newData.getSecond();
      // The repository is taken from a lazy holder, so it is created on first access if not
      // already built.
      DocumentRepository repository =
          (DocumentRepository) fragment.documentRepositoryLazy.getValue();
      Document document = (Document) newData.getFirst();
      // Insert the document in the repository's view model scope
      kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(repository), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
          new DocumentInsertCoroutine(repository, document, null));
      // launch returns at once, so this null is set while the insert may still be running.
      baseEditViewModel.newDocumentEvent.setValue(null);
    }
    return Unit.INSTANCE;
  }
}
