/*
 * Clears Glide's disk cache for the edit fragment's context. Kind 0, kind 1 and any other kind all
 * run the same call, so the result does not depend on kind.
 */
package app.edit.pages;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

public final class GlideCacheClearTask implements Runnable {
    public final int kind;
    public final EditFragment fragment;

    public GlideCacheClearTask(EditFragment editFragment, int kind) {
        this.kind = kind;
        this.fragment = editFragment;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0: {
                EditFragment fragment = this.fragment;

                EditFragment.Companion companion = EditFragment.companion;
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                // clearDiskCache must not run on the main thread, so this task has to be started
                // on a worker thread, as EditDurationCallback does; requireContext throws
                // IllegalStateException if the fragment is no longer attached.
                Glide.get(fragment.requireContext()).clearDiskCache();
                break;
            }

            case 1: {
                EditFragment fragment = this.fragment;

                EditFragment.Companion companion = EditFragment.companion;
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                Glide.get(fragment.requireContext()).clearDiskCache();
                break;
            }

            default: {
                EditFragment fragment = this.fragment;

                Intrinsics.checkNotNullParameter(fragment, "this$0");

                Glide.get(fragment.requireContext()).clearDiskCache();
                break;
            }

        }
    }
}
