/*
 * Sets up ItemTouchHelper so grid items can be dragged in four directions but never swiped, and
 * passes drag events to a ReorderListener. Each move goes to listener.onMove with the dragged and
 * target holders and is always accepted. When a drag ends and the view is reset, clearView calls
 * listener.onClear. The constructor's direction arguments reach SimpleCallback, but
 * getMovementFlags ignores them.
 */
package app.edit.reorder;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class ReorderTouchCallback extends ItemTouchHelper.SimpleCallback {
    public final ReorderListener listener;

    public ReorderTouchCallback(int dragDirs, int swipeDirs, @NotNull ReorderListener listener) {
        super(dragDirs, swipeDirs);

        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder holder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(holder, "viewHolder");
        // drag up, down, start and end; no swipe
        return 3342336;
    }

    @Override
    public boolean onMove(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder source, @NotNull RecyclerView.ViewHolder target) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        this.listener.onMove(source, target);
        // Returning true tells ItemTouchHelper the move happened, whatever the listener did with
        // it.
        return true;
    }

    @Override
    public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
    }

    @Override
    public void clearView(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // The base call resets the dragged view's appearance before the listener is told the drag
        // is over.
        super.clearView(recyclerView, viewHolder);
        this.listener.onClear();
    }

    /**
     * onMove may be called many times during one drag; onClear is called once when the drag ends.
     */
    public interface ReorderListener {
        void onMove(@NotNull RecyclerView.ViewHolder source, @NotNull RecyclerView.ViewHolder target);

        void onClear();
    }
}
