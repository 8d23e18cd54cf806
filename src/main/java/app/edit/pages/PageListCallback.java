/*
 * Handles a finished page list for the edit screen. Once the list arrives, it clears the view
 * model's inserted ids and takes one of two paths. If a saved document exists or no document id is
 * set, it logs an event, marks the save done and returns to the detail entry. Otherwise it posts
 * the draft save state, returns to home and opens a fresh detail page. Both paths end by hiding
 * progress.
 */
package app.edit.pages;

import app.analytics.AnalyticsEvent;
import app.db.viewmodels.PageViewModel;
import app.edit.model.HostFragment;
import com.torrator.scannerplus.R;
import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PageListCallback extends Lambda implements Function1 {
  public final PageViewModel viewModel;
  public final EditFragment fragment;

  public PageListCallback(PageViewModel pVM, EditFragment fragment) {
    super(1);
    viewModel = pVM;
    this.fragment = fragment;
  }

  @Override
  public Object invoke(Object list) {
    ArrayList pageList = (ArrayList) list;
    if(pageList != null) {
      // Reset to null before any navigation, so the stored ids no longer hold this result.
      viewModel.getInsertedIds().setValue(null);

      // The add_page event is logged on its own new thread, so it never delays the save status
      // post or the back navigation below.
      if (fragment.savedDocument != null || fragment.documentId == null) {
        ArrayList analyticsEventList = new ArrayList<>();
        new Thread(new AnalyticsEvent(
                "add_page", 0, null, analyticsEventList, null)).start();

        fragment.baseEditViewModel.saveStatus.postValue(new Pair<>(true, null));
        fragment.getCommunicator().popBackStack("document detail");
      }
      else {
        // Update the save state and open the document detail page
        fragment.baseEditViewModel.saveStatus.postValue(
                new Pair<>(
                        fragment.draftDocument != null, fragment.draftDocument));

        // Popping back to "home fragment" first means the new detail page is added above home,
        // opened at the pager's current item.
        fragment.getCommunicator().popBackStack("home fragment");
        HostFragment.addFragmentWithAnimDefault(
                fragment,
                DocumentDetailFragment.Companion.newInstance(
                        fragment.documentId, fragment.documentViewPager.getCurrentItem()
                ),
                "document detail",
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right, false, 64, null);
      }

      // Runs after either branch, but never for a null list.
      fragment.progressController.hide();
    }
    return Unit.INSTANCE;
  }
}
