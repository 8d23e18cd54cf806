/*
 * Opens the crop-and-rotate screen for the page shown in the edit pager, in two steps run by the
 * same class. Kind 0 finds the current page's entry, decodes its image into the view model's
 * previewBitmap, then posts a kind 1 task to the fragment's main handler. That second step builds
 * a CropRotateFragment with the current index and the done callback as arguments and shows it. The
 * preview bitmap is therefore assigned before the crop screen is created.
 */
package app.edit.pages;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Triple;
import app.edit.crop.CropRotateFragment;
import app.edit.model.HostFragment;
import com.bumptech.glide.request.RequestOptions;
import app.prefs.BitmapDecoder;

import com.torrator.scannerplus.pages.fragment.edit.EditFragment;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment$onChoiceSelected$callback$1;

import java.util.ArrayList;

public final class EditChoiceTask implements Runnable {
    public final EditFragment fragment;

    public final EditFragment$onChoiceSelected$callback$1 callback;
    /**
     * 0 decodes the preview and queues the next step; any other value opens the crop screen.
     */
    public final int kind;

    public EditChoiceTask(EditFragment editFragment, EditFragment$onChoiceSelected$callback$1 editChoiceDoneListener, int kind) {
        this.kind = kind;
        this.fragment = editFragment;
        this.callback = editChoiceDoneListener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                EditFragment fragment = this.fragment;
                EditFragment$onChoiceSelected$callback$1 callback = this.callback;

                EditFragment.Companion companion = EditFragment.companion;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(callback, "$callback");

                DocumentViewModel documentViewModel = fragment.baseEditViewModel;

                if (documentViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                    throw null;
                }
                Object pageList = documentViewModel.pageImages.getValue();

                Intrinsics.checkNotNull(pageList);

                ArrayList matching = new ArrayList<>();
                // Keeps the entries whose first element equals the pager's current item; with
                // entries indexed 0, 1 and 2 and the pager on 1, only the index-1 entry is kept.
                for (Object obj : (Iterable) pageList) {
                    boolean isCurrent = true;
                    int intValue = ((Number) ((Triple) obj).getFirst()).intValue();

                    ViewPager2 viewPager2 = fragment.documentViewPager;

                    if (viewPager2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("documentViewPager");
                        throw null;
                    }
                    if (intValue != viewPager2.getCurrentItem()) {
                        isCurrent = false;
                    }
                    if (isCurrent) {
                        matching.add(obj);
                    }
                }

                // Takes the first match; if no entry carries the current index the list is empty
                // and get(0) throws IndexOutOfBoundsException.
                Triple triple = (Triple) matching.get(0);

                DocumentViewModel documentViewModel2 = fragment.baseEditViewModel;

                if (documentViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                    throw null;
                }

                // Decodes the entry's Uri, together with its byte array, using a 1080 by 1080
                // request override.
                documentViewModel2.previewBitmap = BitmapDecoder.loadBitmap(BitmapDecoder.INSTANCE, fragment.requireContext(), (Uri) triple.getSecond(), 0, 0, new RequestOptions().override(1080, 1080), (byte[]) triple.getThird(), false, 76);

                // Hands the UI step to the main handler, so the crop fragment is shown only after
                // previewBitmap has been assigned.
                fragment.mainHandler.post(new EditChoiceTask(fragment, callback, 1));
                break;
            }

            default: {
                EditFragment fragment = this.fragment;
                EditFragment$onChoiceSelected$callback$1 callback = this.callback;

                EditFragment.Companion companion = EditFragment.companion;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                ViewPager2 viewPager = fragment.documentViewPager;

                if (viewPager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("documentViewPager");
                    throw null;
                }
                int currentItem = viewPager.getCurrentItem();

                Fragment cropRotateFragment = new CropRotateFragment();

                // The arguments carry the page index as selected_index and the done callback as
                // edit_done_listener; putParcelable requires the callback to be Parcelable.
                Bundle bundle = new Bundle();
                bundle.putInt("selected_index", currentItem);
                bundle.putParcelable("edit_done_listener", callback);
                cropRotateFragment.setArguments(bundle);

                HostFragment.showFragment$default(fragment, cropRotateFragment, "crop rotate fragment", false, 4, null);
                break;
            }
        }
    }
}
