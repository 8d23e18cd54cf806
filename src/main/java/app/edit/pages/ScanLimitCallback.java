package app.edit.pages;

import app.link.PurchaseManager;
import app.prefs.ViewUtils;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import lm.k_2;
import ym.l_2;
import zm.j_2;

public final class ScanLimitCallback extends j_2 implements l_2 {
  public final EditFragment fragment;

  public ScanLimitCallback(EditFragment fragment) {
    super(1);
    this.fragment = fragment;
  }

  @Override
  public Object invoke(Object args) {
    // Only the exact string "scanLimit" acts; null and any other value are ignored. The dialog
    // fades out before pages refresh.
    String limit = (String) args;
    if(limit != null && limit.equals("scanLimit")) {
      ViewUtils.setFadeVisible(fragment.batchScanDialog, false);
      fragment.refreshPages();
      PurchaseManager purchaseManager = PurchaseManager.INSTANCE;
      PurchaseManager.purchaseError.k(null);
    }
    return k_2.a;
  }
}
