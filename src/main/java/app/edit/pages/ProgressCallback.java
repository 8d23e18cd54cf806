/*
 * Forwards each integer progress value it receives to the edit fragment's progress controller as a
 * percent, then returns Unit.
 */
package app.edit.pages;

import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProgressCallback extends Lambda implements Function1 {
  public final EditFragment fragment;

  public ProgressCallback(EditFragment fragment){
    super(1);
    this.fragment = fragment;
  }

  @Override
  public Object invoke(Object L) {
    // A non-Integer argument fails this cast with ClassCastException.
    Integer it = (Integer) L;
    fragment.progressController.setProgressPercent(it);
    return Unit.INSTANCE;
  }
}
