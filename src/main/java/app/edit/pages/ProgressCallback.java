package app.edit.pages;

import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import lm.k_2;
import ym.l_2;
import zm.j_2;

public final class ProgressCallback extends j_2 implements l_2 {
  public final EditFragment fragment;

  public ProgressCallback(EditFragment fragment){
    super(1);
    this.fragment = fragment;
  }

  @Override
  public Object invoke(Object L) {
    // No range check: the value goes to setProgressPercent as received, null included.
    Integer it = (Integer) L;
    fragment.progressController.setProgressPercent(it);
    return k_2.a;
  }
}
