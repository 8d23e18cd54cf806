/*
 * Shows an update dialog on the home fragment according to the update checker's current state: the
 * forced update dialog for FORCE, the optional one for OPTIONAL, and nothing for any other state.
 */
package app.home.callbacks;

import com.torrator.scannerplus.pages.fragment.home.HomeFragment;
import com.torrator.scannerplus.pages.fragment.home.HomeFragment$setObservers$4$forceUpdateCallback$1;
import com.torrator.scannerplus.pages.fragment.home.HomeFragment$setObservers$4$optionalUpdateCallback$1;

import app.edit.model.HostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import menus.AlertDialogType;
import services.UpdateChecker;

public final class UpdateCheckHandler extends Lambda implements Function0 {
   public final HomeFragment fragment;

   public UpdateCheckHandler(HomeFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Object invoke() {
      UpdateChecker checker = UpdateChecker.INSTANCE;
      if (UpdateChecker.state.get() == UpdateChecker.UpdateType.FORCE) {
         HomeFragment$setObservers$4$forceUpdateCallback$1 callback = new HomeFragment$setObservers$4$forceUpdateCallback$1(this.fragment);
         AlertDialogType type = AlertDialogType.FORCE_UPDATE;
         // Both dialogs are built the same way from their AlertDialogType and differ only in that
         // type and in the callback attached to the buttons.
         HostFragment.showAlertDialogDefault(this.fragment, type.getIconId(), type.getTitle(), type.getMessage(), type.getConfirmTitle(), null, type.getCancelTitle(), callback, false, 128, null);
      } else if (UpdateChecker.state.get() == UpdateChecker.UpdateType.OPTIONAL) {
         HomeFragment$setObservers$4$optionalUpdateCallback$1 callback = new HomeFragment$setObservers$4$optionalUpdateCallback$1(this.fragment);
         AlertDialogType type = AlertDialogType.OPTIONAL_UPDATE;
         HostFragment.showAlertDialogDefault(this.fragment, type.getIconId(), type.getTitle(), type.getMessage(), type.getConfirmTitle(), null, type.getCancelTitle(), callback, false, 128, null);
      }

      // The state is not reset here, so calling again while it is FORCE or OPTIONAL shows the
      // dialog again.
      return Unit.INSTANCE;
   }
}
