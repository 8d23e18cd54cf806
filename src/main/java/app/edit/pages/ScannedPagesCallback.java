/*
 * Takes a scanned page list, passes the whole list to the lazily obtained page view model's
 * insertAll, then sets the documents value to null. A null list skips both steps.
 */
package app.edit.pages;

import app.db.viewmodels.PageViewModel;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ScannedPagesCallback extends Lambda implements Function1 {
  public final EditFragment fragment;
  public final DocumentViewModel baseEditViewModel;

  public ScannedPagesCallback(EditFragment fragment, DocumentViewModel baseEditViewModel) {
    super(1);
    this.fragment = fragment;
    this.baseEditViewModel = baseEditViewModel;
  }

  @Override
  public Object invoke(Object L) {
    ArrayList pageList = (ArrayList) L;
    if(pageList != null) {
      ((PageViewModel)fragment.pageViewModelLazy.getValue()).insertAll(pageList);
      // Cleared only after the list has been handed to insertAll.
      baseEditViewModel.documents.setValue(null);
    }
    return Unit.INSTANCE;
  }
}
