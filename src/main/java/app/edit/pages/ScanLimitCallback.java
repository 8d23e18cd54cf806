/*
 * Acts only on the exact string "scanLimit". It fades out the batch scan dialog, refreshes the
 * pages and sets the purchase manager's shared error value to null. A null or any other string
 * leaves everything unchanged.
 */
package app.edit.pages;

import app.link.PurchaseManager;
import app.prefs.ViewUtils;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ScanLimitCallback extends Lambda implements Function1 {
  public final EditFragment fragment;

  public ScanLimitCallback(EditFragment fragment) {
    super(1);
    this.fragment = fragment;
  }

  @Override
  public Object invoke(Object args) {
    String limit = (String) args;
    if(limit != null && limit.equals("scanLimit")) {
      ViewUtils.setFadeVisible(fragment.batchScanDialog, false);
      fragment.refreshPages();
      PurchaseManager purchaseManager = PurchaseManager.INSTANCE;
      // Set to null so the stored value no longer equals "scanLimit".
      PurchaseManager.purchaseError.setValue(null);
    }
    return Unit.INSTANCE;
  }
}
