/*
 * Handles the two buttons of the brightness/contrast editor, chosen by the action code given at
 * construction. Action 0 hands off to the fragment's commitChanges. Any other code signals
 * doneClicked on the view model, logs an analytics event named for the current adjustment, reports
 * the current page to the edit callback with a cancelled tag, and then closes the editor. Each
 * late-initialized fragment field read on that path throws UninitializedPropertyAccessException
 * when unset, and the throw null after each such call is never reached.
 */
package app.edit.brightness;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import java.util.ArrayList;

import app.analytics.AnalyticsEvent;
import app.edit.pages.DocumentViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Compared only with 0, so every other value, not just 1, takes the second branch.
     */
    public final int action;
    public final BrightnessContrastFragment owner;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                {
                    BrightnessContrastFragment brightnessContrastFragment = this.owner;
                    brightnessContrastFragment.commitChanges();
                    return;
                }
            default:
                {
                    BrightnessContrastFragment brightnessContrastFragment2 = this.owner;
                    DocumentViewModel viewModel = brightnessContrastFragment2.baseEditViewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                        throw null;
                    }
                    // LiveData.postValue queues the update to the main thread instead of setting
                    // it at once, so observers see it after this click handler has returned.
                    viewModel.doneClicked.postValue(Boolean.TRUE);
                    BrightnessContrastFragment.BrightnessContrastType type = brightnessContrastFragment2.brightnessContrastType;
                    if (type == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("brightnessContrastType");
                        throw null;
                    }
                    BrightnessContrastFragment.BrightnessContrastType brightness = BrightnessContrastFragment.BrightnessContrastType.BRIGHTNESS;
                    if (type == brightness) {
                        ArrayList list = new ArrayList<>();
                        // The event runs on a fresh thread so the click handler does not wait for
                        // it; its list starts empty.
                        new Thread(new AnalyticsEvent("edit_brightness_done_click", 0, null, list, null)).start();
                    } else {
                        ArrayList list = new ArrayList<>();
                        new Thread(new AnalyticsEvent("edit_contrast_done_click", 0, null, list, null)).start();
                    }
                    // The type is read a second time to pick the callback labels, so the analytics
                    // name and the labels match unless the field changes in between.
                    BrightnessContrastFragment.BrightnessContrastType currentType = brightnessContrastFragment2.brightnessContrastType;
                    if (currentType == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("brightnessContrastType");
                        throw null;
                    }
                    if (currentType == brightness) {
                        EditFragment.EditChoiceDoneListener callback = brightnessContrastFragment2.callback;
                        if (callback == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("callback");
                            throw null;
                        }
                        ViewPager viewPager = brightnessContrastFragment2.viewPager;
                        if (viewPager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                            throw null;
                        }
                        // The page index is the pager's current item at click time, followed by
                        // the adjustment name and its cancelled tag.
                        callback.onEditChoiceDone(viewPager.getCurrentItem(), "brightness", "brightness_cancelled");
                    } else {
                        EditFragment.EditChoiceDoneListener callback = brightnessContrastFragment2.callback;
                        if (callback == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("callback");
                            throw null;
                        }
                        ViewPager viewPager = brightnessContrastFragment2.viewPager;
                        if (viewPager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                            throw null;
                        }
                        callback.onEditChoiceDone(viewPager.getCurrentItem(), "contrast", "contrast_cancelled");
                    }
                    brightnessContrastFragment2.closeEditor(null);
                    return;
                }
        }
    }

    public ButtonClickListener(BrightnessContrastFragment brightnessContrastFragment, int i) {
        super();
        this.action = i;
        this.owner = brightnessContrastFragment;
    }
}
