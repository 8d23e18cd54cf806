/*
 * Back-press handler, enabled from creation, that finishes the whole host activity rather than
 * only leaving the share extension screen.
 */
package app.export;

import androidx.activity.OnBackPressedCallback;

public final class ShareBackPressCallback extends OnBackPressedCallback {

    public final ShareExtensionFragment fragment;

    public ShareBackPressCallback(ShareExtensionFragment shareExtensionFragment) {
        super(true);
        this.fragment = shareExtensionFragment;
    }

    @Override
    public final void handleOnBackPressed() {
        this.fragment.requireActivity().finish();
    }
}
