package app.edit.pages;

import app.db.viewmodels.DocumentInsertCoroutine;
import app.db.viewmodels.DocumentRepository;
import app.room.Document;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import lm.f_2;
import lm.k_2;
import ym.l_2;
import zm.j_2;

public final class RoomDocumentCallback extends j_2 implements l_2 {
  public final EditFragment fragment;
  public final DocumentViewModel baseEditViewModel;

  public RoomDocumentCallback(EditFragment fragment, DocumentViewModel baseEditViewModel) {
    super(1);
    this.fragment = fragment;
    this.baseEditViewModel = baseEditViewModel;
  }

  @Override
  public Object invoke(Object data) {
    // Null input is ignored. Otherwise field b must be an Integer or null and field a a Document,
    // or the casts throw.
    f_2 newData = (f_2) data;
    if (newData != null) {
      // documentId is assigned first, before the insert call and the newDocumentEvent update.
      fragment.documentId = (Integer) newData.b;
      DocumentRepository repository =
          (DocumentRepository) fragment.documentRepositoryLazy.getValue();
      Document document = (Document) newData.a;
      // Insert the document in the repository's view model scope
      u6.d_2.v(q6.j_2.l(repository), null, 0,
          new DocumentInsertCoroutine(repository, document, null), 3, null);
      baseEditViewModel.newDocumentEvent.j(null);
    }
    return k_2.a;
  }
}
